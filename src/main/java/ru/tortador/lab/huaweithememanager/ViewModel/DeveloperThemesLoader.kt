/*
 * Fetches the themes and the icon packs published by the model's developer and posts them to the
 * model's LiveData. It runs as a no-argument function. Results go out through postValue, which
 * LiveData accepts from any thread.
 */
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
		// Without a developerId nothing is requested or posted.
		if (model.developerId != null) {
			val themesUrl = ApiUrls.getThemesByDeveloperUrl(model.developerId!!)
			val iconsUrl = ApiUrls.getIconsByDeveloperUrl(model.developerId!!)

			val themeData = RestExecutor.executeRest(themesUrl)
			val iconsData = RestExecutor.executeRest(iconsUrl)

			// Each response is parsed on its own, so a null result for one list does not stop the
			// other from being posted.
			val themesList = JsonParser.fromJson(themeData, ThemesGson.getTypeToken()) as List<ThemesGson>?
			val iconsList = JsonParser.fromJson(iconsData, IconsGson.getTypeToken()) as List<IconsGson>?

			if (themesList != null) {
				model.themesData.postValue(themesList)
				// The status value is the first screenshot of the first theme. It is posted only
				// when both the list and that theme's shot array are non-empty, so an empty result
				// leaves statusData as it was.
				if (!themesList.isEmpty() && themesList[0].getShotsArray().isNotEmpty()) {
					model.statusData.postValue(themesList[0].getShotsArray()[0])
				}
			}
			if (iconsList != null) {
				model.iconsData.postValue(iconsList)
			}
		}
	}
}
