package ru.tortador.lab.huaweithememanager.ViewModel

import com.google.gson.Gson
import ru.tortador.lab.huaweithememanager.Classes.FontData
import ru.tortador.lab.huaweithememanager.core.JsonParser
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

/**
 * Background job that fetches the fonts list from the API.
 *
 * Behavior:
 *  - Parse the JSON response from [FontsAPIViewModel.fetchFontsJson] using a Gson TypeToken.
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
		// A null first parse throws at list!!. That throw is caught below and reported through
		// errorData like any other failure.
		try {
			val gson = Gson()

			// First parse using the current language
			var list = JsonParser.fromJson(
				model.fetchFontsJson(),
				FontData.getTypeToken()
			) as List<FontData>?

			if (list!!.isEmpty()) {
				// Language fallback: switch to English and try again
				model.locales = "eng"
				// The retry parses with a fresh Gson rather than JsonParser. locales stays "eng"
				// on the model afterwards, so later fetches also use it.
				list = gson.fromJson<List<FontData>>(
					model.fetchFontsJson(),
					FontData.getTypeToken()
				)
			}

			// toList posts a read-only copy. A null result from the retry parse posts null.
			model.fontsData.postValue(list?.toList())

		} catch (e: Exception) {
			ThemesLogger.logTagged(model.TAG, "Fail to get font API data: $e")
			model.errorData.postValue(e.toString())
		}
	}
}
