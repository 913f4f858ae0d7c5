/*
 * Refilters a FontActivityByLang theme list when a tab is picked and pushes the result to its
 * adapter; tab 0 shows every theme, and other tabs delegate to filterByLanguage with the tab
 * index.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.fonts;

import android.support.design.widget.TabLayout;

/**
 * Tab listener class for fontactivitybylang
 */
class FontByLangTabListener implements TabLayout.OnTabSelectedListener {
    final FontActivityByLang activity;
    FontByLangTabListener(FontActivityByLang activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Nothing happens until the activity sets tabsLoaded, so selections made while the tabs
        // are still being built leave the list untouched.
        if (activity.tabsLoaded && tab.getPosition() == 0) {
            // Clearing and refilling keeps the same list object that the adapter and the item
            // click listener read.
            activity.filteredThemes.clear();
            activity.filteredThemes.addAll(activity.allThemes);
            activity.adapter.setThemes(activity.filteredThemes);
        } else if(activity.tabsLoaded) {
            activity.filterByLanguage(tab.getPosition());
            activity.adapter.setThemes(activity.filteredThemes);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
