/*
 * Sends all log output to Crashlytics. Messages go in at INFO level under the fixed tag
 * "ThemesManager", with the caller's tag written at the start of the text, and throwables are
 * recorded as non-fatal exceptions.
 */
package ru.tortador.lab.huaweithememanager.utils

import android.util.Log
import com.crashlytics.android.Crashlytics

object ThemesLogger {

    fun logTagged(tag: String, msg: String) {
        Crashlytics.log(Log.INFO, "ThemesManager", "$tag: $msg")
    }

    fun logMessage(msg: String) {
        logTagged("Unknown", msg)
    }

    fun logException(throwable: Throwable) {
        Crashlytics.logException(throwable)
    }

}
