/*
 * Pages font list fragments, each built from a JSON asset name, with the page count fixed by the
 * caller.
 */
package ru.tortador.lab.huaweithememanager.adapters.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ru.tortador.lab.huaweithememanager.fragments.fontlist.FontListFragment;

public class LegacyFontPagerAdapter extends FragmentPagerAdapter {

    private int pageCount;

    public LegacyFontPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Page 0 loads Font-Legacy-2.json, while page 1 and every later page load
        // Font-Legacy.json, so a pageCount above 2 repeats the same list.
        switch (position) {
            case 0:
                return FontListFragment.newInstance("Font-Legacy-2.json");
            case 1:
                return FontListFragment.newInstance("Font-Legacy.json");
            default:
                return FontListFragment.newInstance("Font-Legacy.json");
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
