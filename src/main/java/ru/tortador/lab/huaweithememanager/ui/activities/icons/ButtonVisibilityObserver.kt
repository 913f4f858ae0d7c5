/*
 * Mirrors a boolean like state into the icon download screen. Every emission makes the like button
 * visible. True then calls likeTheme(false), and false or null calls unlikeTheme(false).
 */
package ru.tortador.lab.huaweithememanager.ui.activities.icons

import android.arch.lifecycle.Observer
import android.support.design.widget.FloatingActionButton

internal class ButtonVisibilityObserver(
        private val activity: IconDownloadActivity
) : Observer<Boolean?> {

    override fun onChanged(b: Boolean?) {
        if (b == true) {
            activity.likeButton?.visibility = FloatingActionButton.VISIBLE
            activity.likeTheme(false)
        } else {
            activity.likeButton?.visibility = FloatingActionButton.VISIBLE
            activity.unlikeTheme(false)
        }
    }
}
