/*
 * Handles the delete choice in a bottom sheet: it shows a deleted toast, logs an analytics event,
 * dismisses the sheet, has the theme info model reload its files and then finishes the activity.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes

import android.support.design.widget.BottomSheetDialog
import android.view.View
import android.widget.Toast
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.analytics.Analytics
import ru.tortador.lab.huaweithememanager.analytics.AnalyticsKeys

class DeleteThemeClickListener(private val fragment: DownloadThemeFragment, private val dialog: BottomSheetDialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        Toast.makeText(fragment.context, R.string.deleted, Toast.LENGTH_SHORT).show()
        Analytics.getInstance(fragment.activity!!.applicationContext).logEvent(AnalyticsKeys.THEME_DELETE_FROM_DEVICE)
        dialog.dismiss()
        fragment.themeInfoModel!!.loadThemeFiles()
        // Finishing comes last so the earlier steps still have the activity; each !! throws if the
        // activity or the model is null.
        fragment.activity!!.finish()
    }

}
