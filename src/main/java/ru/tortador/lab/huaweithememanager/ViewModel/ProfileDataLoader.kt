/*
 * Loads the signed-in user's liked themes, fonts and icons and posts each list to its own LiveData
 * on the model. All three requests finish before any parsing starts. Each list is posted only if
 * it parses to a non-null value.
 */
package ru.tortador.lab.huaweithememanager.ViewModel

import ru.tortador.lab.huaweithememanager.Classes.FontData
import ru.tortador.lab.huaweithememanager.Classes.IconsGson
import ru.tortador.lab.huaweithememanager.Classes.ThemesGson
import ru.tortador.lab.huaweithememanager.Network.ApiUrls
import ru.tortador.lab.huaweithememanager.Network.stat.RestExecutor
import ru.tortador.lab.huaweithememanager.core.JsonParser
import ru.tortador.lab.huaweithememanager.utils.AuthUtils
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

internal class ProfileDataLoader(private val model: ProfileApiViewModel) : Function0<Unit> {
	override fun invoke() {
		loadProfileData()
	}

	fun loadProfileData() {
		val user = AuthUtils.user
		// Without a signed-in user, an empty id is still used to build all three URLs.
		val userId = user?.uid ?: ""
		val themesUrl = ApiUrls.getLikedThemesUrl(userId)
		val fontsUrl = ApiUrls.getLikedFontsUrl(userId)
		val iconsUrl = ApiUrls.getLikedIconsUrl(userId)

		try {
			// The requests run in sequence. An exception in any of them skips all posting, even
			// for responses already received.
			val themeData = RestExecutor.executeRest(themesUrl)
			val fontsData = RestExecutor.executeRest(fontsUrl)
			val iconsData = RestExecutor.executeRest(iconsUrl)

			// A null parse skips only that one list; the other lists are still posted.
			val themesList = JsonParser.fromJson(themeData, ThemesGson.getTypeToken()) as List<ThemesGson>?
			val fontsList = JsonParser.fromJson(fontsData, FontData.getTypeToken()) as List<FontData>?
			val iconsList = JsonParser.fromJson(iconsData, IconsGson.getTypeToken()) as List<IconsGson>?

			if (themesList != null) model.themes.postValue(themesList)
			if (fontsList != null) model.fonts.postValue(fontsList)
			if (iconsList != null) model.icons.postValue(iconsList)
		} catch (e: Exception) {
			// Failures are only logged, and the model's lists keep their earlier values.
			ThemesLogger.logTagged(model.tag, "Error getting data, $e")
		}
	}
}
