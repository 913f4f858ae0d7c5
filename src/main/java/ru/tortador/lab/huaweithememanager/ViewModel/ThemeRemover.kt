/*
 * Deletes a theme from the device as a Function0 task. It looks up the stored theme in
 * ThemeDatabase by folder id and passes both records to ThemeStorageHelper.deleteTheme. The
 * database instance is cleared whether or not this succeeds.
 */
package ru.tortador.lab.huaweithememanager.ViewModel

import android.app.Application


import ru.tortador.lab.huaweithememanager.db.ThemeDatabase
import ru.tortador.lab.huaweithememanager.utils.ThemeStorageHelper
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

internal class ThemeRemover(private val themeInfo: ThemeInfoModel) : Function0<Unit> {
    override fun invoke() {
        removeTheme()
    }

    private fun removeTheme() {
        try {
            ThemesLogger.logTagged(themeInfo.TAG, "Removing theme from device: ")

            val database = ThemeDatabase.getInstance(themeInfo.getApplication<Application>())
            // The folder of the loaded theme wins; the raw themeId is used only when no theme data
            // has been set.
            val folderID = if (themeInfo.themesGson != null) themeInfo.themesGson!!.folder else themeInfo.themeId
            val theme = database.getThemeDao().getThemeById(folderID)
            ThemeStorageHelper.deleteTheme(themeInfo.themesGson, theme, database)
        } catch (e: Exception) {
            ThemesLogger.logTagged(themeInfo.TAG, "Removing theme from device finished with an error: " + e.toString())
        } finally {
            // It runs after success and after a caught failure alike, so no database instance is
            // left open by this task.
            ThemeDatabase.clearInstance()
        }
    }
}
