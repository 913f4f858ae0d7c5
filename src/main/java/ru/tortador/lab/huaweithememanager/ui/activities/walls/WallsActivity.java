/*
 * Builds a three-tab wallpaper screen. The tabs come from tabTitles, and the pager's adapter gets
 * the tab count as its page count. Two listeners keep the pager and the tabs in step, each
 * following the other's selection, so tab i and page i are paired by position.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.walls;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.adapters.pager.WallPagerAdapter;
import ru.tortador.lab.huaweithememanager.fragments.base.ThemedActivity;

/**
 * Wallpapers: the collections, all wallpapers and the devices' wallpapers, one tab each
 * (the three pages of {@link WallPagerAdapter})
 */
public class WallsActivity extends ThemedActivity {

    private static final int[] tabTitles = {R.string.walls_tab_collections, R.string.walls_tab_all, R.string.walls_tab_devices};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walls);

        findViewById(R.id.walls_goback).setOnClickListener(view -> finish());

        TabLayout tabLayout = findViewById(R.id.walls_tabs);
        for (int title : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }

        ViewPager pager = findViewById(R.id.walls_pager);
        // Read after the loop, so the count is three and the adapter gets one page per title.
        pager.setAdapter(new WallPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        // Swiping selects the matching tab; the next line makes a tab tap move the pager.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
    }
}
