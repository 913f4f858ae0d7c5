/*
 * Shows one theme's detail screen and drives its download, install, like, share and developer
 * actions. onCreateView binds the views, routes every button through one click listener keyed by
 * view id, and subscribes to LiveData on a ThemeInfoModel scoped to the host activity, so other
 * fragments in that activity share the same model. When the theme arrives, its folder becomes the
 * prefix of the download broadcast actions, so the status receiver can only be registered after
 * that. A download tap goes through the storage-permission callbacks to startDownload.
 * startDownload either opens installation or starts the DownloaderV2 service. The flags
 * canRemoveTheme, canCancel and downloadStarted decide which happens and which ad is shown.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes

import android.animation.AnimatorInflater
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.Snackbar
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.Classes.PreviewItem
import ru.tortador.lab.huaweithememanager.Classes.ThemesGson
import ru.tortador.lab.huaweithememanager.Classes.User
import ru.tortador.lab.huaweithememanager.DownloaderV2
import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog
import ru.tortador.lab.huaweithememanager.Network.UrlBuilder
import ru.tortador.lab.huaweithememanager.Network.stat.RestStatistic
import ru.tortador.lab.huaweithememanager.ViewModel.ThemeInfoModel
import ru.tortador.lab.huaweithememanager.adapters.MixedItemAdapter
import ru.tortador.lab.huaweithememanager.analytics.Analytics
import ru.tortador.lab.huaweithememanager.analytics.AnalyticsKeys
import ru.tortador.lab.huaweithememanager.analytics.dialogs.AppSettings
import ru.tortador.lab.huaweithememanager.analytics.dialogs.DynamicLinkBuilder
import ru.tortador.lab.huaweithememanager.core.DialogUtils
import ru.tortador.lab.huaweithememanager.core.JsonParser
import ru.tortador.lab.huaweithememanager.core.pro.ProButtonController
import ru.tortador.lab.huaweithememanager.settings.EmuiManager
import ru.tortador.lab.huaweithememanager.themes.AdLoader
import ru.tortador.lab.huaweithememanager.themes.RewardedAdManager
import ru.tortador.lab.huaweithememanager.utils.AuthUtils
import ru.tortador.lab.huaweithememanager.utils.RewardVerifier
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger
import ru.tortador.lab.huaweithememanager.fragments.base.BasePermissionFragment
import ru.tortador.lab.huaweithememanager.dialogs.DonationDialog
import ru.tortador.lab.huaweithememanager.dialogs.EmailDeveloperDialog
import ru.tortador.lab.huaweithememanager.components.fullpreview.FullPreviewFragment
import ru.tortador.lab.huaweithememanager.ui.activities.InstallScrollActivity
import ru.tortador.lab.huaweithememanager.ui.activities.developerPage.DeveloperActivity
import ru.tortador.lab.huaweithememanager.ui.activities.themes.DownloadThemeActivity

class DownloadThemeFragment : BasePermissionFragment(), RewardedAdManager.RewardedAdsCallback {

    /**
     * Set once startDownload launches the service; prepareInstall shows an interstitial only while
     * this is false, because a download in this session already showed an ad.
     */
    private var downloadStarted: Boolean = false
    /**
     * When true, and a rewarded ad is loaded, startDownload shows the rewarded ad instead of the
     * interstitial.
     */
    internal var needsRewardedAd: Boolean = false
    /**
     * Gates openDeveloperPage and whether the email item is shown in the bottom sheet.
     */
    internal var developerVisible: Boolean = false
    /**
     * Read with !! by showUserDialog, so the donate action needs a user to have been delivered
     * first.
     */
    internal var currentUser: User? = null
    var interstitialAd: AdLoader? = null
    /**
     * Paused and resumed with the fragment and destroyed in onDestroy; stays null unless assigned
     * elsewhere, in which case only the interstitial is used.
     */
    internal var rewardedAds: RewardedAdManager? = null

    var themeTitle: TextView? = null
    private var emuiVersionText: TextView? = null
    private var fileSizeText: TextView? = null
    var developerNameText: TextView? = null
    var downloadButton: Button? = null
    private var promoButton: Button? = null
    var goBackButton: ImageView? = null
    var moreButton: ImageView? = null
    private var fileIcon: ImageView? = null
    var developerIcon: ImageView? = null
    var emailIcon: ImageView? = null
    var donateIcon: ImageView? = null
    private var previewRecycler: RecyclerView? = null
    var likeButton: FloatingActionButton? = null
    var shareButton: FloatingActionButton? = null
    var changeLogContainer: View? = null
    var changeLogText: TextView? = null

    var themeInfoModel: ThemeInfoModel? = null
    private var previewAdapter: MixedItemAdapter? = null
    private var promoBanner: ProButtonController? = null

    /**
     * Kept so the full-screen preview can be built from the same list the adapter shows.
     */
    private var previewThemes: List<PreviewItem>? = null
    /**
     * Set by themeObserver; most actions read it with !!, so they need the theme to have arrived.
     */
    internal var themeData: ThemesGson? = null

    /**
     * When true the download button opens installation instead of downloading, and the remove item
     * in the bottom sheet is enabled.
     */
    internal var canRemoveTheme = false
    /**
     * True from the start of a download until a cancel broadcast; while true, startDownload does
     * nothing, so repeated taps don't start a second service.
     */
    internal var canCancel = false

    internal val logTag = "DownloadThemeFragment"
    /**
     * Last like status from the model, passed back into likeTheme so the model receives the
     * current state.
     */
    private var favoriteState = ThemeInfoModel.noLikeStatus
    /**
     * Matched in onActivityResult to pick out the sign-in result.
     */
    internal val loginRequestCode = 944
    /**
     * Empty until the theme arrives; it is the prefix of the four broadcast actions, e.g. folder
     * "abc" gives "abc_OnDone".
     */
    var themeFolder = ""

    /**
     * Binds every view before any observer is attached, because the observers write to these
     * fields right away when the model already holds data.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.download_theme_activity, container, false)
        themeTitle = layout.findViewById(R.id.down_theme_title)
        emuiVersionText = layout.findViewById(R.id.down_theme_emui)
        fileSizeText = layout.findViewById(R.id.down_theme_file_size_txt)
        developerNameText = layout.findViewById(R.id.down_theme_persion_text)
        changeLogContainer = layout.findViewById(R.id.includeChange)
        changeLogText = layout.findViewById(R.id.change_log_text)
        emailIcon = layout.findViewById(R.id.down_theme_developer_email)
        donateIcon = layout.findViewById(R.id.down_theme_developer_donate)
        downloadButton = layout.findViewById(R.id.down_theme_download_btn)
        promoButton = layout.findViewById(R.id.down_theme_promo_btn)
        goBackButton = layout.findViewById(R.id.goBack)
        moreButton = layout.findViewById(R.id.down_theme_more)
        fileIcon = layout.findViewById(R.id.down_theme_file_icon)
        developerIcon = layout.findViewById(R.id.down_theme_persion_icon)
        previewRecycler = layout.findViewById(R.id.down_theme_preview_recycler)
        likeButton = layout.findViewById(R.id.down_theme_fab_like)
        shareButton = layout.findViewById(R.id.down_theme_fab_share)

        // State list animators exist only from API 21, so older devices get a like button without
        // the scale animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            likeButton?.stateListAnimator = AnimatorInflater.loadStateListAnimator(context, R.animator.like_scale)
        }

        goBackButton?.setOnClickListener(clickListener)
        moreButton?.setOnClickListener(clickListener)
        likeButton?.setOnClickListener(clickListener)
        shareButton?.setOnClickListener(clickListener)
        downloadButton?.setOnClickListener(clickListener)
        developerIcon?.setOnClickListener(clickListener)
        developerNameText?.setOnClickListener(clickListener)
        emailIcon?.setOnClickListener(clickListener)
        donateIcon?.setOnClickListener(clickListener)

        // Previews scroll horizontally; a tap on an item opens the full-screen pager.
        previewAdapter = MixedItemAdapter(context)
        previewRecycler?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        previewRecycler?.adapter = previewAdapter
        previewAdapter?.setOnItemClickListener(previewClickListener)

        // The promo button is dereferenced with !!, so the layout must contain it.
        promoBanner = ProButtonController(activity, promoButton!!, ProButtonController.style)
        // The changelog stays hidden until a non-empty changelog is delivered.
        changeLogContainer?.visibility = View.GONE

        // The model is keyed to the activity, not the fragment, so it survives this fragment being
        // replaced by the full-screen preview.
        val factory = ThemeInfoModel.Factory(activity!!.application)
        themeInfoModel = ViewModelProviders.of(activity!!, factory).get(ThemeInfoModel::class.java)
        themeInfoModel?.getTheme()?.observe(this, themeObserver)
        themeInfoModel?.previewTitle?.observe(this, titleObserver)
        themeInfoModel?.getPreviews()?.observe(this, previewObserver)
        themeInfoModel?.changelog?.observe(this, emuiObserver)
        themeInfoModel?.storageStatus?.observe(this, ThemeStatusObserver(this))
        themeInfoModel?.user?.observe(this, UserInfoObserver(this))
        themeInfoModel?.getFileSize()?.observe(this, fileSizeObserver)
        themeInfoModel?.getLikeStatusLive()?.observe(this, favoriteObserver)

        // Created here for every screen; prepareInstall and startDownload rely on it existing.
        interstitialAd = AdLoader(context!!)

        return layout
    }

    /**
     * Listens on the local broadcast bus for error, done, cancel and progress actions named after
     * the current folder, so broadcasts for other themes are ignored.
     */
    internal fun registerDownloadReceiver() {
        val filter = IntentFilter()
        filter.addAction(themeFolder + "_OnError")
        filter.addAction(themeFolder + "_OnDone")
        filter.addAction(themeFolder + "_OnCancel")
        filter.addAction(themeFolder + "_InProg")
        LocalBroadcastManager.getInstance(context!!).registerReceiver(statusReceiver, filter)
    }

    /**
     * Releases the promo and both ad objects, and detaches the status receiver from the local
     * broadcast bus.
     */
    override fun onDestroy() {
        super.onDestroy()
        promoBanner?.release()
        interstitialAd?.destroy()
        rewardedAds?.destroy()
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(statusReceiver)
    }

    /**
     * Rewarded ads are paused and resumed with the fragment's lifecycle.
     */
    override fun onPause() {
        super.onPause()
        rewardedAds?.pause()
    }

    override fun onResume() {
        super.onResume()
        rewardedAds?.resume()
    }

    /**
     * A null theme is ignored. Otherwise it fills the header and adds the changelog only when it
     * is non-empty. It then sets the folder, registers the receiver and checks compatibility.
     * themeData must be assigned first, because showCompatibilityDialog reads it with !!.
     */
    private val themeObserver = Observer<ThemesGson> {
        val themesGson = it ?: return@Observer
        themeData = themesGson

        setEmuiVersion(EmuiManager.getVersionName(themesGson.type))
        setThemeTitle(themesGson.title)
        developerNameText!!.text = themesGson.thirdAuth
        val changelog = themesGson.changeLog

        if (changelog != null && changelog.isNotEmpty()) {
            changeLogText?.text = changelog
            changeLogContainer?.visibility = View.VISIBLE
        }

        // Set theme folder
        themeFolder = themesGson.folder
        registerDownloadReceiver()
        showCompatibilityDialog()
    }

    /**
     * Lets the model replace the header title independently of the theme object.
     */
    private val titleObserver = Observer<String> { s ->
        s?.let {
            setThemeTitle(it)
        }
    }

    private val userObserver = Observer<User> { user ->
        user?.let {
            currentUser = user
        }
    }

    /**
     * Null sizes are skipped, so the previous text stays.
     */
    private val fileSizeObserver = Observer<String> { s ->
        s?.let { setFileSize(it) }
    }

    /**
     * Null statuses are skipped; the rest go to setFavoriteState, which records them.
     */
    private val favoriteObserver = Observer<String> { s ->
        s?.let { setFavoriteState(it) }
    }

    private val progressObserver = Observer<Int> { integer ->
        integer?.let {
            if (it == -1) {
                goBackButton?.isClickable = true
                downloadButton?.setText(R.string.download_this_theme)
            } else if (it > 0) {
                downloadButton?.setText(R.string.download_process)
            } else if (it == 0) {
                downloadButton?.setText(R.string.download_stopped)
            } else if (it == -2) {
                downloadButton?.setText(R.string.download_wait)
            } else if (it == -3) {
                downloadButton?.setText(R.string.zip_process)
            }
        }
    }

    /**
     * Null lists are skipped, because setPreviewThemes dereferences the list with !!.
     */
    private val previewObserver = Observer<List<PreviewItem>> { previewItems ->
        previewItems?.let {
            setPreviewThemes(it)
        }
    }

    /**
     * Despite its name, this observer shows the changelog: any non-null string reveals the
     * container, including an empty one.
     */
    private val emuiObserver = Observer<String> { s ->
        s?.let {
            changeLogContainer?.visibility = View.VISIBLE
            changeLogText!!.text = it
        }
    }

    /**
     * Returns quietly when the device accepts the theme's type. Otherwise it shows an error dialog
     * whose text ends with the version name the theme targets, e.g. the message followed by a
     * space and that name.
     */
    internal fun showCompatibilityDialog() {
        if (EmuiManager.getInstance()
                .isCompatible(themeData!!.type)
        ) {
            ThemesLogger.logTagged(logTag, "Theme is compatible with device")
            return
        } else ThemesLogger.logTagged(logTag, "Theme is NOT compatible with device")

        val alertDialog = SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
        alertDialog.setTitleText(getString(R.string.error))
            .setContentText(
                getString(R.string.theme_error_wrong_emui) + " " + EmuiManager.getVersionName(
                    themeData!!.type
                )
            )
            .setConfirmText("OK")
            .showCancelButton(true)
            .setConfirmClickListener { it.dismissWithAnimation() }
            .show()
    }

    /**
     * One listener serves all buttons; the developer icon and name share one branch, and unknown
     * ids fall through with no action.
     */
    private val clickListener = View.OnClickListener { view ->
        when (view?.id) {
            R.id.goBack -> {
                activity?.finish()
            }

            R.id.down_theme_more -> {
                showLongClickMenu()
            }

            R.id.down_theme_fab_like -> {
                addToFavorites()
            }

            R.id.down_theme_fab_share -> {
                shareTheme()
            }

            R.id.down_theme_download_btn -> {
                onDownloadClick()
            }

            R.id.down_theme_persion_icon, R.id.down_theme_persion_text -> {
                openDeveloperPage()
            }

            R.id.down_theme_developer_email -> {
                emailDeveloper()
            }

            R.id.down_theme_developer_donate -> {
                showUserDialog()
            }
        }
    }

    /**
     * Only the position and the clicked view are used; the third argument is ignored.
     */
    private val previewClickListener = MixedItemAdapter.OnItemClick { position, view, _ ->
        showFullScreenPreview(position, view)
    }

    /**
     * Needs both an attached activity and a delivered user; the theme folder may be null.
     */
    internal fun showUserDialog() {
        DonationDialog(activity!!, currentUser!!.userName, themeData?.folder).show()
    }

    /**
     * Logs the event and stores the tapped position on DownloadThemeActivity for the pager to
     * read. When previews exist, it copies their URLs in list order and replaces
     * fragment_container with the pager, adding the transaction to the back stack so Back returns
     * here. With no previews, only the log and position update happen.
     */
    fun showFullScreenPreview(position: Int, view: View) {
        Analytics.getInstance(activity!!.applicationContext)
            .logEvent(AnalyticsKeys.THEME_PREVIEW_FULL_SCREEN)
        DownloadThemeActivity.previewPosition = position
        if (previewThemes != null) {
            val arrayList: ArrayList<String> = ArrayList()
            for (i in 0 until previewThemes!!.size) {
                arrayList.add(previewThemes!![i].url)
            }
            val previewFragment = FullPreviewFragment.newInstance(arrayList)
            previewFragment.setOnCloseListener(FullPreviewCloseListener(this))
            fragmentManager
                ?.beginTransaction()
                ?.replace(R.id.fragment_container, previewFragment, "ThemeFullScreenPagerPreview")
                ?.addToBackStack(null)
                ?.commit()
        }
    }

    /**
     * The permission result arrives later through onPermissionGranted or onPermissionDenied, never
     * synchronously here.
     */
    internal fun onDownloadClick() {
        requestStoragePermission()
    }

    override fun onPermissionGranted() {
        super.onPermissionGranted()
        startDownload()
    }

    override fun onPermissionDenied() {
        super.onPermissionDenied()
        // A denial leads to a dialog about the permission instead of a download.
        DialogUtils.showPermissionDialog(context, requestCode)
    }

    /**
     * There are three cases. If the theme can be removed, it goes to installation. If a download
     * is already running, nothing happens. Otherwise the service starts. For example, with both
     * flags false the first tap starts the service and sets canCancel, so a second tap is ignored
     * until a cancel broadcast clears it.
     */
    private fun startDownload() {
        if (canRemoveTheme) prepareInstall()
        else if (!canCancel) {
            Analytics.getInstance(activity!!.applicationContext)
                .setUserProperty(AnalyticsKeys.HAS_DOWNLOAD_THEME, AnalyticsKeys.TRUE_STRING)
            Analytics.getInstance(activity!!.applicationContext)
                .logEvent(AnalyticsKeys.THEME_DOWNLOAD)

            val intent = Intent(context, DownloaderV2::class.java)
            // The whole theme travels to the service as one JSON string extra.
            intent.putExtra(DownloaderV2.jsonExtraKey, JsonParser.toJson(themeData))

            activity?.startService(intent)
            downloadButton?.setText(R.string.download_start)

            // Chooses the rewarded ad only when one is required and already loaded; otherwise it
            // falls back to the interstitial, so exactly one ad path runs per start.
            if (needsRewardedAd && rewardedAds != null && rewardedAds!!.isLoaded()) {
                rewardedAds?.showAdIfLoaded()
            } else {
                interstitialAd?.showAd()
            }

            downloadStarted = true
            canCancel = true
        }
    }

    /**
     * Analytics are logged even when the user is not signed in. Without a user, a sign-in dialog
     * is shown whose confirm button starts the sign-in flow; otherwise the like is sent to the
     * model.
     */
    internal fun addToFavorites() {
        Analytics.getInstance(activity!!.applicationContext)
            .setUserProperty(AnalyticsKeys.HAS_THEME_LIKE, AnalyticsKeys.TRUE_STRING)
        Analytics.getInstance(activity!!.applicationContext)
            .logEvent(AnalyticsKeys.THEME_LIKE)

        if (AuthUtils.user == null) {
            val dialog = SweetAlertDialog(context)
            dialog.setTitleText(getString(R.string.log_in))
                .setContentText(getString(R.string.login_msg))
                .setCancelText(getString(R.string.EngineShow_leave))
                .setConfirmText(getString(R.string.EngineShow_cont))
                .showCancelButton(true)
                .setCancelClickListener { it.dismissWithAnimation() }
                .setConfirmClickListener(StartActivityForResultListener(this))
                .show()
        } else {
            // The snackbar appears only when the button is not yet selected, which means the tap
            // is adding the theme, not removing it.
            if (likeButton != null && !likeButton!!.isSelected) showFavoriteSnackbar()
            themeInfoModel?.likeTheme(favoriteState)
        }
    }

    /**
     * The snackbar's action opens the profile through OpenProfileClickListener and needs the
     * fragment's view to exist.
     */
    fun showFavoriteSnackbar() {
        val snackbar = Snackbar.make(view!!, getString(R.string.added_to_fav), Snackbar.LENGTH_SHORT)
        snackbar.setActionTextColor(Color.RED)
        snackbar.setAction(getString(R.string.view), OpenProfileClickListener(this))
        snackbar.show()
    }

    /**
     * Logs the share and sends a statistic for the folder, then disables the share button and
     * spins it 360 degrees over 3000 ms. It builds a link whose preview image is the first
     * screenshot, so shotsArray must not be empty.
     */
    internal fun shareTheme() {
        Analytics.getInstance(activity!!.applicationContext)
            .logEvent(AnalyticsKeys.THEME_SHARE)
        RestStatistic
            .sendStat(
                themeData!!.folder,
                RestStatistic.themeShareKey,
                RestStatistic.typeCodeZero
            )
        shareButton!!.isClickable = false

        val animation =
            RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 3000
        animation.zAdjustment = 4
        animation.interpolator = OvershootInterpolator()
        shareButton?.startAnimation(animation)

        val img = Uri.parse(UrlBuilder.buildUrl(themeData!!.shotsArray[0])).toString()
        val domain = AppSettings.settings.themeLinkType()
        val linkBuilder = DynamicLinkBuilder(activity!!, domain)
        // The folder is the link's query, and the title and first screenshot form the social
        // preview.
        linkBuilder.withQuery(themeData!!.folder)
        linkBuilder.withSocialMetaDefaults(themeData!!.title, img)
        linkBuilder.create()
        linkBuilder.setListener(LinkBuilderListener(this))
    }

    /**
     * Does nothing unless the developer is visible; the developer page is found by the displayed
     * name text.
     */
    internal fun openDeveloperPage() {
        if (developerVisible) {
            Analytics.getInstance(activity!!.applicationContext)
                .logEvent(AnalyticsKeys.THEME_DEV_INFO)
            startActivity(DeveloperActivity.createIntent(context!!, developerNameText!!.text.toString()))
        }
    }

    /**
     * Builds a bottom sheet each time. Unavailable items are disabled and dimmed to 0.3 alpha but
     * keep their listeners, which a disabled view does not fire. Every listener gets the dialog so
     * it can dismiss it.
     */
    internal fun showLongClickMenu() {
        Analytics.getInstance(activity!!.applicationContext)
            .setUserProperty(AnalyticsKeys.HAS_THEME_MORE_INFO, AnalyticsKeys.TRUE_STRING)
        Analytics.getInstance(activity!!.applicationContext)
            .logEvent(AnalyticsKeys.THEME_MORE_INFO)

        val dialog = BottomSheetDialog(context!!)
        dialog.setCanceledOnTouchOutside(true)

        val inflatedView = layoutInflater.inflate(R.layout.bottom_sheet_long_click, null)

        val btnCancel = inflatedView.findViewById<View>(R.id.bottom_sheet_cancel)
        val btnRemoveTheme = inflatedView.findViewById<View>(R.id.bottom_sheet_remove_theme)
        val btnHiddenStats = inflatedView.findViewById<View>(R.id.bottom_sheet_hidden_admin_stat)
        val btnEmailDev = inflatedView.findViewById<View>(R.id.bottom_sheet_email_developer)

        // The email item keeps its layout visibility unless the developer is visible.
        if (developerVisible) btnEmailDev.visibility = View.VISIBLE

        if (!canRemoveTheme) {
            btnRemoveTheme.isEnabled = false
            btnRemoveTheme.alpha = 0.3f
        }

        if (!canCancel) {
            btnCancel.isEnabled = false
            btnCancel.alpha = 0.3f
        }

        btnCancel.setOnClickListener(ClearCacheClickListener(this, dialog))
        btnRemoveTheme.setOnClickListener(DeleteThemeClickListener(this, dialog))
        btnHiddenStats.setOnClickListener(ThemeStatsClickListener(this, dialog))
        btnEmailDev.setOnClickListener(DialogActionClickListener(this, dialog))

        dialog.setContentView(inflatedView)
        dialog.show()
    }

    /**
     * The dialog is told the theme title, so themeData must be set.
     */
    internal fun emailDeveloper() {
        Analytics.getInstance(activity!!.applicationContext)
            .logEvent(AnalyticsKeys.THEME_EMAIL_DEV)

        val dialog = EmailDeveloperDialog()
        dialog.setThemeName(themeData!!.title)
        dialog.show(fragmentManager, "EmailDeveloperDialogFragment")
    }

    fun setFileSize(size: String) {
        fileSizeText!!.text = size
    }

    fun setEmuiVersion(version: String) {
        emuiVersionText!!.text = version
    }

    fun setThemeTitle(title: String) {
        themeTitle!!.text = title
    }

    /**
     * Stores the list for the full-screen pager and publishes its size on DownloadThemeActivity; a
     * null list throws at items!!.
     */
    fun setPreviewThemes(items: List<PreviewItem>?) {
        previewThemes = items
        previewAdapter!!.updateItems(items)
        DownloadThemeActivity.previewCount = items!!.size
    }

    /**
     * Any status is stored, but only the two known values change the button; other values leave
     * the selection as it was.
     */
    private fun setFavoriteState(state: String) {
        favoriteState = state
        if (state == ThemeInfoModel.likeStatus) {
            likeButton!!.isSelected = true
        } else if (state == ThemeInfoModel.noLikeStatus) {
            likeButton!!.isSelected = false
        }
    }

    /**
     * Cancels the notification whose id is the hash code of the theme link. It opens the install
     * screen only while the fragment is attached, then shows an interstitial if no download was
     * started in this session.
     */
    private fun prepareInstall() {
        NotificationManagerCompat.from(context!!)
            .cancel(themeData!!.link.hashCode())

        if (isAdded) startActivity(
            InstallScrollActivity.createIntent(
                context!!,
                InstallScrollActivity.KEY_THEME
            )
        )

        if (!downloadStarted) interstitialAd!!.showAd()
    }

    /**
     * Registered in registerDownloadReceiver and unregistered in onDestroy; the fragment is passed
     * in so the receiver can act on it.
     */
    private val statusReceiver = DownloadStatusReceiver(this)

    // Receives the download service's broadcasts for the current theme folder
    private var downloadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == (themeFolder + "_OnError")) {
                downloadButton?.setText(R.string.download_this_theme)
            } else if (intent.action == (themeFolder + "_OnDone")) {
                prepareInstall()
            } else if (intent.action == (themeFolder + "_OnCancel")) {
                downloadButton?.setText(R.string.download_this_theme)
                canCancel = false
            } else if (intent.action == (themeFolder + "_InProg")) {
                downloadButton?.text = intent.getStringExtra("curProg")
            }
        }
    }

    /**
     * Closing an ad without a reward resets the verifier, reloads the theme files and closes the
     * screen; a rewarded close changes nothing here.
     */
    override fun onAdClosed(rewarded: Boolean) {
        if (!rewarded) {
            RewardVerifier.getInstance().reset()
            themeInfoModel?.loadThemeFiles()
            activity?.finish()
        }
    }

    /**
     * A loaded ad re-enables the download button.
     */
    override fun onAdLoaded() {
        downloadButton?.isEnabled = true
    }

    // The sign-in that the like button asks for: the signed-in user is created on the server
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results carrying loginRequestCode are handed to sign-in handling; all others go
        // only to the base class.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == loginRequestCode) AuthUtils.handleSignInResult(activity!!.application, resultCode)
    }
}
