/*
 * Static helpers that read this app's package metadata, the current locale language, a persisted
 * device identifier and a phone number's calling code, alongside process-wide mutable fields
 * holding cached values and feature flags, plus a country table giving each country's region code,
 * calling code, number length and dialing prefix. Every lookup except getDeviceUuid catches its
 * failures and returns a fallback such as 0 or an empty string. getDeviceUuid keeps two identifier
 * stores in step and lets UuidHelper exceptions propagate. getCountryCode depends on regionCode
 * having been set beforehand, and showToast depends on adEnabled together with
 * AppConfig.debugMode.
 */
package app.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.free.talk.alh.global.im.util.PrefUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.sahooz.library.Country;

import model.AdParam;
import model.SignUpInfo;

import java.util.Map;

public class AppUtils {

    private static final String TAG = "AppUtils";
    public static final String PRIVACY_URL = "https://app-site.example/FreeTalk_privacy.html";
    public static int rewardState;
    /**
     * Key strings kept as constants so callers share one spelling; this class itself reads and
     * writes none of them.
     */
    public static final String KEY_JIFEN = "voip_jifen";
    public static final String KEY_CLOSE = "voip_close";
    public static final String KEY_STARTPAGE = "voip_startpage";
    public static final String KEY_REWARDVIDEO = "voip_rewardvideo";
    public static final String KEY_PRECLICK = "voip_preclick";
    public static final String KEY_YSDK = "voip_ysdk";
    public static final String KEY_OPEN = "voip_open";
    public static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /**
     * Cache slots filled by other code; getFirstInstallTime, getVersionName and getDeviceUuid
     * return their values without storing them here.
     */
    public static long installTime;
    public static String cachedVersionName;
    public static String cachedUuid;
    /**
     * Seven ascending values from 20 to 200; any code indexing this array must keep the index
     * within 0 to 6.
     */
    public static final int[] REWARD_STEPS = {20, 30, 40, 50, 100, 150, 200};
    /**
     * Not final, unlike the constants around it; the package lookups in this class use
     * context.getPackageName() instead of this field.
     */
    public static String PACKAGE_NAME = "com.free.talk.alh.global.im";
    /**
     * These slots start null or empty and are set only outside this class, so readers must allow
     * for the unset value.
     */
    public static String cachedCountry = null;
    public static SignUpInfo cachedSignUp = null;
    public static String cachedRate = "";
    public static long lastRequestTime = 0;
    public static Map<String, AdParam> adMap = null;
    /**
     * Default region passed to getCountryCode's parse; while it is null, only numbers written with
     * a leading plus sign can be parsed, and every other input yields 0.
     */
    public static String regionCode = null;
    public static Country defaultCountry = null;
    public static String cachedLanguage = "";
    public static String debugFlag = null;
    /**
     * Checked together with AppConfig.debugMode in showToast; it starts false, so toasts stay
     * hidden until some caller sets it.
     */
    public static boolean adEnabled = false;
    public static boolean rewardEnabled = false;
    public static boolean startPageEnabled = false;
    public static boolean closeEnabled = false;
    // name, region code, calling code, national number length, international dialing prefix
    public static final Object[][] COUNTRY_CODES = new Object[][]{
            {"Afghanistan", "AF", "93", 9, "00"},
            {"Albania", "AL", "355", 9, "00"},
            {"Algeria", "DZ", "213", 9, "00"},
            {"American Samoa", "AS", "1", 10, "011"},
            {"Andorra", "AD", "376", 6, "00"},
            {"Angola", "AO", "244", 9, "00"},
            {"Anguilla", "AI", "1", 10, "011"},
            {"Antigua and Barbuda", "AG", "1", 10, "011"},
            {"Argentina", "AR", "54", 10, "00"},
            {"Armenia", "AM", "374", 8, "00"},
            {"Aruba", "AW", "297", 7, "011"},
            {"Australia", "AU", "61", 9, "0011"},
            {"Austria", "AT", "43", 11, "00"},
            {"Azerbaijan", "AZ", "994", 9, "00"},
            {"Bahamas", "BS", "1", 10, "011"},
            {"Bahrain", "BH", "973", 8, "00"},
            {"Bangladesh", "BD", "880", 10, "00"},
            {"Barbados", "BB", "1", 10, "011"},
            {"Belarus", "BY", "375", 9, "00"},
            {"Belgium", "BE", "32", 9, "00"},
            {"Belize", "BZ", "501", 7, "00"},
            {"Benin", "BJ", "229", 8, "00"},
            {"Bermuda", "BM", "1", 10, "011"},
            {"Bhutan", "BT", "975", 8, "00"},
            {"Bolivia", "BO", "591", 8, "00"},
            {"Bosnia and Herzegovina", "BA", "387", 8, "00"},
            {"Botswana", "BW", "267", 8, "00"},
            {"Brazil", "BR", "55", 10, "00"},
            {"Brunei Darussalam", "BN", "673", 7, "00"},
            {"Bulgaria", "BG", "359", 9, "00"},
            {"Burkina Faso", "BF", "226", 8, "00"},
            {"Burundi", "BI", "257", 8, "011"},
            {"Cambodia", "KH", "855", 9, "00"},
            {"Cameroon", "CM", "237", 9, "00"},
            {"Canada", "CA", "1", 10, "011"},
            {"Cape Verde", "CV", "238", 7, "00"},
            {"Cayman Islands", "KY", "1", 10, "011"},
            {"Central African Republic", "CF", "236", 8, "00"},
            {"Chad", "TD", "235", 8, "00"},
            {"Chile", "CL", "56", 9, "00"},
            {"China", "CN", "86", 11, "00"},
            {"Colombia", "CO", "57", 10, "00"},
            {"Comoros", "KM", "269", 7, "00"},
            {"Congo", "CG", "242", 9, "00"},
            {"Congo Democratic Republic", "CD", "243", 9, "00"},
            {"Cook Islands", "CK", "682", 5, "00"},
            {"Costa Rica", "CR", "506", 8, "00"},
            {"Cote d'Ivoire", "CI", "225", 8, "00"},
            {"Croatia", "HR", "385", 9, "00"},
            {"Cuba", "CU", "53", 8, "119"},
            {"Cyprus", "CY", "357", 8, "00"},
            {"Czech Republic", "CZ", "420", 9, "00"},
            {"Denmark", "DK", "45", 8, "00"},
            {"Djibouti", "DJ", "253", 8, "00"},
            {"Dominica", "DM", "1", 10, "011"},
            {"Dominican Republic", "DO", "1", 10, "011"},
            {"Ecuador", "EC", "593", 9, "00"},
            {"Egypt", "EG", "20", 10, "00"},
            {"El Salvador", "SV", "503", 8, "00"},
            {"Equatorial Guinea", "GQ", "240", 9, "00"},
            {"Eritrea", "ER", "291", 7, "00"},
            {"Estonia", "EE", "372", 8, "00"},
            {"Ethiopia", "ET", "251", 9, "00"},
            {"Falkland Islands", "FK", "500", 5, "00"},
            {"Faroe Islands", "FO", "298", 6, "00"},
            {"Fiji", "FJ", "679", 7, "00"},
            {"Finland", "FI", "358", 9, "00"},
            {"France", "FR", "33", 9, "00"},
            {"French Guiana", "GF", "594", 9, "00"},
            {"French Polynesia", "PF", "689", 6, "00"},
            {"Gabon", "GA", "241", 8, "00"},
            {"Gambia", "GM", "220", 7, "00"},
            {"Georgia", "GE", "995", 9, "00"},
            {"Germany", "DE", "49", 11, "00"},
            {"Ghana", "GH", "233", 9, "00"},
            {"Gibraltar", "GI", "350", 8, "00"},
            {"Greece", "GR", "30", 10, "00"},
            {"Greenland", "GL", "299", 6, "00"},
            {"Grenada", "GD", "1", 10, "011"},
            {"Guadeloupe", "GP", "590", 9, "00"},
            {"Guam", "GU", "1", 10, "011"},
            {"Guatemala", "GT", "502", 8, "00"},
            {"Guinea", "GN", "224", 8, "00"},
            {"Guinea-Bissau", "GW", "245", 7, "00"},
            {"Guyana", "GY", "592", 7, "001"},
            {"Haiti", "HT", "509", 8, "00"},
            {"Honduras", "HN", "504", 8, "00"},
            {"Hong Kong", "HK", "852", 8, "001"},
            {"Hungary", "HU", "36", 9, "00"},
            {"Iceland", "IS", "354", 9, "00"},
            {"India", "IN", "91", 10, "00"},
            {"Indonesia", "ID", "62", 10, "001"},
            {"Iran", "IR", "98", 10, "00"},
            {"Iraq", "IQ", "964", 10, "00"},
            {"Ireland", "IE", "353", 9, "00"},
            {"Israel", "IL", "972", 9, "00"},
            {"Italy", "IT", "39", 10, "00"},
            {"Jamaica", "JM", "1", 10, "011"},
            {"Japan", "JP", "81", 10, "010"},
            {"Jordan", "JO", "962", 9, "00"},
            {"Kazakhstan", "KZ", "7", 10, "00"},
            {"Kenya", "KE", "254", 9, "000"},
            {"Kiribati", "KI", "686", 5, "00"},
            {"Korea, North", "KP", "850", 12, "99"},
            {"Korea, South", "KR", "82", 12, "001"},
            {"Kuwait", "KW", "965", 8, "00"},
            {"Kyrgyzstan", "KG", "996", 9, "00"},
            {"Laos", "LA", "856", 10, "00"},
            {"Latvia", "LV", "371", 8, "00"},
            {"Lebanon", "LB", "961", 7, "00"},
            {"Lesotho", "LS", "266", 8, "00"},
            {"Liberia", "LR", "231", 8, "00"},
            {"Libya", "LY", "218", 8, "00"},
            {"Liechtenstein", "LI", "423", 7, "00"},
            {"Lithuania", "LT", "370", 8, "00"},
            {"Luxembourg", "LU", "352", 9, "00"},
            {"Macau", "MO", "853", 8, "00"},
            {"Macedonia", "MK", "389", 8, "00"},
            {"Madagascar", "MG", "261", 9, "00"},
            {"Malawi", "MW", "265", 9, "00"},
            {"Malaysia", "MY", "60", 9, "00"},
            {"Maldives", "MV", "960", 7, "00"},
            {"Mali", "ML", "223", 8, "00"},
            {"Malta", "MT", "356", 8, "00"},
            {"Marshall Islands", "MH", "692", 7, "011"},
            {"Martinique", "MQ", "596", 9, "00"},
            {"Mauritania", "MR", "222", 8, "00"},
            {"Mauritius", "MU", "230", 7, "00"},
            {"Mayotte Island", "YT", "262", 9, "00"},
            {"Mexico", "MX", "52", 10, "00"},
            {"Mexico", "MX", "521", 10, "00"},
            {"Micronesia", "FM", "691", 7, "011"},
            {"Moldova", "MD", "373", 8, "00"},
            {"Monaco", "MC", "377", 8, "00"},
            {"Mongolia", "MN", "976", 8, "001"},
            {"Montenegro", "ME", "382", 8, "00"},
            {"Montserrat", "MS", "664", 10, "011"},
            {"Morocco", "MA", "212", 9, "00"},
            {"Mozambique", "MZ", "258", 9, "00"},
            {"Myanmar", "MM", "95", 10, "00"},
            {"Namibia", "NA", "264", 9, "00"},
            {"Nauru", "NR", "674", 7, "00"},
            {"Nepal", "NP", "977", 10, "00"},
            {"Netherlands", "NL", "31", 9, "00"},
            {"New Caledonia", "NC", "687", 6, "00"},
            {"New Zealand", "NZ", "64", 8, "00"},
            {"Nicaragua", "NI", "505", 8, "00"},
            {"Niger", "NE", "227", 8, "00"},
            {"Nigeria", "NG", "234", 10, "009"},
            {"Niue", "NU", "683", 4, "00"},
            {"Norfolk Island", "NF", "672", 5, "00"},
            {"Northern Mariana Islands", "MP", "1", 10, "011"},
            {"Norway", "NO", "47", 8, "00"},
            {"Oman", "OM", "968", 8, "00"},
            {"Pakistan", "PK", "92", 10, "00"},
            {"Palau", "PW", "680", 7, "011"},
            {"Palestine", "PS", "970", 9, "00"},
            {"Panama", "PA", "507", 8, "00"},
            {"Papua New Guinea", "PG", "675", 8, "00"},
            {"Paraguay", "PY", "595", 9, "00"},
            {"Peru", "PE", "51", 9, "00"},
            {"Philippines", "PH", "63", 10, "00"},
            {"Poland", "PL", "48", 9, "00"},
            {"Portugal", "PT", "351", 9, "00"},
            {"Puerto Rico", "PR", "1", 10, "011"},
            {"Qatar", "QA", "974", 8, "00"},
            {"R\ufffdunion Island", "RE", "262", 9, "011"},
            {"Romania", "RO", "40", 9, "00"},
            {"Russian Federation", "RU", "7", 10, "8"},
            {"Rwanda", "RW", "250", 9, "00"},
            {"Saint Helena", "SH", "290", 4, "00"},
            {"Saint Kitts and Nevis", "KN", "1", 10, "011"},
            {"Saint Lucia", "LC", "1", 10, "011"},
            {"Saint Pierre and Miquelon", "PM", "508", 6, "00"},
            {"Saint Vincent and the Grenadines", "VC", "1", 10, "011"},
            {"Samoa", "WS", "685", 7, "0"},
            {"San Marino", "SM", "378", 10, "00"},
            {"Sao Tome and Principe", "ST", "239", 7, "00"},
            {"Saudi Arabia", "SA", "966", 9, "00"},
            {"Senegal", "SN", "221", 9, "00"},
            {"Serbia", "RS", "381", 9, "00"},
            {"Seychelles", "SC", "248", 7, "00"},
            {"Sierra Leone", "SL", "232", 8, "00"},
            {"Singapore", "SG", "65", 8, "001"},
            {"Slovakia", "SK", "421", 9, "00"},
            {"Slovenia", "SI", "386", 8, "00"},
            {"Solomon Islands", "SB", "677", 7, "00"},
            {"Somalia", "SO", "252", 8, "00"},
            {"South Africa", "ZA", "27", 9, "00"},
            {"Spain", "ES", "34", 9, "00"},
            {"Sri Lanka", "LK", "94", 9, "00"},
            {"Sudan", "SD", "249", 9, "00"},
            {"Suriname", "SR", "597", 7, "00"},
            {"Swaziland", "SZ", "268", 8, "00"},
            {"Sweden", "SE", "46", 9, "00"},
            {"Switzerland", "CH", "41", 9, "00"},
            {"Syria", "SY", "963", 9, "00"},
            {"Taiwan", "TW", "886", 9, "810"},
            {"Tajikistan", "TJ", "992", 9, "002"},
            {"Tanzania", "TZ", "255", 9, "000"},
            {"Thailand", "TH", "66", 9, "001"},
            {"Togo", "TG", "228", 8, "00"},
            {"Tokelau", "TK", "690", 4, "00"},
            {"Tonga", "TO", "676", 5, "00"},
            {"Trinidad and Tobago", "TT", "1", 10, "011"},
            {"Tunisia", "TN", "216", 8, "00"},
            {"Turkey", "TR", "90", 10, "00"},
            {"Turkmenistan", "TM", "993", 8, "00"},
            {"Turks and Caicos Islands", "TC", "1", 7, "0"},
            {"Tuvalu", "TV", "688", 5, "00"},
            {"Uganda", "UG", "256", 9, "000"},
            {"Ukraine", "UA", "380", 9, "00"},
            {"United Arab Emirates", "AE", "971", 9, "00"},
            {"United Kingdom", "GB", "44", 10, "00"},
            {"United States", "US", "1", 10, "011"},
            {"Uruguay", "UY", "598", 8, "00"},
            {"Uzbekistan", "UZ", "998", 9, "8"},
            {"Vanuatu", "VU", "678", 7, "00"},
            {"Venezuela", "VE", "58", 10, "00"},
            {"Vietnam", "VN", "84", 9, "00"},
            {"Wallis and Futuna", "WF", "681", 5, "00"},
            {"Yemen", "YE", "967", 9, "00"},
            {"Zambia", "ZM", "260", 9, "00"},
            {"Zimbabwe", "ZW", "263", 9, "00"}
    };

    /**
     * Looks up this app's own package entry; if the package manager reports the name missing, the
     * exception is printed and 0 is returned, so 0 stands for an unknown version.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager manager = context.getPackageManager();
            // Flags of 0 request only the basic package fields, which already include the version
            // code and name.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Same lookup as getVersionCode, but the fallback is an empty string rather than 0.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns the language of the configuration's primary locale, for example "en" for an English
     * locale; any exception along the chain of calls is printed and an empty string is returned.
     */
    public static String getLanguage(Context context) {
        String language = "";

        try {
            language = context.getResources().getConfiguration().locale.getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return language;
    }

    /**
     * Reconciles two stores so the identifier survives the loss of either one: the UuidHelper
     * store is read first and wins when it holds a value; if only the preference copy under "uuid"
     * exists, it is written back into the UuidHelper store; if neither holds a value, a new one is
     * generated. Exceptions from any UuidHelper call are not caught and reach the caller.
     */
    public static String getDeviceUuid(Context context) throws Exception {
        String uuid = UuidHelper.getStoredUuid(context);

        String prefUuid = PrefUtil.getString(context, "uuid");
        // The restore happens only when the helper store is empty, so an existing helper value is
        // never replaced; when both exist and differ, the preference copy is the one overwritten
        // below.
        if (!TextUtils.isEmpty(prefUuid) && TextUtils.isEmpty(uuid)) {
            UuidHelper.saveUuid(prefUuid, context);
            uuid = prefUuid;
        }

        // Reached with an empty value only when both stores were empty.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UuidHelper.generateUuid(context);
        }

        // Written on every call, even when unchanged, so after any successful call the preference
        // copy equals the returned value.
        PrefUtil.putString(context, "uuid", uuid);

        return uuid;
    }

    /**
     * Returns the first install time as milliseconds since the epoch; unlike getVersionCode, any
     * exception is caught here, and 0 is returned.
     */
    public static long getFirstInstallTime(Context context) {
        PackageManager packageManager = context.getPackageManager();
        long firstInstallTime = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            firstInstallTime = packageInfo.firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstInstallTime;
    }

    /**
     * The toast appears only when adEnabled and AppConfig.debugMode are both true; otherwise the
     * call does nothing.
     */
    public static void showToast(Context context, String text) {
        if (adEnabled && com.app.core.AppConfig.debugMode)
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Parses the number with regionCode as the default region and returns its calling code only if
     * the phone-number library judges it valid; parse failures and invalid numbers both return 0.
     * For example, a valid number written as +44 followed by a UK national number returns 44
     * whatever regionCode holds, while a number without the plus sign and with regionCode null
     * makes parse throw, so the result is 0.
     */
    public static int getCountryCode(String phoneNumber) {
        int countryCode = 0;
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // regionCode only matters for numbers without a leading plus; a number in
            // international form carries its own calling code.
            Phonenumber.PhoneNumber numberProto = phoneUtil.parse(phoneNumber, regionCode);
            // A number that parses but fails validation, such as one with too few digits for its
            // region, also leaves the result at 0.
            if (phoneUtil.isValidNumber(numberProto)) {
                countryCode = numberProto.getCountryCode();
            }
        } catch (Exception e) {
        }
        return countryCode;
    }
}
