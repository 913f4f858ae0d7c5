/*
 * Works out how much storage a theme uses as a Function0 task. It looks up the stored theme record
 * by folder, passes it to ThemeStorageHelper.calculateStorage, clears the database instance and
 * posts the result to storageStatus.
 */
package ru.tortador.lab.huaweithememanager.ViewModel

import android.app.Application


import ru.tortador.lab.huaweithememanager.db.ThemeDatabase
import ru.tortador.lab.huaweithememanager.utils.ThemeStorageHelper
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

internal class ThemeStorageLoader(private val themeInfo: ThemeInfoModel) : Function0<Unit> {
    override fun invoke() {
        loadStorage()
    }

    private fun loadStorage() {
        ThemesLogger.logTagged(themeInfo.TAG, "Storage: Getting theme storage info")
        val database = ThemeDatabase.getInstance(themeInfo.getApplication<Application>())
        // themesGson must be set before this runs. Nothing here catches an exception, so a failure
        // leaves storageStatus unposted and propagates to the caller.
        val theme = database.getThemeDao().getThemeById(themeInfo.themesGson!!.folder)
        val storage = ThemeStorageHelper.calculateStorage(themeInfo.themesGson, theme, database)
        ThemeDatabase.clearInstance()
        themeInfo.storageStatus.postValue(storage)
    }
}
