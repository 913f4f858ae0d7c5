/*
 * When the full preview closes, resumes and then destroys the fragment's interstitial ad, and does
 * nothing if no ad is set.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes

import ru.tortador.lab.huaweithememanager.components.fullpreview.FullPreviewFragment

class FullPreviewCloseListener(private val fragment: DownloadThemeFragment) : FullPreviewFragment.OnCloseFullPreview {

    override fun onClose() {
        fragment.interstitialAd?.resume()
        fragment.interstitialAd?.destroy()
    }

}
