/*
 * Publishes one icon pack's data, its name and its author. fetchIcon hands raw JSON and a name to
 * an IconDataLoader. loadFileSize and loadAuthor each take an already built IconsGson and schedule
 * their own loader, so their results can arrive in any order. The mutable holders are internal so
 * loaders in this module can post to them; the getters return read-only views.
 */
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

    /**
     * Internal, with a parsed icon as input, so it is meant to follow a successful decode rather
     * than be called by the UI.
     */
    internal fun loadFileSize(icon: IconsGson) {
        TaskRunner.runInBackground(IconFileSizeLoader(this, icon))
    }

    internal fun loadAuthor(icon: IconsGson) {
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
}
