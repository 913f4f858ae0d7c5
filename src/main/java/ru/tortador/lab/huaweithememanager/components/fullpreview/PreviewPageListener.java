/*
 * Keeps the full preview's current page in DownloadThemeActivity's static previewPosition, from
 * which FullPreviewFragment later restores the pager.
 */
package ru.tortador.lab.huaweithememanager.components.fullpreview;

import android.support.v4.view.ViewPager;

import ru.tortador.lab.huaweithememanager.ui.activities.themes.DownloadThemeActivity;

/**
 * Only page selection is handled; scrolling and state changes fall back to the simple listener's
 * empty methods.
 */
class PreviewPageListener extends ViewPager.SimpleOnPageChangeListener {

    final FullPreviewFragment fragment;

    PreviewPageListener(FullPreviewFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onPageSelected(int position) {
        // remember the selected page so the preview reopens at it
        DownloadThemeActivity.previewPosition = position;
    }
}
