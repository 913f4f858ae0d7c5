/*
 * Opens the fonts page. It records the visit in analytics, shows a ViewPager backed by
 * ThemeFragmentPagerAdapter and gives the back button to FontsDataBackListener.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.fonts

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.widget.ImageView

import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.adapters.pager.ThemeFragmentPagerAdapter
import ru.tortador.lab.huaweithememanager.analytics.Analytics
import ru.tortador.lab.huaweithememanager.analytics.AnalyticsKeys
import ru.tortador.lab.huaweithememanager.fragments.base.ThemedActivity

class FontsDataActivity : ThemedActivity() {

    private val TAG = "FontsDataActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_font_data)

        // Both calls run in every onCreate. If the activity is recreated, for example on rotation,
        // FONT_OPEN_PAGE is logged again and the same user property is set again.
        Analytics.getInstance(applicationContext).setUserProperty(AnalyticsKeys.HAS_OPEN_FONT_PAGE, AnalyticsKeys.TRUE_STRING)
        Analytics.getInstance(applicationContext).logEvent(AnalyticsKeys.FONT_OPEN_PAGE)


        val fragmentPager = findViewById<ViewPager>(R.id.pager)
        val viewPagerFragmentAdapter = ThemeFragmentPagerAdapter(supportFragmentManager)

        // The !! here and on goBack throw if activity_font_data has no pager or goBack view.
        fragmentPager!!.adapter = viewPagerFragmentAdapter

        val goBack = findViewById<ImageView>(R.id.goBack)
        goBack!!.setOnClickListener(FontsDataBackListener(this))
    }
}
