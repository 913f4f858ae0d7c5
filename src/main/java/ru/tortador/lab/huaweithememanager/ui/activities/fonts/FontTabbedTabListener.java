/*
 * Keeps FontTabbedActivity's pager in step with its tabs: selecting a tab moves fontsPager to that
 * tab's index. The reverse direction, where page swipes update the tab, is wired separately by the
 * activity.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.fonts;

import android.support.design.widget.TabLayout;

/**
 * TabListener for the {@link FontTabbedActivity class}
 *
 * It's used in {@link FontTabbedActivity#tabSelectedListener}
 *
 */
class FontTabbedTabListener implements TabLayout.OnTabSelectedListener {
    final FontTabbedActivity activity;
    FontTabbedTabListener(FontTabbedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        activity.fontsPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
