/*
 * Shows a grid of theme categories that comes from an APIViewModel shared with the host activity,
 * plus an ad loader that is rebuilt on a counter. Each time the view is created, it builds the
 * adapter and grid and subscribes to the model's categories and status; the search base class's
 * primary action asks the model to refresh. The inherited `loaded` flag links the two observers:
 * once categories have arrived, later status errors keep the list visible. Returns from request
 * code 211 bump a stored counter, and every fourth one replaces the ad loader.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ru.tortador.lab.huaweithememanager.ViewModel.APIViewModel;
import ru.tortador.lab.huaweithememanager.adapters.CategoryAdapter;
import ru.tortador.lab.huaweithememanager.fragments.base.BaseSearchFragment;
import ru.tortador.lab.huaweithememanager.themes.AdLoader;
import ru.tortador.lab.huaweithememanager.utils.ScreenUtils;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;
import ru.tortador.lab.huaweithememanager.utils.Preferences;
import ru.tortador.lab.huaweithememanager.ui.activities.ThemesActivity;

public class ThemesNestedFragment extends BaseSearchFragment {

    String logTag = "ThemesNestedFragment";
    private APIViewModel viewModel;
    private AdLoader adManager;
    int wallsRequestCode = 211;
    private Preferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Fields outlive the view, so a loader left from an earlier view is destroyed before a new
        // one is made.
        if (adManager != null) adManager.destroy();
        adManager = new AdLoader(getActivity().getApplicationContext());
        preferences = Preferences.getInstance(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new CategoryAdapter(context, new ArrayList<>());

        // The screen-derived span count feeds both the grid and the span lookup, so the two stay
        // in step.
        int minColumns = ScreenUtils.getCategorySpanCount(context);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), minColumns);
        gridLayoutManager.setSpanSizeLookup(new NestedSpanSizeLookup(this, minColumns));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setItemClick(new NestedThemesItemClick(this));

        setupViewModel();

        return v;
    }

    CategoryAdapter adapter;

    /**
     * Any exception is swallowed, so when the host is not a ThemesActivity or there is no
     * activity, the call does nothing.
     */
    void notifyThemesActivity() {
        try {
            ((ThemesActivity)getActivity()).navigateToAllThemes();
        } catch (Exception e) { }
    }

    @Override
    protected void onPrimaryAction() {
        viewModel.refresh();
    }

    @Override
    protected void onSearchQueryChanged(String query) {
    }

    private void setupViewModel() {
        // Scoped to the activity, so this model instance is shared with anything else that asks
        // the same activity for it.
        viewModel = ViewModelProviders.of(getActivity()).get(APIViewModel.class);

        // Setting `loaded` here is what later stops a status error from replacing the list with
        // the no-connection view.
        viewModel.getCategoriesLiveData().observe(ThemesNestedFragment.this, themes -> {
            showList();
            adapter.setCategories(themes);
            loaded = true;
        });

        // A null status shows the list. A non-null status shows the no-connection view only while
        // nothing has loaded yet. After the first delivery of categories it keeps showing the
        // list.
        viewModel.getStatus().observe(ThemesNestedFragment.this, status -> {
            if (status == null) {
                showList();
            } else {
                if (!loaded) {
                    showNoConnection();
                } else {
                    showList();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == wallsRequestCode) {
            ThemesLogger.INSTANCE.logTagged(logTag, "onActivityResult from walls");
            // The counter is kept in Preferences under "counter", so it persists across fragment
            // instances. For example, a stored 7 becomes 8, and 8 % 4 == 0, so the loader is
            // replaced; a stored 8 becomes 9 and nothing changes.
            int adsCounter = preferences.getInt("counter");
            adsCounter++;
            preferences.putInt("counter", adsCounter);
            if (adsCounter % 4 == 0) {
                adManager.destroy();
                // The replacement uses the constructor that takes an AdUnit, not the
                // application-context form used in onCreateView.
                adManager = new AdLoader(context, AdLoader.AdUnit.create());
            }
        }
    }
}
