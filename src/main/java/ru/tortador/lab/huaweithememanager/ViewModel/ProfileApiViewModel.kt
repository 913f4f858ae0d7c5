/*
 * Keeps the profile's themes, fonts and icons in three live data fields and starts one
 * ProfileDataLoader in the background when the model is created. The fields are internal and
 * mutable, so code in this module can post to them. The getters hand screens the same objects
 * typed as read-only LiveData.
 */
package ru.tortador.lab.huaweithememanager.ViewModel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import ru.tortador.lab.huaweithememanager.Classes.FontData
import ru.tortador.lab.huaweithememanager.Classes.IconsGson
import ru.tortador.lab.huaweithememanager.Classes.ThemesGson
import ru.tortador.lab.huaweithememanager.core.TaskRunner

class ProfileApiViewModel(application: Application) : AndroidViewModel(application) {

    val tag = "ProfileApiViewModel"

    internal val themes = MutableLiveData<List<ThemesGson>>()
    internal val fonts = MutableLiveData<List<FontData>>()
    internal val icons = MutableLiveData<List<IconsGson>>()

    private val unused = MutableLiveData<List<Any>>()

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
}
