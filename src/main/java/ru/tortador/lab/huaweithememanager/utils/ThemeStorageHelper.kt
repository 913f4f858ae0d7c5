package ru.tortador.lab.huaweithememanager.utils

import java.io.File
import ru.tortador.lab.huaweithememanager.Classes.ThemesGson
import ru.tortador.lab.huaweithememanager.Network.ApiUrls
import ru.tortador.lab.huaweithememanager.Network.stat.RestExecutor
import ru.tortador.lab.huaweithememanager.core.JsonParser
import ru.tortador.lab.huaweithememanager.db.ThemeDatabase
import ru.tortador.lab.huaweithememanager.db.ThemeEntity
import ru.tortador.lab.huaweithememanager.settings.EmuiManager

/**
 * The themes downloaded to the device. The downloaders save each as a .hwt file in the Huawei themes folder
 * and keep a [ThemeEntity] row with the version saved; this lists them, finds those the server has a newer
 * version of, tells a theme's state on the device and removes one.
 */
class ThemeStorageHelper private constructor() {

    /**
     * The downloaded themes ([TYPE_LOCAL]), or those whose version on the server is newer than the one
     * on the device ([TYPE_UPDATES]). A theme comes with the server's data when the server knows it.
     */
    fun findUpdates(database: ThemeDatabase, type: Int): List<ThemesGson> {
        // One server request per downloaded theme, in turn, each waited for; call it off the main
        // thread.
        val found = ArrayList<ThemesGson>()
        for (stored in database.getThemeDao().getAllThemes()) {
            // Rows whose file has gone from the themes folder are skipped, not removed.
            if (themeFile(stored, null)?.isFile != true) continue
            val serverTheme = loadServerTheme(stored.folderId)
            if (type == TYPE_LOCAL) {
                // The server's entry when it answers; otherwise a stand-alone entry built from the
                // row: folder, title and saved version only.
                found.add(serverTheme ?: toThemesGson(stored))
            } else if (serverTheme != null && isNewer(serverTheme.version, stored.versionOnDisk)) {
                ThemesLogger.logTagged(TAG, "Update for ${stored.folderId}: ${stored.versionOnDisk} -> ${serverTheme.version}")
                found.add(serverTheme)
            }
        }
        return found
    }

    companion object {
        private const val TAG = "ThemeStorageHelper"

        const val TYPE_UPDATES = 0
        const val TYPE_LOCAL = 1

        const val STATUS_NONE = 0
        const val STATUS_APPLY = 1
        const val STATUS_UPDATE = 2

        /**
         * Created eagerly with the class; every caller shares it.
         */
        private val instance = ThemeStorageHelper()

        @JvmStatic
        fun getInstance(): ThemeStorageHelper = instance

        /**
         * [STATUS_NONE] when the theme is not on the device (no row or no file), [STATUS_UPDATE] when
         * the catalogue's version is newer than the one saved, else [STATUS_APPLY].
         */
        @JvmStatic
        fun calculateStorage(theme: ThemesGson?, stored: ThemeEntity?, database: ThemeDatabase): Int {
            // A row given by the caller wins; otherwise the row is looked up by the theme's
            // folder. With both null the status is STATUS_NONE.
            val entity = stored ?: theme?.let { database.getThemeDao().getThemeById(it.folder) }
            // A row without its file counts as not on the device.
            if (entity == null || themeFile(entity, theme)?.isFile != true) return STATUS_NONE
            // Without a catalogue theme there is nothing to compare, so a stored theme is only
            // ever STATUS_APPLY.
            if (theme != null && isNewer(theme.version, entity.versionOnDisk)) return STATUS_UPDATE
            return STATUS_APPLY
        }

        /** Deletes the theme's file and its row. */
        @JvmStatic
        fun deleteTheme(theme: ThemesGson?, stored: ThemeEntity?, database: ThemeDatabase) {
            val dao = database.getThemeDao()
            val entity = stored ?: theme?.let { dao.getThemeById(it.folder) }
            // The row's file name, else a title; with neither row nor theme nothing is deleted and
            // only the log line is written.
            val file = themeFile(entity, theme)
            // A failed delete is only logged; the row is still removed below, so the file stays
            // orphaned on disk.
            if (file != null && file.isFile && !file.delete()) {
                ThemesLogger.logTagged(TAG, "Couldn't delete $file")
            }
            if (entity != null) dao.delete(entity)
            ThemesLogger.logTagged(TAG, "Removed theme ${entity?.folderId ?: theme?.folder}")
        }

        /** The .hwt file the downloaders saved: the row's file name, else the theme's title. */
        private fun themeFile(stored: ThemeEntity?, theme: ThemesGson?): File? {
            // First the row's file name, then the row's title, then the theme's title, with ".hwt"
            // added to the titles; null when none is set.
            val fileName = stored?.fileName ?: (stored?.title ?: theme?.title)?.let { "$it.hwt" } ?: return null
            return File(EmuiManager.getInstance().getThemesPath(), fileName)
        }

        private fun loadServerTheme(folder: String): ThemesGson? {
            val themes = JsonParser.parse<ThemesGson>(
                    RestExecutor.executeRest(ApiUrls.getThemeByFolderUrl(folder)), ThemesGson.getTypeToken())
            return themes?.firstOrNull()
        }

        private fun toThemesGson(stored: ThemeEntity): ThemesGson {
            val theme = ThemesGson()
            theme.folder = stored.folderId
            theme.title = stored.title
            theme.version = stored.versionOnDisk
            return theme
        }

        /** Whether [version] is after [than]: their numbers compared in turn ("1.10" > "1.9"). */
        internal fun isNewer(version: String?, than: String?): Boolean {
            if (version.isNullOrEmpty()) return false
            if (than.isNullOrEmpty()) return true
            // Every run of digits is one part; a run too long for a Long counts as Long.MAX_VALUE.
            val numbers = Regex("\\d+").findAll(version).map { it.value.toLongOrNull() ?: Long.MAX_VALUE }.toList()
            val thanNumbers = Regex("\\d+").findAll(than).map { it.value.toLongOrNull() ?: Long.MAX_VALUE }.toList()
            // With no digits on one side, the strings are only compared for equality: any
            // difference counts as newer.
            if (numbers.isEmpty() || thanNumbers.isEmpty()) return version != than
            for (i in 0 until maxOf(numbers.size, thanNumbers.size)) {
                // Missing parts count as 0, so "1.0" and "1" are equal and neither is newer. "2"
                // against "1.5": 2 > 1, newer.
                val a = numbers.getOrElse(i) { 0L }
                val b = thanNumbers.getOrElse(i) { 0L }
                if (a != b) return a > b
            }
            return false
        }
    }
}
