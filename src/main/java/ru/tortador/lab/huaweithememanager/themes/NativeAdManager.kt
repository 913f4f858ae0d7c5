/*
 * Requests one unified native ad through the Mobile Ads AdLoader on each loadAd call, skipping the
 * request for users whom BillingFeatures reports as Pro, and passes each ad to the listener. The
 * create methods build views for the unified, app-install and content formats, each with a
 * vertical stack of headline text, body text and an action button marked by tags. The populate
 * methods write an ad's three texts into those tagged children and then attach the ad to its view.
 * Views must come from the create methods here, because fill finds the children only by the tags
 * that addContent sets.
 */
package ru.tortador.lab.huaweithememanager.themes

import android.content.Context
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.google.android.gms.ads.formats.NativeAppInstallAdView
import com.google.android.gms.ads.formats.NativeContentAd
import com.google.android.gms.ads.formats.NativeContentAdView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.core.billing.BillingFeatures
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger
import com.google.android.gms.ads.AdLoader as NativeAdLoader

/**
 * The native ads of the install helper list: loads a unified native ad (none for Pro users) and hands it to
 * the listener; makes the ad views (headline, body, call to action) and fills them with an ad.
 */
class NativeAdManager private constructor(private val context: Context) {

    interface OnAdLoaded {
        fun onAdLoaded(unifiedNativeAd: UnifiedNativeAd)
    }

    private val logTag = "NativeAdManager"
    /**
     * Read when an ad arrives, not when loadAd is called; while it is null a loaded ad is dropped.
     */
    private var listener: OnAdLoaded? = null

    fun setListener(listener: OnAdLoaded?) {
        this.listener = listener
    }

    fun loadAd() {
        // Checked on each call; for Pro users no request is made, so the listener never hears
        // anything.
        if (BillingFeatures.getInstance().isPro()) {
            ThemesLogger.logTagged(logTag, "Pro user: no ads")
            return
        }
        NativeAdLoader.Builder(context, context.getString(R.string.ad_unit_native))
                .forUnifiedNativeAd { ad -> listener?.onAdLoaded(ad) }
                .withAdListener(object : AdListener() {
                    // A failure is only logged, and the listener is not told.
                    override fun onAdFailedToLoad(errorCode: Int) {
                        ThemesLogger.logTagged(logTag, "Native ad failed to load: $errorCode")
                    }
                })
                .build()
                .loadAd(AdsHelper.createRequest())
    }

    /**
     * Adds the tagged children to the new view before returning it.
     */
    fun createUnifiedAdView(): UnifiedNativeAdView = UnifiedNativeAdView(context).also { addContent(it) }

    fun createAppInstallAdView(): NativeAppInstallAdView = NativeAppInstallAdView(context).also { addContent(it) }

    fun createContentAdView(): NativeContentAdView = NativeContentAdView(context).also { addContent(it) }

    fun populateUnifiedAdView(ad: UnifiedNativeAd, view: UnifiedNativeAdView) {
        fill(view, ad.headline, ad.body, ad.callToAction)
        // The text goes in first, then the ad is bound to the same view; the app-install and
        // content forms below do the same.
        view.setNativeAd(ad)
    }

    fun populateAppInstallAdView(ad: NativeAppInstallAd, view: NativeAppInstallAdView) {
        fill(view, ad.headline, ad.body, ad.callToAction)
        view.setNativeAd(ad)
    }

    fun populateContentAdView(ad: NativeContentAd, view: NativeContentAdView) {
        fill(view, ad.headline, ad.body, ad.callToAction)
        view.setNativeAd(ad)
    }

    private fun addContent(adView: FrameLayout) {
        // Full width, and as tall as its content.
        adView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        // These tags are the only link between the children and fill.
        content.addView(TextView(context).apply { tag = headlineTag })
        content.addView(TextView(context).apply { tag = bodyTag })
        content.addView(Button(context).apply { tag = actionTag })
        adView.addView(content)
    }

    private fun fill(adView: FrameLayout, headline: CharSequence?, body: CharSequence?, action: CharSequence?) {
        // A missing tagged child is skipped, and a null headline, body or action leaves that
        // view's text empty.
        adView.findViewWithTag<TextView>(headlineTag)?.text = headline
        adView.findViewWithTag<TextView>(bodyTag)?.text = body
        adView.findViewWithTag<Button>(actionTag)?.text = action
    }

    companion object {
        private const val headlineTag = "ad_headline"
        private const val bodyTag = "ad_body"
        private const val actionTag = "ad_call_to_action"

        /**
         * The constructor is private, so this is how callers get a manager, and JvmStatic lets
         * Java call NativeAdManager.create(context).
         */
        @JvmStatic
        fun create(context: Context): NativeAdManager = NativeAdManager(context)
    }
}
