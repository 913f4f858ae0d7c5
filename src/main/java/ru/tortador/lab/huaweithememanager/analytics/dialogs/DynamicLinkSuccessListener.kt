/*
 * Chooses which URI to route after Firebase resolves an incoming intent, then hands it to
 * DynamicLinksOpener.openFromUri. A missing result or link falls back to the intent's own data, so
 * an unwrapped deep link is still routed. Any exception raised while routing, including from
 * starting an activity, is caught and only logged.
 */
package ru.tortador.lab.huaweithememanager.analytics.dialogs

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

class DynamicLinkSuccessListener(private val intent: Intent, private val context: Context) : OnSuccessListener<PendingDynamicLinkData> {
    override fun onSuccess(result: PendingDynamicLinkData?) {
        try {
            val deepLink: Uri? = result?.link
            
            if (deepLink == null) {
                ThemesLogger.logTagged(DynamicLinksOpener.TAG, "Dynamic link is empty")
                ThemesLogger.logTagged(DynamicLinksOpener.TAG, "Trying to extract link from raw intent")
                
                DynamicLinksOpener.openFromUri(intent.data, context)
            } else {
                ThemesLogger.logTagged(DynamicLinksOpener.TAG, "Trying to extract link from dynamic link")
                
                DynamicLinksOpener.openFromUri(deepLink, context)
            }
        } catch (e: Exception) {
            ThemesLogger.logTagged(DynamicLinksOpener.TAG, "There was an error extracting a dynamic link: $e")
        }
    }
}
