/*
 * When non-null theme data arrives, stores it on the fragment and sets up the title, EMUI version,
 * file size, download receiver and compatibility dialog from it.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes

import android.arch.lifecycle.Observer
import ru.tortador.lab.huaweithememanager.Classes.ThemesGson
import ru.tortador.lab.huaweithememanager.settings.EmuiManager

class ThemeDataObserver(private val fragment: DownloadThemeFragment) : Observer<ThemesGson> {

    override fun onChanged(gson: ThemesGson?) {
        gson?.let {
            fragment.canCancel = false
            // themeData must be assigned before the calls below, because setFileSize reads it back
            // through themeData!! and would throw if the assignment came later.
            fragment.themeData = it
            fragment.setThemeTitle(it.title)
            fragment.setEmuiVersion(EmuiManager.getVersionName(it.type))
            fragment.setFileSize(fragment.themeData!!.folder)
            fragment.registerDownloadReceiver()
            fragment.showCompatibilityDialog()
        }
    }

}
