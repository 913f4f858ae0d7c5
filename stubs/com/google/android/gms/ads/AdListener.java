// Stand-in for Google Mobile Ads' AdListener: the ad events; here only onAdFailedToLoad(ERROR_CODE_NO_FILL) comes.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
