// Stand-in for the StartApp SDK (not served): one native ad, whose impression is only logged.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.util.Log;

public class NativeAdDetails {
    public void sendImpression(Context context) {
        Log.i("StartAppNativeAd", "impression");
    }
}
