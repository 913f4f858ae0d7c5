/*
 * Shows a theme's or icon's likes, downloads and shares in a dialog list, one row per time span.
 * When the view is created, a background task fetches the rows one after another and appends each
 * to a copy-on-write list. After each row it posts updateRunnable to the handler, which hides the
 * progress bar and gives the adapter a snapshot of the list. The id and the three keys are read
 * only when that task runs, so setThemeId or setIconId must be called before the view is created.
 */
package ru.tortador.lab.huaweithememanager.dialogs

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.Network.stat.RestStatistic
import ru.tortador.lab.huaweithememanager.adapters.MixedItemAdapter
import ru.tortador.lab.huaweithememanager.core.TaskRunner
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger
import java.util.concurrent.CopyOnWriteArrayList

class ThemeStatisticsDialog : StatDialog() {

    /**
     * One row of the list: the counts stay as the strings parseCount returned, so a no-data
     * message is shown as written inside the labels.
     */
    data class ThemeStatistic(val timeSpan: String, val likes: String, val downloads: String, val shares: String) {
        val likesLabel: String
            get() = "Likes: $likes"

        val downloadsLabel: String
            get() = "Downloads: $downloads"


        val sharesLabel: String
            get() = "Shares: $shares"

    }

    var recyclerView: RecyclerView? = null
    private var statistics: MutableList<ThemeStatistic>? = null
    private var adapter: MixedItemAdapter? = null

    private var progressBar: ProgressBar? = null

    private val logTag = "ThemeStatisticsDialog"

    /**
     * Sent with every request: setThemeId and setIconId take non-null strings, so the !! calls in
     * the task cannot throw.
     */
    private var selectedId: String? = "0000"
    /**
     * Keys start as the theme statistic keys: setIconId swaps all three to the icon keys, and
     * setThemeId leaves them unchanged.
     */
    var likesKey: String = RestStatistic.themeLikesKey
        private set
    var downloadsKey: String = RestStatistic.themeDownloadKey
        private set
    var sharesKey: String = RestStatistic.themeShareKey
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.manage_theme_stat_dialog_layout, container, false)

        dialog.setCanceledOnTouchOutside(true)

        // Written by the background task while the main thread copies it in updateRunnable: a
        // copy-on-write list gives each copy a stable snapshot of the rows added so far.
        statistics = CopyOnWriteArrayList()

        recyclerView = view.findViewById(R.id.theme_statistic_rec_view)
        progressBar = view.findViewById(R.id.stat_progress)
        adapter = MixedItemAdapter(context)

        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.adapter = adapter

        // Makes fifteen requests in order, three per row, and posts an update after each row, so
        // rows appear as they arrive: Today, Yesterday, This month, Last month (when it has data),
        // then Total.
        TaskRunner.runInBackground {
            // The offset -30 is the boundary shared by the this-month range (-30 to 0) and the
            // last-month range (-60 to -30).
            val sixtyDays = RestStatistic.getDateDaysAgo(-60)
            val thirtyDays = RestStatistic.getDateDaysAgo(-30)
            val oneDay = RestStatistic.getDateDaysAgo(-1)
            val today = RestStatistic.getDateDaysAgo(0)

            //Today stat
            var likes = parseCount(RestStatistic.buildFindUrl(selectedId!!,likesKey,today,today))
            var downloads = parseCount(RestStatistic.buildFindUrl(selectedId!!,downloadsKey,today,today))
            var shares = parseCount(RestStatistic.buildFindUrl(selectedId!!,sharesKey,today,today))
            statistics?.add(ThemeStatistic("Today",likes,downloads,shares))
            handler.post(updateRunnable)


            //Yesterday stat
            likes = parseCount(RestStatistic.buildFindUrl(selectedId!!,likesKey,oneDay,oneDay))
            downloads = parseCount(RestStatistic.buildFindUrl(selectedId!!,downloadsKey,oneDay,oneDay))
            shares = parseCount(RestStatistic.buildFindUrl(selectedId!!,sharesKey,oneDay,oneDay))
            statistics?.add(ThemeStatistic("Yesterday",likes,downloads,shares))
            handler.post(updateRunnable)

            //This month stat
            likes = parseCount(RestStatistic.buildFindUrl(selectedId!!,likesKey,thirtyDays,today))
            downloads = parseCount(RestStatistic.buildFindUrl(selectedId!!,downloadsKey,thirtyDays,today))
            shares = parseCount(RestStatistic.buildFindUrl(selectedId!!,sharesKey,thirtyDays,today))
            statistics?.add(ThemeStatistic("This month",likes,downloads,shares))
            handler.post(updateRunnable)

            //Last month stat
            likes = parseCount(RestStatistic.buildFindUrl(selectedId!!,likesKey,sixtyDays,thirtyDays))
            downloads = parseCount(RestStatistic.buildFindUrl(selectedId!!,downloadsKey,sixtyDays,thirtyDays))
            shares = parseCount(RestStatistic.buildFindUrl(selectedId!!,sharesKey,sixtyDays,thirtyDays))
            // Last month is the only row dropped when any of its three counts is the no-data
            // message: the other rows are added whatever the counts are.
            if (likes != StatDialog.NO_DATA_MESSAGE && downloads != StatDialog.NO_DATA_MESSAGE && shares != StatDialog.NO_DATA_MESSAGE) {
                statistics?.add(ThemeStatistic("Last month",likes,downloads,shares))
                handler.post(updateRunnable)
            }

            //Total stat
            likes = parseCount(RestStatistic.buildFindUrl(selectedId!!,likesKey,"2018-01-01",today))
            downloads = parseCount(RestStatistic.buildFindUrl(selectedId!!,downloadsKey,"2018-01-01",today))
            shares = parseCount(RestStatistic.buildFindUrl(selectedId!!,sharesKey,"2018-01-01",today))
            statistics?.add(ThemeStatistic("Total",likes,downloads,shares))
            handler.post(updateRunnable)


            ThemesLogger.logTagged(logTag, "All stat is here")
        }

        return view
    }

    /**
     * Runs on the handler's thread: toList hands the adapter a copy, so rows added later stay
     * hidden until the next post.
     */
    private val updateRunnable: Runnable = Runnable {
        progressBar?.visibility = View.GONE
        adapter?.updateItems(statistics?.toList())
    }

    fun setThemeId(themeID: String) {
        this.selectedId = themeID
    }

    fun setIconId(iconID: String) {
        this.selectedId = iconID

        likesKey = RestStatistic.iconLikesKey
        downloadsKey = RestStatistic.iconDownloadKey
        sharesKey = RestStatistic.iconShareKey

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
