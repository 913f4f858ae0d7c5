package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes;

import android.support.v7.widget.GridLayoutManager;

class NestedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final ThemesNestedFragment fragment;
    final int spanCount;

    NestedSpanSizeLookup(ThemesNestedFragment fragment, int spanCount) {
        this.fragment = fragment;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        switch (fragment.adapter.getItemViewType(position)) {
            case 0:
            case 2:
            case 3:
                return spanCount;
            default:
                return 1;
        }
    }
}
