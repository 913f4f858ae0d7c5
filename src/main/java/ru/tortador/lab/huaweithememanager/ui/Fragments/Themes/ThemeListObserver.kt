/*
 * Forwards each non-null list of preview items to the fragment's setPreviewThemes; a null update
 * is ignored.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes

import android.arch.lifecycle.Observer
import ru.tortador.lab.huaweithememanager.Classes.PreviewItem

class ThemeListObserver(private val fragment: DownloadThemeFragment) : Observer<List<PreviewItem>> {

    override fun onChanged(themes: List<PreviewItem>?) {
        themes?.let { fragment.setPreviewThemes(it) }
    }

}
