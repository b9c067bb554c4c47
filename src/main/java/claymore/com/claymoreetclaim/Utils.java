/*
 * Static helpers for the app: parsing and formatting the number strings shown as balances,
 * converting dp and sp to pixels, checking connectivity with a warning dialog, drawing random
 * numbers from a range, and formatting dates. Apart from two public reward durations in
 * milliseconds it holds no state, and the private constructor keeps it from being instantiated.
 */
package claymore.com.claymoreetclaim;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class Utils {
    //Timer
    public static long WATCH_TIME_REWARD = 1000 * 60;
    /**
     * WATCH_TIME_REWARD is 60,000 ms (one minute); DAY_TIME_REWARD is 172,800,000 ms (two days),
     * which still fits in int arithmetic before widening to long.
     */
    public static long DAY_TIME_REWARD = 1000 * 60 * 60 * 24 * 2;


    /**
     * "##.#" keeps at most one decimal with DecimalFormat's default half-even rounding and no
     * grouping: 1550.0 gives "1550" and 12.25 gives "12.2"; the separator follows the default
     * locale.
     */
    public static String formatDouble(double d){
        DecimalFormat df = new DecimalFormat("##.#");
        String s = df.format(d);
        return s;
    }

    /**
     * Null gives 0.0; other input must parse once commas become dots, so "12,5" gives 12.5, while
     * an empty or non-numeric string throws NumberFormatException.
     */
    public static double toDouble(String param){
        if(param == null) return 0.0;
        double value = Double.parseDouble(param .replaceAll(",", "."));
        return value;
    }

    private Utils() {
        // Just a utility class
    }


    //Resource
    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        // The added 0.5f makes a later int cast round to nearest; for example 10 dp at density 1.5
        // gives 15.5, which casts to 15.
        return dp * scale + 0.5f;
    }


    //Connection
    public static void checkNetwork(final Activity activity) {
        // The dialog cannot be cancelled, and its only button finishes the activity.
        if (!isOnline(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("No internet connection.")
                    .setTitle("")
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        final DialogInterface dialog, final int id) {
                                    activity.finish();
                                }
                            });

            builder.create().show();
        }
    }
    /**
     * Shows a dismissable warning and returns false when offline, true otherwise, leaving it to
     * the caller to act.
     */
    public static boolean checkNetworkWithoutQuit(final Activity activity) {
        if (!isOnline(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("No internet connection.")
                    .setTitle("")
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        final DialogInterface dialog, final int id) {
                                    dialog.dismiss();
                                }
                            });

            builder.create().show();
            return false;
        }
        return true;
    }


    public static float sp2px(Resources resources, float sp) {
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

    //OTHER
    public static boolean isEmpty(String str) {
        // True for null or a zero-length string; whitespace counts as content.
        return str == null || ((str != null) && str.length() == 0);
    }

    public static boolean isOnline(Activity activity) {

        ConnectivityManager cm = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no default network, and a network still
        // connecting counts as online.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public static int randInt(int min, int max) {
        Random rand = new Random();
        // Returns a value from min up to max - 1, e.g. randInt(5, 12) gives 5 to 11; max not above
        // min makes nextInt throw IllegalArgumentException.
        return rand.nextInt(max - min) + min;
    }

    public static float randFloat(float min, float max) {
        Random rand = new Random();
        // Returns a value from min inclusive up to max exclusive, since nextFloat is in [0, 1).
        return min + rand.nextFloat() * (max - min);
    }

    public static String convertDateToString(Date date){
        // Formats with the default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String dateString = dateFormat.format(date);
        return dateString;
    }
    public static String convertLongToDate(long millis){
        // This pattern leaves out the year, so dates from different years format the same way.
        String pattern = "MM/dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = new Date(millis);
        String dateString = sdf.format(date);
        return dateString;
    }


}
