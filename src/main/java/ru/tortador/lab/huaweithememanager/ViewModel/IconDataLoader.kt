/*
 * Resolves one icon pack, either by parsing JSON passed in or by looking it up by folder name. It
 * posts the pack to iconData and then asks the model to load that pack's file size and author.
 */
package ru.tortador.lab.huaweithememanager.ViewModel

import ru.tortador.lab.huaweithememanager.Classes.IconsGson
import ru.tortador.lab.huaweithememanager.Network.ApiUrls
import ru.tortador.lab.huaweithememanager.Network.stat.RestExecutor
import ru.tortador.lab.huaweithememanager.core.JsonParser

internal class IconDataLoader(
	private val model: IconsApiDataViewModel,
	private val json: String?,
	private val name: String?
) : Function0<Unit> {

	override fun invoke() {
		loadIconData()
	}

	fun loadIconData() {
		// The json string takes priority, and name is used only when json is null. With both null,
		// nothing happens.
		if (json != null) {
			val iconsGsons = JsonParser.fromJson(json, IconsGson.getSingleTypeToken()) as IconsGson?
			if (iconsGsons != null) {
				model.iconData.postValue(iconsGsons)
				model.loadFileSize(iconsGsons)
				model.loadAuthor(iconsGsons)
			}
		} else if (name != null) {
			val resp = RestExecutor.executeRest(ApiUrls.getIconByFolderUrl(name))
			// From a folder lookup only the first match is used; an empty or null list posts
			// nothing and triggers no follow-up loads.
			val iconsGsons = JsonParser.fromJson(resp, IconsGson.getTypeToken()) as List<IconsGson>?
			if (iconsGsons != null && !iconsGsons.isEmpty()) {
				model.iconData.postValue(iconsGsons[0])
				model.loadFileSize(iconsGsons[0])
				model.loadAuthor(iconsGsons[0])
			}
		}
	}
}
