package ru.tortador.lab.huaweithememanager.utils

import android.content.Context

/**
 * When to ask for a rating: from the 5th start on, never again once feedback was given,
 * and 10 starts later when the dialog was dismissed.
 */
object DialogPrefs {

    private const val prefsName = "DialogPrefs"
    private const val launchesKey = "launches"
    private const val nextAskKey = "next_ask"
    private const val feedbackKey = "feedback_given"
    private const val firstAsk = 5
    private const val askAgainAfter = 10

    private fun prefs(context: Context) = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    /** Counts this start and tells whether the rating dialog is due. */
    @JvmStatic
    fun shouldShowRatingDialog(context: Context): Boolean {
        val prefs = prefs(context)
        val launches = prefs.getInt(launchesKey, 0) + 1
        prefs.edit().putInt(launchesKey, launches).apply()
        if (prefs.getBoolean(feedbackKey, false)) return false
        return launches >= prefs.getInt(nextAskKey, firstAsk)
    }

    @JvmStatic
    fun markDismissed(context: Context) {
        val prefs = prefs(context)
        prefs.edit().putInt(nextAskKey, prefs.getInt(launchesKey, 0) + askAgainAfter).apply()
    }

    @JvmStatic
    fun setFeedbackGiven(context: Context, given: Boolean) {
        prefs(context).edit().putBoolean(feedbackKey, given).apply()
    }
}
