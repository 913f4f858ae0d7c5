package ru.tortador.lab.huaweithememanager.ViewModel

import ru.tortador.lab.huaweithememanager.Classes.FontData
import ru.tortador.lab.huaweithememanager.Network.ApiUrls
import ru.tortador.lab.huaweithememanager.Network.stat.RestExecutor
import ru.tortador.lab.huaweithememanager.core.JsonParser

/**
 * Background task that loads font details, either by parsing a single
 * font JSON string or, when none is given, by fetching them by folder name.
 */
internal class FontDataLoader(
	private val model: FontDataApiViewModel,
	private val json: String?,
	private val name: String?
) : Function0<Unit> {

	/**
	 * Delegates to [loadFonts].
	 */
	override fun invoke() {
		loadFonts()
	}

	/**
	 * Loads font detail data from either:
	 *  1. A raw JSON string (if [json] is provided), or
	 *  2. An API call by folder name (if [json] is null and [name] is provided)
	 *
	 * Then posts the result into [FontDataApiViewModel.fontData].
	 */
	fun loadFonts() {
		// json takes precedence, and name is used only when json is null. If both are null,
		// nothing runs and fontData is not touched.
		if (json != null) {
			// Parse the raw JSON string directly into a single FontData
			val fontData = JsonParser.fromJson(json, FontData.getSingleTypeToken()) as FontData?
			if (fontData != null) {
				model.fontData.postValue(fontData)
			}
		} else if (name != null) {
			// Fetch from API by font folder name
			val resp = RestExecutor.executeRest(ApiUrls.getFontByFolderUrl(name))
			// The folder endpoint is parsed as a list. A null or empty result posts nothing, so
			// fontData keeps its previous value.
			val fontDatas = JsonParser.fromJson(resp, FontData.getTypeToken()) as List<FontData>?
			if (fontDatas != null && !fontDatas.isEmpty()) {
				// Use the first matching result
				model.fontData.postValue(fontDatas[0])
			}
		}
	}
}
