/*
 * Shows wallpapers in a grid and opens SetWallpaperActivity for a tapped one with a shared-element
 * transition, counting returns from that screen to drive ads. The WallViewModel is scoped to the
 * host activity, so its data outlives this fragment's view. Each emission of walls refills the
 * items list and rebuilds the adapter, and errors show the no-connection view only until a first
 * load has succeeded. onCreateView must run first, since it creates the preferences, the view
 * model binding and the ad loader that onActivityResult uses.
 */
package ru.tortador.lab.huaweithememanager.walls.fragments;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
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
import ru.tortador.lab.huaweithememanager.themes.AdLoader;
import ru.tortador.lab.huaweithememanager.utils.Preferences;
import ru.tortador.lab.huaweithememanager.utils.ScreenUtils;
import ru.tortador.lab.huaweithememanager.fragments.base.BaseSearchFragment;
import ru.tortador.lab.huaweithememanager.ui.activities.walls.SetWallpaperActivity;

public class WallsFragment extends BaseSearchFragment {

    /**
     * Marks returns from the detail screen in onActivityResult; any other request code leaves the
     * ad counter unchanged.
     */
    private int REQUEST_CODE_DETAIL = 12;

    private WallViewModel viewModel;
    private List<ThemesGson> items = new ArrayList<>();

    private ThemeGridAdapter.ItemClickListener clickListener = ((view, position) -> {
        Intent intent = new Intent(context, SetWallpaperActivity.class);
        intent.putExtra("clickedItem", items.get(position).title);
        intent.putExtra("clickedItemPos", position);
        intent.putExtra("clickedItemLink", items.get(position).getLink());
        intent.putExtra("clickedItemPrev", items.get(position).getThumbMain());

        // The transition name is the item's title, so the detail screen's shared view needs the
        // same name for the animation to match up.
        ActivityOptionsCompat sceneTransitionAnimation = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view,
                items.get(position).title);
        startActivityForResult(intent, REQUEST_CODE_DETAIL, sceneTransitionAnimation.toBundle());
    });

    private Preferences preferences;

    private AdLoader adLoader;

    @Override
    protected void onSearchQueryChanged(String s) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        preferences = Preferences.getInstance(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, ScreenUtils.getWallsSpanCount(context)));
        observeViewModel();

        adLoader = new AdLoader(context, AdLoader.AdUnit.create());
        return root;
    }

    @Override
    protected void onPrimaryAction() {
        viewModel.refresh();
    }

    private void observeViewModel() {
        WallViewModel.Factory factory = new WallViewModel.Factory(getActivity().getApplication(), "", null);
        viewModel = ViewModelProviders.of(getActivity(), factory).get(WallViewModel.class);
        // Because the model belongs to the activity, observers left by an earlier view of this
        // fragment are removed before new ones are added, so each emission is handled once.
        viewModel.getWalls().removeObservers(this);
        viewModel.getError().removeObservers(this);
        viewModel.getWalls().observe(WallsFragment.this, items -> {
            showList();

            // A null emission keeps the previous items but still rebuilds the adapter and marks
            // the list loaded.
            if (items != null){
                WallsFragment.this.items.clear();
                WallsFragment.this.items.addAll(items);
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
        ThemeGridAdapter adapter = new ThemeGridAdapter(context, items, R.layout.item_walls_card);
        adapter.setItemClickListener(clickListener);
        recyclerView.setAdapter(adapter);
    }

    public static WallsFragment newInstance(){
        Bundle bundle = new Bundle();
        WallsFragment fragment = new WallsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_DETAIL) {
            // every fourth return from the detail screen shows an ad and prepares the next one
            int adsCounter = preferences.getInt("counter");
            // Counted whatever resultCode is, so leaving the detail screen with back counts too.
            adsCounter++;
            preferences.putInt("counter", adsCounter);
            // Example: a stored 7 becomes 8, and 8 % 4 is 0, so an ad shows; 9, 10 and 11 show
            // none.
            if (adsCounter % 4 == 0) {
                adLoader.showAd();
                adLoader = new AdLoader(context, AdLoader.AdUnit.create());
            }
        }
    }
}
