/*
 * Reveals the change-log container with a fade-in and puts the observed text into it; null or
 * empty text changes nothing.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes

import android.arch.lifecycle.Observer
import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation

class FadeInTextObserver(private val fragment: DownloadThemeFragment) : Observer<String> {

    override fun onChanged(text: String?) {
        if (!TextUtils.isEmpty(text)) {

            // Alpha goes from 0 to 1 over 2000 ms; this code only ever makes the container visible
            // and never hides it.
            val fadeIn = AlphaAnimation(0.0f, 1.0f)
            fadeIn.duration = 2000
            fragment.changeLogContainer?.animation = fadeIn
            fragment.changeLogContainer?.animate()
            fragment.changeLogContainer?.visibility = View.VISIBLE
            fragment.changeLogText?.text = text

        }
    }

}
