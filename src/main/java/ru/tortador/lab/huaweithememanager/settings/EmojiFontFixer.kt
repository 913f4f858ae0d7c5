/*
 * Decides whether to warn about emoji font trouble from the EMUI name, the device language and a
 * system setting, then shows an AlertDialog whose buttons open the Font5Helper screen or the
 * system language settings. checkEmojiFont is the entry point and picks which dialog, if any,
 * appears. Each dialog button goes through openFontHelper or openLanguageSettings, which log
 * analytics before starting an activity. The same context builds the dialogs and starts the
 * activities, so it has to be one that can show a dialog window.
 */
package ru.tortador.lab.huaweithememanager.settings

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.support.v7.app.AlertDialog
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.analytics.Analytics
import ru.tortador.lab.huaweithememanager.analytics.AnalyticsKeys
import ru.tortador.lab.huaweithememanager.core.PreferenceKeys
import ru.tortador.lab.huaweithememanager.ui.activities.fonts.Font5Helper
import java.util.Locale

/**
 * Helper class to detect and fix Emoji font problems on EMUI devices.
 */
class EmojiFontFixer(private val context: Context) {

    /**
     * Read once when the object is built. A null or any name other than EMUI5 or EMUI8 makes
     * checkEmojiFont show nothing.
     */
    private val emuiName: String? = EmuiManager.getInstance().getEmuiName()

    fun isEmojiFontEnabled(): Boolean {
        // Settings.System.getString gives null when the key was never written. The
        // case-insensitive compare then returns false, so only a stored "true", in any letter
        // case, counts as enabled.
        val cursor = Settings.System.getString(context.contentResolver, PreferenceKeys.hideFontStyleKey)
        return "true".equals(cursor, ignoreCase = true)
    }

    fun checkEmojiFont() {
        when (emuiName) {
            "EMUI5" -> {
                // On EMUI5 outside English or Chinese, the problem dialog is shown whatever the
                // setting is, and showEmojiProblemDialog makes its own check of the setting.
                if (isEnglishOrChineseLocale()) {
                    if (isEmojiFontEnabled()) {
                        showEnableEmojiDialog()
                    }
                } else {
                    showEmojiProblemDialog()
                }
            }
            "EMUI8" -> {
                if (isEmojiFontEnabled()) {
                    showEnableEmojiDialog()
                }
            }
        }
    }

    fun openFontHelper() {
        // Both the user property and the event are recorded before the activity starts, so they
        // are logged even if the launch then fails.
        Analytics.getInstance(context).setUserProperty(AnalyticsKeys.HAS_OPEN_ENABLE_FONT, AnalyticsKeys.TRUE_STRING)

        Analytics.getInstance(context).logEvent(AnalyticsKeys.FONT_OPEN_ENABLE_FONT)

        context.startActivity(Intent(context, Font5Helper::class.java))
    }

    fun openLanguageSettings() {
        Analytics.getInstance(context).logEvent(AnalyticsKeys.FONT_CHANGE_LANGUAGE)

        val i = Intent(Intent.ACTION_MAIN)
        // Targets the Settings app's language screen by explicit package and class name instead of
        // by an action.
        i.setClassName("com.android.settings", "com.android.settings.LanguageSettings")
        context.startActivity(i)
    }

    private fun isEnglishOrChineseLocale(): Boolean {
        // Compares three-letter ISO language codes, so region variants all match: en_GB gives
        // "eng" and zh_TW gives "zho" (true), while ru_RU gives "rus" (false). The
        // non-short-circuit `or` evaluates both sides.
        return (Locale.getDefault().isO3Language == Locale.ENGLISH.isO3Language) or (Locale.getDefault().isO3Language == Locale.CHINESE.isO3Language)
    }

    private fun showEnableEmojiDialog() {
        val dialog = AlertDialog.Builder(context)
        dialog.setIcon(R.drawable.ic_warning_black_24dp)
        dialog.setTitle(context.getString(R.string.fonts_emoji_disabled))
        dialog.setMessage(context.getString(R.string.fonts_cannot_apply))

        // The lambda's `dialog` parameter is the DialogInterface that was clicked and hides the
        // builder of the same name, so dismiss acts on the dialog that is showing.
        dialog.setPositiveButton(context.getString(R.string.enable)) { dialog, _ ->
            openFontHelper()
            dialog.dismiss()
        }

        dialog.setNegativeButton(context.getString(R.string.later)) { dialog, _ ->
            dialog.dismiss()
        }

        val mDialog = dialog.create()
        mDialog.show()
    }

    private fun showEmojiProblemDialog() {
        // If the setting is on, the dialog offers three choices: enable, change language, or
        // later. If it is off, it gives a softer warning that offers only a language change.
        if (isEmojiFontEnabled()) {
            val dialog = AlertDialog.Builder(context)
            dialog.setIcon(R.drawable.ic_warning_black_24dp)
            dialog.setTitle(context.getString(R.string.fonts_emoji_problem))
            // The shared cannot-apply text is joined with a one-space separator to the hint that
            // changing the language might help.
            dialog.setMessage(context.getString(R.string.fonts_cannot_apply) + " " + context.getString(R.string.fonts_change_lang_might_help))

            dialog.setPositiveButton(context.getString(R.string.enable)) { dialog, _ ->
                openFontHelper()
                dialog.dismiss()
            }

            dialog.setNeutralButton(context.getString(R.string.change_language)) { dialog, _ ->
                openLanguageSettings()
                dialog.dismiss()
            }

            dialog.setNegativeButton(context.getString(R.string.later)) { dialog, _ ->
                dialog.dismiss()
            }

            val mDialog = dialog.create()
            mDialog.show()
        } else {
            val dialog = AlertDialog.Builder(context)
            dialog.setIcon(R.drawable.ic_warning_black_24dp)
            dialog.setTitle(context.getString(R.string.fonts_emoji_might_not_work))
            dialog.setMessage(context.getString(R.string.fonts_emoji_might_exp_problems_due_lang))

            dialog.setPositiveButton(context.getString(R.string.change_language)) { dialog, _ ->
                openLanguageSettings()
                dialog.dismiss()
            }

            dialog.setNegativeButton(context.getString(R.string.later)) { dialog, _ ->
                dialog.dismiss()
            }

            val mDialog = dialog.create()
            mDialog.show()
        }
    }
}
