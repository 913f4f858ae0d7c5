/*
 * Shows one icon pack and lets the user download, like and share it, and reach its developer.
 * onCreate binds the views and hands clicks to helper listeners that take this activity. It asks
 * IconsApiDataViewModel to load the pack from either a JSON extra or an id extra, and observers
 * for the icon, name and user live data receive the results. Many methods read the shared
 * iconsGson with !!, so they must run only after it has been set. A download waits for the storage
 * permission, and a login result is handled in onActivityResult before the theme is liked.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.icons

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.OvershootInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.firebase.ui.auth.IdpResponse
import com.google.firebase.auth.FirebaseAuth
import ru.tortador.lab.huaweithememanager.Classes.IconsGson
import ru.tortador.lab.huaweithememanager.Classes.User
import ru.tortador.lab.huaweithememanager.Network.DownloadTask
import ru.tortador.lab.huaweithememanager.Network.RESTQuick
import ru.tortador.lab.huaweithememanager.Network.ThemeUrls
import ru.tortador.lab.huaweithememanager.Network.ApiUrls
import ru.tortador.lab.huaweithememanager.Network.UrlBuilder
import ru.tortador.lab.huaweithememanager.Network.stat.RestStatistic
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.ViewModel.FileSizeViewModel
import ru.tortador.lab.huaweithememanager.ViewModel.IconsApiDataViewModel
import ru.tortador.lab.huaweithememanager.analytics.Analytics
import ru.tortador.lab.huaweithememanager.analytics.AnalyticsKeys
import ru.tortador.lab.huaweithememanager.analytics.dialogs.AppSettings
import ru.tortador.lab.huaweithememanager.analytics.dialogs.DynamicLinkBuilder
import ru.tortador.lab.huaweithememanager.core.DialogUtils
import ru.tortador.lab.huaweithememanager.core.ImageLoader
import ru.tortador.lab.huaweithememanager.themes.AdLoader
import ru.tortador.lab.huaweithememanager.core.pro.ProButtonController
import ru.tortador.lab.huaweithememanager.utils.AuthUtils as UtilsAuth
import ru.tortador.lab.huaweithememanager.dialogs.DonationDialog
import ru.tortador.lab.huaweithememanager.dialogs.EmailDeveloperDialog
import ru.tortador.lab.huaweithememanager.fragments.base.icons.IconsFragment
import ru.tortador.lab.huaweithememanager.fragments.base.ThemedActivity
import ru.tortador.lab.huaweithememanager.ui.activities.InstallScrollActivity
import ru.tortador.lab.huaweithememanager.ui.activities.developerPage.DeveloperActivity

class IconDownloadActivity : ThemedActivity() {

    private val doneIconRes = R.drawable.ic_outline_done_24px

    /**
     * Read with !! by likeTheme, unlikeTheme, setupLikeButton, shareTheme, loadFileSize and
     * loadPreview, so each of these throws NullPointerException while it is null. No line in this
     * class assigns it.
     */
    var iconsGson: IconsGson? = null
    private var requestId: String? = null
    private var pendingUid: String? = null
    var link: String? = null
    var url: String? = null

    /**
     * likeTheme sets this to false and unlikeTheme sets it to true.
     */
    var liked = false
    /**
     * openDeveloperPage does nothing while this is false, and this class never sets it to true.
     */
    var canOpenDeveloper = false
    internal var user: User? = null

    var shareButton: FloatingActionButton? = null
    var likeButton: FloatingActionButton? = null

    private var previewView: ImageView? = null
    var titleView: TextView? = null
    var downloadButton: Button? = null
    var fileSizeView: TextView? = null

    private var proHelper: ProButtonController? = null

    var developerIconView: ImageView? = null
    var developerNameView: TextView? = null
    var developerEmailView: ImageView? = null
    var developerDonateView: ImageView? = null

    /**
     * Copied from IconsFragment.selectedFilter when the activity is built. It decides which
     * background gets the check mark in onCreate and which image loadPreview loads, and
     * updateColourMode changes it.
     */
    private var colourMode = IconsFragment.selectedFilter

    var darkBgView: ImageView? = null
    var whiteBgView: ImageView? = null
    var colourBgView: ImageView? = null

    var downloadTask: DownloadTask? = null
    /**
     * Request code for the storage permission. onRequestPermissionsResult matches on it, and it is
     * also passed to DialogUtils.showPermissionDialog.
     */
    private val storagePermissionCode = 23
    /**
     * onActivityResult only acts on results that carry this request code.
     */
    val loginRequestCode = 100

    var backView: ImageView? = null

    private var adLoader: AdLoader? = null

    companion object {
        /**
         * The setters are private, so only companion code can change these keys. createIntent and
         * getExtraJsonKeyValue read the same property, which keeps the writer and reader in step.
         */
        var EXTRA_JSON_KEY = "EXTRA_JSON"
            private set
        var EXTRA_ID_KEY = "EXTRA_ID"
            private set

        /**
         * The JSON string is read back by getExtraJsonKeyValue and passed to fetchIcon. A null
         * json stores a null extra.
         */
        fun createIntent(context: Context, json: String?): Intent {
            val intent = Intent(context, IconDownloadActivity::class.java)
            intent.putExtra(EXTRA_JSON_KEY, json)
            return intent
        }

        fun createIdIntent(context: Context, id: String?): Intent {
            val intent = Intent(context, IconDownloadActivity::class.java)
            intent.putExtra(EXTRA_ID_KEY, id)
            return intent
        }
    }

    /**
     * A missing user name or folder is passed as an empty string rather than null.
     */
    fun openDonation() {
        val dialog = DonationDialog(
            this,
            user?.userName ?: "",
            iconsGson?.folder ?: ""
        )
        dialog.show()
    }

    fun openDeveloperEmail() {
        val instance = Analytics.getInstance(applicationContext)
        instance.logEvent(AnalyticsKeys.THEME_EMAIL_DEV)

        val dialogFrag = EmailDeveloperDialog()
        dialogFrag.setThemeName(iconsGson?.title ?: "")
        dialogFrag.show(supportFragmentManager, "EmailDeveloperDialogFragment")
    }

    /**
     * Uses the text shown in developerNameView as the key for DeveloperActivity, so onCreate must
     * have bound that view first.
     */
    fun openDeveloperPage() {
        if (canOpenDeveloper) {
            val instance = Analytics.getInstance(applicationContext)
            instance.logEvent(AnalyticsKeys.THEME_DEV_INFO)
            startActivity(DeveloperActivity.createIntent(this, developerNameView!!.text.toString()))
        }
    }

    /**
     * Clears the check mark from all three background selectors so that only the one set
     * afterwards stays visible.
     */
    fun clearPreviews() {
        darkBgView?.setImageDrawable(null)
        whiteBgView?.setImageDrawable(null)
        colourBgView?.setImageDrawable(null)
    }

    /**
     * Anchored on likeButton with !!, so it needs onCreate to have run. The snackbar's action
     * opens ProfileClickListener.
     */
    fun showAddedToFavSnackbar() {
        val snack = Snackbar.make(likeButton!!, getString(R.string.added_to_fav), Snackbar.LENGTH_SHORT)
        snack.setActionTextColor(Color.RED)
        snack.setAction(
            getString(R.string.view),
            ProfileClickListener(this)
        )
        snack.show()
    }

    /**
     * One instance is shared by the download, back, share and four developer views in onCreate.
     */
    private val clickListener = ControlClickListener(this)

    internal val previewSelectorListener = PreviewSelectorClickListener(this)

    /**
     * Kept as a value so that onActivityResult can put the same handler back after a login.
     */
    private val likeClickFunction: (View) -> Unit = LikeClickAction(this)::handleClick

    /**
     * With send set to false, only the flag and the icon change. With the default true, it also
     * sends the like request, which needs a signed-in Firebase user because of currentUser!!.
     */
    fun likeTheme(send: Boolean = true) {
        liked = false
        likeButton?.setImageResource(R.drawable.like_with_fill)
        if (send) RESTQuick(application, ApiUrls.getAddLikeIconUrl(FirebaseAuth.getInstance().currentUser!!.uid, iconsGson!!.folder ?: ""))
    }

    fun unlikeTheme(send: Boolean = true) {
        liked = true
        likeButton?.setImageResource(R.drawable.like_no_fill)
        if (send) RESTQuick(application, ApiUrls.getRemoveLikeIconUrl(FirebaseAuth.getInstance().currentUser!!.uid, iconsGson!!.folder ?: ""))
    }

    val downloadCallback = IconDownloadCallback(this)

    /**
     * When signed in, the button is hidden until ButtonVisibilityObserver gets the is-liked result
     * for this uid and folder. ViewModelProviders returns the cached RESTQuick for this activity
     * on later calls, so repeat calls reuse the first URL. When signed out, LoginClickListener
     * replaces the like handler set in onCreate.
     */
    fun setupLikeButton() {
        if (UtilsAuth.isSignedIn) {
            this.likeButton?.visibility = View.GONE

            val factory = RESTQuick.Factory(application, ApiUrls.getIsIconLikedUrl(UtilsAuth.user!!.uid, iconsGson!!.folder ?: ""))
            val viewModel = ViewModelProviders.of(this, factory).get(RESTQuick::class.java)
            viewModel.result.observe(this, ButtonVisibilityObserver(this))
        } else {
            this.likeButton?.visibility = View.VISIBLE
            this.likeButton?.setOnClickListener(LoginClickListener(this))
        }
    }

    internal val applyClickListener = ApplyClickListener(this)

    /**
     * Logs the share, sends a share statistic, disables shareButton and spins it once around its
     * centre for 3000 ms with overshoot. It then builds a dynamic link that uses the pack's black
     * preview as its social image. Nothing in this method makes the button clickable again.
     */
    fun shareTheme() {
        val instance = Analytics.getInstance(applicationContext)
        instance.logEvent(AnalyticsKeys.ICONS_SHARED)

        val stat = RestStatistic

        stat.sendStat(iconsGson!!.folder ?: "", stat.iconShareKey, stat.typeCodeZero)

        shareButton?.isClickable = false
        val animation = RotateAnimation(0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 3000
        animation.zAdjustment = 4
        animation.interpolator = OvershootInterpolator()
        shareButton?.startAnimation(animation)


        // Example: subfolder "a", folder "b" and black "c.png" give "THEMES_EMUI/a/b/c.png" before
        // buildUrl. A null part is concatenated as the text "null".
        val preImage = UrlBuilder.buildUrl("THEMES_EMUI/" + iconsGson!!.subfolder + "/" + iconsGson!!.folder + "/" + iconsGson!!.black)
        val previewImage = Uri.parse(preImage).toString()
        val builder = DynamicLinkBuilder(this, AppSettings.settings.iconLinkType())
        builder.withQuery(iconsGson!!.folder)
        builder.withSocialMetaDefaults(iconsGson!!.title, previewImage)
        builder.create()
        builder.setListener(LinkBuilderCompleteListener(this))
    }

    /**
     * These accessors expose private or companion state to the helper listener and observer
     * classes.
     */
    fun getDoneIconResId(): Int {
        return doneIconRes
    }

    fun updateColourMode(mode: Int) {
        colourMode = mode
    }

    fun getDarkBgViewRef(): ImageView? {
        return darkBgView
    }

    fun getWhiteBgViewRef(): ImageView? {
        return whiteBgView
    }

    fun getColourBgViewRef(): ImageView? {
        return colourBgView
    }

    fun getExtraJsonKeyValue(): String? {
        return intent.getStringExtra(EXTRA_JSON_KEY)
    }

    fun getExtraIdKeyValue(): String? {
        return intent.getStringExtra(EXTRA_ID_KEY)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_icon_download)

        // The fetch starts before any view is bound. The observers that use the views are
        // registered only at the end of onCreate, after every findViewById call.
        val viewModel = ViewModelProviders.of(this).get(IconsApiDataViewModel::class.java)
        viewModel.fetchIcon(getExtraJsonKeyValue(), getExtraIdKeyValue())

        val instance = Analytics.getInstance(applicationContext)
        instance.setUserProperty(AnalyticsKeys.HAS_OPEN_ICON, AnalyticsKeys.TRUE_STRING)

        val instance2 = Analytics.getInstance(applicationContext)
        instance2.logEvent(AnalyticsKeys.ICONS_OPEN)

        backView = findViewById(R.id.icondown_goBaclk)

        previewView = findViewById(R.id.icon_down_preView)

        titleView = findViewById(R.id.icons_down_title)

        downloadButton = findViewById(R.id.icon_down_button)

        likeButton = findViewById(R.id.fab_like)

        shareButton = findViewById(R.id.fab_share)

        fileSizeView = findViewById(R.id.down_theme_file_size_txt)

        developerIconView = findViewById(R.id.down_theme_persion_icon)

        developerEmailView = findViewById(R.id.down_theme_developer_email)

        developerDonateView = findViewById(R.id.down_theme_developer_donate)

        developerNameView = findViewById(R.id.down_theme_persion_text)


        darkBgView = findViewById(R.id.icons_bg_dark)

        whiteBgView = findViewById(R.id.icons_bg_white)

        colourBgView = findViewById(R.id.icons_bg_colour)

        downloadButton?.setOnClickListener(this.clickListener)

        backView?.setOnClickListener(this.clickListener)

        shareButton?.setOnClickListener(this.clickListener)

        // The like button goes through ClickActionAdapter with likeClickFunction rather than the
        // shared clickListener.
        likeButton?.setOnClickListener(ClickActionAdapter(likeClickFunction))

        developerIconView?.setOnClickListener(this.clickListener)

        developerNameView?.setOnClickListener(this.clickListener)

        developerEmailView?.setOnClickListener(this.clickListener)

        developerDonateView?.setOnClickListener(this.clickListener)

        adLoader = AdLoader(this, AdLoader.AdUnit.create())

        // The cast throws ClassCastException if icons_proButton is not a Button.
        proHelper = ProButtonController(this, findViewById(R.id.icons_proButton) as Button, ProButtonController.DEFAULT_TYPE)

        viewModel.getIconLiveData().observe(this, IconsGsonObserver(this))

        viewModel.getIconNameLiveData().observe(this, FileSizeObserver(this))

        viewModel.getUserLiveData().observe(this, UserObserver(this))

        // All marks are cleared first, then the current filter's background gets the done icon. A
        // mode that matches none of the three cases leaves every background unmarked.
        clearPreviews()

        when(this.colourMode) {
            IconsFragment.FILTER_DARK -> darkBgView?.setImageResource(getDoneIconResId())
            IconsFragment.FILTER_WHITE -> whiteBgView?.setImageResource(getDoneIconResId())
            IconsFragment.FILTER_COLOUR -> colourBgView?.setImageResource(getDoneIconResId())
        }
    }

    /**
     * proHelper is released on every stop, and this class does not create it again when the
     * activity restarts.
     */
    override fun onStop() {
        super.onStop()
        proHelper?.release()
    }

    /**
     * The IdpResponse is parsed but not kept. On RESULT_OK, it creates the user record on the
     * server, replaces LoginClickListener with the real like handler, and sends a like. Any other
     * result leaves the login listener in place.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == loginRequestCode) {
            // The value returned here is discarded.
            IdpResponse.fromResultIntent(data)

            if (resultCode == Activity.RESULT_OK) {
                RESTQuick(application, ApiUrls.getCreateUrl(FirebaseAuth.getInstance().currentUser!!.uid))

                likeButton?.setOnClickListener(ClickActionAdapter(likeClickFunction))

                likeTheme()
            }
        }
    }

    /**
     * The URL is ThemeUrls.baseUrl joined with the pack's link. A null link throws because of !!.
     */
    fun loadFileSize() {
        val fileUrl = ThemeUrls.baseUrl + iconsGson!!.link!!

        val factory = FileSizeViewModel.Factory(application, fileUrl)
        val viewModel = ViewModelProviders.of(this, factory).get(FileSizeViewModel::class.java)

        viewModel.getFileSize().observe(this, ProgressTextObserver(this))
    }

    /**
     * Dark, white and colour modes load the matching image, and any other mode falls back to the
     * black one. The path is built in the same form as in shareTheme.
     */
    fun loadPreview() {
        val previewHeight = computePreviewHeight()
        val imageName: String?
        when(this.colourMode) {
            IconsFragment.FILTER_DARK -> imageName = iconsGson!!.black
            IconsFragment.FILTER_WHITE -> imageName = iconsGson!!.white
            IconsFragment.FILTER_COLOUR -> imageName = iconsGson!!.colour
            else -> imageName = iconsGson!!.black
        }
        val previewPath = "THEMES_EMUI/" + iconsGson!!.subfolder + "/" + iconsGson!!.folder + "/" + imageName
        ImageLoader.load(previewPath, previewView!!, 0, previewHeight)
    }

    /**
     * Divides the screen height by 1.5 and truncates the result: 1920 gives 1280, and 1000 gives
     * 666 (from 666.67).
     */
    private fun computePreviewHeight(): Int {
        val screenHeight = getScreenHeight()
        val half = screenHeight / 1.5
        return half.toInt()
    }

    /**
     * Fills a fresh DisplayMetrics from the default display and returns its height in pixels.
     */
    private fun getScreenHeight(): Int {
        val displaymetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displaymetrics)
        return displaymetrics.heightPixels
    }

    /**
     * Clicks stop working on downloadButton once the download starts, which blocks a second start.
     * If downloadTask is null, nothing downloads, but the button is still disabled and the ad is
     * still shown.
     */
    private fun startDownloadLog() {
        val instance = Analytics.getInstance(applicationContext)
        instance.logEvent(AnalyticsKeys.THEME_DOWNLOAD)
        downloadTask?.start()
        downloadButton?.isClickable = false
        adLoader?.showAd()
    }

    /**
     * With the permission already granted, the download starts at once. Otherwise the start is
     * deferred to onRequestPermissionsResult.
     */
    fun startDownload() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startDownloadLog()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), storagePermissionCode)
        }
    }

    fun openInstallScroll() {
        startActivity(InstallScrollActivity.createIntent(this, InstallScrollActivity.KEY_ICON))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if ((requestCode == storagePermissionCode)) {
            // Only the first result is checked. An empty array, which can happen when the request
            // is interrupted, goes to the permission dialog instead of starting the download.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownloadLog()
            } else {
                DialogUtils.showPermissionDialog(this, storagePermissionCode)
            }
        }
    }

    /**
     * Cancels any download still running when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        downloadTask?.cancel()
    }
}
