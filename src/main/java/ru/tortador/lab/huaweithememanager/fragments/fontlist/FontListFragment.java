/*
 * Shows a grid of downloadable fonts with a text filter, on top of BaseSearchFragment. A
 * JsonViewModel created for the URL from the arguments delivers the font list. Each delivery
 * replaces allThemes, copies it into filteredThemes and rebuilds the adapter, while a message
 * switches to the retry panel unless data has already loaded. Search text filters allThemes into
 * filteredThemes by title or summary, and tapping the retry panel calls reload on the view model.
 */
package ru.tortador.lab.huaweithememanager.fragments.fontlist;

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
import ru.tortador.lab.huaweithememanager.utils.StringMatcher;
import ru.tortador.lab.huaweithememanager.fragments.base.BaseSearchFragment;

public class FontListFragment extends BaseSearchFragment {
    private ThemeGridAdapter adapter;
    private ThemeGridAdapter.ItemClickListener itemClickListener = new FontItemClickListener(this);
    /**
     * Package-private because FontItemClickListener indexes it by adapter position; the adapter
     * gets this same list object, so it is cleared and refilled rather than replaced.
     */
    List<ThemesGson> filteredThemes = new ArrayList<>();
    private List<ThemesGson> allThemes = new ArrayList<>();
    private JsonViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        showSearch();
        Bundle b = getArguments();
        // Replaces the url that the base class read from FRAG_THEMES_URL; it has to be set before
        // observeViewModel, which passes it to the view model factory.
        if (b != null) url = b.getString("FRAG_FONTS_URL");
        recyclerView.setLayoutManager(new GridLayoutManager(context, ScreenUtils.getSpanCount(context)));
        observeViewModel();
        return view;
    }

    @Override
    protected void onPrimaryAction() {
        viewModel.reload();
    }

    @Override
    protected void onSearchQueryChanged(String text) {
        filteredThemes.clear();
        // An empty query restores the full list and scrolls to the top; a filtered result keeps
        // the current scroll position.
        if(text == null || text.equals("")) {
            filteredThemes.addAll(allThemes);
            adapter.setThemes(filteredThemes);
            recyclerView.scrollToPosition(0);
        } else {
            for (ThemesGson theme : allThemes) {
                if(StringMatcher.matches(theme.title, text) || StringMatcher.matches(theme.summary, text)) filteredThemes.add(theme);
            }
            adapter.setThemes(filteredThemes);
        }
    }

    private void observeViewModel() {
        viewModel = ViewModelProviders.of(this, new JsonViewModel.Factory(getActivity().getApplication(), url, NetworkRequests.create(true, false, false, false))).get(JsonViewModel.class);
        viewModel.getThemes().observe(this, themesGsons -> {
            showList();
            if (themesGsons != null) {
                // allThemes keeps the delivered list itself, while filteredThemes gets a copy, so
                // filtering never alters the source.
                allThemes = themesGsons;
                filteredThemes.clear();
                filteredThemes.addAll(themesGsons);
                setupAdapter();
                loaded  = true;
            }
        });

        // A message counts as a load failure only before the first successful delivery; after that
        // the list stays visible.
        viewModel.getMessage().observe(this, message -> {
            if(!loaded) showNoConnection();
            else showList();
        });
    }

    protected void setupAdapter() {
        adapter = new ThemeGridAdapter(context, filteredThemes, R.layout.gridviewfonts2);
        adapter.setItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    public static FontListFragment newInstance(String url) {

        Bundle args = new Bundle();
        args.putString("FRAG_FONTS_URL", url);

        FontListFragment fragment = new FontListFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
