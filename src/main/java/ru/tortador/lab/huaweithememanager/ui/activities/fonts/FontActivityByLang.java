/*
 * Shows fonts in a grid with one tab per language category, all loaded through JsonViewModel. The
 * themes observer stores the full list in allThemes, copies it into filteredThemes and builds a
 * new adapter. The categories observer rebuilds the tabs in the order of languages and sets
 * tabsLoaded. Tab selections and item taps go to listener classes built with this activity, which
 * can read its package-visible fields.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.fonts;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.Network.NetworkRequests;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.ViewModel.JsonViewModel;
import ru.tortador.lab.huaweithememanager.adapters.ThemeGridAdapter;
import ru.tortador.lab.huaweithememanager.utils.ScreenUtils;
import ru.tortador.lab.huaweithememanager.fragments.base.ThemedActivity;

public class FontActivityByLang extends ThemedActivity {

    TabLayout tabLayout;
    List<ThemesGson> allThemes;
    List<ThemesGson> filteredThemes;
    List<String> languages;
    ImageView goBackButton;
    /**
     * Becomes true once tabs have been built from categories and stays false until the first
     * categories update.
     */
    boolean tabsLoaded = false;
    ThemeGridAdapter adapter;
    private TextView loadingText;
    private RecyclerView recyclerView;

    private ThemeGridAdapter.ItemClickListener itemClickListener = new FontByLangItemClickListener(this);
    private View.OnClickListener clickListener = new FontByLangClickListener(this);
    private TabLayout.OnTabSelectedListener tabSelectedListener = new FontByLangTabListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.font_activity_by_lang);
        allThemes = new ArrayList<>();
        filteredThemes = new ArrayList<>();
        // The lists are created before loadData, so the first observer callbacks find them
        // non-null.
        languages = new ArrayList<>();

        loadingText = findViewById(R.id.loading_pro_themes_text);

        goBackButton = findViewById(R.id.goBackLoc);
        goBackButton.setOnClickListener(clickListener);

        tabLayout = findViewById(R.id.tabsMain);
        tabLayout.setTabTextColors(ContextCompat.getColorStateList(this, R.color.colorWhite));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.indicator));
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        recyclerView = findViewById(R.id.recycler_engine);
        recyclerView.setLayoutManager(new GridLayoutManager(this, ScreenUtils.getSpanCount(this)));

        loadData();
    }

    private void loadData() {
        // ViewModelProviders reuses an existing JsonViewModel for this activity when one exists,
        // so the factory, with its file name and request flags, only takes effect the first time.
        JsonViewModel viewModel = ViewModelProviders.of(this, new JsonViewModel.Factory(this.getApplication(), "Font-Loc-Legacy.json", NetworkRequests.create(true, false, false, true))).get(JsonViewModel.class);
        viewModel.getThemes().observe(this, incomingThemes -> {
            loadingText.setVisibility(View.GONE);
            // allThemes takes the incoming list object itself, while filteredThemes keeps its own
            // copy, which the adapter is built over.
            allThemes = incomingThemes;
            filteredThemes.clear();
            filteredThemes.addAll(incomingThemes);
            setupAdapter();
        });
        viewModel.getMessage().observe(this, message -> {
            // Messages are shown only while no fonts are listed.
            if (filteredThemes.isEmpty()) {
                loadingText.setVisibility(View.VISIBLE);
                loadingText.setText(message);
            } else {
                loadingText.setVisibility(View.GONE);
            }
        });
        viewModel.getCategories().observe(this, categories -> {
            languages.clear();
            // Tabs and languages are cleared together, so tab index i always maps to
            // languages.get(i).
            tabLayout.removeAllTabs();
            languages.addAll(categories);
            // Dynamically populate tab bar with languages
            for (int i = 0; i < languages.size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setText(languages.get(i)), i);
            }
            tabLayout.setVisibility(View.VISIBLE);
            tabsLoaded = true;
        });
    }

    private void setupAdapter() {
        // A new adapter is made on every themes update and is bound to the current filteredThemes
        // object.
        adapter = new ThemeGridAdapter(this, filteredThemes, R.layout.gridviewfonts2);
        adapter.setItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a new filteredThemes list holding each entry of allThemes whose type equals
     * languages.get(position), in the original order; for types A, B, A with position at A, it
     * holds entries 0 and 2. position must be a valid index into languages.
     */
    void filterByLanguage(int position) {
        // clear the filters
        filteredThemes = new ArrayList<>();
        // filter the results
        for (int added = 0, i = 0; i < allThemes.size(); i++) {
            if (languages.get(position).equals(allThemes.get(i).type)) {
                // added always equals the current size, so this insert appends.
                filteredThemes.add(added, allThemes.get(i));
                added++;
            }
        }
    }
}
