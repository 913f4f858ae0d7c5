/*
 * Reports and queries item statistics on a separate statistics server. The base URL comes from the
 * system property themes.server, read once when the object initializes. Every URL is the base
 * followed by an action name and slash-separated arguments. sendStat fires an update in the
 * background, while the build functions only return URLs.
 */
package ru.tortador.lab.huaweithememanager.Network.stat

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

import ru.tortador.lab.huaweithememanager.Network.NetworkUtils
import ru.tortador.lab.huaweithememanager.core.TaskRunner
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

object RestStatistic {

    @Suppress("SpellCheckingInspection")
    private val logTag = "RestStatistic"
    // ---------- //
    // base url
    // ---------- //

    private val baseUrl: String = System.getProperty("themes.server", "http://stat.example:3030/")

    // ---------- //
    // rest actions
    // ---------- //

    val updateStatAction: String = "updateStat"
    private val findAction: String = "find"
    private val payAction: String = "getPay"

    // ---------- //
    // types codes
    // ---------- //

    val typeCodeZero: Int = 0
    val typeCodeOne: Int = 1

    // ---------- //
    // keys
    // ---------- //

    // theme
    val themeLikeKey: String = "th_lk"
    val themeDownloadKey: String = "th_dw"
    val themeLikesKey: String = "th_likes"
    val themeShareKey: String = "th_sh"
    val themeShowKey: String = "th_sho"

    // font
    val fontLikesKey: String = "fn_likes"
    val fontDownloadKey: String = "fn_dw"
    val fontShareKey: String = "fn_sh"
    val fontShowKey: String = "fn_sho"

    // icon
    val iconLikesKey: String = "ic_likes"
    val iconDownloadKey: String = "ic_dw"
    val iconShareKey: String = "ic_sh"
    val iconShowKey: String = "ic_sho"

    // Sends a statistics update to the statistics server
    fun sendStat(
            itemID: String,
            itemType: String,
            itemCount: Int
    ) {
        // Returns at once; the request runs through TaskRunner, and its outcome is not passed back
        // to the caller.
        TaskRunner.runInBackground {
            NetworkUtils.justExecute("$baseUrl$updateStatAction/$itemID/$itemType/$itemCount")
        }
    }

    fun buildFindUrl(
            itemID: String,
            itemType: String,
            timeFrom: String,
            timeTo: String
    ): String {
        // Same base-plus-action pattern, with four segments in the order id, type, from, to.
        return "$baseUrl$findAction/$itemID/$itemType/$timeFrom/$timeTo"
    }

    fun buildPayUrl(
            devID: String
    ): String {
        return "$baseUrl$payAction/$devID"
    }

    fun getDateDaysAgo(nDays: Int): String {
        // Locale.US keeps the digits ASCII whatever the device locale, and a new formatter per
        // call shares no SimpleDateFormat state.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val calendar = GregorianCalendar.getInstance()
        calendar.time = Date()

        // nDays is added as given, so a past date needs a negative value: -7 yields the date seven
        // days before today.
        calendar.add(Calendar.DAY_OF_YEAR, nDays)

        val result = format.format(calendar.time)
        ThemesLogger.logTagged(logTag, "$nDays days ago was: $result")

        return result
    }
}
