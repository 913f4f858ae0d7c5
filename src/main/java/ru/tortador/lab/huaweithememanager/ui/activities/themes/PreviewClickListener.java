/*
 * On a preview tap, opens FullPreviewFragment over fragment_container with the theme's screenshot
 * paths, on the back stack so that Back closes it.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.themes;

import java.util.ArrayList;
import java.util.Arrays;

import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.adapters.BaseViewHolderAdapter;
import ru.tortador.lab.huaweithememanager.components.fullpreview.FullPreviewFragment;

/**
 * A tapped preview opens the theme's screenshots full screen, at the tapped one
 */
class PreviewClickListener implements BaseViewHolderAdapter.ItemClickListener {
    final ThemeInstallActivity activity;

    PreviewClickListener(ThemeInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int pos) {
        ArrayList<String> shots = new ArrayList<>(Arrays.asList(activity.theme.getShotsArray()));
        // The count and start position go through static fields of DownloadThemeActivity, not the
        // fragment's arguments: a tap at position 2 among five shots stores 5 and 2.
        DownloadThemeActivity.previewCount = shots.size();
        DownloadThemeActivity.previewPosition = pos;
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, FullPreviewFragment.newInstance(shots), "ThemeFullScreenPagerPreview")
                .addToBackStack(null)
                .commit();
    }
}
