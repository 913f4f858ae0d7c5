/*
 * Single-page pager that shows one ThemesFragment, created through newInstance when the pager
 * first needs position 0.
 */
package ru.tortador.lab.huaweithememanager.adapters.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ru.tortador.lab.huaweithememanager.fragments.base.fontlist.themes.ThemesFragment;

public class ThemeFragmentPagerAdapter extends FragmentPagerAdapter {

    public ThemeFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        return ThemesFragment.newInstance();
    }

    @Override
    public int getCount() {
        return 1;
    }
}
