/*
 * Infinite-scroll hook for ThemesFragment: near the end of the grid it asks the fragment's
 * PagedViewModel for the next page, ignoring the page and count arguments because the view model
 * tracks paging.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import ru.tortador.lab.huaweithememanager.core.EndlessScrollListener;

class ThemesScrollListener extends EndlessScrollListener {

    final ThemesFragment fragment;

    ThemesScrollListener(ThemesFragment fragment, GridLayoutManager layoutManager) {
        super(layoutManager);
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
        fragment.viewModel.loadMore();
    }
}
