/*
 * Loads, caches and shows ads for one configured placement, moving through its list of ad unit
 * keys when a load fails and refreshing on a timer. Static initAds gathers consent and starts the
 * Mobile Ads SDK once, and its completion flag gates loading in every instance. Each instance
 * posts messages to its own Handler: MSG_LOAD_AD restarts from the first key, MSG_RETRY_LOAD
 * retries with the current key, and tryLoadAd picks one of four loaders by the key's type. Load,
 * dismiss and failure callbacks report to MainActivity.instance, schedule the next load, and
 * return early once destroy has set released.
 */
package com.free.talk.global.im.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.free.talk.alh.global.im.MainActivity;
import com.free.talk.alh.global.im.R;
import com.free.talk.alh.global.im.util.AdLogger;
import com.free.talk.alh.global.im.util.TimeUtil;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.dalvinix.freetalk.model.ModelLoader;

import adconfig.AdKey;
import adconfig.AdParam;
import app.info.AppUtils;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdManager
{
    /**
     * Master switch read by initAds; while true, consent gathering and SDK start go ahead.
     */
    private static final boolean enabled = true;
    private static final boolean testMode = false;
    private static final String TAG = "AdManager";
    private static final int MSG_LOAD_AD = 100;
    private static final int MSG_RETRY_LOAD = 101;
    /**
     * 1000 * 60 * 48 = 2,880,000 ms, the 48 minutes between a successful load and the refresh
     * scheduled through MSG_LOAD_AD.
     */
    private static final int RELOAD_DELAY_MS = 1000 * 60 * 48;
    /**
     * 2,000 ms wait before MSG_RETRY_LOAD tries again after a failed load.
     */
    private static final int RETRY_DELAY_MS = 1000 * 2;
    /**
     * Set by the first initMobileAds call, so MobileAds.initialize runs at most once per process
     * even though both the consent callback and the immediate check in initAds can reach it.
     */
    private static final AtomicBoolean initStarted = new AtomicBoolean(false);
    /**
     * Static and shared by every instance; it becomes true only in the SDK initialization
     * callback, and MSG_LOAD_AD is ignored until then.
     */
    private static boolean adsInitialized = false;

    /**
     * Static and shared; set by initAds and read by tryLoadAd before every request.
     */
    private static ConsentManager consentManager;
    private NativeAd nativeAd;
    private Activity activity = null;
    private InterstitialAd interstitialAd = null; // 插页广告
    private AppOpenAd appOpenAd = null; // 开屏广告
    private RewardedAd rewardedAd; // 激励广告
    /**
     * True while an interstitial, app-open or rewarded request is in flight; the load callbacks
     * clear it. Only the interstitial branch of tryLoadAd reads it.
     */
    private boolean loading; // 是否正在加载
    private long appOpenLoadTime = 0; //加载开屏广告成功时的时间戳
    private AdParam adConfig;
    /**
     * Index into adConfig.keys of the key being tried. Failure callbacks advance it and wrap it to
     * 0, and a fresh load cycle resets it to 0.
     */
    private int keyIndex;
    /**
     * Set by destroy; every asynchronous callback that would schedule more work checks it and
     * stops.
     */
    private boolean released;
    /**
     * Runs on the thread whose Looper was current at construction, so every load starts there.
     * MSG_LOAD_AD starts a new cycle from the first key and needs the SDK initialized;
     * MSG_RETRY_LOAD keeps the current keyIndex so the rotation continues, and it skips that
     * check.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOAD_AD) {
                keyIndex = 0;
                // mobile ads not initialized yet, skip preloading
                if (!adsInitialized) {
                    return;
                }
                tryLoadAd();
            } else if (msg.what == MSG_RETRY_LOAD) {
                tryLoadAd();
            }
        }
    };

    /**
     * Stores the activity and config, then posts an immediate MSG_LOAD_AD only when the config has
     * a non-empty key list and a type. With a null config, no keys or an empty type, nothing is
     * scheduled and the instance stays idle. If the SDK has not finished initializing, the handler
     * drops the posted message; the initialization callback calls MainActivity.instance.loadAds()
     * instead.
     */
    public AdManager(Activity activity, AdParam ad) {
        this.activity = activity;
        adConfig = ad;
        released = false;
        if (ad == null) {
            return;
        }
        if (ad.keys == null || ad.keys.size() == 0) {
            return;
        }
        if (TextUtils.isEmpty(ad.type)) {
            return;
        }

        keyIndex = 0;
        handler.sendEmptyMessage(MSG_LOAD_AD);
    }

    /**
     * Starts consent gathering asynchronously, and starts SDK initialization once ads may be
     * requested. The check after gatherConsent lets consent stored in an earlier session start the
     * SDK at once, and the callback covers consent obtained now. initMobileAds guards against the
     * two paths both running it.
     */
    public static void initAds(final Activity activity) {
        if (!enabled) return;

        consentManager = ConsentManager.getInstance(activity.getApplicationContext());
        consentManager.gatherConsent(activity, formError -> {
            if (consentManager.canRequestAds()) {
                initMobileAds(activity);
            }
        });

        // Consent obtained in the previous session can be used to request ads
        // while the consent information is being updated.
        if (consentManager.canRequestAds()) {
            initMobileAds(activity);
        }
    }

    private static void initMobileAds(Activity activity) {
        // prevent initializing mobile ads multiple times
        if (initStarted.getAndSet(true)) {
            return;
        }

        // adsInitialized is set only in this completion callback, and
        // MainActivity.instance.loadAds() is then asked to preload.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                adsInitialized = true;
                //notify everywhere to preload ads
                MainActivity.instance.loadAds();
            }
        });
    }

    /**
     * Reads the key at keyIndex and starts the loader for its type: inster, reward, appopen or
     * native. It returns without loading when consent does not allow ad requests, or when the key
     * has an empty unit id or type, and then schedules no retry. Loading stays stopped until
     * another MSG_LOAD_AD arrives or a callback calls this again. Any other type string also loads
     * nothing.
     */
    private void tryLoadAd() {
        if (!consentManager.canRequestAds()) {
            return;
        }
        AdKey adkey = adConfig.keys.get(keyIndex);
        if (TextUtils.isEmpty(adkey.unitId) || TextUtils.isEmpty(adkey.type)) {
            return;
        }

        // A toast announces each load attempt with the placement type, and AdLogger records the
        // type, key index and unit id.
        AppUtils.showToast(activity, "开始加载广告，广告类型 - " + adConfig.type);

        AdLogger.log(TimeUtil.now(), String.format("start to load AD (type: %s, Key No.%d: %s)", adConfig.type, keyIndex, adkey.unitId));

        if (adkey.type.equals("inster")) {
            // An interstitial is requested only if none is cached and no request is in flight; the
            // other branches start a request on every call.
            if (!loading && interstitialAd == null) {
                loading = true;
                if (AppUtils.adEnabled) {
                    // The assignment sets the field on the AdKey object held in adConfig.keys, so
                    // the replaced unit id stays in the config for later loads with this key.
                    adkey.unitId = "INTERSTITIAL_UNIT_ID_PLACEHOLDER";
                }
                loadInterstitialAd(adkey.unitId);
            }
        } else if (adkey.type.equals("reward")) {
            if (AppUtils.adEnabled) {
                adkey.unitId = "REWARDED_UNIT_ID_PLACEHOLDER";
            }
            loadRewardedAd(adkey.unitId);
        } else if (adkey.type.equals("appopen")) {
            loadAppOpenAd(adkey.unitId);
        } else if (adkey.type.equals("native")) {
            loadNativeAd(adkey.unitId);
        }
    }

    /**
     * Requests an interstitial for unitId. Success caches it, clears loading and schedules the
     * 48-minute refresh; failure moves to the next key and retries after 2 s. The full-screen
     * callback attached on load clears the cached ad on dismiss or show failure and reloads from
     * key 0.
     */
    private void loadInterstitialAd(String unitId) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, unitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                // The ad and the loading flag are updated before the released check, so this state
                // stays current even after destroy.
                interstitialAd = ad;
                loading = false;
                if (released) return;

                // For the voip_startpage placement the host gets onAdsStopped when the ad loads
                // and onAdsReady when it is dismissed.
                if (adConfig.type.equals("voip_startpage")) {
                    MainActivity.instance.onAdsStopped(adConfig.type);
                }

                AppUtils.showToast(activity, "加载广告成功，广告类型 - " + adConfig.type);

                AdLogger.log(TimeUtil.now(), String.format("load AD successfully (type: %s, use No.%d key)", adConfig.type, keyIndex));
                handler.sendEmptyMessageDelayed(MSG_LOAD_AD, RELOAD_DELAY_MS);

                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        AdLogger.log(TimeUtil.now(), String.format("close showing AD (type: %s, use No.%d key)", adConfig.type, keyIndex));

                        // These host notifications come before the released check, so they still
                        // fire after destroy.
                        if (adConfig.type.equals("voip_startpage")) {
                            MainActivity.instance.onAdsReady(adConfig.type);
                        } else if (adConfig.type.equals("voip_preclick")) {
                            MainActivity.instance.refreshWheel();
                        }

                        if (released) return;
                        keyIndex = 0;
                        tryLoadAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        interstitialAd = null;

                        if (released) return;
                        keyIndex = 0;
                        tryLoadAd();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                interstitialAd = null;
                loading = false;
                if (released) return;

                AppUtils.showToast(activity, "加载广告失败，广告类型 - " + adConfig.type);

                AdLogger.log(TimeUtil.now(), String.format("load AD failed (type: %s, use No.%d key)", adConfig.type, keyIndex));

                // Rotates through the keys: with 3 keys, a failure on index 2 gives 3, which wraps
                // to 0. While loads keep failing, retries go on at 2-second spacing.
                keyIndex++;
                if (keyIndex >= adConfig.keys.size()) {
                    keyIndex = 0;
                }
                handler.sendEmptyMessageDelayed(MSG_RETRY_LOAD, RETRY_DELAY_MS);
            }
        });
    }

    /**
     * Follows the same success and failure flow as the interstitial loader and records the
     * wall-clock load time in appOpenLoadTime. Its full-screen callback is attached in
     * showAppOpenAd rather than here.
     */
    private void loadAppOpenAd(String unitId) {
        loading = true;
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(activity, unitId, request, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                loading = false;
                appOpenLoadTime = (new Date()).getTime();
                if (released) return;

                if (adConfig.type.equals("voip_startpage")) {
                    MainActivity.instance.onAdsStopped(adConfig.type);
                }

                AppUtils.showToast(activity, "加载广告成功，广告类型 - " + adConfig.type);
                AdLogger.log(TimeUtil.now(), String.format("load AD successfully (type: %s, use No.%d key)", adConfig.type, keyIndex));

                handler.sendEmptyMessageDelayed(MSG_LOAD_AD, RELOAD_DELAY_MS);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                appOpenAd = null;
                loading = false;
                if (released) return;

                AppUtils.showToast(activity, "加载广告失败，广告类型 - " + adConfig.type);
                AdLogger.log(TimeUtil.now(), String.format("load AD failed (type: %s, use No.%d key)", adConfig.type, keyIndex));

                keyIndex++;
                if (keyIndex >= adConfig.keys.size()) {
                    keyIndex = 0;
                }
                handler.sendEmptyMessageDelayed(MSG_RETRY_LOAD, RETRY_DELAY_MS);
            }
        });
    }

    /**
     * Builds an AdLoader for unitId with unmuted video. On load it replaces and destroys any
     * earlier native ad, schedules the refresh, and inflates ad_unified into the activity's
     * fl_adplaceholder. Failures go through the AdListener and rotate keys like the other loaders;
     * this loader does not touch loading.
     */
    private void loadNativeAd(String unitId) {
        AdLoader.Builder builder = new AdLoader.Builder(activity, unitId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // The earlier ad is destroyed before it is replaced. The assignment happens even
                // when released, so after destroy the latest native ad stays in nativeAd.
                if (AdManager.this.nativeAd != null) {
                    AdManager.this.nativeAd.destroy();
                }
                AdManager.this.nativeAd = nativeAd;
                if (released) return;

                if (AdManager.this.nativeAd != null) {
                    if (adConfig.type.equals("voip_startpage")) {
                        MainActivity.instance.onAdsStopped(adConfig.type);
                    }

                    AppUtils.showToast(activity, "加载广告成功，广告类型 - " + adConfig.type);
                    AdLogger.log(TimeUtil.now(), String.format("load AD successfully (type: %s, use No.%d key)", adConfig.type, keyIndex));
                    handler.sendEmptyMessageDelayed(MSG_LOAD_AD, RELOAD_DELAY_MS);

                    FrameLayout frameLayout = activity.findViewById(R.id.fl_adplaceholder);
                    NativeAdView adView = (NativeAdView)activity.getLayoutInflater()
                            .inflate(R.layout.ad_unified, frameLayout, false);
                    populateNativeAdView(nativeAd, adView);
                    // Clearing the container first leaves exactly one ad view in it.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                } else {
                    handler.sendEmptyMessageDelayed(MSG_RETRY_LOAD, RETRY_DELAY_MS);
                }
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                if (released) return;
                AppUtils.showToast(activity, "加载广告失败，广告类型 - " + adConfig.type);
                AdLogger.log(TimeUtil.now(), String.format("load AD failed (type: %s, use No.%d key)", adConfig.type, keyIndex));

                keyIndex++;
                if (keyIndex >= adConfig.keys.size()) {
                    keyIndex = 0;
                }
                handler.sendEmptyMessageDelayed(MSG_RETRY_LOAD, RETRY_DELAY_MS);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Works like the interstitial loader, but tryLoadAd has no in-flight check for it. On load it
     * calls checkWaiting on the host. Dismissal or a failure to show calls onRewardReady, clears
     * the ad and reloads from key 0, and showing the ad starts preloadData on a background thread.
     */
    private void loadRewardedAd(String unitId) {
        loading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, unitId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                rewardedAd = ad;
                loading = false;

                if (released) return;
                AppUtils.showToast(activity, "加载广告成功，广告类型 - " + adConfig.type);
                AdLogger.log(TimeUtil.now(), String.format("load AD successfully (type: %s, use No.%d key)", adConfig.type, keyIndex));
                handler.sendEmptyMessageDelayed(MSG_LOAD_AD, RELOAD_DELAY_MS);

                MainActivity.instance.checkWaiting();

                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        rewardedAd = null;
                        AdLogger.log(TimeUtil.now(), String.format("close showing AD (type: %s, use No.%d key)", adConfig.type, keyIndex));
                        // onRewardReady is called before the released check, so the host hears
                        // about it even after destroy.
                        MainActivity.instance.onRewardReady();

                        if (released) return;
                        keyIndex = 0;
                        tryLoadAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        rewardedAd = null;
                        MainActivity.instance.onRewardReady();

                        if (released) return;
                        keyIndex = 0;
                        tryLoadAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        preloadData();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                rewardedAd = null;
                loading = false;

                if (released) return;
                AppUtils.showToast(activity, "加载广告失败，广告类型 - " + adConfig.type);
                AdLogger.log(TimeUtil.now(), String.format("load AD failed (type: %s, use No.%d key)", adConfig.type, keyIndex));

                // A failure on the last key, index keys.size() - 1 (for example 2 of 3), makes the
                // host show its retry option first; the retry cycle still continues from key 0.
                if (keyIndex == adConfig.keys.size() - 1) {
                    MainActivity.instance.showRetry();
                }

                keyIndex++;
                if (keyIndex >= adConfig.keys.size()) {
                    keyIndex = 0;
                }
                handler.sendEmptyMessageDelayed(MSG_RETRY_LOAD, RETRY_DELAY_MS);
            }
        });
    }

    /**
     * Registers each asset view with the NativeAdView and then fills it from the ad. A missing
     * body, call-to-action, price, store, rating or advertiser makes its view INVISIBLE, which
     * keeps the layout space. A missing icon uses GONE, which removes it from the layout.
     * setNativeAd is called after the assets are set.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getMediaContent().getVideoController();

        // Lifecycle callbacks are attached only when the media content reports video.
        if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
            // Create a new VideoLifecycleCallbacks object and pass it to the VideoController.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Runs ModelLoader.preload() on a new thread so the caller does not block. Any exception is
     * caught and discarded, so a failed preload has no visible effect.
     */
    public static void preloadData() {
        new Thread() {
            @Override
            public void run() {
                try {
                    ModelLoader.preload();
                } catch (Exception ex) {
                    // preloading is best effort
                }
            }
        }.start();
    }

    public static boolean isInitialized() {
        if (!adsInitialized) {
            return false;
        }
        return true;
    }

    /**
     * Each has-method reports whether a loaded ad is cached and has not yet been cleared by a
     * dismiss or show-failure callback.
     */
    public boolean hasAppOpenAd() {
        if (appOpenAd == null) {
            return false;
        }

        return appOpenAd != null;
    }

    public boolean hasInterstitialAd() {
        if (interstitialAd == null) {
            return false;
        }

        return interstitialAd != null;
    }

    public boolean hasRewardedAd() {
        if (rewardedAd == null) {
            return false;
        }

        return rewardedAd != null;
    }

    public boolean hasNativeAd() {
        return nativeAd != null;
    }

    /**
     * Copies the field into a local only for the null check, then attaches the full-screen
     * callback and shows the ad. Dismissal or a failure to show clears the ad and the loading flag
     * and reloads from key 0.
     */
    public void showAppOpenAd() {
        AppOpenAd ad = appOpenAd;
        if (ad == null) {
            return;
        }

        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                loading = false;

                if (released) return;

                keyIndex = 0;
                tryLoadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
                loading = false;

                if (released) return;

                keyIndex = 0;
                tryLoadAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }
        });

        AdLogger.log(TimeUtil.now(), String.format("start show loaded AD (type: %s, use No.%d key)", adConfig.type, keyIndex));
        appOpenAd.show(activity);
    }

    /**
     * Shows the cached interstitial if present; when none is loaded the call does nothing.
     */
    public void showInterstitialAd() {
        if (interstitialAd != null) {
            // Drop the pending 48-minute refresh. The next load comes from the dismiss or
            // show-failure callback instead.
            handler.removeMessages(MSG_LOAD_AD);
            interstitialAd.show(activity);
            AdLogger.log(TimeUtil.now(), String.format("start show loaded AD (type: %s, use No.%d key)", adConfig.type, keyIndex));
        }
    }

    /**
     * Cancels the scheduled refresh and shows the ad. The host's markWheelPending is called only
     * when the user earns the reward. The next load comes from the full-screen callback attached
     * at load time.
     */
    public void showRewardedAd() {
        if (rewardedAd != null) {
            handler.removeMessages(MSG_LOAD_AD);
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    MainActivity.instance.markWheelPending();
                }
            });
            AdLogger.log(TimeUtil.now(), String.format("start show loaded AD (type: %s, use No.%d key)", adConfig.type, keyIndex));
        }
    }

    /**
     * Fills the caller's view with the cached ad without clearing nativeAd, so the same ad can be
     * shown again until releaseNativeAd. The refresh is cancelled, so the next load comes from
     * releaseNativeAd.
     */
    public void showNativeAd(NativeAdView adView) {
        if (nativeAd != null) {
            handler.removeMessages(MSG_LOAD_AD);
            AdLogger.log(TimeUtil.now(), String.format("start show loaded AD (type: %s, use No.%d key)", adConfig.type, keyIndex));
            populateNativeAdView(nativeAd, adView);
        }
    }

    /**
     * Destroys the cached native ad, notifies the host for voip_startpage, then schedules
     * MSG_RETRY_LOAD in 2 s with keyIndex reset to 0. MSG_RETRY_LOAD keeps that index and does not
     * check adsInitialized.
     */
    public void releaseNativeAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        AdLogger.log(TimeUtil.now(), String.format("close showing AD (type: %s, use No.%d key)", adConfig.type, keyIndex));

        if (adConfig.type.equals("voip_startpage")) {
            MainActivity.instance.onAdsReady(adConfig.type);
        }

        if (released) return;
        keyIndex = 0;
        handler.sendEmptyMessageDelayed(MSG_RETRY_LOAD, RETRY_DELAY_MS);
    }

    /**
     * Marks the instance released and drops both pending messages, so this instance schedules no
     * new load. Callbacks of requests already in flight still run but return at their released
     * checks. Of the cached ads, only the rewarded reference is cleared here.
     */
    public void destroy() {
        try {
            released = true;
            handler.removeMessages(MSG_LOAD_AD);
            handler.removeMessages(MSG_RETRY_LOAD);
            if (rewardedAd != null) {
                rewardedAd = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
