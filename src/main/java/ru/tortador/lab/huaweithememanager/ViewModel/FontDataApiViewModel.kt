/*
 * Decodes one font's details in the background and publishes them. loadFontData hands the raw JSON
 * and name to a FontDataLoader on TaskRunner; observers read the result through fontDataLiveData.
 */
package ru.tortador.lab.huaweithememanager.ViewModel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import ru.tortador.lab.huaweithememanager.Classes.FontData
import ru.tortador.lab.huaweithememanager.core.TaskRunner

class FontDataApiViewModel(application: Application) : AndroidViewModel(application) {

    internal val fontData = MutableLiveData<FontData>()

    /**
     * Each call schedules a separate load, and nothing orders them, so the last one to post wins.
     */
    fun loadFontData(json: String?, name: String?) {
        TaskRunner.runInBackground(FontDataLoader(this, json, name))
    }

    val fontDataLiveData: LiveData<FontData>
        get() = fontData
}
