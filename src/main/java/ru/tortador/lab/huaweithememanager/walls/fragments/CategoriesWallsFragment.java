/*
 * Shows wallpaper categories in a grid and opens WallsCatActivity for the tapped one. onCreateView
 * reads the data URL from the arguments set by newInstance, then binds a fragment-scoped
 * WallViewModel. Each category list it emits refills the items list and rebuilds the adapter. The
 * click listener reads that same list by position, so rows and items stay in step. The error
 * observer uses the base class's loaded flag to keep already loaded rows on screen instead of the
 * no-connection view.
 */
package ru.tortador.lab.huaweithememanager.walls.fragments;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.ViewModel.WallViewModel;
import ru.tortador.lab.huaweithememanager.adapters.ThemeGridAdapter;
import ru.tortador.lab.huaweithememanager.utils.ScreenUtils;
import ru.tortador.lab.huaweithememanager.fragments.base.BaseSearchFragment;
import ru.tortador.lab.huaweithememanager.ui.activities.walls.WallsCatActivity;

public class CategoriesWallsFragment extends BaseSearchFragment {

    private static String URL_KEY = "CategoriesWallsFragment_URL";

    private WallViewModel viewModel;
    private String dataUrl;
    private List<ThemesGson> items = new ArrayList<>();

    /**
     * Passes the tapped category's title and this fragment's data URL as extras.
     */
    private ThemeGridAdapter.ItemClickListener clickListener = ((view, position) -> {
        Intent intent = new Intent(context, WallsCatActivity.class);
        intent.putExtra("FRAG_PKG_WALL_SEARCH", items.get(position).title);
        intent.putExtra("FRAG_PKG_WALL_URL", dataUrl);
        startActivity(intent);
    });

    @Override
    protected void onSearchQueryChanged(String query) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        recyclerView.setLayoutManager(new GridLayoutManager(context, ScreenUtils.getCategorySpanCount(context)));

        Bundle bundle = getArguments();
        // getString with a default also returns the default when there are no arguments, the key
        // is missing or its value is null.
        dataUrl = "Walls-2-Data.json";
        if (bundle != null)
            dataUrl = bundle.getString(URL_KEY, "Walls-2-Data.json");

        observeViewModel();
        return root;
    }

    @Override
    protected void onPrimaryAction() {
        viewModel.refresh();
    }

    private void observeViewModel() {
        WallViewModel.Factory factory = new WallViewModel.Factory(getActivity().getApplication(), "", dataUrl);
        // Scoped to this fragment, so the model outlives view recreation; the factory is used only
        // when no instance exists yet.
        viewModel = ViewModelProviders.of(this, factory).get(WallViewModel.class);
        viewModel.getBranded().observe(CategoriesWallsFragment.this, items -> {
            showList();

            // A null emission keeps the previous items but still rebuilds the adapter and marks
            // the list loaded.
            if (items != null) {
                this.items.clear();
                this.items.addAll(items);
            }

            populateAdapter();
            loaded = true;
        });

        viewModel.getError().observe(this, isError -> {
            if (loaded)
                showList();
            else
                showNoConnection();
        });
    }

    private void populateAdapter() {
        // A new adapter is built on every emission, over the same items list the click listener
        // reads.
        ThemeGridAdapter adapter = new ThemeGridAdapter(context, items, R.layout.category_card_item);
        adapter.setItemClickListener(clickListener);
        recyclerView.setAdapter(adapter);
    }

    public static CategoriesWallsFragment newInstance(String url){
        Bundle bundle = new Bundle();
        bundle.putString(URL_KEY, url);

        CategoriesWallsFragment fragment = new CategoriesWallsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }
}
