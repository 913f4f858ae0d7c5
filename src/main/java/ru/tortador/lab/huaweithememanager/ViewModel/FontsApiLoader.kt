package ru.tortador.lab.huaweithememanager.ViewModel

import com.google.gson.Gson
import ru.tortador.lab.huaweithememanager.Classes.FontData
import ru.tortador.lab.huaweithememanager.core.JsonParser
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

/**
 * Background job that fetches the fonts list from the API.
 *
 * Behavior:
 *  - Parse the JSON response from [FontsAPIViewModel.getRequestUrl] using a Gson TypeToken.
 *  - If the result is empty, set language to "eng" and retry.
 *  - Post the resulting list into [FontsAPIViewModel.getFontsData].
 *  - On exception, log using ThemesLogger and post the exception string to [FontsAPIViewModel.getErrorData].
 */
internal class FontsApiLoader(private val model: FontsAPIViewModel) : Function0<Unit> {

	override fun invoke() {
		fetchFonts()
	}

	/**
	 * Executes the request, parses the data, applies language fallback,
	 * and updates the ViewModel live data (or error data on failure).
	 */
	fun fetchFonts() {
		try {
			val gson = Gson()

			// First parse using the current language
			var list = JsonParser.fromJson(
				FontsAPIViewModel.getRequestUrl(model),
				FontData.getTypeToken()
			) as List<FontData>?

			if (list!!.isEmpty()) {
				// Language fallback: switch to English and try again
				FontsAPIViewModel.setLanguage(model, "eng")
				list = gson.fromJson<List<FontData>>(
					FontsAPIViewModel.getRequestUrl(model),
					FontData.getTypeToken()
				)
			}

			model.getFontsData().postValue(list?.toList())

		} catch (e: Exception) {
			ThemesLogger.logTagged(FontsAPIViewModel.getTag(model), "Fail to get font API data: $e")
			model.getErrorData().postValue(e.toString())
		}
	}
}
