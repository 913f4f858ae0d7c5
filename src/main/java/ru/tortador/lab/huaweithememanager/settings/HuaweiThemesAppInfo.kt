/*
 * Looks up the installed Huawei Themes package through the PackageManager to pick a theme format
 * label, either V9 or V8, and launches that app. Version lookups log the code they find and return
 * null instead of throwing. launchThemesApp first tries an explicit activity intent, then the
 * package's launcher intent, and returns whether either start worked.
 */
package ru.tortador.lab.huaweithememanager.settings

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

object HuaweiThemesAppInfo {

    private val logTag = "EMUIHuaweiThemesApp"

    private val themeV9Name = "V9"
    private val themeV8Name = "V8"

    /**
     * Version codes at or above this value select V9. For example, 901302 gives V9 and 901301
     * gives V8.
     */
    private val v9MinVersionCode = 901302

    fun getThemeVersionName(packageManager: PackageManager): String {
        // A missing package or a failed lookup gives null, which becomes 0, so the result falls
        // back to V8.
        val versionCode = getVersionCode(packageManager) ?: 0

        return if (versionCode >= v9MinVersionCode) themeV9Name else themeV8Name
    }

    fun getVersionCode(packageManager: PackageManager): Int? {
        val packageInfo = getPackageInfo(packageManager)
        val versionCode: Int? = packageInfo?.versionCode

        ThemesLogger.logTagged(logTag, "Huawei Themes App version code: $versionCode")

        return versionCode
    }

    fun getPackageInfo(packageManager: PackageManager): PackageInfo? {
        return try {
            packageManager.getPackageInfo("com.huawei.android.thememanager", 0)
        } catch (ex: Exception) {
            ThemesLogger.logTagged(logTag, "Can not get info about Huawei Themes app version info, cause: $ex")
            null
        }
    }

    fun launchThemesApp(context: Context): Boolean {
        try {
            context.startActivity(createThemeManagerIntent())
            return true
        } catch (e1: Exception) {
            // The first failure is logged and then the launcher intent is tried. The method
            // returns false only when both attempts throw.
            ThemesLogger.logTagged(logTag, "Error launching Huawei Themes Mine Intent, $e1")

            try {
                context.startActivity(getLaunchIntent(context))
                return true
            } catch (e2: Exception) {
                ThemesLogger.logTagged(logTag, "Error launching Huawei Themes Intent, $e2")
            }
        }

        return false
    }

    fun createThemeManagerIntent(): Intent {
        val launchIntent = Intent()
        launchIntent.setClassName("com.huawei.android.thememanager", "com.huawei.android.thememanager.HwThemeManagerActivity")
        // NEW_TASK lets startActivity work from a context that is not an Activity.
        launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return launchIntent
    }

    fun getLaunchIntent(context: Context): Intent {
        // When the package has no launch intent, the null result breaks the non-null declaration
        // and throws, and launchThemesApp catches this as its second failure.
        val launchIntent: Intent = context.packageManager.getLaunchIntentForPackage("com.huawei.android.thememanager")
        launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return launchIntent
    }
}
