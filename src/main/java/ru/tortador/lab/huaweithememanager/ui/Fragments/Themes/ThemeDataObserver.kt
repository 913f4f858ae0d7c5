package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes

import android.arch.lifecycle.Observer
import ru.tortador.lab.huaweithememanager.Classes.ThemesGson
import ru.tortador.lab.huaweithememanager.settings.EmuiManager as EMUIManager

class ThemeDataObserver(private val fragment: DownloadThemeFragment) : Observer<ThemesGson> {

    override fun onChanged(gson: ThemesGson?) {
        gson?.let {
            fragment.setDownloading(false)
            fragment.setThemeData(it)
            fragment.setThemeTitle(it.title)
            fragment.setEmuiType(EMUIManager.getVersionName(it.type))
            fragment.setFileSize(fragment.themesGson!!.folder)
            fragment.callRegisterReceiver()
            fragment.callShowCompatibilityDialog()
        }
    }

}
