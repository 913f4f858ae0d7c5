/*
 * Looks up the author of one icon pack and posts that user to the model's userData. It posts null
 * when no user with a user name comes back.
 */
package ru.tortador.lab.huaweithememanager.ViewModel

import ru.tortador.lab.huaweithememanager.Classes.IconsGson
import ru.tortador.lab.huaweithememanager.Classes.User
import ru.tortador.lab.huaweithememanager.Network.ApiUrls
import ru.tortador.lab.huaweithememanager.Network.stat.RestExecutor
import ru.tortador.lab.huaweithememanager.core.JsonParser
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

internal class IconAuthorLoader(private val model: IconsApiDataViewModel, private val icon: IconsGson) : Function0<Unit> {
	override fun invoke() {
		loadIconAuthor()
	}

	fun loadIconAuthor() {
		ThemesLogger.logTagged(model.TAG, "Icon Author: Getting Icon's author")
		try {
			// A null folder is sent as an empty string; the request is not skipped.
			val resp = RestExecutor.executeRest(ApiUrls.getIconDeveloperUrl(icon.folder?: ""))
			val user = JsonParser.fromJson(resp, User.getType()) as User?
			if (user != null && user.userName != null) {
				model.userData.postValue(user)
			} else {
				// Posting null replaces any earlier author value instead of leaving it in place.
				model.userData.postValue(null)
			}
		} catch (ex: Exception) {
			// Failures are only logged, so userData keeps whatever it last held.
			ThemesLogger.logTagged(model.TAG, "Icon Author: Error Getting Icon's author, cause: " + ex.toString())
		}
	}
}
