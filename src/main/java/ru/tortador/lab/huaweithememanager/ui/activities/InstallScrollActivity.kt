/*
 * Shows step-by-step install instructions for one kind of content, chosen by a string flag in the
 * launching intent. createIntent puts that flag under KEY_FLAG_INFO. onCreate reads it back, picks
 * the screen title from it and asks InstructionsViewModel to load the matching instructions, whose
 * LiveData feeds the adapter through an observer. Item clicks and the back button are handled by
 * separate listener classes that receive this activity. verifyInstall tries to open the themes app
 * and shows an alert if that fails. The adapter is released when the activity is destroyed.
 */
package ru.tortador.lab.huaweithememanager.ui.activities

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.ViewModel.InstructionsViewModel
import ru.tortador.lab.huaweithememanager.adapters.recycler.InstallScrollAdapter
import ru.tortador.lab.huaweithememanager.core.DialogUtils
import ru.tortador.lab.huaweithememanager.settings.HuaweiThemesAppInfo
import ru.tortador.lab.huaweithememanager.fragments.base.ThemedActivity

class InstallScrollActivity : ThemedActivity() {

    private var titleView: TextView? = null
    private var backButton: ImageView? = null
    var adapter: InstallScrollAdapter? = null
        private set

    // If you need to add a new section
    // then add it here, after that don't forget to add the strings
    companion object {
        /**
         * KEY_FLAG_INFO is the extra's name. The remaining constants are the flag values it can
         * carry and the cases the title switch handles.
         */
        val KEY_FLAG_INFO     = "FLAG_INFO"
        val KEY_THEME         = "THEME"
        val KEY_FONT          = "FONT"
        val KEY_DEFAULT_FONT  = "DEFAULT_FONT"
        val KEY_EMOJI         = "EMOJI"
        val KEY_ICON          = "ICON"

        /**
         * Builds the intent callers should use; flag is expected to be one of the KEY_ values
         * above.
         */
        fun createIntent(context: Context, flag: String): Intent {
            return Intent(context, InstallScrollActivity::class.java).apply {
                putExtra(KEY_FLAG_INFO, flag)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_install_scroll)

        titleView = findViewById(R.id.scrollInstall_Title)
        backButton = findViewById(R.id.scrollInstall_back)

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_engine)
        adapter         = InstallScrollAdapter(this)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter?.setOnItemClickListener(InstallScrollItemListener(this))
        recyclerView.adapter = adapter

        backButton?.setOnClickListener(InstallScrollCloseListener(this))

        // With no flag in the intent, the screen behaves as the theme case.
        val flag = intent.getStringExtra(KEY_FLAG_INFO) ?: KEY_THEME

        // An unknown flag also falls back to the theme title, while the unchanged flag is still
        // passed to loadInstructions.
        val title = when (flag) {
            KEY_THEME           ->  getString(R.string.InstallTitile)
            KEY_FONT            ->  getString(R.string.InstallTitileFONT)
            KEY_DEFAULT_FONT    ->  getString(R.string.deffont_apply)
            KEY_EMOJI           ->  getString(R.string.emoji_InstallTitile)
            KEY_ICON            ->  getString(R.string.InstallTitileIcons)
            else                ->  getString(R.string.InstallTitile)
        }

        titleView?.text = title

        // The load is requested before observing. If the LiveData already holds a value, the new
        // observer receives it once the activity is started.
        ViewModelProviders.of(this).get(InstructionsViewModel::class.java).apply {
            loadInstructions(flag)
            items.observe(
                this@InstallScrollActivity,
                InstallScrollDataObserver(this@InstallScrollActivity)
            )
        }

        // Runs on every onCreate, including when the activity is recreated.
        DialogUtils.showAlmostDoneDialog(this)
    }

    fun verifyInstall() {
        // launchThemesApp reports failure with false, and only then is the alert shown.
        if (!HuaweiThemesAppInfo.launchThemesApp(this)) {
            DialogUtils.showAlertDialog(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called after super.onDestroy, so the adapter's resources are freed as the last step.
        adapter?.release()
    }
}
