/*
 * Loads the font catalogue for the device language and exposes all fonts and popular fonts as
 * LiveData. init reads the default locale's three-letter ISO 639-2 language code before scheduling
 * FontsApiLoader, so any fetch sees that code. fetchFontsJson builds the locale URL and returns
 * the raw response. reloadFonts repeats the load. loadFontsFiltered hands three style flags to a
 * FontFilter instead. Factory lets a ViewModelProvider build this model with an Application.
 */
package ru.tortador.lab.huaweithememanager.ViewModel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

import java.util.Locale

import ru.tortador.lab.huaweithememanager.Classes.FontData
import ru.tortador.lab.huaweithememanager.Network.ApiUrls
import ru.tortador.lab.huaweithememanager.Network.stat.RestExecutor
import ru.tortador.lab.huaweithememanager.core.TaskRunner

class FontsAPIViewModel(application: Application) : AndroidViewModel(application) {

    internal val TAG = "FontsAPIViewModel"
    val fontsData = MutableLiveData<List<FontData>>()
    val popularFontsData = MutableLiveData<List<FontData>>()
    val errorData = MutableLiveData<String>()
    /**
     * Starts empty and is overwritten in init before the first load is scheduled. It is not
     * updated if the device locale changes later.
     */
    internal var locales: String = ""
    val fontsLiveData: LiveData<List<FontData>> get() = fontsData

    val popularFontsLiveData: LiveData<List<FontData>> get() = popularFontsData
    init {
        val locale = Locale.getDefault()
        locales = locale.isO3Language
        loadFonts()
    }

    // Fetches the fonts response for the current locale
    internal fun fetchFontsJson(): String {
        // Any exception from the request propagates to the caller, because nothing is caught here.
        val fontUrl = ApiUrls.getFontsByLocaleUrl(locales)

        return RestExecutor.executeRest(fontUrl)
    }

    private fun loadFonts() {
        TaskRunner.runInBackground(FontsApiLoader(this))
    }

    fun reloadFonts() {
        loadFonts()
    }

    /**
     * The three flags go to FontFilter unchanged, and each call schedules its own background task.
     */
    fun loadFontsFiltered(getSerif: Boolean, getHandwriting: Boolean, getBold: Boolean) {
        TaskRunner.runInBackground(FontFilter(this, getSerif,
                getHandwriting, getBold))
    }

    class Factory(private val mApplication: Application) : ViewModelProvider.NewInstanceFactory() {
        /**
         * Returns a new FontsAPIViewModel whatever modelClass is requested; the cast to T is
         * unchecked.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T = FontsAPIViewModel(mApplication) as T
    }
}
