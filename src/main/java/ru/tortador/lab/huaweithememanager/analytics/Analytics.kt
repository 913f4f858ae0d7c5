/*
 * Wraps Firebase Analytics in a lazily created, process-wide singleton that writes each event and
 * user property to ThemesLogger before forwarding it to Firebase. Callers get it through
 * getInstance. Forwarding is skipped while the Firebase handle is null, but the local log line is
 * still written.
 */
package ru.tortador.lab.huaweithememanager.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

class Analytics private constructor(context: Context) {
    companion object {
        private val TAG = "FirebaseAnalytics"
        
        private var instance: Analytics? = null
        /**
         * The fast path reads instance without locking. Only a null instance reaches
         * createInstance, which checks again under the lock, so at most one Analytics is
         * constructed.
         */
        fun getInstance(app: Context) = instance ?: createInstance(app.applicationContext)!!
        
        private fun createInstance(context: Context): Analytics {
            synchronized(this) {
                if (instance == null) {
                    instance = Analytics(context.applicationContext)
                }
            }
            
            return instance!!
        }
    }
    
    private var firebaseAnalytics: FirebaseAnalytics? = null
    
    init {
        ThemesLogger.logTagged(TAG, "FirebaseAnalytics active")
        firebaseAnalytics = FirebaseAnalytics.getInstance(context.applicationContext)
    }
    
    fun logEvent(event: String, bundle: Bundle?) {
        ThemesLogger.logTagged(TAG, "$event ${bundle ?: ""}")
        firebaseAnalytics?.logEvent(event, bundle)
    }
    
    /**
     * When Firebase is present this overload delegates to the two-argument one, which logs again,
     * so the event appears twice in the local log.
     */
    fun logEvent(event: String) {
        ThemesLogger.logTagged(TAG, event)
        if (firebaseAnalytics == null) return
        logEvent(event, null)
    }
    
    fun setUserProperty(property: String, value: String) {
        ThemesLogger.logTagged(TAG, "$property = $value")
        firebaseAnalytics?.setUserProperty(property, value)
    }
}
