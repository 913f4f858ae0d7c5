package ru.tortador.lab.huaweithememanager.ViewModel

import ru.tortador.lab.huaweithememanager.Classes.IconsGson
import ru.tortador.lab.huaweithememanager.Classes.ThemesGson
import ru.tortador.lab.huaweithememanager.Network.ApiUrls
import ru.tortador.lab.huaweithememanager.Network.stat.RestExecutor
import ru.tortador.lab.huaweithememanager.core.JsonParser

internal class DeveloperThemesLoader(private val model: DeveloperViewModel) : Function0<Unit> {
	override fun invoke() {
		loadThemes()
	}

	fun loadThemes() {
		if (DeveloperViewModel.getDeveloperId(model) != null) {
			val themesUrl = ApiUrls.getThemesByDeveloperUrl(DeveloperViewModel.getDeveloperId(model)!!)
			val iconsUrl = ApiUrls.getIconsByDeveloperUrl(DeveloperViewModel.getDeveloperId(model)!!)

			val themeData = RestExecutor.executeRest(themesUrl)
			val iconsData = RestExecutor.executeRest(iconsUrl)

			val themesList = JsonParser.fromJson(themeData, ThemesGson.getTypeToken()) as List<ThemesGson>?
			val iconsList = JsonParser.fromJson(iconsData, IconsGson.getTypeToken()) as List<IconsGson>?

			if (themesList != null) {
				DeveloperViewModel.getThemesData(model).postValue(themesList)
				if (!themesList.isEmpty() && themesList[0].getShotsArray().isNotEmpty()) {
					DeveloperViewModel.getStatusData(model).postValue(themesList[0].getShotsArray()[0])
				}
			}
			if (iconsList != null) {
				DeveloperViewModel.getIconsData(model).postValue(iconsList)
			}
		}
	}
}
