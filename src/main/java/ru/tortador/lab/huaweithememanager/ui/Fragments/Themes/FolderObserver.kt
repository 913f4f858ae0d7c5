/*
 * Passes each non-null string to the fragment's setEmuiVersion; null updates are ignored.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes

import android.arch.lifecycle.Observer

class FolderObserver(private val fragment: DownloadThemeFragment) : Observer<String> {

    override fun onChanged(s: String?) {
        s?.let { fragment.setEmuiVersion(it) }
    }

}
