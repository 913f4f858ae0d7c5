package ru.tortador.lab.huaweithememanager.adapters.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.I;

import ru.tortador.lab.huaweithememanager.fragments.base.fontlist.themes.ThemesFragment;

public class ThemeFragmentPagerAdapter extends I {

    public ThemeFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment c(int i) {
        ThemesFragment fragment = ThemesFragment.newInstance();
        return fragment;
    }

    @Override
    public int a() {
        return 1;
    }
}
