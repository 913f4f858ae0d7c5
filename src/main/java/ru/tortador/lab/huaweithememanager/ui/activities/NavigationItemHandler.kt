/*
 * Dispatches taps on navigation drawer items as a function from MenuItem to Boolean, which
 * NavigationItemListener can wrap. Each branch of the when matches one item id and usually records
 * analytics first, setting a HAS_ user property to a string flag and then logging a MENU_ event.
 * It then starts a screen, shows a dialog or changes app state through the ThemesActivity it was
 * given. It reads that activity's drawerLayout, nightModeItem, tag and signInRequestCode, so those
 * must be ready before any tap is handled.
 */
package ru.tortador.lab.huaweithememanager.ui.activities

import android.content.Intent
import android.net.Uri
import android.support.v7.app.AppCompatDelegate
import android.view.MenuItem
import com.google.gson.Gson
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.analytics.Analytics
import ru.tortador.lab.huaweithememanager.analytics.AnalyticsKeys
import ru.tortador.lab.huaweithememanager.core.DialogUtils
import ru.tortador.lab.huaweithememanager.core.billing.BillingFeatures
import ru.tortador.lab.huaweithememanager.utils.AuthUtils
import ru.tortador.lab.huaweithememanager.utils.CurrentTheme
import ru.tortador.lab.huaweithememanager.utils.DeviceUtils
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger
import ru.tortador.lab.huaweithememanager.ui.activities.community.ManageThemeActivity
import ru.tortador.lab.huaweithememanager.ui.activities.community.ProfileActivity
import ru.tortador.lab.huaweithememanager.ui.activities.fonts.FontInstallActivity
import ru.tortador.lab.huaweithememanager.ui.activities.themes.LocalThemesActivity
import ru.tortador.lab.huaweithememanager.ui.activities.themes.UpdateThemeActivity
import ru.tortador.lab.huaweithememanager.dialogs.ProDialog

internal class NavigationItemHandler(private val activity: ThemesActivity) :
        (MenuItem) -> Boolean {
    /**
     * Every path returns false, which tells NavigationView not to show the tapped item as
     * selected, so the drawer keeps no highlighted entry.
     */
    override fun invoke(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.nav_googleplus -> {
                Analytics.getInstance(activity.applicationContext).setUserProperty(AnalyticsKeys.HAS_OPEN_GOOGLE_PLUS, AnalyticsKeys.TRUE_STRING)
                Analytics.getInstance(activity.applicationContext).logEvent(AnalyticsKeys.MENU_OPEN_GOOGLE_PLUS)
                // Opens the community page with an implicit view intent, so whichever app handles
                // that web address shows it.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/u/1/communities/000000000000000000000")))
                activity.drawerLayout?.closeDrawers()
            }
            R.id.check_updates -> {
                Analytics.getInstance(activity.applicationContext).setUserProperty(AnalyticsKeys.HAS_OPEN_CHECK_UPDATES, AnalyticsKeys.TRUE_STRING)
                Analytics.getInstance(activity.applicationContext).logEvent(AnalyticsKeys.MENU_OPEN_CHECK_UPDATES)
                activity.openActivity(UpdateThemeActivity::class.java)
            }
            R.id.nav_themes_app -> {
                Analytics.getInstance(activity.applicationContext).setUserProperty(AnalyticsKeys.HAS_OPEN_HW_THEME_MENU, AnalyticsKeys.TRUE_STRING)
                Analytics.getInstance(activity.applicationContext).logEvent(AnalyticsKeys.MENU_OPEN_HW_THEME_MENU)
                activity.launchThemeManager()
                activity.drawerLayout?.closeDrawers()
            }
            // Only shows the data-saver dialog; the drawer is left open and the method returns at
            // once.
            R.id.dataSaveMode -> {
                DialogUtils.showDataSaverDialog(activity)
                return false
            }
            R.id.local_themes -> {
                activity.startActivity(Intent(activity, LocalThemesActivity::class.java))
                activity.drawerLayout?.closeDrawers()
            }
            R.id.nightModeToggle -> {
                // Night mode is only available with the paid features
                val feature = BillingFeatures.with()
                // Without a purchase, the pro night dialog is shown and the current night mode
                // stays as it is.
                if (!feature.isPurchased()) {
                    DialogUtils.showProNightDialog(activity)
                } else {
                    // Toggles between the two explicit modes, for example MODE_NIGHT_YES becomes
                    // MODE_NIGHT_NO. The new choice is also stored through DeviceUtils and
                    // reported in the HAS_OPEN_NIGHT property.
                    if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                        DeviceUtils.setNightMode(activity, false)
                        Analytics.getInstance(activity.applicationContext).setUserProperty(AnalyticsKeys.HAS_OPEN_NIGHT, AnalyticsKeys.FALSE_STRING)
                    } else if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                        DeviceUtils.setNightMode(activity, true)
                        Analytics.getInstance(activity.applicationContext).setUserProperty(AnalyticsKeys.HAS_OPEN_NIGHT, AnalyticsKeys.TRUE_STRING)
                    }
                    // The menu item is disabled before the restart, so it cannot be tapped again
                    // while the activity is being recreated.
                    activity.nightModeItem?.isEnabled = false
                    // Recreating the activity rebuilds its views and resources under the newly set
                    // default night mode.
                    activity.recreate()
                }
            }
            R.id.about_this_app -> {
                Analytics.getInstance(activity.applicationContext).setUserProperty(AnalyticsKeys.HAS_OPEN_ABOUT_APP, AnalyticsKeys.TRUE_STRING)
                Analytics.getInstance(activity.applicationContext).logEvent(AnalyticsKeys.MENU_OPEN_ABOUT_APP)
                activity.openActivity(AboutAppActivity::class.java)
            }
            R.id.nav_profile -> {
                Analytics.getInstance(activity.applicationContext).setUserProperty(AnalyticsKeys.HAS_OPEN_MY_PROFILE, AnalyticsKeys.TRUE_STRING)
                Analytics.getInstance(activity.applicationContext).logEvent(AnalyticsKeys.MENU_OPEN_MY_PROFILE)
                // Signed-in users go straight to their profile. Everyone else is sent to sign-in,
                // and its result comes back to the activity under signInRequestCode.
                if (AuthUtils.isSignedIn) {
                    ThemesLogger.logTagged(activity.tag, "Already signed in")
                    activity.startActivity(Intent(activity, ProfileActivity::class.java))
                } else {
                    ThemesLogger.logTagged(activity.tag, "Not signed in")
                    activity.startActivityForResult(AuthUtils.createSignInIntent(), activity.signInRequestCode)
                }
                activity.drawerLayout?.closeDrawers()
            }
            R.id.defaul_font -> {
                activity.drawerLayout?.closeDrawers()
                // The default font is sent as a JSON string under clickedItem, with KEY set to
                // FONT, so FontInstallActivity receives it as a string extra.
                val currentTheme = Gson().toJson(CurrentTheme.getDefaultFont())
                val start = Intent(activity.applicationContext, FontInstallActivity::class.java)
                start.putExtra("clickedItem", currentTheme)
                start.putExtra("KEY", "FONT")
                activity.startActivity(start)
            }
            R.id.pro -> {
                activity.drawerLayout?.closeDrawers()
                ProDialog(activity).show()
            }
            R.id.upload_theme -> {
                Analytics.getInstance(activity.applicationContext).setUserProperty(AnalyticsKeys.HAS_OPEN_UPLOAD_THEME, AnalyticsKeys.TRUE_STRING)
                // Unlike most items, this one sets its user property but logs no MENU_ event.
                activity.openActivity(ManageThemeActivity::class.java)
            }
        }
        // Ids not matched above fall through to here and do nothing except return false.
        return false
    }
}
