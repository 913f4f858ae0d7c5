/*
 * Handles a bottom-sheet click by dismissing the sheet, clearing the RewardVerifier cache and
 * logging a download-cancel analytics event, in that order.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes

import android.support.design.widget.BottomSheetDialog
import android.view.View
import ru.tortador.lab.huaweithememanager.analytics.Analytics
import ru.tortador.lab.huaweithememanager.analytics.AnalyticsKeys
import ru.tortador.lab.huaweithememanager.utils.RewardVerifier

class ClearCacheClickListener(private val fragment: DownloadThemeFragment, private val dialog: BottomSheetDialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
        RewardVerifier.getInstance().clearCache()
        // The !! throws if the fragment has lost its activity, and by then the sheet is already
        // dismissed and the cache already cleared.
        Analytics.getInstance(fragment.activity!!.applicationContext).logEvent(AnalyticsKeys.THEME_CANCEL_DOWNLOAD)
    }

}
