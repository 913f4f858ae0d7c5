/*
 * Pager for wallpaper pages with a caller-chosen page count: position 0 shows the first category,
 * position 2 the second category, and every other position a plain WallsFragment.
 */
package ru.tortador.lab.huaweithememanager.adapters.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ru.tortador.lab.huaweithememanager.ViewModel.WallViewModel;
import ru.tortador.lab.huaweithememanager.walls.fragments.CategoriesWallsFragment;
import ru.tortador.lab.huaweithememanager.walls.fragments.WallsFragment;

public class WallPagerAdapter extends FragmentPagerAdapter {

    private int pageCount;

    public WallPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Example with pageCount 3: the pages show the first category, all walls, and then the
        // second category.
        if (position == 0) return CategoriesWallsFragment.newInstance(WallViewModel.FIRST_CATEGORY);
        if (position == 2) return CategoriesWallsFragment.newInstance(WallViewModel.SECOND_CATEGORY);
        if (position == 1) WallsFragment.newInstance();
        // Position 1 and any position above 2 end up here.
        return WallsFragment.newInstance();
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
