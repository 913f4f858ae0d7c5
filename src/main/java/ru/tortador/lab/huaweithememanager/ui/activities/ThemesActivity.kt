/*
 * Hosts the home screen, which has a navigation drawer with a night mode item and a data saver
 * switch, a horizontal top menu, and bottom navigation bound to a NavController. Helper listener
 * objects are built as fields during construction, so they already exist when onCreate wires them
 * to views. onStart registers the billing and connection quality listeners, and onStop removes
 * them again. Billing property changes reveal the night mode item, connection quality readings
 * reach the data saver switch through ConnectionQualityRunnable, and sign-in results come back
 * through onActivityResult.
 */
package ru.tortador.lab.huaweithememanager.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.NavigationView
import android.support.design.widget.Snackbar
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AppCompatDelegate
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import com.facebook.network.connectionclass.ConnectionClassManager
import com.firebase.ui.auth.IdpResponse
import com.google.firebase.auth.FirebaseAuth
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener
import ru.tortador.lab.huaweithememanager.Network.ApiUrls
import ru.tortador.lab.huaweithememanager.Network.RESTQuick
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.adapters.MenuRecyclerAdapter
import ru.tortador.lab.huaweithememanager.analytics.dialogs.DynamicLinksOpener
import ru.tortador.lab.huaweithememanager.core.DialogUtils
import ru.tortador.lab.huaweithememanager.core.MainMenu
import ru.tortador.lab.huaweithememanager.core.store.ThemeInfoLoader
import ru.tortador.lab.huaweithememanager.core.billing.BillingFeatures
import ru.tortador.lab.huaweithememanager.core.utils.DataSaverPrefs
import ru.tortador.lab.huaweithememanager.utils.DialogPrefs
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger
import ru.tortador.lab.huaweithememanager.fire.fcm.TopicSubscriber
import ru.tortador.lab.huaweithememanager.fragments.base.ThemedActivity
import ru.tortador.lab.huaweithememanager.jobs.updates.FindThemesUpdates
import ru.tortador.lab.huaweithememanager.ui.activities.community.ProfileActivity

class ThemesActivity : ThemedActivity(), PropertyChangeListener {

    companion object {
        /**
         * The companion initializer runs once, when the class is first used, so compat vector
         * loading is enabled before any instance inflates its layout.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    /**
     * Set in setupNavigationDrawer; ThemeMenuItemClickListener opens it from the start edge.
     */
    internal var drawerLayout: DrawerLayout? = null
    /**
     * Created in onCreate and released in onStop.
     */
    internal var helper: ThemeInfoLoader? = null
    /**
     * Singleton fetched in onCreate; because onStart runs after onCreate, it is set by the time
     * this activity subscribes to it.
     */
    private var billingManager: BillingFeatures? = null

    /**
     * Comes from the nav host fragment in onCreate; it stays null before that, so
     * navigateToAllThemes does nothing until then.
     */
    private var navController: androidx.navigation.NavController? = null
    private var bottomNavigation: BottomNavigationView? = null

    /**
     * ThemeMenuItemClickListener reads it to turn a clicked position into a menu entry.
     */
    internal var menuAdapter: MenuRecyclerAdapter? = null

    /**
     * propertyChange makes it visible once billing reports a true value.
     */
    internal var nightModeItem: MenuItem? = null
    /**
     * Null until setupNavigationDrawer runs; ConnectionQualityRunnable checks for null before
     * using it.
     */
    internal var dataSaverSwitch: Switch? = null

    internal val tag = "ThemesActivity"
    /**
     * onActivityResult handles only results that carry this code.
     */
    internal val signInRequestCode = 123



    /**
     * Mirrors onStart by removing both listeners, so nothing reaches a stopped activity.
     */
    override fun onStop() {
        super.onStop()
        helper?.release()
        billingManager?.removePropertyChangeListener(this)

        ConnectionClassManager
            .getInstance()
            .remove(connectionListener)
    }

    override fun onStart() {
        super.onStart()
        billingManager?.addPropertyChangeListener(this)
        // From here on, ConnectionClassManager sends quality changes to connectionListener until
        // onStop removes it.
        ConnectionClassManager.getInstance().register(connectionListener)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A reused activity sends its new intent through the same handler that onCreate uses for
        // the launch intent.
        handleIntent(intent)
    }


    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The theme is set before setContentView so the layout inflates with AppTheme.
        setTheme(R.style.AppTheme)

        setContentView(R.layout.home_activity)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)


        setupNavigationDrawer()

        val topMainRecycler: RecyclerView = findViewById(R.id.recycler_maintop)

        bottomNavigation = findViewById(R.id.bottom_navigation)


        navController = androidx.navigation.Navigation.findNavController(this, R.id.my_nav_host_fragment)
        // findNavController throws if the layout has no NavController, so the non-null assertion
        // only runs after a successful lookup.
        bottomNavigation?.let { androidx.navigation.ui.NavigationUI.setupWithNavController(it, navController!!) }



        menuAdapter = MenuRecyclerAdapter(this, MainMenu.getItems(this), R.layout.grid_topmain)
        topMainRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        topMainRecycler.adapter = menuAdapter
        // itemClickListener already exists here because field initializers run during
        // construction, before onCreate.
        menuAdapter?.setOnItemClickListener(itemClickListener)

        billingManager = BillingFeatures.getInstance()
        helper = ThemeInfoLoader(this, null)


        showRatingDialog()


        // The topic subscription and the update job below run on every onCreate, including each
        // time the activity is recreated.
        TopicSubscriber.newInstance().subscribe()



        FindThemesUpdates.schedule()

        // Handles the intent that launched the activity; later intents arrive through onNewIntent.
        handleIntent(intent)

        ThemesLogger.logTagged(tag, "Activity created")

    }

    private fun handleIntent(intent: Intent) {
        // The intent goes with the application context rather than the activity.
        DynamicLinksOpener.openIntent(intent, applicationContext)
    }


    private fun setupNavigationDrawer(){
        val navigationView: NavigationView = findViewById(R.id.navigation_view)
        val header = navigationView.getHeaderView(0)

        val emailText: TextView = header.findViewById(R.id.tv_email)
        // The header's email view shows the app name.
        emailText.text = getString(R.string.app_name)

        drawerLayout = findViewById(R.id.drawer_layout)

        navigationView.setNavigationItemSelectedListener(NavigationItemListener(menuItemCallback))

        nightModeItem = navigationView.menu.findItem(R.id.nightModeToggle)

        // Only MODE_NIGHT_NO and MODE_NIGHT_YES change the icon and title; any other default mode
        // keeps the layout's own values.
        when(AppCompatDelegate.getDefaultNightMode()){
            AppCompatDelegate.MODE_NIGHT_NO -> {
                nightModeItem?.setIcon(R.drawable.ic_outline_brightness_2_24px)
                nightModeItem?.setTitle(R.string.night_mode)
            }

            AppCompatDelegate.MODE_NIGHT_YES -> {
                nightModeItem?.setIcon(R.drawable.ic_outline_wb_sunny_24px)
                nightModeItem?.setTitle(R.string.day_mode)
            }
        }

        nightModeItem?.isEnabled = true

        val menuDataSaver: MenuItem = navigationView.menu.findItem(R.id.dataSaveMode)
        menuDataSaver.setActionView(R.layout.data_saver_action_view)
        val dataSaverSwitch = menuDataSaver.actionView.findViewById<Switch>(R.id.dataSaveMode_On_Off)
        menuDataSaver.title = getString(R.string.menu_data_saver)
        this.dataSaverSwitch = dataSaverSwitch
        // The stored state is applied before the listener is attached, so restoring it does not
        // fire DataSaverSwitchListener.
        dataSaverSwitch?.isChecked = DataSaverPrefs.isEnabled(this)
        dataSaverSwitch?.setOnCheckedChangeListener(DataSaverSwitchListener(this))


    }






    /**
     * Tries an explicit component first and, if starting it throws, falls back to the package's
     * launch intent. If that also throws, an alert dialog is shown instead.
     */
    internal fun launchThemeManager() {
        val intent = Intent()
        intent.setClassName("com.huawei.android.thememanager",
                "com.huawei.android.thememanager.HwThemeManagerActivity")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val launchIntent = packageManager.getLaunchIntentForPackage("com.huawei.android.thememanager")
        try {
            startActivity(intent)
        } catch (e: Exception) {
            try {
                startActivity(launchIntent)
            } catch(ex: Exception) {
                DialogUtils.showAlertDialog(this)
            }
        }
    }


    /**
     * For a successful sign-in, this opens ProfileActivity, then reads the signed-in Firebase user
     * and starts a RESTQuick call with the create URL built from its uid.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int,
                                  data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == signInRequestCode) {
            IdpResponse.fromResultIntent(data)
            if (resultCode == Activity.RESULT_OK) {
                startActivity(Intent(this, ProfileActivity::class.java))
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser!!
                val link = ApiUrls.getCreateUrl(user.uid)
                RESTQuick(application, link)
            } else {
                // Any non-OK result code, cancellation included, shows this snackbar.
                showSnackbar("Sign in error")
            }
        }

    }


    private fun showSnackbar(text: String) {
        // The snackbar is anchored to content_frame, so that view must exist in the layout.
        val content = findViewById<View>(R.id.content_frame)
        Snackbar.make(content, text, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * The bottom sheet appears only when DialogPrefs allows it. Both buttons receive the dialog so
     * they can close it, and a dismiss listener is attached whether the dialog closes from a
     * button or from a touch outside.
     */
    private fun showRatingDialog() {
        if (DialogPrefs.shouldShowRatingDialog(this)) {
            val dialog = BottomSheetDialog(this)
            dialog.setCanceledOnTouchOutside(true)

            val dialogView = layoutInflater.inflate(R.layout.rating_bottom_dialog, null)
            val showRatingPage = dialogView.findViewById<Button>(R.id.showRatingPage)
            val ratingDialogDismiss = dialogView.findViewById<TextView>(R.id.ratingDialogDismiss)
            showRatingPage.setOnClickListener(FeedbackClickListener(this, dialog))
            ratingDialogDismiss.setOnClickListener(DismissClickListener(this, dialog))

            dialog.setOnDismissListener(DialogDismissListener(this))
            dialog.setContentView(dialogView)
            dialog.show()
        }

    }




    //util function
    internal fun openActivity(c: Class<*>) {
        // Starts the given class with an explicit intent; ThemeMenuItemClickListener uses it for
        // TYPE_DEFAULT entries.
        val intent = Intent(this, c)
        startActivity(intent)
    }



    /**
     * Every change is logged, but only a new value equal to Boolean true reveals the night mode
     * item; nothing here hides it again.
     */
    override fun propertyChange(evt: PropertyChangeEvent) {
        ThemesLogger.logTagged("BillingFeatures", "Changed property: " + evt.propertyName + " [old -> "
                + evt.oldValue + "] | [new -> " + evt.newValue + "]")

        if(evt.newValue != null && evt.newValue == true) {
            ThemesLogger.logTagged("BillingFeatures", "New Value is True")
            nightModeItem!!.isVisible = true
        }
    }

    //Listeners
    internal val connectionStateCallback = ConnectionQualityCallback(this)
    /**
     * Relies on connectionStateCallback, declared above, already being set, because property
     * initializers run in declaration order.
     */
    private val connectionListener = ConnectionStateListener(connectionStateCallback)


    /**
     * Wrapped in a NavigationItemListener in setupNavigationDrawer to handle drawer item
     * selections.
     */
    internal val menuItemCallback = NavigationItemHandler(this)

    /**
     * Attached to menuAdapter in onCreate.
     */
    internal val itemClickListener = ThemeMenuItemClickListener(this)


    /**
     * Moves to the all_themes_fragment destination through the same NavController that the bottom
     * navigation uses.
     */
    fun navigateToAllThemes() {
        navController?.navigate(R.id.all_themes_fragment)
    }

}
