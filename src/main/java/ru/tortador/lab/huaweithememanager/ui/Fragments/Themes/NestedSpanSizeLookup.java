/*
 * Span sizes for the nested grid: the themes, footer and wallpaper view types fill a whole row,
 * and every other type takes one cell, so with spanCount 3 three such items share a row.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes;

import android.support.v7.widget.GridLayoutManager;

import ru.tortador.lab.huaweithememanager.Classes.MainCategories;

class NestedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final ThemesNestedFragment fragment;
    final int spanCount;

    NestedSpanSizeLookup(ThemesNestedFragment fragment, int spanCount) {
        this.fragment = fragment;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        // Asks the fragment's adapter for each position's view type, so that adapter must be set
        // before the grid lays out.
        switch (fragment.adapter.getItemViewType(position)) {
            case MainCategories.TYPE_THEMES:
            case MainCategories.TYPE_FOOTER:
            case MainCategories.TYPE_WALLPAPERS:
                return spanCount;
            default:
                return 1;
        }
    }
}
