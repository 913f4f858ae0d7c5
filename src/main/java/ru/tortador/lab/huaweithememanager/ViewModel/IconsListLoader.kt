/*
 * Fetches the full icon list from the API and posts it to the model's icons LiveData, logging each
 * step and any failure.
 */
package ru.tortador.lab.huaweithememanager.ViewModel

import ru.tortador.lab.huaweithememanager.Classes.IconsGson
import ru.tortador.lab.huaweithememanager.Network.ApiUrls
import ru.tortador.lab.huaweithememanager.Network.stat.RestExecutor
import ru.tortador.lab.huaweithememanager.core.JsonParser
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

internal class IconsListLoader(private val model: IconsViewModel) : Function0<Unit> {
	override fun invoke() {
		loadIcons()
	}

	fun loadIcons() {
		try {
			ThemesLogger.logTagged(model.tag, "Starting executing to get Icons data")
			val response = RestExecutor.executeRest(ApiUrls.iconsUrl)
			// A null parse result posts nothing, so observers keep the previous list.
			val icons = JsonParser.fromJson(response, IconsGson.getTypeToken()) as ArrayList<IconsGson>?
			if (icons != null) {
				ThemesLogger.logTagged(model.tag, "Posting icons data")
				// toList posts a separate read-only List instead of the parsed ArrayList itself.
				model.icons.postValue(icons.toList())
			}
		} catch (e: Exception) {
			// Errors are logged and swallowed, and icons is left unchanged.
			ThemesLogger.logTagged(model.tag, "Error getting icons data from api: $e")
		}
	}
}
