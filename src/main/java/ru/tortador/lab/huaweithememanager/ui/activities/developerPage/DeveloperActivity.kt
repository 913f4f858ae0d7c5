/*
 * Shows a developer's page: the name comes in as an intent extra, is shown in the header and is
 * passed to DeveloperViewModel. The view model's LiveData sends a link string back through
 * DeveloperNameObserver. The three header buttons share one listener, and the share action waits
 * for that link to arrive. While a link is being built the share button is locked, and
 * LinkTaskListener unlocks it.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.developerPage

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.NavigationUI

import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.Network.ThemeUrls
import ru.tortador.lab.huaweithememanager.ViewModel.DeveloperViewModel
import ru.tortador.lab.huaweithememanager.analytics.Analytics
import ru.tortador.lab.huaweithememanager.analytics.AnalyticsKeys
import ru.tortador.lab.huaweithememanager.analytics.dialogs.AppSettings
import ru.tortador.lab.huaweithememanager.analytics.dialogs.DynamicLinkBuilder
import ru.tortador.lab.huaweithememanager.dialogs.EmailDeveloperDialog
import ru.tortador.lab.huaweithememanager.fragments.base.ThemedActivity

class DeveloperActivity : ThemedActivity() {

    companion object {
        /**
         * Intent extra key that createIntent writes and onCreate reads.
         */
        val developerNameExtra = "DEVELOPER_NAME"

        /**
         * If an activity is started without this extra, onCreate shows an empty name and passes
         * null to the view model.
         */
        fun createIntent(context: Context, developerName: String): Intent {
            val intent = Intent(context, DeveloperActivity::class.java)

            intent.putExtra(developerNameExtra, developerName)


            return intent
        }
    }

    private var goBackButton: ImageView? = null
    private var shareButton: ImageView? = null
    private var developerEmailButton: ImageView? = null
    private var developerNameText: TextView? = null
    private var bottomNavigation: BottomNavigationView? = null
    private var navController: NavController? = null

    private var developerName: String? = null

    /**
     * Set only by DeveloperNameObserver. While it is null, taps on the share button do nothing.
     */
    private var developerLink: String? = null

    /**
     * All three header buttons use this one listener, which tells them apart by comparing the
     * clicked view with the getters below.
     */
    private val clickListener = DeveloperClickListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.developer_activity)

        developerName = intent?.getStringExtra(developerNameExtra)

        goBackButton = findViewById(R.id.goBack)
        shareButton = findViewById(R.id.share)
        developerEmailButton = findViewById(R.id.developerEmail)
        developerNameText = findViewById(R.id.developer_name)
        bottomNavigation = findViewById(R.id.bottom_navigation)

        goBackButton?.setOnClickListener(clickListener)
        shareButton?.setOnClickListener(clickListener)
        developerEmailButton?.setOnClickListener(clickListener)

        developerNameText?.text = developerName ?: ""

        // The nav host is in developer_activity, so this must run after setContentView. The
        // controller is then taken as non-null when wiring the bottom bar.
        navController = Navigation.findNavController(this, R.id.my_nav_host_fragment)
        bottomNavigation?.let { NavigationUI.setupWithNavController(it, navController!!) }

        val viewModel = ViewModelProviders.of(this).get(DeveloperViewModel::class.java)
        viewModel.setDeveloperId(developerName)

        viewModel.getStatusLiveData().observe(this, DeveloperNameObserver(this))


    }

    fun getGoBackButton() = goBackButton
    fun getShareButton() = shareButton
    fun getDeveloperEmailButton() = developerEmailButton
    fun setDeveloperLink(link: String?) {
        developerLink = link
    }
    fun getDeveloperLink() = developerLink

    internal fun share() {

        // Stops repeated taps from starting several link builds until LinkTaskListener turns the
        // button back on.
        shareButton?.isClickable = false

        // One full turn about the icon's centre (pivot at half its width and height), lasting 3000
        // ms and overshooting at the end.
        val anim = RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        anim.duration = 3000
        anim.zAdjustment = 4
        anim.interpolator = OvershootInterpolator()

        shareButton?.startAnimation(anim)

        val builder = DynamicLinkBuilder(this, AppSettings.settings.developerLinkType())
        builder.withQuery(developerName)
        // Base URL and link are joined with no separator, so base "B/" and link "x" give "B/x".
        // The click listener calls share only once the link is non-null.
        builder.withSocialMeta(developerName, Uri.parse("${ThemeUrls.baseUrl}${developerLink ?: ""}").toString())
        builder.create()
        builder.setListener(LinkTaskListener(this))
    }

    /**
     * Logs the event, then opens the email dialog with the developer name, or an empty string when
     * there is none.
     */
    internal fun emailDeveloper() {
        Analytics.getInstance(applicationContext).logEvent(AnalyticsKeys.THEME_EMAIL_DEV)
        val emailFragment = EmailDeveloperDialog()

        emailFragment.setThemeName(developerName ?: "")
        emailFragment.show(supportFragmentManager, "EmailDeveloperDialogFragment")
    }
}
