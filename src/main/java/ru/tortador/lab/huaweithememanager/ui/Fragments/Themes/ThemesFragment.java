/*
 * Searchable grid of themes that loads page by page from a PagedViewModel shared at activity
 * scope. onCreateView builds an adapter over the themes list, subscribes to the view model, and
 * then adds a scroll listener that asks for the next page near the end of the list. An empty query
 * resets paging and reloads the first page, while a non-empty query starts a search. The status
 * stream switches between the list, the no-connection view and a "no results" view.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.ViewModel.PagedViewModel;
import ru.tortador.lab.huaweithememanager.adapters.ThemeGridAdapter;
import ru.tortador.lab.huaweithememanager.utils.ScreenUtils;
import ru.tortador.lab.huaweithememanager.fragments.base.BaseSearchFragment;

public class ThemesFragment extends BaseSearchFragment {

    protected List<ThemesGson> themes;
    protected ThemeGridAdapter adapter;
    protected ThemeGridAdapter.ItemClickListener itemClickListener;
    /**
     * Package-private so ThemesScrollListener can call loadMore on it.
     */
    PagedViewModel viewModel;


    {
        // This instance initializer runs before any constructor body. The listener keeps a
        // reference to this fragment and reads themes only when a tap happens.
        itemClickListener = new ThemesItemClickListener(this);
        themes = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        showSearch();

        // Setup adapter
        adapter = new ThemeGridAdapter(context, themes, R.layout.gridview);
        adapter.setAnimationEnabled(false);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, ScreenUtils.getSpanCount(context));
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter.setItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);

        // Must run before the scroll listener is added, so the listener's loadMore always finds
        // viewModel set.
        initViewModel();

        // Setup scroll listener
        recyclerView.addOnScrollListener(new ThemesScrollListener(this, gridLayoutManager));

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPrimaryAction() {
        // Any running load is stopped and paging is reset before the first page is requested, so
        // the new results replace the old pages instead of mixing with them.
        viewModel.stopLoading();
        viewModel.resetPaging();
        viewModel.loadMore();

        clearSearch();
    }

    @Override
    protected void onSearchQueryChanged(String query) {
        // adapter is null until onCreateView runs, so query changes that arrive earlier are
        // ignored.
        if (adapter != null) {
            if (TextUtils.isEmpty(query)) {
                recyclerView.scrollToPosition(0);

                viewModel.stopLoading();
                viewModel.resetPaging();
                viewModel.loadMore();
            } else {
                recyclerView.scrollToPosition(0);

                viewModel.startLoading();
                viewModel.search(query);
            }
        }
    }

    protected void updateAdapter() {
        adapter.setThemes(themes);
    }

    protected void initViewModel() {
        // Scoped to the activity, so the view model and its loaded pages outlive this fragment's
        // view and are shared with other fragments of the same activity.
        viewModel = ViewModelProviders.of(getActivity()).get(PagedViewModel.class);

        // Observers left from an earlier view are removed first, so repeated calls do not stack
        // duplicate observers on the shared LiveData.
        viewModel.getThemes().removeObservers(this);
        viewModel.getStatus().removeObservers(this);
        viewModel.getThemes().observe(this, themes -> {
            showList();

            // A null emission keeps the current list but still refreshes the adapter and marks the
            // data as loaded.
            if (themes != null) {
                this.themes.clear();
                this.themes.addAll(themes);
            }

            updateAdapter();
            loaded = true;
        });

        viewModel.getStatus().observe(this, s -> {
            if (s != null) {
                if (s.equals(PagedViewModel.STATUS_NO_CONNECTION)) {
                    updateNoConnectionView();
                    showNoConnection();
                } else if (s.equals(PagedViewModel.STATUS_EMPTY_RESULTS)) {
                    showNoConnection();

                    // The empty state lists sample keywords, and the retry button is relabeled to
                    // clear the search.
                    setNoConnectionText(getString(R.string.search_no_results) + "\n" + getString(R.string.search_try_diff_keywords) + "\ndark, white, boys");
                    setRetryText(getString(R.string.search_clear_search));
                    setNoConnectionIcon(R.drawable.ic_search_no_results);
                } else if (s.equals(PagedViewModel.STATUS_SUCCESS)) {
                    // Statuses other than these three leave the screen as it is.
                    showList();
                }
            }
        });
    }


}
