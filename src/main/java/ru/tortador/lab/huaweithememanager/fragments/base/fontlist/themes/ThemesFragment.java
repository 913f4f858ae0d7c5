/*
 * Shows the API font list inside the search screen that BaseSearchFragment provides. onCreateView
 * builds an empty FontRecyclerAdapter, makes this fragment its click listener and starts observing
 * a fragment-scoped FontsAPIViewModel, whose LiveData results fill the adapter. The adapter's
 * click callbacks each open a screen or a helper, while the retry action and the filter callback
 * go back to the view model.
 */
package ru.tortador.lab.huaweithememanager.fragments.base.fontlist.themes;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import java.util.ArrayList;

import ru.tortador.lab.huaweithememanager.Classes.FontData;
import ru.tortador.lab.huaweithememanager.ViewModel.FontsAPIViewModel;
import ru.tortador.lab.huaweithememanager.adapters.FontRecyclerAdapter;
import ru.tortador.lab.huaweithememanager.fragments.base.BaseSearchFragment;
import ru.tortador.lab.huaweithememanager.settings.EmojiFontFixer;
import ru.tortador.lab.huaweithememanager.ui.activities.fonts.FontGeneratorActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.fonts.FontInstallActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.fonts.FontTabbedActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.fonts.FontsDataInstallActivity;
import ru.tortador.lab.huaweithememanager.utils.CurrentTheme;

/**
 * The API font list of FontsDataActivity: the fonts for the device language (FontsAPIViewModel) with the
 * header cards of FontRecyclerAdapter (default font and generator, type filter, enable fonts, legacy fonts).
 */
public class ThemesFragment extends BaseSearchFragment implements FontRecyclerAdapter.ItemClick {

    private FontRecyclerAdapter adapter;
    private FontsAPIViewModel viewModel;

    public static ThemesFragment newInstance() {
        return new ThemesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The list starts empty and is filled only by the observers below.
        adapter = new FontRecyclerAdapter(context, new ArrayList<>());
        adapter.setItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        observeViewModel();
        return rootView;
    }

    private void observeViewModel() {
        // Scoped to this fragment, so the view model and the data it has loaded outlive a
        // recreation of the fragment's view.
        viewModel = ViewModelProviders.of(this, new FontsAPIViewModel.Factory(getActivity().getApplication())).get(FontsAPIViewModel.class);
        viewModel.getFontsLiveData().observe(this, fonts -> {
            if (fonts != null) {
                // Records that a list has been shown, which the error observer checks.
                loaded = true;
                adapter.setFonts(fonts);
                showList();
            }
        });
        viewModel.getPopularFontsLiveData().observe(this, fonts -> {
            // Popular fonts replace the adapter's contents but neither mark the list as loaded nor
            // call showList.
            if (fonts != null) adapter.setFonts(fonts);
        });
        viewModel.getErrorData().observe(this, error -> {
            // An error after a list has arrived is ignored, so the fonts already shown stay on
            // screen instead of the no-connection view.
            if (!loaded) showNoConnection();
        });
    }

    @Override
    protected void onPrimaryAction() {
        // The reloaded fonts come back through the observers set up above.
        viewModel.reloadFonts();
    }

    @Override
    public void onFontClick(FontData fontData) {
        // The font goes to the install screen as a JSON string, which that screen has to parse
        // back.
        startActivity(FontsDataInstallActivity.Companion.createIntent(context, new Gson().toJson(fontData)));
    }

    @Override
    public void onDefaultFontClick() {
        Intent intent = new Intent(context, FontInstallActivity.class);
        // The default font goes as JSON under clickedItem, with KEY set to FONT; both extra names
        // must match what FontInstallActivity reads.
        intent.putExtra("clickedItem", new Gson().toJson(CurrentTheme.getDefaultFont()));
        intent.putExtra("KEY", "FONT");
        startActivity(intent);
    }

    @Override
    public void onGenerateClick() {
        startActivity(new Intent(context, FontGeneratorActivity.class));
    }

    @Override
    public void onLegacyClick() {
        startActivity(new Intent(context, FontTabbedActivity.class));
    }

    @Override
    public void onEnableClick() {
        new EmojiFontFixer(context).openFontHelper();
    }

    @Override
    public void onSearchFilterChanged(boolean serif, boolean handwriting, boolean bold) {
        // Filtering is done by the view model, not by the adapter.
        viewModel.loadFontsFiltered(serif, handwriting, bold);
    }
}
