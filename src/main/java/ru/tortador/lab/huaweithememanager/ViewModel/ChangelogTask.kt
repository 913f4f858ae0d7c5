/*
 * Fetches the changelog for the theme held by a ThemeInfoModel and posts its "log-en" text into
 * model.changelog. A single invoke() does the work, and postValue lets it run on a worker thread.
 * Failures are logged instead of propagated.
 */
package ru.tortador.lab.huaweithememanager.ViewModel

import android.text.TextUtils

import org.json.JSONException
import org.json.JSONObject

import ru.tortador.lab.huaweithememanager.Network.ApiUrls
import ru.tortador.lab.huaweithememanager.Network.stat.RestExecutor
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

internal class ChangelogTask(private val model: ThemeInfoModel) : () -> Unit {
    override fun invoke() {
        fetchChangelog()
    }

    fun fetchChangelog() {
        try {
            ThemesLogger.logTagged(model.tag, "Getting theme changelog")
            // Needs model.themesGson to be set; if it is null, the !! throws and the generic catch
            // below handles it.
            val changeLogUrl = ApiUrls.getThemeChangeLogUrl(model.themesGson!!.folder, model.themesGson!!.version)
            val changelogResponse = RestExecutor.executeRest(changeLogUrl)
            // A null or empty response posts nothing, so changelog keeps its previous value.
            if (!TextUtils.isEmpty(changelogResponse)) {
                val json = JSONObject(changelogResponse)
                // A missing "log-en" key throws JSONException, which is caught below.
                val log = json.getString("log-en")
                model.changelog.postValue(log)
            }
        } catch (e: JSONException) {
            ThemesLogger.logTagged(model.tag, "Getting theme changelog finished with JSONException: $e")
        } catch (e: Exception) {
            ThemesLogger.logTagged(model.tag, "Getting theme changelog finished with an Exception: $e")
        }
    }
}
