package ru.tortador.lab.huaweithememanager.themes

import android.content.Context
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

/**
 * The rewarded video of a rewarded ("silver") theme: requested when made; the callback hears when loading is
 * over (onAdLoaded, also when no ad came, so the screen can go on without one: isLoaded() says which) and,
 * when the video closes, whether it was watched to its reward.
 */
class RewardedAdManager(private val context: Context) : RewardedVideoAdListener {

    interface RewardedAdsCallback {
        fun onAdClosed(rewarded: Boolean)
        fun onAdLoaded()
    }

    private val logTag = "RewardedAdManager"
    private var rewardedVideoAd: RewardedVideoAd? = MobileAds.getRewardedVideoAdInstance(context)
    private var callback: RewardedAdsCallback? = null
    private var rewarded = false

    init {
        rewardedVideoAd?.setRewardedVideoAdListener(this)
        rewardedVideoAd?.loadAd(context.getString(R.string.ad_unit_rewarded), AdsHelper.createRequest())
    }

    fun setCallback(callback: RewardedAdsCallback?) {
        this.callback = callback
    }

    fun isLoaded(): Boolean = rewardedVideoAd?.isLoaded ?: false

    fun showAdIfLoaded() {
        if (isLoaded()) {
            rewarded = false
            rewardedVideoAd?.show()
        }
    }

    fun pause() {
        rewardedVideoAd?.pause(context)
    }

    fun resume() {
        rewardedVideoAd?.resume(context)
    }

    fun destroy() {
        rewardedVideoAd?.destroy(context)
        rewardedVideoAd = null
        callback = null
    }

    override fun onRewardedVideoAdLoaded() {
        callback?.onAdLoaded()
    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        ThemesLogger.logTagged(logTag, "Rewarded ad failed to load: $errorCode")
        callback?.onAdLoaded()
    }

    override fun onRewarded(reward: RewardItem) {
        rewarded = true
    }

    override fun onRewardedVideoAdClosed() {
        callback?.onAdClosed(rewarded)
    }

    override fun onRewardedVideoAdOpened() {
    }

    override fun onRewardedVideoStarted() {
    }

    override fun onRewardedVideoAdLeftApplication() {
    }

    override fun onRewardedVideoCompleted() {
    }
}
