/*
 * Builds install-instruction items for the given type. It fetches the instructions for the current
 * language and the installed theme app version, then pairs each image name with its text by
 * position. The items are posted to the model. Each item gets an image path under
 * THEMES_EMUI/Instructions and a factory from InstallItemFactory.
 */
package ru.tortador.lab.huaweithememanager.ViewModel

import ru.tortador.lab.huaweithememanager.Classes.Instruction
import ru.tortador.lab.huaweithememanager.Network.ApiUrls
import ru.tortador.lab.huaweithememanager.Network.stat.RestExecutor
import ru.tortador.lab.huaweithememanager.adapters.InstallItemFactory
import ru.tortador.lab.huaweithememanager.adapters.items.install.ItemInstall
import ru.tortador.lab.huaweithememanager.core.JsonParser
import ru.tortador.lab.huaweithememanager.core.LanguageProvider
import ru.tortador.lab.huaweithememanager.settings.HuaweiThemesAppInfo
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

internal class InstructionsLoader(private val model: InstructionsViewModel, private val type: String) : Function0<Unit> {
	override fun invoke() {
		loadInstructions()
	}

	fun loadInstructions() {
		ThemesLogger.logTagged(model.tag, "Getting instruction data")
		val packageManager = model.app.packageManager
		// The version is used both in the request and in every image path, so the image paths
		// point at the same version that was fetched.
		val version = HuaweiThemesAppInfo.getThemeVersionName(packageManager)
		val response = RestExecutor.executeRest(ApiUrls.getInstructionsUrl(type, LanguageProvider.getLanguage(), version))
		val inst = JsonParser.fromJson(response, Instruction.getTypeToken()) as Instruction?
		if (inst != null) {
			val items = ArrayList<Any>()
			val imgs = inst.images
			// With no images an empty list is still posted; only a null parse posts nothing.
			if (imgs != null) {
				val it = imgs.iterator()
				var index = 0
				while (it.hasNext()) {
					val img = it.next()
					val item = ItemInstall()
					// The text index follows the image order, so the third image gets
					// getTextAt(2).
					item.setText(inst.getTextAt(index))
					item.setPath("THEMES_EMUI/Instructions/$type/$version/$img")
					item.setFactory(InstallItemFactory.create())
					items.add(item)
					index++
				}
			}
			model.items.postValue(items)
		}
	}
}
