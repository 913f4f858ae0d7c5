package ru.tortador.lab.huaweithememanager.ViewModel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import ru.tortador.lab.huaweithememanager.Classes.IconsGson
import ru.tortador.lab.huaweithememanager.Classes.User
import ru.tortador.lab.huaweithememanager.core.TaskRunner

class IconsApiDataViewModel(application: Application) : AndroidViewModel(application) {
    val TAG = "IconsApiDataViewModel"
    internal val iconData = MutableLiveData<IconsGson>()
    internal val iconNameData = MutableLiveData<String>()
    internal val userData = MutableLiveData<User>()

    fun fetchIcon(json: String?, name: String?) {
        TaskRunner.runInBackground(IconDataLoader(this, json, name))
    }

    internal fun postSaveIcon(icon: IconsGson) {
        TaskRunner.runInBackground(IconFileSizeLoader(this, icon))
    }

    internal fun postDeleteIcon(icon: IconsGson) {
        TaskRunner.runInBackground(IconAuthorLoader(this, icon))
    }

    fun getIconLiveData(): LiveData<IconsGson> {
        return iconData
    }

    fun getIconNameLiveData(): LiveData<String> {
        return iconNameData
    }

    fun getUserLiveData(): LiveData<User> {
        return userData
    }

    // ---------- the names the loaders use ---------- //

    fun getTag() = TAG

    companion object {
        internal fun getIconData(model: IconsApiDataViewModel) = model.iconData

        internal fun saveIcon(model: IconsApiDataViewModel, icon: IconsGson) = model.postSaveIcon(icon)

        internal fun deleteIcon(model: IconsApiDataViewModel, icon: IconsGson) = model.postDeleteIcon(icon)

        internal fun getUserData(model: IconsApiDataViewModel) = model.userData

        internal fun getIconNameData(model: IconsApiDataViewModel) = model.iconNameData
    }
}
