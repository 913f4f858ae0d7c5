/*
 * Measures a theme's download size by opening an HTTP connection to the base URL plus the theme's
 * link and reading Content-Length. The result is posted to the model's fileSize as whole
 * megabytes. Only an "OK" response message produces a value.
 */
package ru.tortador.lab.huaweithememanager.ViewModel

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL


import ru.tortador.lab.huaweithememanager.Network.ThemeUrls
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

internal class ThemeFileSizeLoader(private val themeInfo: ThemeInfoModel) : Function0<Unit> {
    override fun invoke() {
        loadFileSize()
    }

    private fun loadFileSize() {
        try {
            ThemesLogger.logTagged(themeInfo.TAG, "File: Getting theme file size...")
            val toDownload = ThemeUrls.baseUrl + themeInfo.themesGson!!.getLink()
            val url = URL(toDownload)
            val urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.connect()
            val response = urlConnection.responseMessage
            ThemesLogger.logTagged(themeInfo.TAG, "File: Getting theme file size, response: ${response!!}")
            // Any other reason phrase, or a server that sends none, leaves fileSize unposted.
            if (response != "OK") return
            // Content length in bytes, shown as whole megabytes
            val fileSize = (urlConnection.contentLength / 1048576).toString() + " MB"
            ThemesLogger.logTagged(themeInfo.TAG, "File: Theme file size is: $fileSize")
            themeInfo.fileSize.postValue(fileSize)
        } catch (e: IOException) {
            ThemesLogger.logTagged(themeInfo.TAG, "File: Getting theme file size -> An error occurred, cause: $e")
        }
    }
}
