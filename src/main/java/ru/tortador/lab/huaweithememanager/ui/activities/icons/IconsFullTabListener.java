/*
 * Moves IconsFullActivity's pager to the selected tab's index, which is 0 while the activity adds
 * only one tab. The unselect and reselect handlers are empty, so reselecting a tab does nothing.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.icons;

import android.support.design.widget.TabLayout;

/**
 * TabListener for the {@link IconsFullActivity class}
 */
class IconsFullTabListener implements TabLayout.OnTabSelectedListener {
    final IconsFullActivity activity;

    IconsFullTabListener(IconsFullActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        activity.pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
