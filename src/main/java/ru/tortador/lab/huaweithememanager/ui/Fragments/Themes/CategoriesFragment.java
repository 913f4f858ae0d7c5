/*
 * Grid of category cards loaded through a JsonViewModel from "Categories-v60.json". Each list the
 * view model emits replaces the contents of the local themes list and builds a fresh adapter. The
 * message stream switches the screen between the list and the no-connection view, depending on
 * whether data has ever loaded. Tapping a card opens CategoriesActivity in category mode with that
 * item's summary and title. The primary action asks the view model to reload.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.Network.NetworkRequests;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.ViewModel.JsonViewModel;
import ru.tortador.lab.huaweithememanager.adapters.ThemeGridAdapter;
import ru.tortador.lab.huaweithememanager.utils.ScreenUtils;
import ru.tortador.lab.huaweithememanager.fragments.base.BaseSearchFragment;
import ru.tortador.lab.huaweithememanager.ui.activities.themes.CategoriesActivity;

public class CategoriesFragment extends BaseSearchFragment {

    private List<ThemesGson> themes;
    private JsonViewModel viewModel;


    public CategoriesFragment() {
        // This list instance is kept for the fragment's whole life; the observer clears and
        // refills it rather than replacing it.
        themes = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView.setLayoutManager(new GridLayoutManager(context, ScreenUtils.getSpanCount(context)));
        initViewModel();
        return rootView;
    }

    @Override
    protected void onSearchQueryChanged(String query) {

    }

    @Override
    protected void onPrimaryAction() {
        viewModel.reload();
    }

    protected void initViewModel() {
        // ViewModelProviders.of(this, ...) scopes the view model to this fragment, and the factory
        // passes it the file name and the request object to load from.
        viewModel = ViewModelProviders.of(this, new JsonViewModel.Factory(getActivity().getApplication(), "Categories-v60.json", NetworkRequests.create(true, false, false, false))).get(JsonViewModel.class);
        viewModel.getThemes().observe(this, themes -> {
            showList();

            // On a null emission the list is still shown, but the previous data and adapter are
            // kept.
            if (themes == null) { return; }
            this.themes.clear();
            this.themes.addAll(themes);
            setupAdapter();

            loaded = true;
        });

        viewModel.getMessage().observe(this, s -> {
            // The message text itself is ignored; only whether data has ever loaded decides
            // between the list and the no-connection view.
            if (loaded)
                showList();
            else
                showNoConnection();
        });
    }


    protected ThemeGridAdapter.ItemClickListener itemClickListener = (view, position) -> {
        // position indexes the same list the adapter was built over, so it always matches the card
        // that was tapped.
        startActivity(CategoriesActivity.Companion.createIntent(context, CategoriesActivity.Companion.getCategoryFlag(), this.themes.get(position).summary, this.themes.get(position).title));
    };

    private void setupAdapter() {
        ThemeGridAdapter adapter = new ThemeGridAdapter(context, themes, R.layout.category_card_item);
        adapter.setItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
    }


}
