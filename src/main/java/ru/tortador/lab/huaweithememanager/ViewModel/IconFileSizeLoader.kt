/*
 * Opens an HTTP connection to an icon pack's file and posts its size in whole megabytes to
 * iconNameData. An IOException is logged and nothing is posted.
 */
package ru.tortador.lab.huaweithememanager.ViewModel

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import ru.tortador.lab.huaweithememanager.Classes.IconsGson
import ru.tortador.lab.huaweithememanager.Network.ThemeUrls
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

internal class IconFileSizeLoader(private val model: IconsApiDataViewModel, private val icon: IconsGson) : Function0<Unit> {
	override fun invoke() {
		loadIconFileSize()
	}

	fun loadIconFileSize() {
		try {
			ThemesLogger.logTagged(model.TAG, "File: Getting icon file size...")
			val url = URL(ThemeUrls.baseUrl + "THEMES_EMUI/" + icon.subfolder + "/" + icon.folder + "/" + icon.link)
			val urlConnection = url.openConnection() as HttpURLConnection
			urlConnection.connect()
			val msg = urlConnection.responseMessage!!
			ThemesLogger.logTagged(model.TAG, "File: Getting icon file size, response: $msg")
			// Only a response message of exactly "OK" posts a size; any other status is just
			// logged.
			if ("OK" == msg) {
				// Integer division truncates. For example, 3,500,000 bytes gives 3 MB, anything
				// under 1,048,576 bytes gives 0 MB, and an unknown length of -1 also gives 0 MB.
				val mb = (urlConnection.contentLength / (1024 * 1024)).toString() + " MB"
				ThemesLogger.logTagged(model.TAG, "File: icon file size is: $mb")
				model.iconNameData.postValue(mb)
			}
			urlConnection.disconnect()
		} catch (ignored: IOException) {
			ThemesLogger.logTagged(model.TAG, "File: Getting icon file size -> An error occurred, cause: " + ignored.toString())
		}
	}
}
