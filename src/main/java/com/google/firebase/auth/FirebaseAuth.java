/*
 * Keeps the current a0 for one FirebaseApp in field f and sends account operations to the cm
 * object e, usually with the app and the tenant id held in k_2, returning e's task. The
 * constructor restores a stored a0 and np from l and replays them through X. X is the shared path
 * that merges an incoming a0 into f, writes it through l when asked, and queues listener runnables
 * on the executor p. Y clears that state, and F also calls c() on the lazily built n0. Credential
 * methods unwrap with b0() and branch on the concrete type before choosing an e call, while the
 * language code i and the tenant k_2 each have their own lock, h and j_2.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.firebase.FirebaseApp;

import d.d.b.a.g.d.an;
import d.d.b.a.g.d.bn;
import d.d.b.a.g.d.bq;
import d.d.b.a.g.d.cm;
import d.d.b.a.g.d.do_;
import d.d.b.a.g.d.em;
import d.d.b.a.g.d.im;
import d.d.b.a.g.d.in;
import d.d.b.a.g.d.no;
import d.d.b.a.g.d.np;
import d.d.b.a.g.d.zm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * getUid, getAccessToken, addIdTokenListener and removeIdTokenListener are the overrides from
 * InternalAuthProvider.
 */
public abstract class FirebaseAuth implements com.google.firebase.auth.internal.InternalAuthProvider {
    // Decodes a string that is stored in scrambled form.
    private static String aMD(String input) {
        // Each char is transformed by its position mod 4: three positions are XORed with a fixed
        // mask and the fourth is bitwise inverted, and the cast to char keeps only the low 16 bits
        // of each result. Output length always equals input length.
        StringBuilder sb = new StringBuilder();
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 4) {
                case 0:
                    sb.append((char) (chars[i] ^ 0x000287C3));
                    break;
                case 1:
                    sb.append((char) (chars[i] ^ 0x56AF5BCD));
                    break;
                case 2:
                    sb.append((char) (chars[i] ^ 0x7A44F088));
                    break;
                default:
                    sb.append((char) (~chars[i]));
            }
        }
        return sb.toString();
    }

    String i;

    /**
     * Tenant id, null until z sets a non-empty value. It is passed to most e calls, compared
     * against other tenant ids in V and H, and read through q under lock j_2.
     */
    private String k_2;

    /**
     * Created on first use by a0(auth) from field a and reused afterwards; F calls c() on it only
     * if it already exists.
     */
    private com.google.firebase.auth.internal.n0 o_2;

    /**
     * Filled by f and emptied by t. As a CopyOnWriteArrayList, an iteration in progress sees a
     * snapshot and is not disturbed by concurrent add or remove.
     */
    final List<b_2> b;

    /**
     * Changed only through addIdTokenListener and removeIdTokenListener, and after each change its
     * size is handed to Z().a(...).
     */
    final List<com.google.firebase.auth.IdTokenListener> c;

    /**
     * a_2 entries added by e and removed by s.
     */
    List<a_2> d_4;

    private final Object h;

    /**
     * Lock for reads and writes of k_2 in z and q.
     */
    private final Object j_2;

    /**
     * Executor from o0.e(); e, f, b0 and c0 queue their runnables here instead of running them on
     * the caller's thread.
     */
    private com.google.firebase.auth.internal.o0 p;

    private FirebaseApp a;

    /**
     * Built in the constructor by bn.a from the application context and the API-key config; most
     * public methods return the task it produces.
     */
    cm e;

    /**
     * Created from the app context and persistence key. The constructor reads from it with b() and
     * d(user), X writes through a() and c() when persist is true, and Y removes entries with e().
     */
    private final com.google.firebase.auth.internal.l0 l;

    /**
     * Returned by n() typed as w, and consulted by U through f() and d().
     */
    com.google.firebase.auth.internal.m1 g;

    /**
     * Obtained from r0.a(). The constructor calls f(this), G, s0 and t0 use its i/j and b/c calls
     * before starting a provider, and p() returns its d().
     */
    private final com.google.firebase.auth.internal.r0 m;

    /**
     * Obtained from v0.a(); h0 calls its b(...) and continues in a z1 or y1 callback.
     */
    private final com.google.firebase.auth.internal.v0 n;

    /**
     * Current a0 or null. It is set by the constructor and X and cleared by Y. A casts it to n1
     * when f0() is true, so any other type there would throw ClassCastException.
     */
    @Nullable
    a0 f;

    // Stores the given user and token; listeners are told when the user or its token changed.
    @VisibleForTesting
    static void X(FirebaseAuth auth, a0 user, np token, boolean persist, boolean onlySameUser) {
        boolean notifyToken;
        boolean notifyState;
        // Preconditions.checkNotNull throws NullPointerException on either argument before any
        // state changes.
        Preconditions.checkNotNull(user);
        Preconditions.checkNotNull(token);
        a0 current = auth.f;
        // Compares c() of the incoming and current a0; with no current a0 this is false.
        boolean sameUser = current != null
                && user.c().equals(auth.f.c());
        // With onlySameUser true, an a0 whose c() differs is ignored entirely: nothing is stored,
        // written or notified. The constructor and W both pass false.
        if (sameUser || !onlySameUser) {
            a0 previous = auth.f;
            // Worked cases: no current a0 fires both notifications; a different c() fires both;
            // the same c() with an equal c0() token fires neither; the same c() with a new token
            // fires only the token notification.
            if (previous == null) {
                notifyToken = true;
                notifyState = true;
            } else {
                boolean tokenChanged = !previous.z0().c0().equals(token.c0());
                notifyState = !sameUser;
                notifyToken = !sameUser || tokenChanged;
            }
            Preconditions.checkNotNull(user);
            // With nothing stored, the incoming a0 becomes f. Otherwise the existing object stays
            // in f and is updated in place with w0, with x0 (only when the incoming f0() is
            // false), and with D0, so code holding that object sees the changes.
            a0 existing = auth.f;
            if (existing == null) {
                auth.f = user;
            } else {
                existing.w0(user.d0());
                if (!user.f0()) {
                    auth.f.x0();
                }
                final List<j0> entries = user.c0().b();
                auth.f.D0(entries);
            }
            // persist controls both writes through l: a(f) here, and c(user, token) after the
            // notifications.
            if (persist) {
                auth.l.a(auth.f);
            }
            // A0 receives the new np only when notifyToken is true, so the same c() with an
            // unchanged token leaves it untouched. b0 then reads C0() from that same object.
            if (notifyToken) {
                a0 updated = auth.f;
                if (updated != null) {
                    updated.A0(token);
                }
                b0(auth, auth.f);
            }
            if (notifyState) {
                c0(auth, auth.f);
            }
            if (persist) {
                auth.l.c(user, token);
            }
            a0 latest = auth.f;
            // On every path that gets past the onlySameUser check, a non-null f makes a0(auth)
            // create the n0 if needed and hand it z0() of f.
            if (latest != null) {
                a0(auth).b(latest.z0());
            }
        }
    }

    @Keep
    @NonNull
    public static FirebaseAuth getInstance() {
        // Looks up the instance in the default FirebaseApp's component container;
        // FirebaseApp.getInstance() throws IllegalStateException when no default app is
        // initialized.
        return FirebaseApp.getInstance().get(FirebaseAuth.class);
    }

    @Keep
    @NonNull
    public static FirebaseAuth getInstance(@RecentlyNonNull FirebaseApp app) {
        // Same lookup on the given app, so the returned instance and its state belong to that
        // app's container.
        return app.get(FirebaseAuth.class);
    }

    public FirebaseAuth(@RecentlyNonNull FirebaseApp app) {
        // checkNotEmpty throws IllegalArgumentException when the app has no API key, before
        // anything else is built.
        an apiKeyConfig = zm.a(Preconditions.checkNotEmpty(app.getOptions().getApiKey()));
        cm api = bn.a(app.getApplicationContext(), apiKeyConfig);
        com.google.firebase.auth.internal.l0 storage = new com.google.firebase.auth.internal.l0(app.getApplicationContext(), app.getPersistenceKey());
        com.google.firebase.auth.internal.r0 flowHandler = com.google.firebase.auth.internal.r0.a();
        com.google.firebase.auth.internal.v0 verifier = com.google.firebase.auth.internal.v0.a();
        // The lists, locks, p and a must all exist before X is replayed below, because X calls b0
        // and c0, which queue work on p, and a0, which reads a.
        this.b = new CopyOnWriteArrayList<>();
        this.c = new CopyOnWriteArrayList<>();
        this.d_4 = new CopyOnWriteArrayList<>();
        this.h = new Object();
        this.j_2 = new Object();
        this.p = com.google.firebase.auth.internal.o0.e();
        this.a = Preconditions.checkNotNull(app);
        this.e = Preconditions.checkNotNull(api);
        this.l = Preconditions.checkNotNull(storage);
        this.g = new com.google.firebase.auth.internal.m1();
        this.m = Preconditions.checkNotNull(flowHandler);
        this.n = Preconditions.checkNotNull(verifier);
        // Restores a stored a0 into f, and only if l also holds an np for it, replays X with
        // persist false, so nothing is written back. Because f already equals user, sameUser is
        // true: notifyState is false and notifyToken depends on whether z0().c0() differs from the
        // stored token's c0().
        a0 user = this.l.b();
        this.f = user;
        if (user != null) {
            np token = this.l.d(user);
            if (token != null) {
                X(this, this.f, token, false, false);
            }
        }
        this.m.f(this);
    }

    /**
     * Rejects null or empty ids with IllegalArgumentException. The write happens under j_2,
     * matching the read in q.
     */
    public void z(@RecentlyNonNull String tenantId) {
        Preconditions.checkNotEmpty(tenantId);
        synchronized (this.j_2) {
            this.k_2 = tenantId;
        }
    }

    @RecentlyNullable
    public String q() {
        synchronized (this.j_2) {
            return this.k_2;
        }
    }

    public void y(@RecentlyNonNull String languageCode) {
        Preconditions.checkNotEmpty(languageCode);
        synchronized (this.h) {
            this.i = languageCode;
        }
    }

    public void I() {
        // Replaces i with in.a() instead of a caller-supplied code.
        synchronized (this.h) {
            this.i = in.a();
        }
    }

    public void J(@RecentlyNonNull String host, int port) {
        // An empty host or a port outside 0..65535 throws IllegalArgumentException before no.a is
        // called with the app.
        Preconditions.checkNotEmpty(host);
        Preconditions.checkArgument(port >= 0 && port <= 65535, aMD("").intern());
        no.a(this.a, host, port);
    }

    @RecentlyNullable
    public a0 m() {
        return f;
    }

    @NonNull
    public d.d.b.a.m.l<d_2> h(@RecentlyNonNull String email) {
        // The email must be non-empty; k_2 is passed even when it is null.
        Preconditions.checkNotEmpty(email);
        return e.h(a, email, k_2);
    }

    public void e(@RecentlyNonNull a_2 authStateListener) {
        // The list accepts duplicates, so adding the same listener twice keeps two entries. A u1
        // built from the listener is queued on p on every add.
        d_4.add(authStateListener);
        p.execute(new u1(this, authStateListener));
    }

    public void F() {
        // Y clears f and queues notifications, and then c() runs on o_2 only if it already exists,
        // so F never creates it.
        Y();
        com.google.firebase.auth.internal.n0 tokenRefresher = this.o_2;
        if (tokenRefresher != null) {
            tokenRefresher.c();
        }
    }

    public final void W(a0 user, np token, boolean flag) {
        // Calls X with persist true and onlySameUser false, so the given a0 always ends up in f
        // and is written through l.
        X(this, user, token, true, false);
    }

    public final void Y() {
        // Only when f is set is the key formatted from the aMD template and c() removed through
        // l.e, and f set to null. The second l.e call and both b0 and c0 with null run in every
        // case, so calling Y twice notifies twice.
        Preconditions.checkNotNull(l);
        a0 user = this.f;
        if (user != null) {
            com.google.firebase.auth.internal.l0 storage = this.l;
            Preconditions.checkNotNull(user);
            Object[] args = new Object[1];
            args[0] = user.c();
            storage.e(String.format(aMD("").intern(), args));
            this.f = null;
        }
        l.e(aMD("").intern());
        b0(this, null);
        c0(this, null);
    }

    public static com.google.firebase.auth.internal.n0 a0(FirebaseAuth auth) {
        // Builds o_2 from a on the first call and returns the same object afterwards; a must be
        // non-null.
        if (auth.o_2 == null) {
            FirebaseApp app = Preconditions.checkNotNull(auth.a);
            auth.o_2 = new com.google.firebase.auth.internal.n0(app);
        }
        return auth.o_2;
    }

    @NonNull
    public d.d.b.a.m.l<Void> i(@RecentlyNonNull final String code, @RecentlyNonNull final String newPassword) {
        // Both the code and the new password must be non-empty.
        Preconditions.checkNotEmpty(code);
        Preconditions.checkNotEmpty(newPassword);
        return e.k(a, code, newPassword, k_2);
    }

    @VisibleForTesting
    public final synchronized com.google.firebase.auth.internal.n0 Z() {
        return a0(this);
    }

    final q0.b_2 U(@Nullable String phoneNumber, q0.b_2 callbacks) {
        // Wraps the callbacks in an a2 only when g.f() is true and the number equals g.d(). A null
        // number or any mismatch returns the caller's callbacks unchanged.
        if (this.g.f() && phoneNumber != null && phoneNumber.equals(this.g.d())) {
            return new a2(this, callbacks);
        }
        return callbacks;
    }

    private final boolean V(String link) {
        // True only when f_2.f parses the link and the parsed g() differs from k_2.
        // TextUtils.equals treats two nulls as equal, so a parsed null tenant with k_2 null gives
        // false, and an unparseable link also gives false. Callers treat true as a failure with
        // Status 17072.
        f_2 parsedLink = f_2.f(link);
        return (parsedLink != null) && !TextUtils.equals(this.k_2, parsedLink.g());
    }

    public static void b0(@RecentlyNonNull FirebaseAuth auth, @Nullable a0 user) {
        String tokenValue;

        if (user != null) {
            String uid = user.c();
            // The message is built but never used.
            new StringBuilder(String.valueOf(uid).length() + 45).append(aMD("").intern()).append(uid).append(aMD("").intern()).toString();
        }
        // Y passes null here, which gives a c_2 built from null; otherwise C0() of the a0 is used.
        if (user != null) {
            tokenValue = user.C0();
        } else {
            tokenValue = null;
        }
        com.google.firebase.v.c_2 tokenResult = new com.google.firebase.v.c_2(tokenValue);
        auth.p.execute(new v1(auth, tokenResult));
    }

    public void t(@RecentlyNonNull b_2 idTokenListener) {
        // Removes one matching entry; an absent listener leaves the list unchanged.
        this.b.remove(idTokenListener);
    }

    public static void c0(@RecentlyNonNull FirebaseAuth auth, @Nullable a0 user) {
        if (user != null) {
            String uid = user.c();
            // The message is built but never used.
            new StringBuilder(String.valueOf(uid).length() + 47).append(aMD("").intern()).append(uid).append(aMD("").intern()).toString();
        }
        // Unlike b0, the queued w1 carries only this instance, nothing taken from the a0.
        auth.p.execute(new w1(auth));
    }

    @NonNull
    public d.d.b.a.m.l<Void> v(@RecentlyNonNull final String email, @Nullable e_2 settings) {
        Preconditions.checkNotEmpty(email);
        // Default settings come from e_2.g0(). A non-null i overrides their language, and k0(1) is
        // applied to whichever settings are used, so settings passed in by the caller are changed
        // in place.
        if (settings == null)
            settings = e_2.g0();
        String languageCode = this.i;
        if (languageCode != null)
            settings.i0(languageCode);
        settings.k0(1);
        return e.e(a, email, settings, k_2);
    }

    @NonNull
    public d.d.b.a.m.l<Void> x(@Nullable String version) {
        // Passes the value straight to e.p, with neither the app nor the tenant.
        return e.p(version);
    }

    @NonNull
    public w n() {
        return g;
    }

    @Override
    @RecentlyNonNull
    public final d.d.b.a.m.l<c0> getAccessToken(boolean forceRefresh) {
        // Uses whatever f holds at the moment of the call.
        return d0(this.f, forceRefresh);
    }

    @RecentlyNonNull
    public final d.d.b.a.m.l<c0> d0(@Nullable a0 user, boolean forceRefresh) {
        // A null a0 gives a failed task built from Status 17495.
        if (user == null) {
            return d.d.b.a.m.o.f(im.a(new Status(17495)));
        }
        np token = user.z0();
        // The cached np is returned as a completed task unless X() is false or forceRefresh is
        // true; in that case e.x refreshes using b0() of the np and an x1 bound to this instance.
        if (!token.X() || forceRefresh) {
            return e.x(this.a, user, token.b0(), new x1(this));
        }
        return d.d.b.a.m.o.g(com.google.firebase.auth.internal.c0.a(token.c0()));
    }

    public interface a_2 {
        private static String bYj(String input) {
            StringBuilder builder = new StringBuilder();
            char[] cs = input.toCharArray();
            for (int i = 0; i < cs.length; ++i) {
                switch (i % 4) {
                    case 0: {
                        builder.append((char) (cs[i] ^ 0x39055));
                        continue;
                    }
                    case 1: {
                        builder.append((char) (cs[i] ^ 0x5838FA45));
                        continue;
                    }
                    case 2: {
                        builder.append((char) (cs[i] ^ 0xDADAD22D));
                        continue;
                    }
                }
                builder.append((char) (~cs[i]));
            }
            return builder.toString();
        }

        /**
         * Callback type held in d_4 and given this FirebaseAuth.
         */
        void a(@RecentlyNonNull FirebaseAuth auth);
    }

    public interface b_2 {
        private static String bZh(String input) {
            StringBuilder builder = new StringBuilder();
            char[] cs = input.toCharArray();
            for (int i = 0; i < cs.length; ++i) {
                switch (i % 4) {
                    case 0: {
                        builder.append((char) (cs[i] ^ 0x53BB8));
                        continue;
                    }
                    case 1: {
                        builder.append((char) (cs[i] ^ 0x59FB852A));
                        continue;
                    }
                    case 2: {
                        builder.append((char) (cs[i] ^ 0x14DEBD2A));
                        continue;
                    }
                }
                builder.append((char) (~cs[i]));
            }
            return builder.toString();
        }

        /**
         * Callback type held in b, registered by f and removed by t.
         */
        void a(@RecentlyNonNull FirebaseAuth auth);
    }

    @NonNull
    public d.d.b.a.m.l<i> E(@RecentlyNonNull String email, @RecentlyNonNull String password) {
        // Builds the credential with k.b and takes the B path, so B's checks and tenant handling
        // apply.
        return B(k.b(email, password));
    }

    @NonNull
    public d.d.b.a.m.l<x0> k(@RecentlyNonNull String code) {
        // A non-empty code, sent with the current tenant.
        Preconditions.checkNotEmpty(code);
        return e.S(a, code, k_2);
    }

    @NonNull
    public d.d.b.a.m.l<Void> g(@RecentlyNonNull String code) {
        // Same shape as k: a non-empty code plus k_2.
        Preconditions.checkNotEmpty(code);
        return e.i(a, code, k_2);
    }

    @NonNull
    public d.d.b.a.m.l<i> D(@RecentlyNonNull String email, @RecentlyNonNull String password) {
        Preconditions.checkNotEmpty(email);
        Preconditions.checkNotEmpty(password);
        // Unlike E, this calls e.J directly with a c2 for this instance.
        return this.e.J(this.a, email, password, this.k_2, new c2(this));
    }

    @NonNull
    public d.d.b.a.m.l<i> j(@RecentlyNonNull String email, @RecentlyNonNull String password) {
        Preconditions.checkNotEmpty(email);
        Preconditions.checkNotEmpty(password);
        // Same checks as D, but the request goes to e.I.
        return this.e.I(this.a, email, password, this.k_2, new c2(this));
    }

    @RecentlyNonNull
    public final d.d.b.a.m.l<Void> q0(@RecentlyNonNull a0 user, @RecentlyNonNull String email) {
        Preconditions.checkNotNull(user);
        Preconditions.checkNotEmpty(email);
        // A d2 handles the e.u result, and a b2 continuation is chained onto the task with o(...).
        return this.e.u(this.a, user, email, new d2(this)).o(new b2(this));
    }

    @RecentlyNonNull
    public final d.d.b.a.m.l<Void> u0(@RecentlyNonNull a0 user) {
        Preconditions.checkNotNull(user);
        // The s1 callback is given both this instance and the a0.
        return e.o(user, new s1(this, user));
    }

    @RecentlyNonNull
    public final d.d.b.a.m.l<Void> e0(@RecentlyNonNull a0 user, @RecentlyNonNull h credential) {
        Preconditions.checkNotNull(user);
        Preconditions.checkNotNull(credential);
        // A j whose a0() equals the aMD constant goes to e.L with c0(), a non-empty d0() and the
        // a0's tenant e0(). Any other j fails with Status 17072 when V rejects its link e0(), and
        // otherwise goes to e.N. An o0 goes to e.Q with k_2, and anything else goes to e.A with
        // the a0's tenant.
        h baseCredential = credential.b0();
        if (baseCredential instanceof j) {
            j emailCredential = (j) baseCredential;
            String method = emailCredential.a0();
            if (aMD("").intern().equals(method)) {
                return this.e.L(this.a, user, emailCredential.c0(), Preconditions.checkNotEmpty(emailCredential.d0()), user.e0(), new d2(this));
            }
            if (this.V(Preconditions.checkNotEmpty(emailCredential.e0()))) {
                return d.d.b.a.m.o.f(im.a(new Status(17072)));
            }
            return this.e.N(this.a, user, emailCredential, new d2(this));
        }
        if (baseCredential instanceof o0) {
            return this.e.Q(this.a, user, (o0) baseCredential, this.k_2, new d2(this));
        }
        return this.e.A(this.a, user, baseCredential, user.e0(), new d2(this));
    }

    public void f(@RecentlyNonNull b_2 idTokenListener) {
        this.b.add(idTokenListener);
        // Same pattern as e but for b: add, then queue a t1 on p, after checking that p is
        // non-null.
        Preconditions.checkNotNull(this.p).execute(new t1(this, idTokenListener));
    }

    @RecentlyNonNull
    public final d.d.b.a.m.l<i> f0(@RecentlyNonNull a0 user, @RecentlyNonNull h credential) {
        Preconditions.checkNotNull(user);
        Preconditions.checkNotNull(credential);
        // Same branching as e0, but it uses the M, O, R and B calls on e and yields an i task
        // instead of Void.
        h baseCredential = credential.b0();
        if (baseCredential instanceof j) {
            j emailCredential = (j) baseCredential;
            String method = emailCredential.a0();
            if (aMD("").intern().equals(method)) {
                return this.e.M(this.a, user, emailCredential.c0(), Preconditions.checkNotEmpty(emailCredential.d0()), user.e0(), new d2(this));
            }
            if (this.V(Preconditions.checkNotEmpty(emailCredential.e0()))) {
                return d.d.b.a.m.o.f(im.a(new Status(17072)));
            }
            return this.e.O(this.a, user, emailCredential, new d2(this));
        }
        if (baseCredential instanceof o0) {
            return this.e.R(this.a, user, (o0) baseCredential, this.k_2, new d2(this));
        }
        return this.e.B(this.a, user, baseCredential, user.e0(), new d2(this));
    }

    @RecentlyNonNull
    public final d.d.b.a.m.l<i> j0(@RecentlyNonNull a0 user, @RecentlyNonNull h credential) {
        Preconditions.checkNotNull(credential);
        Preconditions.checkNotNull(user);
        // Passes b0() of the credential to e.l with no type branching.
        return this.e.l(this.a, user, credential.b0(), new d2(this));
    }

    @RecentlyNonNull
    public final d.d.b.a.m.l<i> k0(@RecentlyNonNull a0 user, @RecentlyNonNull String providerId) {
        Preconditions.checkNotEmpty(providerId);
        Preconditions.checkNotNull(user);
        // The provider id must be non-empty.
        return this.e.m(this.a, user, providerId, new d2(this));
    }

    @RecentlyNonNull
    public final d.d.b.a.m.l<Void> l0(@RecentlyNonNull a0 user, @RecentlyNonNull b1 request) {
        Preconditions.checkNotNull(user);
        Preconditions.checkNotNull(request);
        // Both arguments are checked non-null before e.E runs with a d2.
        return this.e.E(this.a, user, request, new d2(this));
    }

    @RecentlyNonNull
    public final d.d.b.a.m.l<Void> m0(@RecentlyNonNull a0 user, @RecentlyNonNull String value) {
        Preconditions.checkNotNull(user);
        Preconditions.checkNotEmpty(value);
        // The value must be non-empty.
        return this.e.F(this.a, user, value, new d2(this));
    }

    @RecentlyNonNull
    public final d.d.b.a.m.l<Void> n0(@RecentlyNonNull a0 user, @RecentlyNonNull o0 credential) {
        Preconditions.checkNotNull(user);
        Preconditions.checkNotNull(credential);
        // e receives credential.clone() rather than the caller's reference.
        return this.e.H(this.a, user, credential.clone(), new d2(this));
    }

    @RecentlyNonNull
    public final d.d.b.a.m.l<Void> o0(@RecentlyNonNull a0 user, @RecentlyNonNull String value) {
        Preconditions.checkNotNull(user);
        Preconditions.checkNotEmpty(value);
        // Same shape as m0, but the request goes to e.G.
        return this.e.G(this.a, user, value, new d2(this));
    }

    @RecentlyNonNull
    public final d.d.b.a.m.l<Void> L(@RecentlyNonNull a0 user, @RecentlyNonNull i0 assertion, @Nullable String value) {
        Preconditions.checkNotNull(user);
        Preconditions.checkNotNull(assertion);
        // Only an r0 is accepted. Any other i0 fails with Status 17499 without calling e, and
        // value may be null.
        if (assertion instanceof r0) {
            return this.e.r(this.a, (r0) assertion, user, value, new c2(this));
        }
        return d.d.b.a.m.o.f(im.a(new Status(17499)));
    }

    public final d.d.b.a.m.l<i> r0(i0 assertion, com.google.firebase.auth.internal.k session, @Nullable a0 user) {
        Preconditions.checkNotNull(assertion);
        Preconditions.checkNotNull(session);
        // The assertion is cast to r0 without a check, so another i0 type throws
        // ClassCastException. session.c0() must be non-empty, while user may be null.
        return this.e.t(this.a, user, (r0) assertion, Preconditions.checkNotEmpty(session.c0()), new c2(this));
    }

    public final d.d.b.a.m.l<Void> i0(a0 user, com.google.firebase.auth.internal.p0 callback) {
        Preconditions.checkNotNull(user);
        // The p0 callback is passed through unchanged; H uses this path with an e2.
        return this.e.n(this.a, user, callback);
    }

    @NonNull
    public d.d.b.a.m.l<Void> H(@RecentlyNonNull a0 user) {
        if (user == null) {
            throw new IllegalArgumentException(aMD("").intern());
        }
        // Passes only when e0() of the a0 and k_2 are both null or equal. For example, tenant "x"
        // with k_2 null, or null with k_2 "x", both fail with Status 17072.
        String userTenantId = user.e0();
        if (userTenantId == null || userTenantId.equals(this.k_2)) {
            String tenantId = this.k_2;
            if (tenantId == null || tenantId.equals(userTenantId)) {
                String userApiKey = user.y0().getOptions().getApiKey();
                String apiKey = this.a.getOptions().getApiKey();
                // When z0().X() is true and both apps have the same API key, the a0 is rebuilt
                // against this app with n1.N0, stored through W, and a completed task is returned
                // without calling e.
                if (user.z0().X() && apiKey.equals(userApiKey)) {
                    W(com.google.firebase.auth.internal.n1.N0(this.a, user), user.z0(), true);
                    return d.d.b.a.m.o.g(null);
                }
                return i0(user, new e2(this));
            }
        }
        return d.d.b.a.m.o.f(im.a(new Status(17072)));
    }

    @Override
    @RecentlyNullable
    public final String getUid() {
        // Null when f is empty, otherwise c() of f.
        a0 user = this.f;
        if (user == null) {
            return null;
        }
        return user.c();
    }

    @NonNull
    public d.d.b.a.m.l<i> A() {
        a0 user = this.f;
        // When f is set and f0() is true, f is cast to n1, I0(false) is called on it, and the
        // result is wrapped in an h1 without calling e. Otherwise e.C starts a request with k_2.
        if (user != null && user.f0()) {
            com.google.firebase.auth.internal.n1 anonymousUser = (com.google.firebase.auth.internal.n1) this.f;
            anonymousUser.I0(false);
            return d.d.b.a.m.o.g(new com.google.firebase.auth.internal.h1(anonymousUser));
        }
        return this.e.C(this.a, new c2(this), this.k_2);
    }

    @Override
    @KeepForSdk
    public void addIdTokenListener(@RecentlyNonNull com.google.firebase.auth.IdTokenListener listener) {
        Preconditions.checkNotNull(listener);
        // After each add, the new count goes to a() on the n0 from Z, which creates it if needed.
        // A duplicate add raises the count.
        c.add(listener);
        Z().a(this.c.size());
    }

    @Override
    @KeepForSdk
    public void removeIdTokenListener(@RecentlyNonNull com.google.firebase.auth.IdTokenListener listener) {
        Preconditions.checkNotNull(listener);
        // Removing an absent listener leaves the count unchanged, but it is still reported.
        this.c.remove(listener);
        Z().a(this.c.size());
    }

    @NonNull
    public d.d.b.a.m.l<i> G(@RecentlyNonNull Activity activity, @RecentlyNonNull n provider) {
        Preconditions.checkNotNull(provider);
        Preconditions.checkNotNull(activity);
        d.d.b.a.m.m<i> taskCompletionSource = new d.d.b.a.m.m<>();
        // If m.i refuses the activity and completion source, the task fails with Status 17057 and
        // the provider is never started. Otherwise m.b runs before provider.a(activity), and the
        // returned task completes only through the source handed to m.
        if (!this.m.i(activity, taskCompletionSource, this)) {
            return d.d.b.a.m.o.f(im.a(new Status(17057)));
        }
        this.m.b(activity.getApplicationContext(), this);
        provider.a(activity);
        return taskCompletionSource.a();
    }

    @RecentlyNonNull
    public final d.d.b.a.m.l<i> s0(@RecentlyNonNull Activity activity, @RecentlyNonNull n provider, @RecentlyNonNull a0 user) {
        Preconditions.checkNotNull(activity);
        Preconditions.checkNotNull(provider);
        Preconditions.checkNotNull(user);
        d.d.b.a.m.m<i> taskCompletionSource = new d.d.b.a.m.m<>();
        // Same gate as G but through j and c with the a0 included; on success the provider's
        // b(activity) starts the flow.
        if (this.m.j(activity, taskCompletionSource, this, user)) {
            this.m.c(activity.getApplicationContext(), this, user);
            provider.b(activity);
            return taskCompletionSource.a();
        }
        return d.d.b.a.m.o.f(im.a(new Status(17057)));
    }

    @RecentlyNonNull
    public final d.d.b.a.m.l<i> t0(@RecentlyNonNull Activity activity, @RecentlyNonNull n provider, @RecentlyNonNull a0 user) {
            Preconditions.checkNotNull(activity);
            Preconditions.checkNotNull(provider);
            Preconditions.checkNotNull(user);
            d.d.b.a.m.m<i> taskCompletionSource = new d.d.b.a.m.m<>();
            // Same as s0 except that provider.c(activity) starts the flow.
            if (this.m.j(activity, taskCompletionSource, this, user)) {
                this.m.c(activity.getApplicationContext(), this, user);
                provider.c(activity);
                return taskCompletionSource.a();
            }
        return d.d.b.a.m.o.f(im.a(new Status(17057)));
    }

    @RecentlyNullable
    public d.d.b.a.m.l<i> p() {
        // Returns m.d() as it is, which the annotation allows to be null.
        return this.m.d();
    }

    @NonNull
    public d.d.b.a.m.l<i> B(@RecentlyNonNull h credential) {
        Preconditions.checkNotNull(credential);
        h baseCredential = credential.b0();
        // A j with i0() false goes to e.J with c0() and a non-empty d0(). A j with i0() true fails
        // with Status 17072 when V rejects its link e0(), and otherwise goes to e.K. An o0 goes to
        // e.P, and anything else to e.z. Every path passes a c2 for this instance.
        if (baseCredential instanceof j) {
            j emailCredential = (j) baseCredential;
            if (!emailCredential.i0()) {
                return this.e.J(this.a, emailCredential.c0(), Preconditions.checkNotEmpty(emailCredential.d0()), this.k_2, new c2(this));
            }
            if (V(Preconditions.checkNotEmpty(emailCredential.e0()))) {
                return d.d.b.a.m.o.f(im.a(new Status(17072)));
            }
            return this.e.K(this.a, emailCredential, new c2(this));
        }
        if (baseCredential instanceof o0) {
            o0 phoneCredential = (o0) baseCredential;
                return this.e.P(this.a, phoneCredential, this.k_2, new c2(this));
        }
        return this.e.z(this.a, baseCredential, this.k_2, new c2(this));
    }

    public final void g0(@RecentlyNonNull String phoneNumber, long timeout, @RecentlyNonNull TimeUnit unit, @RecentlyNonNull q0.b_2 callbacks,
            @Nullable Activity activity, @RecentlyNonNull Executor executor, boolean resend,
            @Nullable String firstExtra, @Nullable String secondExtra) {
        // TimeUnit.convert truncates to whole seconds, and the range is 0..120. For example, 2
        // minutes gives 120 and passes, 121 seconds throws, and 500 milliseconds becomes 0.
        long timeoutSeconds = TimeUnit.SECONDS.convert(timeout, unit);
        if (timeoutSeconds < 0L || timeoutSeconds > 120L) {
            throw new IllegalArgumentException(aMD("").intern());
        }
        // The request carries the number, seconds, resend flag, the current i and k_2, both extras
        // and em.a(). The callbacks pass through U first, so a matching number gets an a2 wrapper.
        bq request = new bq(phoneNumber, timeoutSeconds, resend, this.i, this.k_2, firstExtra, em.a(), secondExtra);
        q0.b_2 wrappedCallbacks = U(phoneNumber, callbacks);
        this.e.D(this.a, request, wrappedCallbacks, activity, executor);
    }

    public final void h0(@RecentlyNonNull p0 options) {
        String phoneNumber;
        long timeout;
        TimeUnit unit;
        q0.b_2 callbacks;
        Activity activity;
        // In this branch the number comes from d() or from l().c(), chosen by d0() of the i()
        // session, and at most one n.b call with a z1 continuation runs before returning.
        if (options.m()) {
            final FirebaseAuth auth = options.c();
            final String checkedNumber = Preconditions.checkNotEmpty(((com.google.firebase.auth.internal.k) Preconditions.checkNotNull(options.i())).d0() ? options.d() : Preconditions.checkNotNull(options.l()).c());

            if (options.h() == null || !do_.b(checkedNumber, options.f(), Preconditions.checkNotNull(options.k()), options.g())) {
                auth.n.b(auth, options.d(), Preconditions.checkNotNull(options.k()), em.a()).e(new z1(auth, options));
            }
            return;
        } else {
            final FirebaseAuth auth = options.c();

            // The number must be non-empty and the Activity non-null. The unit is fixed to
            // seconds, so options.e() is taken as a count of seconds.
            phoneNumber = Preconditions.checkNotEmpty(options.d());
            timeout = options.e();

            unit = TimeUnit.SECONDS;
            callbacks = options.f();
            activity = Preconditions.checkNotNull(options.k());

            Executor executor = options.g();
            boolean hasResendToken = options.h() != null;

            // With no resend token (h() null), do_.b may handle the request first, and a true
            // result ends the call. With a token, that check is skipped.
            if (!hasResendToken) {
                boolean handled = do_.b(phoneNumber, callbacks, activity, executor);
                if (handled) {
                    return;
                }
            }

            // The y1 continuation receives every argument needed to proceed, including whether a
            // resend token was present.
            auth.n.b(auth, phoneNumber, activity, em.a()).e(new y1(auth, phoneNumber, timeout, unit, callbacks, activity, executor, hasResendToken));
        }
    }

    @NonNull
    public d.d.b.a.m.l<Void> w(@RecentlyNonNull String email, @RecentlyNonNull e_2 settings) {
        Preconditions.checkNotEmpty(email);
        Preconditions.checkNotNull(settings);
        // Settings whose X() is false throw IllegalArgumentException before e is used. Unlike v,
        // no default settings are created and k0 is not applied.
        if (!settings.X()) {
            throw new IllegalArgumentException(aMD("").intern());
        }
        String languageCode = this.i;
        if (languageCode != null) {
            settings.i0(languageCode);
        }
        return e.f(a, email, settings, k_2);
    }

    @RecentlyNonNull
    public final d.d.b.a.m.l<Void> v0(@RecentlyNonNull final String first, @RecentlyNonNull final String second, @Nullable e_2 settings) {
        Preconditions.checkNotEmpty(first);
        Preconditions.checkNotEmpty(second);
        if (settings == null) {
            settings = e_2.g0();
        }
        String languageCode = this.i;
        if (languageCode != null) {
            settings.i0(languageCode);
        }
        return this.e.v(first, second, settings);
    }

    @RecentlyNonNull
    public final d.d.b.a.m.l<Void> p0(@Nullable e_2 settings, @RecentlyNonNull String value) {
        Preconditions.checkNotEmpty(value);
        // Settings stay null when i is null; defaults are created only to carry a non-null
        // language, so e.g may receive null settings.
        String languageCode = this.i;
        if (languageCode != null) {
            if (settings == null) {
                settings = e_2.g0();
            }
            settings.i0(languageCode);
        }
        return e.g(a, settings, value);
    }

    @NonNull
    public d.d.b.a.m.l<i> C(@RecentlyNonNull String token) {
        // The token must be non-empty; it is sent with k_2 and a c2.
        Preconditions.checkNotEmpty(token);
        return e.y(a, token, k_2, new c2(this));
    }

    public void s(@RecentlyNonNull a_2 authStateListener) {
        // Removes one matching entry from d_4.
        d_4.remove(authStateListener);
    }

    public boolean r(@RecentlyNonNull String link) {
        // Delegates to the static j.j0 and touches no instance state.
        return j.j0(link);
    }

    @NonNull
    public d.d.b.a.m.l<String> K(@RecentlyNonNull String email) {
        // The email must be non-empty, and k_2 is passed with it.
        Preconditions.checkNotEmpty(email);
        return e.j(this.a, email, this.k_2);
    }

    @NonNull
    public d.d.b.a.m.l<Void> u(@RecentlyNonNull final String email) {
        Preconditions.checkNotEmpty(email);
        // Same as v with null settings, so the e_2.g0() defaults and k0(1) apply.
        return v(email, null);
    }

    @NonNull
    public FirebaseApp l() {
        // Returns the app given to the constructor, which was checked non-null there.
        return a;
    }

    @RecentlyNullable
    public String o() {
        synchronized (h) {
            return i;
        }
    }
}
