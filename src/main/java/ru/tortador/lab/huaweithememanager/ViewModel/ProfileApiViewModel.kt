package ru.tortador.lab.huaweithememanager.ViewModel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData as s
import ru.tortador.lab.huaweithememanager.Classes.FontData
import ru.tortador.lab.huaweithememanager.Classes.IconsGson
import ru.tortador.lab.huaweithememanager.Classes.ThemesGson
import ru.tortador.lab.huaweithememanager.core.TaskRunner

class ProfileApiViewModel(application: Application) : AndroidViewModel(application) {

    val tag = "ProfileApiViewModel"

    internal val themes = s<List<ThemesGson>>()
    internal val fonts = s<List<FontData>>()
    internal val icons = s<List<IconsGson>>()

    private val unused = s<List<Any>>()

    init {
        TaskRunner.runInBackground(ProfileDataLoader(this))
    }

    fun getThemes(): LiveData<List<ThemesGson>> {
        return themes
    }

    fun getFonts(): LiveData<List<FontData>> {
        return fonts
    }

    fun getIcons(): LiveData<List<IconsGson>> {
        return icons
    }

    // ---------- the names the loader uses ---------- //

    @JvmName("tagOf")
    fun getTag() = tag

    companion object {
        internal fun getThemesOf(model: ProfileApiViewModel) = model.themes

        internal fun getFontsOf(model: ProfileApiViewModel) = model.fonts

        internal fun getIconsOf(model: ProfileApiViewModel) = model.icons
    }
}
