/*
 * Pages through a theme's preview images, one ImagePreviewFragment per path, using the child
 * fragment manager of the hosting fragment. The page count comes from the static
 * DownloadThemeActivity.previewCount, not from paths, so paths must hold at least that many
 * entries or getItem throws IndexOutOfBoundsException.
 */
package ru.tortador.lab.huaweithememanager.adapters.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import ru.tortador.lab.huaweithememanager.components.fullpreview.ImagePreviewFragment;
import ru.tortador.lab.huaweithememanager.ui.activities.themes.DownloadThemeActivity;

public class DownloadPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<String> paths;

    public DownloadPagerAdapter(Fragment fragment, ArrayList<String> paths) {
        super(fragment.getChildFragmentManager());
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return DownloadThemeActivity.previewCount;
    }

    @Override
    public Fragment getItem(int position) {
        return ImagePreviewFragment.Companion.newInstance(paths.get(position));
    }
}
