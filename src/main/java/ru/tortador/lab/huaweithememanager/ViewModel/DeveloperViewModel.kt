/*
 * Holds one developer's themes, icons and status for observers. Each call to setDeveloperId stores
 * the id and schedules a DeveloperThemesLoader on TaskRunner. The holders are internal and
 * mutable, so code in this module can post results to them; the getters expose them read-only.
 */
package ru.tortador.lab.huaweithememanager.ViewModel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import ru.tortador.lab.huaweithememanager.Classes.IconsGson
import ru.tortador.lab.huaweithememanager.Classes.ThemesGson
import ru.tortador.lab.huaweithememanager.core.TaskRunner

class DeveloperViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Only assigned through setDeveloperId. loadData does not check it, so a direct loadData call
     * can start a load while it is still null.
     */
    internal var developerId: String? = null
    internal val themesData = MutableLiveData<List<ThemesGson>>()
    internal val iconsData = MutableLiveData<List<IconsGson>>()
    internal val statusData = MutableLiveData<String>()

    /**
     * Every call reloads, even when the id is unchanged or null.
     */
    fun setDeveloperId(developerId: String?) {
        this.developerId = developerId
        loadData()
    }

    fun loadData() {
        TaskRunner.runInBackground(DeveloperThemesLoader(this))
    }

    fun getThemesLiveData(): LiveData<List<ThemesGson>> {
        return themesData
    }

    fun getIconsLiveData(): LiveData<List<IconsGson>> {
        return iconsData
    }

    fun getStatusLiveData(): LiveData<String> {
        return statusData
    }
}
