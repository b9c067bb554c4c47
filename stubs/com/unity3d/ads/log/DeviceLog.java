// Stand-in for the Unity Ads SDK (not served): its debug log goes to Android's log.
package com.unity3d.ads.log;

import android.util.Log;

public class DeviceLog {
    public static void debug(String message) {
        Log.d("UnityAds", message);
    }
}
