package ru.tortador.lab.huaweithememanager.settings

import android.os.Build
import android.os.Environment
import java.io.File

/**
 * The device's EMUI version and the folders Huawei phones use.
 *
 * The version comes from the system property ro.build.version.emui ("EmotionUI_5.0", "EmotionUI_8.0.0"...).
 * Themes carry a type (EMUI3, EMUI3Only, EMUI4, EMUI4Only, EMUI5...); the filter code says which types the
 * device takes (NetworkRequests.filterThemesByEmui):
 *   1 = EMUI 5 or later: EMUI5, EMUI4, EMUI3;  2 = EMUI 4: EMUI4, EMUI4Only, EMUI3;  3 = EMUI 3: EMUI3, EMUI3Only;
 *   0 = not an EMUI device (or older than 3): no filtering.
 * emui_compart_str is the API's {emui} path segment for the same rule: "EMUI5", "EMUI4", "EMUI3", or "ALL" for 0.
 */
class EmuiManager private constructor() {

    /** The major EMUI version (3, 4, 5, 8, 9...), 0 when the device has none. */
    fun getVersion(): Int = parseVersion(readEmuiProperty())

    /** The filter code: 0 = no filter, 1 = EMUI5 device, 2 = EMUI4, 3 = EMUI3. */
    fun getEmuiVersion(): Int = codeForVersion(getVersion())

    /** "EMUI" and the major version ("EMUI5", "EMUI8"), empty when the device has no EMUI. */
    fun getEmuiName(): String = getVersion().let { if (it > 0) "EMUI$it" else "" }

    /** The API's {emui} path segment: the device's theme type, or ALL when there is nothing to filter. */
    val emui_compart_str: String
        get() = compartFor(getEmuiVersion())

    /** Whether a theme of this type works on the device. */
    fun isCompatible(type: String?): Boolean = acceptedTypes(getEmuiVersion())?.contains(type) ?: true

    /** Emoji fonts come with EMUI's theme engine: other devices can't apply them. */
    fun isEmojiUnsupported(): Boolean = getVersion() == 0

    /** Unzipping with a charset needs ZipFile(File, Charset), which came with Android 7. */
    fun supportsCharsetUnzip(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    /**
     * The app's own folder at the root of external storage.
     */
    fun getRootPath(): String = File(externalStorage(), rootFolder).absolutePath

    /** The Huawei Themes folder, where the Themes app finds .hwt files. */
    fun getThemesPath(): String = File(externalStorage(), themesFolder).absolutePath

    fun getThemesDir(): File = File(getThemesPath())

    /** Where DownloadTask saves: fonts and icon packs are .hwt themes, so it is the Themes folder too. */
    fun getDownloadPath(): String = getThemesPath()

    fun getDownloadDir(): File = File(getDownloadPath())

    /**
     * Pictures/Wallpapers on external storage.
     */
    fun getWallpaperDirectory(): String =
            File(File(externalStorage(), Environment.DIRECTORY_PICTURES), wallpapersFolder).absolutePath

    companion object {
        const val emuiProperty = "ro.build.version.emui"
        const val FILTER_NONE = 0
        const val FILTER_EMUI5 = 1
        const val FILTER_EMUI4 = 2
        const val FILTER_EMUI3 = 3

        private const val themesFolder = "Themes"
        private const val rootFolder = "HuaweiThemeManager"
        private const val wallpapersFolder = "Wallpapers"

        /**
         * A single instance that caches nothing: every getter reads the system property again.
         */
        private val instance = EmuiManager()

        @JvmStatic
        fun getInstance(): EmuiManager = instance

        private fun externalStorage(): File = Environment.getExternalStorageDirectory()

        /**
         * SystemProperties is reached by reflection. Any failure gives "", which parses to version
         * 0, the no-filter case.
         */
        private fun readEmuiProperty(): String = try {
            Class.forName("android.os.SystemProperties")
                    .getMethod("get", String::class.java, String::class.java)
                    .invoke(null, emuiProperty, "") as String
        } catch (e: Exception) {
            ""
        }

        /** "EmotionUI_5.0" -> 5, "EmotionUI_8.0.0" -> 8, anything else -> 0. */
        @JvmStatic
        fun parseVersion(property: String?): Int {
            // Matches "EmotionUI_5.0", "EmotionUI 5" and "EmotionUI5" and keeps only the major
            // number. Digits too large for an Int give 0.
            val match = Regex("EmotionUI[ _]?(\\d+)").find(property ?: "") ?: return 0
            return match.groupValues[1].toIntOrNull() ?: 0
        }

        @JvmStatic
        fun codeForVersion(version: Int): Int = when {
            // EMUI 8, 9 and later all use the EMUI5 filter. Versions below 3 and 0 filter nothing.
            version >= 5 -> FILTER_EMUI5
            version == 4 -> FILTER_EMUI4
            version == 3 -> FILTER_EMUI3
            else -> FILTER_NONE
        }

        @JvmStatic
        fun compartFor(code: Int): String = when (code) {
            // The same mapping as acceptedTypes, written as the path segment. The no-filter code
            // gives "ALL".
            FILTER_EMUI5 -> "EMUI5"
            FILTER_EMUI4 -> "EMUI4"
            FILTER_EMUI3 -> "EMUI3"
            else -> "ALL"
        }

        /** The theme types a filter code keeps, null for no filtering (as NetworkRequests filters). */
        @JvmStatic
        fun acceptedTypes(code: Int): List<String>? = when (code) {
            // EMUI 5 and later devices never take the Only types.
            FILTER_EMUI5 -> listOf("EMUI5", "EMUI4", "EMUI3")
            FILTER_EMUI4 -> listOf("EMUI4", "EMUI4Only", "EMUI3")
            FILTER_EMUI3 -> listOf("EMUI3", "EMUI3Only")
            else -> null
        }

        /** The EMUI versions a theme type is made for, e.g. "EMUI 4.x" or "EMUI 3.x+". */
        @JvmStatic
        fun getVersionName(type: String?): String {
            // A type without EMUIn is returned as it is, or "" for null. For example, "EMUI4Only"
            // gives "EMUI 4.x" and "EMUI3" gives "EMUI 3.x+".
            val number = Regex("EMUI(\\d+)").find(type ?: "")?.groupValues?.get(1) ?: return type ?: ""
            return if (type!!.endsWith("Only")) "EMUI $number.x" else "EMUI $number.x+"
        }

        /** The text saying which devices take the theme, e.g. "Supports EMUI 4.x+". */
        @JvmStatic
        fun getSupportText(type: String?): String = "Supports " + getVersionName(type)

        /** The short name shown on a theme card, e.g. "EMUI 5". */
        @JvmStatic
        fun nameForType(type: String?): String {
            // The Only suffix is dropped here: "EMUI4Only" gives "EMUI 4".
            val number = Regex("EMUI(\\d+)").find(type ?: "")?.groupValues?.get(1) ?: return type ?: ""
            return "EMUI $number"
        }
    }
}
