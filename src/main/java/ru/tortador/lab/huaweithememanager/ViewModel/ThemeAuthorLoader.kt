/*
 * Finds the author of the theme held by a ThemeInfoModel and posts it to that model's user
 * LiveData. It runs as a Function0 task, builds the developer URL from the theme's folder, and
 * fetches through the model's fetchTheme.
 */
package ru.tortador.lab.huaweithememanager.ViewModel


import ru.tortador.lab.huaweithememanager.Classes.User
import ru.tortador.lab.huaweithememanager.Network.ApiUrls
import ru.tortador.lab.huaweithememanager.core.JsonParser
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

internal class ThemeAuthorLoader(private val themeInfo: ThemeInfoModel) : Function0<Unit> {
    override fun invoke() {
        getDeveloper()
    }

    private fun getDeveloper() {
        ThemesLogger.logTagged(themeInfo.TAG, "Theme Author: Getting theme's author")
        try {
            // If themesGson is null, the failure lands in the catch below and is only logged, so
            // nothing is posted.
            val url = ApiUrls.getThemeDeveloperUrl(themeInfo.themesGson!!.folder)
            val responseStr = themeInfo.fetchTheme(url)

            val user: User? = JsonParser.fromJson(responseStr, User.getType())
            // A missing user or a missing userName posts null, which tells observers that no
            // author was found.
            if (user == null || user.userName == null) return themeInfo.user.postValue(null)

            themeInfo.user.postValue(user)
        } catch (e: Exception) {
            ThemesLogger.logTagged(themeInfo.TAG, "Theme Author: Error Getting theme's author, cause: $e")
        }
    }
}
