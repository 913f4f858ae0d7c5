/*
 * Updates the download button label from the stored theme's status code and logs every non-null
 * code.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes

import android.arch.lifecycle.Observer
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.utils.ThemeStorageHelper
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

class ThemeStatusObserver(private val fragment: DownloadThemeFragment) : Observer<Int> {

    override fun onChanged(status: Int?) {
        status?.let {
            ThemesLogger.logTagged(fragment.logTag, "themeStorageStatus is: $it")
            // STATUS_NONE returns only from the let block and leaves the button unchanged; any
            // code other than NONE, APPLY or UPDATE also changes nothing.
            if (it == ThemeStorageHelper.STATUS_NONE) return@let
            if (it == ThemeStorageHelper.STATUS_APPLY) {
                // Only the apply status marks the theme as removable.
                fragment.canRemoveTheme = true
                fragment.downloadButton?.setText(R.string.apply_theme)
            } else if (it == ThemeStorageHelper.STATUS_UPDATE) {
                fragment.downloadButton?.setText(R.string.update_theme_available)
            }
        }
    }

}
