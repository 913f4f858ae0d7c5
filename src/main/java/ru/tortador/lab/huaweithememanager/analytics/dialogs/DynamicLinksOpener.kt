/*
 * Routes incoming deep links to the screen they name. openIntent asks Firebase to resolve the
 * intent, and DynamicLinkSuccessListener passes the chosen URI to openFromUri, which picks the
 * query key and its value. openDeepLink then maps the key to an activity, first sending a
 * statistic for themes, fonts and icons.
 */
package ru.tortador.lab.huaweithememanager.analytics.dialogs

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import ru.tortador.lab.huaweithememanager.Network.stat.RestStatistic
import ru.tortador.lab.huaweithememanager.ui.activities.developerPage.DeveloperActivity
import ru.tortador.lab.huaweithememanager.ui.activities.fonts.FontsDataInstallActivity
import ru.tortador.lab.huaweithememanager.ui.activities.icons.IconDownloadActivity
import ru.tortador.lab.huaweithememanager.ui.activities.themes.DownloadThemeActivity
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

object DynamicLinksOpener {
    val TAG = "DynamicLinksOpener"
    
    /**
     * Asynchronous: returns before any routing, which happens in the attached listeners.
     */
    fun openIntent(intent: Intent, context: Context) {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(DynamicLinkSuccessListener(intent, context))
                .addOnFailureListener(DynamicLinkFailureListener)
        
    }
    
    /**
     * A null uri yields a null key and a null value, so openDeepLink returns without opening
     * anything.
     */
    internal fun openFromUri(uri: Uri?, context: Context) {
        val keys = uri?.queryParameterNames

        val key = if (keys != null) {
            findFirstQueryParam(keys, AppSettings.settings.deepLinkQueryKeys())
        } else null
        
        val id = uri?.getQueryParameter(key)
        
        ThemesLogger.logTagged(TAG, "Launching deep link with query:$key, value:$id")
        
        openDeepLink(key, id, context)
    }
    
    /**
     * The when has no else branch, so a key matching none of the AppSettings link types is
     * ignored, just like unknownLinkType. The two theme types share one branch.
     */
    private fun openDeepLink(key: String?, value: String?, context: Context) {
        if (key == null || value == null)
            return
        
        when (key) {
            AppSettings.settings.themeLinkType(), AppSettings.settings.themeLinkTypeAlt() -> {
                RestStatistic.apply {
                    sendStat(value, themeShowKey, typeCodeZero)
                }
                
                context.startActivity(DownloadThemeActivity.newIntent(context, value))
            }
            AppSettings.settings.developerLinkType() -> {
                context.startActivity(DeveloperActivity.createIntent(context, value))
            }
            AppSettings.settings.fontLinkType() -> {
                RestStatistic.apply {
                    sendStat(value, fontShowKey, typeCodeZero)
                }
                context.startActivity(FontsDataInstallActivity.createIntentById(context, value))
            }
            AppSettings.settings.iconLinkType() -> {
                RestStatistic.apply {
                    sendStat(value, iconShowKey, typeCodeZero)
                }
                
                context.startActivity(IconDownloadActivity.createIdIntent(context, value))
            }
            AppSettings.settings.unknownLinkType() -> {
                //Nothing
            }
        }
    }
    
    /**
     * Order comes from queryKeys, not from the URI: with keys [a, b] and a URI ?b=7&a=3 the result
     * is a. An empty list or no match gives null.
     */
    private fun findFirstQueryParam(paramsNames: Set<Any>, queryKeys: ArrayList<String>): String? {
        queryKeys.forEach {
            if (paramsNames.contains(it))
                return it
        }
        return null
    }
}
