/*
 * Shows one font for download. The view model is given a JSON string or an id from the launching
 * intent. Once its live data delivers a FontData, the activity fills in the title and preview,
 * builds a DownloadTask and sets up the like button. The install button checks storage permission
 * and then downloads; the callback shows progress on the button text and, on success, rebinds the
 * button to open the install guide. Likes, shares and statistics use the font's folder (likes also
 * the signed-in user's uid), so fontData must be set before those handlers run.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.fonts

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.Observer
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
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.firebase.ui.auth.IdpResponse
import com.google.firebase.auth.FirebaseAuth

import ru.tortador.lab.huaweithememanager.Classes.FontData
import ru.tortador.lab.huaweithememanager.Network.ApiUrls
import ru.tortador.lab.huaweithememanager.Network.DownloadTask
import ru.tortador.lab.huaweithememanager.Network.RESTQuick
import ru.tortador.lab.huaweithememanager.Network.ThemeUrls
import ru.tortador.lab.huaweithememanager.Network.UrlBuilder
import ru.tortador.lab.huaweithememanager.Network.stat.RestStatistic
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.ViewModel.FontDataApiViewModel
import ru.tortador.lab.huaweithememanager.analytics.Analytics
import ru.tortador.lab.huaweithememanager.analytics.AnalyticsKeys
import ru.tortador.lab.huaweithememanager.analytics.dialogs.AppSettings
import ru.tortador.lab.huaweithememanager.analytics.dialogs.DynamicLinkBuilder
import ru.tortador.lab.huaweithememanager.core.DialogUtils
import ru.tortador.lab.huaweithememanager.core.ImageLoader
import ru.tortador.lab.huaweithememanager.core.pro.ProButtonController
import ru.tortador.lab.huaweithememanager.settings.EmojiFontFixer
import ru.tortador.lab.huaweithememanager.themes.AdLoader
import ru.tortador.lab.huaweithememanager.utils.AuthUtils
import ru.tortador.lab.huaweithememanager.fragments.base.ThemedActivity
import ru.tortador.lab.huaweithememanager.ui.activities.InstallScrollActivity

open class FontsDataInstallActivity : ThemedActivity() {

    /**
     * createIntent and createIntentById each set only one of the two extras, so the other one
     * reads back as null.
     */
    companion object {
        val jsonExtraKey = "EXTRA_JSON"
        val idExtraKey = "EXTRA_ID"
        /**
         * onRequestPermissionsResult compares against this code to tell this activity's storage
         * request apart from any other.
         */
        private val storagePermissionRequestCode = 22

        fun createIntent(context: Context, json: String): Intent {
            val intent = Intent(context, FontsDataInstallActivity::class.java)
            intent.putExtra(jsonExtraKey, json)
            return intent
        }

        fun createIntentById(context: Context, id: String): Intent {
            val intent = Intent(context, FontsDataInstallActivity::class.java)
            intent.putExtra(idExtraKey, id)
            return intent
        }
    }

    /**
     * Both getters read the intent on every access. Both values go to loadFontData, which gets
     * null for whichever extra the launching intent lacks.
     */
    val jsonExtra: String?
        get() = intent.getStringExtra(jsonExtraKey)

    val idExtra: String?
        get() = intent.getStringExtra(idExtraKey)

    private var emojiFontFixer: EmojiFontFixer? = null

    private val tag = "FontsDataInstallActivity"
    private var installButton: Button? = null
    internal var likeButton: FloatingActionButton? = null
    internal var shareButton: FloatingActionButton? = null
    private var proButtonHelper: ProButtonController? = null
    private var adLoader: AdLoader? = null
    /**
     * Null until the live data observer runs; the like, share, statistic and download-success code
     * dereferences it with !!.
     */
    private var fontData: FontData? = null

    /**
     * onActivityResult acts only on results that carry this request code.
     */
    internal val signInRequestCode = 100
    /**
     * likeFont sets this to false and unlikeFont sets it to true. likeClickHandler calls likeFont
     * when it is true and unlikeFont when it is false, so each click switches between the two.
     */
    private var liked = false
    /**
     * Built in the observer for each loaded font, so startDownload has nothing to start before the
     * data arrives.
     */
    private var fileDownloader: DownloadTask? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.font_data_install)
        emojiFontFixer = EmojiFontFixer(this)

        val viewModel = ViewModelProviders.of(this).get(FontDataApiViewModel::class.java)
        // The load starts before the views are bound. Results come back through fontDataLiveData,
        // observed below.
        viewModel.loadFontData(jsonExtra, idExtra)

        findViewById<ImageView>(R.id.goBack).setOnClickListener { onBackPressed() }
        val fontTitle = findViewById<TextView>(R.id.font_install_title)
        val fontPreview = findViewById<ImageView>(R.id.font_install_preview)
        installButton = findViewById(R.id.font_install_getfont)
        likeButton = findViewById(R.id.fab_like)
        shareButton = findViewById(R.id.fab_share)
        // Install and share use the same handler, which branches on the view that was tapped.
        installButton?.setOnClickListener(clickHandler)
        shareButton?.setOnClickListener(clickHandler)
        val proButton = findViewById<Button>(R.id.font_install_pro)
        proButtonHelper = ProButtonController(this, proButton, ProButtonController.defaultStyle)
        adLoader = AdLoader(this)

        emojiFontFixer?.checkEmojiFont()

        // Each non-null emission replaces fontData and the downloader and reruns setupLikeButton;
        // a null value is ignored.
        viewModel.fontDataLiveData.observe(this, Observer {
            it?.let {
                fontData = it
                // The file name is the title plus ".hwt", and the URL is ThemeUrls.baseUrl with
                // the font's link appended.
                fileDownloader = DownloadTask(this, ThemeUrls.baseUrl + it.link, it.title + ".hwt", downloadCallback)
                fontTitle.text = it.title
                // The preview height comes from computeDialogHeight, which is two thirds of the
                // screen height.
                ImageLoader.load(it.screen, fontPreview, 0, computeDialogHeight())
                setupLikeButton()
            }
        })
    }

    private fun setupLikeButton() {
        likeButton?.setOnClickListener { view -> likeClickHandler(view) }

        // Signed-in users get their liked state queried through RESTQuick. Users who are not
        // signed in get a button that starts login instead of liking.
        if (AuthUtils.isSignedIn) {
            likeButton?.visibility = View.GONE

            // ViewModelProviders keeps one RESTQuick per activity. On a later emission, get
            // returns the stored instance, and the factory URL built here is not used again.
            val isLiked = ViewModelProviders.of(this,
                RESTQuick.Factory(application, ApiUrls.getIsFontLikedUrl(AuthUtils.user!!.uid, fontData!!.folder))
            ).get(RESTQuick::class.java)

            isLiked.result.observe(this, LikeStateObserver(this))
        } else {
            likeButton?.visibility = View.VISIBLE
            // Replaces the listener set at the top of this method, so a tap while signed out goes
            // to LoginClickListener.
            likeButton?.setOnClickListener(LoginClickListener(this))
        }
    }

    fun showAddedToFavorites() {
        // Anchored to installButton, which onCreate must already have bound.
        val snackbar = Snackbar.make(installButton!!, getString(R.string.added_to_fav), Snackbar.LENGTH_SHORT)
        snackbar.setActionTextColor(Color.RED)
        snackbar.setAction(getString(R.string.view), ProfileClickListener(this))
        snackbar.show()
    }

    /**
     * Switches the like state through likeFont or unlikeFont and sends a font-likes statistic:
     * type code zero when liking, one when unliking.
     */
    private val likeClickHandler: (View) -> Unit = {
        if (liked) {
            showAddedToFavorites()
            likeFont()
            RestStatistic.sendStat(fontData!!.folder, RestStatistic.fontLikesKey, RestStatistic.typeCodeZero)
        } else {
            unlikeFont()
            RestStatistic.sendStat(fontData!!.folder, RestStatistic.fontLikesKey, RestStatistic.typeCodeOne)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == signInRequestCode) {
            // The parsed response is not used; only the result code decides what happens next.
            IdpResponse.fromResultIntent(data)

            if (resultCode == Activity.RESULT_OK) {
                // Created with the new user's uid and not kept. The like listener is then attached
                // and the font is liked at once.
                RESTQuick(application, ApiUrls.getCreateUrl(FirebaseAuth.getInstance().currentUser!!.uid))

                likeButton?.setOnClickListener(likeClickHandler)
                likeFont()
            }
        }
    }

    /**
     * With send=false, only the flag and the icon change. By default, a RESTQuick is also created
     * with the current user's uid and the font folder.
     */
    internal fun likeFont(send: Boolean = true) {
        liked = false
        likeButton?.setImageResource(R.drawable.like_with_fill)
        if (send) RESTQuick(application,
            ApiUrls.getAddLikeFontUrl(FirebaseAuth.getInstance().currentUser!!.uid, fontData!!.folder))
    }

    internal fun unlikeFont(send: Boolean = true) {
        liked = true
        likeButton?.setImageResource(R.drawable.like_no_fill)
        if (send) RESTQuick(application,
            ApiUrls.getRemoveLikeFontUrl(FirebaseAuth.getInstance().currentUser!!.uid, fontData!!.folder))
    }

    /**
     * Views are compared by reference to the fields that onCreate set.
     */
    private val clickHandler: (View) -> Unit = {
        if (it == installButton) {
            checkStoragePermission()
        } else if (it == shareButton) {
            shareFont()
        }
    }

    /**
     * startDownload disables the button; error and success re-enable it.
     */
    private val downloadCallback = object : DownloadTask.Callback {
        override fun onProgress(progress: String) {
            installButton?.text = getString(R.string.download_onUpdate) + " " + progress
        }

        override fun onError(errorCode: String) {
            installButton?.isClickable = true
            // Skips the dialog while the activity is finishing, since there would be no live
            // window left to show it in.
            if (!isFinishing) {
                DialogUtils.showErrorDialog(this@FontsDataInstallActivity, errorCode)
            }
        }

        override fun onSuccess() {
            installButton?.isClickable = true
            installButton?.text = getString(R.string.download_onSuccess_Font)
            // From here on, a tap opens the install guide instead of downloading again, because
            // clickHandler is no longer attached to this button.
            installButton?.setOnClickListener(clickListener)
            RestStatistic.sendStat(fontData!!.folder, RestStatistic.fontDownloadKey, RestStatistic.typeCodeZero)
        }
    }

    /**
     * Example: a display 1920 px tall gives 1920 / 1.5 = 1280 px.
     */
    private fun computeDialogHeight(): Int {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val heightWindow = metrics.heightPixels
        return (heightWindow / 1.5).toInt()
    }

    private fun openInstallScroll(){
        startActivity(InstallScrollActivity.createIntent(this, InstallScrollActivity.KEY_FONT))
    }

    /**
     * Reacts only to installButton; taps on any other view do nothing.
     */
    private val clickListener = View.OnClickListener { view ->
        when (view) {
            installButton -> openInstallScroll()
            else -> {
            }
        }
    }


    override fun onStop() {
        super.onStop()
        proButtonHelper?.onStop()
    }

    /**
     * Downloads at once if write access is already granted; otherwise the download waits for the
     * permission result.
     */
    private fun checkStoragePermission() {
        if (PackageManager.PERMISSION_GRANTED ==
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startDownload()
        } else {
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), FontsDataInstallActivity.storagePermissionRequestCode)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // firstOrNull covers an empty result array, which arrives when the request is cancelled,
        // so no download starts then.
        if (requestCode == storagePermissionRequestCode && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) startDownload()
    }

    private fun startDownload() {
        Analytics.getInstance(applicationContext).logEvent(AnalyticsKeys.FONT_DOWNLOAD)
        fileDownloader?.start()
        // Stays disabled until the download callback reports an error or success, so repeated taps
        // cannot start a second download.
        installButton?.isClickable = false
        adLoader?.showAd()
    }

    fun shareFont() {
        Analytics.getInstance(applicationContext).logEvent(AnalyticsKeys.FONT_SHARE)
        RestStatistic.sendStat(fontData!!.folder, RestStatistic.fontShareKey, RestStatistic.typeCodeZero)
        shareButton!!.isClickable = false
        // A full turn about the button's centre (0.5 of its own width and height) over three
        // seconds, with an overshoot at the end.
        val rotate = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = 3000
        rotate.zAdjustment = 4
        rotate.interpolator = OvershootInterpolator()
        shareButton?.startAnimation(rotate)
        // The link gets the font folder as its query and the title and preview image URL as social
        // metadata; FontsLinkTaskListener receives the result.
        val imageUri = Uri.parse(UrlBuilder.buildUrl(fontData!!.screen)).toString()
        val dynamicLinkBuilder = DynamicLinkBuilder(this, AppSettings.settings.fontLinkType())
        dynamicLinkBuilder.withQuery(fontData!!.folder)
        dynamicLinkBuilder.withSocialMetaDefaults(fontData!!.title, imageUri)
        dynamicLinkBuilder.create()
        dynamicLinkBuilder.setListener(FontsLinkTaskListener(this))
    }

}
