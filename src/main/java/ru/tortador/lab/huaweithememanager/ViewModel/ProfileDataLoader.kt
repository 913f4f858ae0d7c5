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
		val userId = user?.uid ?: ""
		val themesUrl = ApiUrls.getLikesUrl(userId)
		val fontsUrl = ApiUrls.getLikesFontsUrl(userId)
		val iconsUrl = ApiUrls.getLikesIconsUrl(userId)

		try {
			val themeData = RestExecutor.executeRest2(themesUrl)
			val fontsData = RestExecutor.executeRest2(fontsUrl)
			val iconsData = RestExecutor.executeRest2(iconsUrl)

			val themesList = JsonParser.fromJson(themeData, ThemesGson.getTypeToken()) as List<ThemesGson>?
			val fontsList = JsonParser.fromJson(fontsData, FontData.getTypeToken()) as List<FontData>?
			val iconsList = JsonParser.fromJson(iconsData, IconsGson.getTypeToken()) as List<IconsGson>?

			if (themesList != null) ProfileApiViewModel.getThemesOf(model).postValue(themesList)
			if (fontsList != null) ProfileApiViewModel.getFontsOf(model).postValue(fontsList)
			if (iconsList != null) ProfileApiViewModel.getIconsOf(model).postValue(iconsList)
		} catch (e: Exception) {
			ThemesLogger.logTagged(model.getTag(), "Error getting data, $e")
		}
	}
}
