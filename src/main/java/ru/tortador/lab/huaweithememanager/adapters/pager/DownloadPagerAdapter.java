package ru.tortador.lab.huaweithememanager.adapters.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.I;

import java.util.ArrayList;

import ru.tortador.lab.huaweithememanager.components.fullpreview.ImagePreviewFragment;
import ru.tortador.lab.huaweithememanager.ui.activities.themes.DownloadThemeActivity;

public class DownloadPagerAdapter extends I {

    private ArrayList<String> paths;

    public DownloadPagerAdapter(Fragment fragment, ArrayList<String> paths) {
        super(fragment.p());
        this.paths = paths;
    }

    @Override
    public int a() {
        return DownloadThemeActivity.previewCount;
    }

    @Override
    public Fragment c(int position) {
        return ImagePreviewFragment.Companion.newInstance(paths.get(position));
    }
}
