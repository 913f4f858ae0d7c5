/*
 * Shows a grid of themes fetched from one REST URL chosen by the launching intent. createIntent
 * packs a flag, a value and a title; handleIntent maps the flag to an ApiUrls address; fetchThemes
 * gives that URL to a SimpleApiViewModel whose LiveData feeds ThemesListObserver and
 * ErrorStatusObserver. showThemes puts the list in the adapter and records the first screenshot
 * URL. The helper handlers read this activity's internal views, themes list and logTag.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.themes

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson
import ru.tortador.lab.huaweithememanager.Network.ApiUrls
import ru.tortador.lab.huaweithememanager.Network.UrlBuilder
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.ViewModel.SimpleApiViewModel
import ru.tortador.lab.huaweithememanager.adapters.ThemeGridAdapter
import ru.tortador.lab.huaweithememanager.analytics.Analytics
import ru.tortador.lab.huaweithememanager.analytics.AnalyticsKeys
import ru.tortador.lab.huaweithememanager.analytics.dialogs.AppSettings
import ru.tortador.lab.huaweithememanager.analytics.dialogs.DynamicLinkBuilder
import ru.tortador.lab.huaweithememanager.fragments.base.ThemedActivity
import ru.tortador.lab.huaweithememanager.dialogs.EmailDeveloperDialog
import ru.tortador.lab.huaweithememanager.core.device.DeviceInfo
import ru.tortador.lab.huaweithememanager.settings.EmuiManager
import ru.tortador.lab.huaweithememanager.utils.ScreenUtils
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

class CategoriesActivity : ThemedActivity() {


    companion object {
        /**
         * The flag should be one of the companion's flag values, because handleIntent ignores any
         * other string and then fetches nothing.
         */
        fun createIntent(context: Context, flag: String, value: String, title: String): Intent {
            val intent = Intent(context, CategoriesActivity::class.java)
            intent.putExtra(searchFlag, flag)
            intent.putExtra(valueFlag, value)
            intent.putExtra(FLAG_TITLE, title)
            return intent
        }

        /**
         * These extra keys are shared by createIntent and handleIntent. If the flag or value is
         * missing under these keys, the activity finishes on start.
         */
        private val searchFlag = "FLAG_SEARCH"
        private val valueFlag = "FLAG_VALUE"
        private val FLAG_TITLE = "FLAG_TITLE"

        private var developerFlag = "FLAG_DEVELOPER"
        var categoryFlag = "FLAG_CATEGORY"
            private set
        var recommendedFlag = "FLAG_RECOMMENDED_THEMES"
            private set
        var proFlag = "FLAG_PRO_THEMES"
            private set
        var rewardedFlag = "FLAG_REWARDED_THEMES"
            private set
    }

    /**
     * These are internal so ViewClickHandler can tell which view was clicked and
     * LinkBuilderListener can re-enable the share button.
     */
    internal var goBackButton: ImageView? = null
    internal var shareButton: ImageView? = null
    internal var emailButton: ImageView? = null
    private var titleView: TextView? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Only the developer branch of handleIntent sets this. tryShare and emailDeveloper do nothing
     * while it is null.
     */
    private var developerName: String? = null
    /**
     * Holds the screenshot URL of the first theme in the latest non-empty result. An empty result
     * leaves the previous value in place.
     */
    private var shotUrl: String? = null
    private var adapter: ThemeGridAdapter? = null

    private val itemClickListener = ThemeItemClickHandler(this)

    private val categoryClickHandler = ViewClickHandler(this)

    /**
     * Must match the list the adapter shows, since ThemeItemClickHandler indexes it by adapter
     * position. showThemes updates both together.
     */
    internal var themes: List<ThemesGson> = ArrayList()

    internal val logTag = "CategoriesActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.categories_activity)

        goBackButton = findViewById(R.id.cat_goBack)
        titleView = findViewById(R.id.catTitile)
        recyclerView = findViewById(R.id.recycler_engine)
        shareButton = findViewById(R.id.categories_share)
        emailButton = findViewById(R.id.categories_developer_email)

        goBackButton?.setOnClickListener(ClickDelegate(categoryClickHandler))
        shareButton?.setOnClickListener(ClickDelegate(categoryClickHandler))
        emailButton?.setOnClickListener(ClickDelegate(categoryClickHandler))

        shareButton?.visibility = View.GONE
        emailButton?.visibility = View.GONE

        recyclerView?.layoutManager = GridLayoutManager(this, ScreenUtils.getSpanCount(this))
        // Starts with the empty themes list. Rows appear once showThemes passes fetched data to
        // replaceThemes.
        adapter = ThemeGridAdapter(this, themes, R.layout.gridview)
        adapter?.setItemClickListener(itemClickListener)
        recyclerView?.adapter = adapter
        // handleIntent
        handleIntent(intent)
    }

    /**
     * Runs at the end of onCreate, after the views and adapter exist, since its branches change
     * button visibility and the title. A missing flag or value finishes the activity. An
     * unrecognised flag still sets the title but leaves fetchUrl null, so no request is made and
     * the grid stays empty.
     */
    private fun handleIntent(intent: Intent) {
        val flag = intent.getStringExtra(searchFlag)
        val value = intent.getStringExtra(valueFlag)
        val title: String = intent.getStringExtra(FLAG_TITLE)
        if (flag != null && value != null) {
            var fetchUrl: String? = null

            when (flag) {
                // search in category
                categoryFlag -> {
                    // Each whitespace character becomes a pipe. "dark blue" gives "dark|blue", and
                    // two spaces in a row give two pipes.
                    val queryFormatted = value.replace("\\s".toRegex(), "|")
                    fetchUrl = ApiUrls.getThemesByQueryTitleSummaryUrl(queryFormatted, EmuiManager.getInstance().emui_compart_str)
                }
                // search by developer
                developerFlag -> {
                    // set developer name
                    developerName = value
                    fetchUrl = ApiUrls.getThemesByDeveloperUrl(value)
                    // make visible more options interface
                    shareButton?.visibility = View.VISIBLE
                    emailButton?.visibility = View.VISIBLE
                }
                proFlag -> {
                    val token = DeviceInfo.getToken(this)
                    val sku = DeviceInfo.getSku(this)
                    fetchUrl = ApiUrls.getExclusiveThemesValidationUrl(EmuiManager.getInstance().emui_compart_str, token, sku)
                }
                recommendedFlag -> {
                    fetchUrl = ApiUrls.getRandomThemesUrl(EmuiManager.getInstance().emui_compart_str, 50)
                }
                rewardedFlag -> {
                    fetchUrl = ApiUrls.getRewardedThemesUrl(EmuiManager.getInstance().emui_compart_str)
                }
            }

            titleView?.text = title
            fetchUrl?.let {
                ThemesLogger.logTagged(logTag, "Rest API: $it")
                fetchThemes(it)
            }
        } else {
            // YOOHOO WE HAVE SOME PROBLEMS HERE
            ThemesLogger.logTagged(logTag, "Activity start with incorrect params, finish()")
            finish()
        }
    }

    /**
     * ViewModelProviders scopes the view model to this activity. After a configuration change the
     * existing instance is returned and this factory, with its URL, is not used again. Both
     * observers follow this activity's lifecycle.
     */
    private fun fetchThemes(url: String?) {
        val factory = SimpleApiViewModel.Factory(application, url)
        val viewModel = ViewModelProviders.of(this, factory).get(SimpleApiViewModel::class.java)
        viewModel.themes.observe(this, ThemesListObserver(this))
        viewModel.status.observe(this, ErrorStatusObserver(this))
    }

    /**
     * Expects the first theme to have at least one shot, since shotUrl is built from shotsArray[0]
     * via UrlBuilder.
     */
    internal fun showThemes(themes: List<ThemesGson>) {
        this.themes = themes
        adapter?.replaceThemes(this.themes)
        if (this.themes.isNotEmpty()) {
            shotUrl = UrlBuilder.buildUrl(this.themes[0].shotsArray[0])
        }
    }

    /**
     * Ignores the click until both developerName and shotUrl are known.
     */
    internal fun tryShare() {
        if (shotUrl != null && developerName != null)
            shareTheme()
    }

    /**
     * Uses the same guard as tryShare. It logs an analytics event and opens the email dialog with
     * the developer name passed to setThemeName.
     */
    internal fun emailDeveloper() {
        if (shotUrl != null && developerName != null) {
            val analytics = Analytics.getInstance(this.applicationContext)
            analytics.logEvent(AnalyticsKeys.THEME_EMAIL_DEV)
            val emailDeveloperDialog = EmailDeveloperDialog()
            emailDeveloperDialog.setThemeName(developerName)
            // load it
            emailDeveloperDialog.show(supportFragmentManager, "EmailDeveloperDialogFragment")
        }
    }

    private fun shareTheme() {
        // Stays disabled until LinkBuilderListener reports a result, so repeated taps cannot start
        // a second link build meanwhile.
        shareButton?.isClickable = false
        // Makes one full turn about the button's centre over 3000 ms, with an overshoot at the
        // end.
        val animation = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.duration = 3000
        animation.zAdjustment = 4
        animation.interpolator = OvershootInterpolator()
        shareButton?.startAnimation(animation)
        val imageUri = Uri.parse(shotUrl).toString()
        val builder = DynamicLinkBuilder(this, AppSettings.settings.developerLinkType())
        builder.withQuery(developerName)
        builder.withSocialMeta(developerName, imageUri)
        builder.create()
        builder.setListener(LinkBuilderListener(this))
    }
}
