// Stand-in for Google Mobile Ads' NativeAppInstallAd: the app-install native ad's texts. No ad service serves one
// here, so no instance is ever made.
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd {
    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();
}
