/*
 * Mirrors a boolean like state into the font install screen. Any emission shows the like button.
 * True then calls likeFont(false), and false or null calls unlikeFont(false).
 */
package ru.tortador.lab.huaweithememanager.ui.activities.fonts

import android.arch.lifecycle.Observer
import android.support.design.widget.FloatingActionButton

internal class LikeStateObserver(
        private val activity: FontsDataInstallActivity
) : Observer<Boolean?> {

    override fun onChanged(b: Boolean?) {
        if (b == true) {
            activity.likeButton?.visibility = FloatingActionButton.VISIBLE
            activity.likeFont(false)
        } else {
            activity.likeButton?.visibility = FloatingActionButton.VISIBLE
            activity.unlikeFont(false)
        }
    }
}
