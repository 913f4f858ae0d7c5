/*
 * Sends the back button's click to the activity's normal back handling.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.themes

import android.view.View

internal class BackButtonListener(private val activity: LocalThemesActivity): View.OnClickListener {

    override fun onClick(view: View?) {
        activity.onBackPressed()
    }
}
