/*
 * Receives download broadcasts for one theme and updates the fragment's download button and flags
 * from them. An action matches only if it is the fragment's themeFolder plus a suffix, so with a
 * themeFolder of "abc" only "abc_InProg", "abc_OnError", "abc_OnDone" and "abc_OnCancel" are
 * handled. Progress sets canCancel to true, while error and done set it back to false. Progress
 * and error leave the receiver registered, but done and cancel unregister it from
 * LocalBroadcastManager.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import ru.tortador.lab.huaweithememanager.Network.stat.RestStatistic
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.core.DialogUtils
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

class DownloadStatusReceiver(private val fragment: DownloadThemeFragment) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent != null && intent.action != null) {

            // themeFolder is read again on every broadcast rather than captured when the receiver
            // is created.
            if (intent.action == fragment.themeFolder + "_InProg") {
                val curProg = intent.getStringExtra("curProg")
                ThemesLogger.logTagged(fragment.logTag, "onReceive() -> BROADCAST_INTENT_PROG: $curProg")
                // curProg is written directly into the button label; the !! throws if the button
                // view is null.
                fragment.downloadButton!!.text = curProg
                fragment.canCancel = true
            } else if (intent.action == fragment.themeFolder + "_OnError") {
                fragment.canCancel = false
                ThemesLogger.logTagged(fragment.logTag, "onReceive() -> " + "BROADCAST_ONERROR")
                val errorCode = intent.getStringExtra("errorCode")
                // The error dialog is skipped while the activity is finishing.
                if (!fragment.activity!!.isFinishing)
                    DialogUtils.showErrorDialog(fragment.context, errorCode.toString())
            } else if (intent.action == fragment.themeFolder + "_OnDone") {
                fragment.canCancel = false
                // Done unregisters before updating the views so no later broadcast for this theme
                // reaches this receiver. It then makes the button clickable with the success
                // label, sends a download statistic keyed by the theme folder and adds the theme
                // to favorites.
                fragment.canRemoveTheme = true
                ThemesLogger.logTagged(fragment.logTag, "onReceive() -> " + "BROADCAST_ONDONE")
                LocalBroadcastManager.getInstance(fragment.context!!).unregisterReceiver(this)
                fragment.downloadButton?.isClickable = true
                fragment.downloadButton?.text = fragment.getString(R.string.download_onSuccess)
                RestStatistic.sendStat(fragment.themeData!!.folder, RestStatistic.themeDownloadKey, RestStatistic.typeCodeZero)
                fragment.addToFavorites()
            } else if (intent.action == fragment.themeFolder + "_OnCancel") {
                // Cancel unregisters first and then closes the screen.
                LocalBroadcastManager.getInstance(fragment.context!!).unregisterReceiver(this)
                ThemesLogger.logTagged(fragment.logTag, "onReceive() -> " + "BROADCAST_ONCANCEL")
                fragment.activity!!.finish()
            }

        } else {
            // A null intent or a null action is only logged.
            ThemesLogger.logTagged(fragment.logTag, "onReceive() -> " + "intent == null || intent.getAction() == null")
        }
    }

}
