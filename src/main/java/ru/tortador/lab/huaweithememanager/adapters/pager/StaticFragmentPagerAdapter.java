/*
 * Pager whose pages are each a new IconsFragment regardless of position, with the page count fixed
 * at construction; FragmentPagerAdapter calls getItem only when its manager holds no fragment for
 * that page yet.
 */
package ru.tortador.lab.huaweithememanager.adapters.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ru.tortador.lab.huaweithememanager.fragments.base.icons.IconsFragment;

public class StaticFragmentPagerAdapter extends FragmentPagerAdapter {

    private int pageCount;

    public StaticFragmentPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        return IconsFragment.Companion.newInstance();
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
