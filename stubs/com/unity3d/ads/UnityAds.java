// Stand-in for the Unity Ads SDK (not served): once initialised, the rewarded placement is ready
// and a shown video plays to its end on the main thread; nothing is fetched.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED
    }

    private static IUnityAdsListener listener;
    private static boolean initialized;

    public static void setListener(IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener, boolean testMode) {
        listener = adsListener;
        initialized = true;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsReady("rewardedVideo");
            }
        });
    }

    public static void show(Activity activity, final String placementId) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "show before initialize");
                    return;
                }
                listener.onUnityAdsStart(placementId);
                // Always COMPLETED; the SDK gives SKIPPED or ERROR for skipped or failed videos.
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
