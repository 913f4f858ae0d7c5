/*
 * Fetches a theme by the model's themeId as a Function0 task and passes the first result to
 * setThemeData. Gson parses the response into a list of ThemesGson. Any failure is logged and
 * nothing is set.
 */
package ru.tortador.lab.huaweithememanager.ViewModel

import com.google.gson.Gson


import ru.tortador.lab.huaweithememanager.Classes.ThemesGson
import ru.tortador.lab.huaweithememanager.Network.ApiUrls
import ru.tortador.lab.huaweithememanager.Network.stat.RestExecutor
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

internal class ThemeByIdLoader(private val themeInfo: ThemeInfoModel) : Function0<Unit> {
    override fun invoke() {
        loadThemeInfo()
    }

    private fun loadThemeInfo() {
        try {
            ThemesLogger.logTagged(themeInfo.TAG, "Getting a theme info by ID")
            // A null themeId throws here and goes to the catch, so the model must have its id set
            // before this task runs.
            val requestUrl = ApiUrls.getThemeByFolderUrl(themeInfo.themeId!!)
            val response = RestExecutor.executeRest(requestUrl)
            val themes = Gson().fromJson<List<ThemesGson>>(response, ThemesGson.getTypeToken())
            // Only the first entry is used; an empty list leaves the model unchanged. A null parse
            // result throws on size and is caught as well.
            if (themes.size > 0 && themes[0] != null) {
                val theme = themes[0]
                themeInfo.setThemeData(theme)
            }
        } catch (e: Exception) {
            ThemesLogger.logTagged(themeInfo.TAG, "Error, while getting a theme info by ID, cause: $e")
        }
    }
}
