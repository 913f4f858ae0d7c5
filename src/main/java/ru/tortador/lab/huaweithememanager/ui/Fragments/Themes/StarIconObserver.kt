/*
 * Sets the star icons on both sides of the theme title from a status string. The exclusive status
 * shows a gold star, the rewarded status shows a silver star, and any other non-empty status
 * clears both icons. A null or empty status leaves the title untouched.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes

import android.arch.lifecycle.Observer
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.ViewModel.APIViewModel
import ru.tortador.lab.huaweithememanager.core.billing.BillingFeatures
import ru.tortador.lab.huaweithememanager.themes.RewardedAdManager

class StarIconObserver(private val fragment: DownloadThemeFragment) : Observer<String> {

    override fun onChanged(status: String?) {
        if (!TextUtils.isEmpty(status)) {
            val drawable: Drawable?
            if (status == APIViewModel.EXCLUSIVE_TITLE) {
                drawable = ContextCompat.getDrawable(fragment.context!!, R.drawable.ic_star_gold_24px)
            } else {
                if (status == APIViewModel.rewardedQuery) {
                    val billing = BillingFeatures.with()
                    // For a user without premium, the download button is disabled until the
                    // rewarded ad flow runs. A new RewardedAdManager calls back into the fragment,
                    // and each rewarded update replaces the previous manager.
                    if (!billing.isPremium) {
                        fragment.downloadButton?.isEnabled = false
                        fragment.needsRewardedAd = true
                        fragment.rewardedAds = RewardedAdManager(fragment.context!!)
                        fragment.rewardedAds?.setCallback(fragment)
                    }
                    drawable = ContextCompat.getDrawable(fragment.context!!, R.drawable.ic_star_sivler)
                } else {
                    drawable = null
                }
            }
            fragment.themeTitle?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, drawable, null)
        }
    }

}
