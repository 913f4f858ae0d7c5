// Stand-in for Google Mobile Ads' NativeContentAd: the content native ad's texts. No ad service serves one
// here, so no instance is ever made.
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd {
    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();
}
