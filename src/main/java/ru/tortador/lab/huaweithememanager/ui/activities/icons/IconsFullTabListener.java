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
    public void c(TabLayout.Tab tab) {
        activity.pager.setCurrentItem(tab.c());
    }

    @Override
    public void a(TabLayout.Tab tab) {

    }

    @Override
    public void b(TabLayout.Tab tab) {

    }
}
