/*
 * Hosts LocalThemesFragment in a screen that sets the header to the local themes string and sends
 * the back arrow to onBackPressed through BackButtonListener.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.themes

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.fragments.base.ThemedActivity
import ru.tortador.lab.huaweithememanager.ui.Fragments.Themes.LocalThemesFragment

class LocalThemesActivity : ThemedActivity() {

    private val logTag = "LocalThemesActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.update_theme_activity)

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the earlier fragment, so adding it again would stack a second copy.
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction()
                    .add(R.id.fragmentHolder,
                            LocalThemesFragment.newInstance(),
                            "LocalThemesFragment")
                    .commit()

        // set title to local themes
        val title = findViewById<TextView>(R.id.updates_text)
        title.text = getString(R.string.local_themes)

        // make go back button work
        val backButton = findViewById<ImageView>(R.id.goBack)
        backButton.setOnClickListener(BackButtonListener(this))
    }
}
