/*
 * Click listener that sends any click to openInstallScroll, whichever view was clicked.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.icons

import android.view.View

internal class ApplyClickListener(
        private val activity: IconDownloadActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.openInstallScroll()
    }
}
