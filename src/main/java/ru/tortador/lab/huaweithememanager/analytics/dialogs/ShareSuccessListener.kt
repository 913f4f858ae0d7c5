/*
 * Handles a created short link: reports true to the builder's listener first, logs the link, then
 * passes it to DynamicLinkBuilder.shareLink, so the listener hears true before the share sheet is
 * attempted.
 */
package ru.tortador.lab.huaweithememanager.analytics.dialogs

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.ShortDynamicLink
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

class ShareSuccessListener(private val owner: DynamicLinkBuilder) : OnSuccessListener<ShortDynamicLink> {
    override fun onSuccess(result: ShortDynamicLink) {
        owner.listener?.onResult(true)
        
        val shortLink = result.shortLink
        ThemesLogger.logTagged(DynamicLinkBuilder.TAG, "Dynamic link is created, $shortLink")
        
        owner.shareLink(shortLink!!)
    }
}
