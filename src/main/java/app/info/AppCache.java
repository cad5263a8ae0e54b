/*
 * Persists a few app values (points, a phone number, and three raw JSON strings for ad parameters,
 * rates and sign-up data) in preferences through PrefUtil, using a Context held in a static field.
 * init must run before any save or load, because every accessor passes that stored Context and it
 * is null until init sets it. The JSON strings are stored as they arrive and parsed only when
 * read: loadAdMap, loadRates and loadSignUp read the string, return null when it is empty, and
 * otherwise hand it to CacheParser, with any exception also becoming null.
 */
package app.info;

import android.content.Context;
import android.text.TextUtils;

import com.free.talk.alh.global.im.util.PrefUtil;
import com.sahooz.library.Rate;

import model.AdParam;
import model.SignUpInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppCache {
    private static final String TAG = "AppCache";
    /**
     * Set only by init; every static save and load below passes this field to PrefUtil.
     */
    private static Context appContext;
    public static String serverUrl = "";
    public static String deviceId = "";

    private String pendingToken;
    private int versionCode;
    private int buildCode;
    private String lastPhone;
    private String phone;
    private int points;
    private int pointsCount;
    private String countryCode;
    private String countryName;
    private int lastAdTime;
    private JSONObject signUpObject;
    private String languageCode;
    private int startPage;
    private int closeCount;
    private int openCount;
    private int retryCount;
    private int rewardCount;
    private int adCount;
    private float rate;
    private String ratesJson;
    private String signUpJson;
    private String adParamJson;

    private String cacheKey, cacheValue, cacheTag, cacheNote, cacheLabel;

    /**
     * Writes under the same key that loadPoints reads; savePhone/loadPhone and the three JSON
     * save/load pairs share keys the same way.
     */
    public static void savePoints(int points) {
        PrefUtil.putInt(appContext, "cache_points", points);
    }

    public static void savePhone(String phone) {
        PrefUtil.putString(appContext, "cache_setphone", phone);
    }

    /**
     * A null result means either that nothing is stored or that CacheParser rejected the stored
     * JSON, and callers cannot tell the two apart.
     */
    public static Map<String, AdParam> loadAdMap() {
        try {
            final String adParamJson = loadAdParam();
            if (TextUtils.isEmpty(adParamJson)) return null;
            return CacheParser.parseAdMap(adParamJson);
        } catch (Exception e) {
            return null;
        }
    }

    public static int loadPoints() {
        return PrefUtil.getInt(appContext, "cache_points");
    }

    /**
     * The context argument goes only to CacheParser; the stored string itself is still read
     * through appContext.
     */
    public static List<Rate> loadRates(final Context context) {
        try {
            final String ratesJson = loadRatesJson();
            if (TextUtils.isEmpty(ratesJson)) return null;
            return CacheParser.parseRates(context, ratesJson);
        } catch (Exception e) {
            return null;
        }
    }

    public static String loadPhone() {
        return PrefUtil.getString(appContext, "cache_setphone");
    }

    public static SignUpInfo loadSignUp() {
        try {
            final String signUpJson = loadSignUpJson();
            if (TextUtils.isEmpty(signUpJson)) return null;
            return CacheParser.parseSignUp(signUpJson);
        } catch (Exception e) {
            return null;
        }
    }

    public static String loadAdParam() {
        return PrefUtil.getString(appContext, "cache_adparam");
    }

    public static String loadRatesJson() {
        return PrefUtil.getString(appContext, "cache_rates");
    }

    public static String loadSignUpJson() {
        return PrefUtil.getString(appContext, "cache_signup");
    }

    /**
     * Stores the string unparsed, so malformed JSON is accepted here and only surfaces later as a
     * null from loadAdMap.
     */
    public static void saveAdParam(String adParam) {
        PrefUtil.putString(appContext, "cache_adparam", adParam);
    }

    public static void saveRates(String cache_rates) {
        PrefUtil.putString(appContext, "cache_rates", cache_rates);
    }

    public static void saveSignUp(String cache_signup) {
        PrefUtil.putString(appContext, "cache_signup",cache_signup);
    }

    /**
     * Must precede every other call in this class, since no accessor checks appContext.
     */
    public static void init(Context context) {
        appContext = context;
    }
}
