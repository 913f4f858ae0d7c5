/*
 * Screen where a designer manages or uploads themes. The layout's bottom navigation is bound to
 * the nav host so its tabs switch fragments, while the back button, the more button and the upload
 * FAB all go through one click handler. A DesignerAccountModel supplies the signed-in user and an
 * account status over LiveData. The status picks between upload mode (FAB shown, upload title) and
 * manage mode (FAB hidden, manage title). The cached user is handed to the upload and earnings
 * dialogs opened from here, and it decides whether the earnings entry appears in the info sheet.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.community

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.FloatingActionButton
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.NavigationUI
import ru.tortador.lab.huaweithememanager.Classes.User
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.ViewModel.DesignerAccountModel
import ru.tortador.lab.huaweithememanager.analytics.Analytics
import ru.tortador.lab.huaweithememanager.analytics.AnalyticsKeys
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger
import ru.tortador.lab.huaweithememanager.fragments.base.ThemedActivity
import ru.tortador.lab.huaweithememanager.dialogs.CreateReleaseDialog
import ru.tortador.lab.huaweithememanager.dialogs.DesignerEarningsDialog
import ru.tortador.lab.huaweithememanager.dialogs.EmailDeveloperDialog

class ManageThemeActivity : ThemedActivity() {

    private var uploadFab: FloatingActionButton? = null

    private var goBackButton: ImageView? = null

    private var moreButton: ImageView? = null

    private var titleView: TextView? = null

    private var navController: NavController? = null

    private var bottomNavigation: BottomNavigationView? = null

    private var viewModel: DesignerAccountModel? = null

    private var user: User? = null

    private val TAG = "ManageThemeActivity"

    /**
     * Dispatches by reference identity against the stored views, so it only reacts to the exact
     * instances assigned in onCreate. A click from any other view falls through and does nothing.
     */
    private val clickHandler: (View) -> Unit = { v ->
        if (v === goBackButton) {
            onBackPressed()
        } else if (v === uploadFab) {
            openUploadDialog()
        } else if (v === moreButton) {
            showMoreInfo()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.upload_theme_activity)

        Analytics.getInstance(applicationContext).logEvent(AnalyticsKeys.MENU_OPEN_ABOUT_APP_ALT)

        // Scoped to this activity, so the same model instance survives configuration changes, and
        // it is the one later handed to the earnings dialog.
        viewModel = ViewModelProviders.of(this).get(DesignerAccountModel::class.java)

        bottomNavigation = findViewById(R.id.bottom_navigation)

        navController = Navigation.findNavController(this, R.id.my_nav_host_fragment)
        bottomNavigation?.let {
            // findNavController throws rather than returning null when the host is missing, so
            // this assertion cannot fail. If the layout has no bottom_navigation view, the tabs
            // are simply left unbound.
            NavigationUI.setupWithNavController(it, navController!!)
        }
        navController?.addOnNavigatedListener { _, destination ->
            ThemesLogger.logTagged(TAG, "destination $destination")
        }

        goBackButton = findViewById(R.id.goBack)
        moreButton = findViewById(R.id.upload_new_more)
        uploadFab = findViewById(R.id.upload_theme_fab)
        titleView = findViewById(R.id.manage_themes_title)

        uploadFab?.setOnClickListener(clickHandler)
        goBackButton?.setOnClickListener(clickHandler)
        moreButton?.setOnClickListener(clickHandler)

        //Handle user type
        viewModel?.userLiveData?.observe(this, Observer {
            // Until this first emits, user stays null and is passed as null to the dialogs.
            user = it
        })
        // Both designer statuses map to upload mode and no status maps to manage mode. Any other
        // value, including null, matches no branch and leaves the screen unchanged.
        viewModel?.statusLiveData?.observe(this, Observer<String?> { state ->
            when (state) {
                DesignerAccountModel.STATUS_DESIGNER ->
                    showUploadMode()
                DesignerAccountModel.STATUS_DESIGNER_PAID ->
                    showUploadMode()
                DesignerAccountModel.STATUS_NO_STATUS ->
                    showManageMode()
            }
        })

        // LiveData delivers to observers only once the activity is started, so this runs before
        // any status arrives. The FAB therefore stays hidden until a designer status is seen.
        hideFab()
    }

    private fun openUploadDialog() {
        ThemesLogger.logTagged(TAG, "Upload Theme flow begin")
        val dialogFragment = CreateReleaseDialog()
        dialogFragment.setUser(user)
        dialogFragment.show(supportFragmentManager, "CreateNewReleaseFDialog")
    }

    private fun showMoreInfo() {
        ThemesLogger.logTagged(TAG, "More info opened")
        val bottomSheetDialog = BottomSheetDialog(this)
        bottomSheetDialog.setCanceledOnTouchOutside(true)
        val view = layoutInflater.inflate(R.layout.upload_new_info_bottom, null)
        val estimated = view.findViewById<View>(R.id.bottom_sheet_theme_pay_stat)
        val contact = view.findViewById<View>(R.id.bottom_sheet_contact_main_dev)
        // The earnings entry is shown only when a user has been loaded and isPaid returns true. A
        // null user or an unpaid user hides it.
        estimated?.visibility = if(user?.isPaid() == true) View.VISIBLE else View.GONE
        estimated?.setOnClickListener {
            val dialog = DesignerEarningsDialog()
            dialog.setAccountModel(viewModel)
            dialog.setUser(user)
            dialog.show(supportFragmentManager, "EstimatedThemeStaisticDialog")
            // Each action dismisses the sheet after opening its dialog, so the sheet is not left
            // open underneath it.
            bottomSheetDialog.dismiss()
        }
        contact?.setOnClickListener {
            val dialog = EmailDeveloperDialog()
            dialog.setThemeName("Huawei Themes Manager - Developer Query:")
            dialog.show(supportFragmentManager, "EmailDeveloperDialogFragment")
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.show()
    }

    fun setManageTitle() {
        titleView?.text = getString(R.string.manage_themes_title)
    }

    fun setUploadTitle() {
        titleView?.text = getString(R.string.upload_theme_title)
    }

    fun hideFab() {
        uploadFab?.visibility = View.GONE
    }

    fun showFab() {
        uploadFab?.visibility = View.VISIBLE
    }

    /**
     * Manage mode pairs a hidden FAB with the manage title, and showUploadMode is its exact
     * counterpart.
     */
    private fun showManageMode() {
        hideFab()
        setManageTitle()
    }

    private fun showUploadMode() {
        showFab()
        setUploadTitle()
    }
}
