/*
 * Exposes icons as live data and, on creation, hands itself to IconsListLoader run in the
 * background through TaskRunner, so loading starts once per instance with no call from the screen.
 */
package ru.tortador.lab.huaweithememanager.ViewModel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import ru.tortador.lab.huaweithememanager.Classes.IconsGson
import ru.tortador.lab.huaweithememanager.core.TaskRunner

class IconsViewModel(application: Application) : AndroidViewModel(application) {

    internal val tag = "IconsViewModel"
    val icons = MutableLiveData<List<IconsGson>>()

    init {
        loadIcons()
    }

    private fun loadIcons() {
        TaskRunner.runInBackground(IconsListLoader(this))
    }
}
