/*
 * Reads and writes named string and int values in the app's default SharedPreferences, so every
 * caller, whatever Context it passes, shares one store. Writes use apply(), which updates the
 * in-memory values at once and saves to disk in the background, so a read right after a put
 * already sees the new value.
 */
package claymore.com.claymoreetclaim;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keys and accessors of the values the app keeps in its default SharedPreferences.
 */
public class AccountPrefs {
    /**
     * Counts are kept as strings: the launch test stores "1200" here and expects that exact text
     * on screen.
     */
    public static final String AMOUNT_COIN = "AMOUNT_COIN";
    public static final String AMOUNT_SPIN = "AMOUNT_SPIN";
    public static final String WATCH_VIDEO = "WATCH_VIDEO";
    public static final String BTC_WALLET = "BTC_WALLET";
    public static final String ETC_WALLET = "ETC_WALLET";
    public static final String LAST_TIME_GENERATE = "LAST_TIME_GENERATE";
    public static final String TRANSACTION_LIST = "TRANSACTION_LIST";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns defaultValue when the key is absent; a key holding another type makes getString
     * throw ClassCastException.
     */
    public static String getStringValue(String key, Context context, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putStringPref(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getIntValue(String key, Context context, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putIntValue(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
