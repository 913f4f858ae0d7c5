package ru.tortador.lab.huaweithememanager.ViewModel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData as s
import ru.tortador.lab.huaweithememanager.Classes.IconsGson
import ru.tortador.lab.huaweithememanager.core.TaskRunner

class IconsViewModel(application: Application) : AndroidViewModel(application) {

    internal val tag = "IconsViewModel"
    val icons = s<List<IconsGson>>()

    init {
        loadIcons()
    }

    private fun loadIcons() {
        TaskRunner.runInBackground(IconsListLoader(this))
    }

    // ---------- the names the loader uses ---------- //

    @JvmName("iconsOf")
    fun getIcons() = icons

    companion object {
        internal fun getTagOf(model: IconsViewModel) = model.tag
    }
}
