/*
 * Handles a click on its view by calling the given FontsDataActivity's onBackPressed, so the click
 * acts like the back key.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.fonts

import android.view.View

internal class FontsDataBackListener(private val activity: FontsDataActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.onBackPressed()
    }
}
