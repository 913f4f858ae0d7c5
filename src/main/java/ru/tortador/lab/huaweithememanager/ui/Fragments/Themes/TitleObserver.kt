/*
 * Passes each non-null title to the fragment's setThemeTitle; null updates are ignored.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes

import android.arch.lifecycle.Observer

class TitleObserver(private val fragment: DownloadThemeFragment) : Observer<String> {

    override fun onChanged(title: String?) {
        title?.let { fragment.setThemeTitle(it) }
    }

}
