package ru.tortador.lab.huaweithememanager.core.update

import android.content.Context
import android.os.Handler
import android.os.Looper
import ru.tortador.lab.huaweithememanager.Classes.ThemesGson
import ru.tortador.lab.huaweithememanager.core.TaskRunner
import ru.tortador.lab.huaweithememanager.db.ThemeDatabase
import ru.tortador.lab.huaweithememanager.utils.ThemeStorageHelper
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

/**
 * Tells a theme screen whether its theme is on the device and whether the catalogue has a newer version:
 * the status (ThemeStorageHelper.STATUS_NONE, STATUS_APPLY or STATUS_UPDATE) is worked out in the background
 * and reported to the listener on the main thread.
 */
class ThemeUpdateManager(context: Context) {

    fun interface StatusListener {
        fun onStatus(status: Int)
    }

    private val tag = "ThemeUpdateManager"
    /**
     * The application context keeps the background task from holding a screen.
     */
    private val context: Context = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var statusListener: StatusListener? = null

    fun setStatusListener(listener: StatusListener?) {
        statusListener = listener
    }

    fun execute(theme: ThemesGson) {
        // On the serial runner, status checks run one at a time, in call order, after earlier
        // execute tasks.
        TaskRunner.execute {
            val database = ThemeDatabase.getInstance(context)
            val stored = database.getThemeDao().getThemeById(theme.folder)
            val status = ThemeStorageHelper.calculateStorage(theme, stored, database)
            ThemesLogger.logTagged(tag, "Status of ${theme.folder}: $status")
            // The listener is read on the main thread at delivery time, so a report arriving after
            // release reaches nobody.
            mainHandler.post { statusListener?.onStatus(status) }
        }
    }

    /** The screen is gone: no more reports. */
    fun release() {
        statusListener = null
        // This also drops reports already posted but not yet delivered. The handler is this
        // manager's own, so nothing else is removed.
        mainHandler.removeCallbacksAndMessages(null)
    }
}
