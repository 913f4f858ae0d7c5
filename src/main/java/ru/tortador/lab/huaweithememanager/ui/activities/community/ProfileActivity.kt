/*
 * Profile screen for the signed-in user. It shows the display name and photo taken from AuthUtils,
 * binds the bottom navigation to the nav host, and offers a back button and an overflow menu whose
 * selection signs the user out. onCreate wires everything once; after that, only the shared click
 * handler and the popup menu drive behaviour.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.community

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.PopupMenu
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.NavigationUI
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.core.ImageLoader
import ru.tortador.lab.huaweithememanager.core.billing.ImageCallback
import ru.tortador.lab.huaweithememanager.utils.AuthUtils
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger
import ru.tortador.lab.huaweithememanager.fragments.base.ThemedActivity

class ProfileActivity : ThemedActivity() {

    private var goBackButton: ImageView? = null

    private var menuButton: ImageView? = null

    private var navController: NavController? = null

    private var bottomNavigation: BottomNavigationView? = null

    private val TAG = "ProfileActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_activity)

        val textView = findViewById<TextView>(R.id.profile_name)
        val imageView = findViewById<ImageView>(R.id.profile_image)

        goBackButton = findViewById(R.id.goBack)
        menuButton = findViewById(R.id.profile_menu_popup)
        bottomNavigation = findViewById(R.id.bottom_navigation)
        // With no signed-in user the name is left blank instead of showing null.
        textView.text = AuthUtils.user?.displayName ?: ""

        //Setup click handlers
        goBackButton?.setOnClickListener(clickHandler)
        menuButton?.setOnClickListener(clickHandler)

        //Setup navigation
        navController = Navigation.findNavController(this, R.id.my_nav_host_fragment)
        bottomNavigation?.let {
            // findNavController throws when the host is missing instead of returning null, so this
            // assertion cannot fail.
            NavigationUI.setupWithNavController(it, navController!!)
        }

        //Setup image
        try {
            // Any exception thrown while building the request is logged instead of crashing the
            // screen. The person icon is shown as a placeholder until the photo loads.
            ImageLoader.getPicasso(this)
                    .load(AuthUtils.user?.photoUrl)
                    .placeholder(R.drawable.ic_person_outline_black_24dp)
                    .transform(ImageCallback())
                    .fit()
                    .into(imageView)
        } catch (e: java.lang.Exception) {
            ThemesLogger.logTagged(TAG, "Error loading icon preview, $e")
        }
    }

    /**
     * Declared after onCreate in the source, but property initializers run during construction, so
     * it is already set when onCreate registers it.
     */
    private val clickHandler: (View) -> Unit = { v ->
        if (v === goBackButton) {
            onBackPressed()
        } else if (v === menuButton) {
            showPopupMenu()
        }
    }

    private fun showPopupMenu() {
        // menuButton cannot be null here, because this is reached only when the clicked view is
        // menuButton.
        val popupMenu = PopupMenu(this, menuButton!!)
        popupMenu.menuInflater.inflate(R.menu.profile_menu, popupMenu.menu)
        // The listener ignores which item was chosen: selecting any item signs the user out and
        // closes this screen.
        popupMenu.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener {
            AuthUtils.signOut()
            finish()
            true
        })
        popupMenu.show()
    }

    companion object {

        /**
         * Builds an explicit intent for this activity with no extras; starting it is left to the
         * caller.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, ProfileActivity::class.java)
        }
    }
}
