/*
 * One click listener shared by the icon screen's controls. It matches the clicked view against the
 * activity's view fields and runs that control's action.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.icons

import android.view.View

internal class ControlClickListener(
        private val activity: IconDownloadActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Views are compared by equality, and a null field never matches. A view that matches no
        // branch is ignored, and the icon and the name both open the developer page.
        when (view) {
            activity.backView -> activity.finish()
            activity.downloadButton -> activity.startDownload()
            activity.shareButton -> activity.shareTheme()
            activity.developerIconView,
            activity.developerNameView -> activity.openDeveloperPage()
            activity.developerEmailView -> activity.openDeveloperEmail()
            activity.developerDonateView -> activity.openDonation()
        }
    }
}
