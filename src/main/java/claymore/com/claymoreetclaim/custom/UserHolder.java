/*
 * Persists user data as AccountPrefs string and int values: payment and app-link collections
 * wrapped in ObjectWrapper as Gson JSON, a cached App, int display settings, a content rating, a
 * coin balance and a video-reward timestamp. A lazily created single instance also keeps the
 * payment list and app-link map it last read. Getters fall back to defaults when nothing is
 * stored: empty collections, a new App, or static default fields.
 */
package claymore.com.claymoreetclaim.custom;

import android.app.Activity;

import claymore.com.claymoreetclaim.AccountPrefs;
import claymore.com.claymoreetclaim.Utils;
import claymore.com.claymoreetclaim.api.App;
import claymore.com.claymoreetclaim.api.PaymentDTO;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class UserHolder {
    private static UserHolder instance;
    public static final String KEY_PAYMENT = "KEY_PAYMENT";
    public static final String KEY_APP_LINK = "KEY_APP_LINK";
    public static final String SHOW_ADS_Pref = "SHOW_ADS_Pref";
    public static final String SHOW_BONUS_Pref = "SHOW_BONUS_Pref";
    public static final String SHOW_DES_Pref = "SHOW_DES_Pref";
    public static final String APP_CACHE = "APP_CACHE";

    /**
     * Fallback for getShowAdsSequence; unlike SHOW_BONUS and SHOW_DES_RATE, its setter does not
     * update it.
     */
    public static int SHOW_ADS_COUNT = 5;
    public static int SHOW_BONUS = 0;
    public static int SHOW_DES_RATE = 0;
    public List<PaymentDTO> paymentDTOList = new ArrayList<>();
    public Map<String, AppLink> appLinkMap;


    public static UserHolder getInstance() {
        if (instance == null) {
            instance = new UserHolder();
        }

        return instance;
    }

    /**
     * The ObjectWrapper envelope matches the TypeToken that getPaymentList uses to read the list
     * back; the paymentDTOList field is not changed here.
     */
    public void setPaymentList(List<PaymentDTO> paymentDTOList, Activity activity) {
        ObjectWrapper objectWrapper = new ObjectWrapper(paymentDTOList);
        String jsonData = new Gson().toJson(objectWrapper);
        AccountPrefs.putStringPref(KEY_PAYMENT, jsonData, activity);
    }

    public List<PaymentDTO> getPaymentList(Activity activity) {
        Type type = new TypeToken<ObjectWrapper<List<PaymentDTO>>>() {
        }.getType();
        // When no value is stored, Gson returns null, and an empty list is returned without
        // changing the cached field.
        Object data = new Gson().fromJson(AccountPrefs.getStringValue(KEY_PAYMENT,
                activity, ""), type);

        if (data == null) {
            return new ArrayList<>();
        }

        ObjectWrapper<List<PaymentDTO>> wrapper = (ObjectWrapper<List<PaymentDTO>>) data;
        // The field reflects the list last read, not the one last written.
        paymentDTOList = wrapper.getObject();
        return paymentDTOList;
    }


    /**
     * This only ensures appLinkMap exists; the map passed in goes to prefs and is not assigned to
     * the field.
     */
    public void setAppLinkList(Map<String, AppLink> appLinks, Activity activity) {
        if (appLinkMap == null) {
            appLinkMap = new HashMap<>();
        }
        ObjectWrapper objectWrapper = new ObjectWrapper(appLinks);
        String jsonData = new Gson().toJson(objectWrapper);
        AccountPrefs.putStringPref(KEY_APP_LINK, jsonData, activity);
    }

    public Map<String, AppLink> getAppLinkList(Activity activity) {
        if (appLinkMap == null) {
            appLinkMap = new HashMap<>();
        }

        Type type = new TypeToken<ObjectWrapper<Map<String, AppLink>>>() {
        }.getType();
        String jsonData = AccountPrefs.getStringValue(KEY_APP_LINK,
                activity, "");
        Object data = new Gson().fromJson(jsonData, type);

        // Missing data returns a fresh empty map, leaving appLinkMap as it was.
        if (data == null) {
            return new HashMap<>();
        }
        ObjectWrapper<Map<String, AppLink>> wrapper = (ObjectWrapper<Map<String, AppLink>>) data;
        appLinkMap = wrapper.getObject();
        return appLinkMap;
    }

    public void setApp(App app, Activity activity) {
        String json = new Gson().toJson(app);
        AccountPrefs.putStringPref(APP_CACHE, json, activity);
    }

    public App getAppData(Activity activity) {
        String json = AccountPrefs.getStringValue(APP_CACHE,
                activity, "");

        // A missing cache yields a default App rather than null.
        if (StringUtils.isEmpty(json)) {
            return new App();
        } else {
            return new Gson().fromJson(json, App.class);
        }

    }

    public void setShowAdsSequence(int rate, Activity activity) {
        AccountPrefs.putIntValue(SHOW_ADS_Pref, rate, activity);
    }


    public int getShowAdsSequence(Activity activity) {
        return AccountPrefs.getIntValue(SHOW_ADS_Pref, activity, SHOW_ADS_COUNT);
    }

    /**
     * SHOW_BONUS also changes, so it becomes the fallback getShowBonus returns for the rest of the
     * process when the preference is absent.
     */
    public void setShowBonus(int rate, Activity activity) {
        SHOW_BONUS = rate;
        AccountPrefs.putIntValue(SHOW_BONUS_Pref, rate, activity);
    }


    public int getShowBonus(Activity activity) {
        return AccountPrefs.getIntValue(SHOW_BONUS_Pref, activity, SHOW_BONUS);
    }

    /**
     * Like setShowBonus, this updates the static fallback that getDesRate uses.
     */
    public void setDesRate(int rate, Activity activity) {
        SHOW_DES_RATE = rate;
        AccountPrefs.putIntValue(SHOW_DES_Pref, rate, activity);
    }

    public int getDesRate(Activity activity) {
        return AccountPrefs.getIntValue(SHOW_DES_Pref, activity, SHOW_DES_RATE);
    }


    /**
     * The first call stores the current time and returns true. Later calls integer-divide the
     * elapsed milliseconds by Utils.WATCH_TIME_REWARD and, if at least one whole interval has
     * passed, reset the timestamp and return true. For example, with an interval of 60000, an
     * elapsed 59999 gives 0 and returns false. Negative elapsed time also returns false.
     */
    public boolean showVideoReward(Activity activity) {
        long now = new Date().getTime();
        String rewardTime = AccountPrefs.getStringValue(AccountPrefs.WATCH_VIDEO, activity, "0");
        if (rewardTime.equalsIgnoreCase("0")) {
            AccountPrefs.putStringPref(AccountPrefs.WATCH_VIDEO, String.valueOf(now), activity);
            return true;
        } else {
            // A stored value that is not a whole number makes parseLong throw
            // NumberFormatException.
            long plus = (now - Long.parseLong(rewardTime)) / Utils.WATCH_TIME_REWARD;
            if (plus >= 1) {
                AccountPrefs.putStringPref(AccountPrefs.WATCH_VIDEO, String.valueOf(now), activity);
                return true;
            }
        }

        return false;
    }

    /**
     * Read, add, write: a stored balance of 1.5 plus an amount of 0.25 is written back as "1.75".
     * A negative amount lowers the balance.
     */
    public void updateBalance(double amount, Activity activity) {
        double balance = Utils.toDouble(AccountPrefs.getStringValue(AccountPrefs.AMOUNT_COIN, activity, "0"));
        balance += amount;
        AccountPrefs.putStringPref(AccountPrefs.AMOUNT_COIN, String.valueOf(balance), activity);
    }

    public static double getAmount(Activity activity){
        return Utils.toDouble(AccountPrefs.getStringValue(AccountPrefs.AMOUNT_COIN, activity, "0"));
    }

    public static void setAmount(Activity activity, String value){
        AccountPrefs.putStringPref(AccountPrefs.AMOUNT_COIN, value, activity);
    }

    /**
     * content rating
     */
    public static String CONTENT_RATE = "G";
    /**
     * CONTENT_RATE is the fallback for getContentRate; it is static and not final, so reassigning
     * it changes the default for unset preferences.
     */
    public static final String CONTENT_RATE_PREF = "CONTENT_RATE_PREF";
    public void setContentRate(String rate, Activity activity) {
        AccountPrefs.putStringPref(CONTENT_RATE_PREF, rate, activity);
    }

    public String getContentRate(Activity activity) {
        return AccountPrefs.getStringValue(CONTENT_RATE_PREF, activity, CONTENT_RATE);
    }
}
