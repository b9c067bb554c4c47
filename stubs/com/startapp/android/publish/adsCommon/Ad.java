// Stand-in for the StartApp SDK (not served): an ad, with the reason its load failed if it did.
package com.startapp.android.publish.adsCommon;

public class Ad {
    protected String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
