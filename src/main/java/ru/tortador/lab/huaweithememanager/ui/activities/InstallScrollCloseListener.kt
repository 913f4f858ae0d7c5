/*
 * Finishes the given InstallScrollActivity whenever the attached view is clicked.
 */
package ru.tortador.lab.huaweithememanager.ui.activities

import android.view.View

internal class InstallScrollCloseListener(private val activity: InstallScrollActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.finish()
    }
}
