package ru.tortador.lab.huaweithememanager.themes

import com.google.android.gms.ads.AdRequest

/**
 * Builds the Mobile Ads requests of the app's banners, interstitials, rewarded and native ads.
 */
object AdsHelper {

    fun createRequest(): AdRequest = AdRequest.Builder().build()
}
