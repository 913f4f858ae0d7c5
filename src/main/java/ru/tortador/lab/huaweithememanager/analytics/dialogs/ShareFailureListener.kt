/*
 * Handles a failed short-link request from DynamicLinkBuilder.create: shows a short toast, logs
 * the exception under the builder's tag and reports false to the builder's listener if one is set.
 * Nothing is shared.
 */
package ru.tortador.lab.huaweithememanager.analytics.dialogs

import android.widget.Toast
import com.google.android.gms.tasks.OnFailureListener
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

class ShareFailureListener(private val owner: DynamicLinkBuilder) : OnFailureListener {
    override fun onFailure(it: Exception) {
        Toast.makeText(owner.context, "There was an error creating share link", Toast.LENGTH_SHORT).show()
        ThemesLogger.logTagged(DynamicLinkBuilder.TAG, "Error while creating dynamic link, $it")
        
        owner.listener?.onResult(false)
    }
}
