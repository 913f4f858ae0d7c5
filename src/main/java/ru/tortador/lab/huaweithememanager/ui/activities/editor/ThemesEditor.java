/*
 * Lists the theme-editor tools loaded from "ThemeEditor-v0.json" through a JsonViewModel. Each
 * update from the model is filtered, kept in a shared list and pushed to a grid adapter. Filtering
 * keeps the entries for the device's EMUI version and the "ALL" entries. It then drops any entry
 * whose summary is not a known key and gives the rest localized titles. Tapping an item opens
 * BaseEditorActivity with that item's summary and title as extras. Opening the screen records
 * analytics, and a ProButtonController drives the pro button until onStop.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.editor;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.Network.NetworkRequests;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.ViewModel.JsonViewModel;
import ru.tortador.lab.huaweithememanager.adapters.ThemeGridAdapter;
import ru.tortador.lab.huaweithememanager.analytics.Analytics;
import ru.tortador.lab.huaweithememanager.analytics.AnalyticsKeys;
import ru.tortador.lab.huaweithememanager.core.pro.ProButtonController;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;
import ru.tortador.lab.huaweithememanager.utils.ScreenUtils;
import ru.tortador.lab.huaweithememanager.fragments.base.ThemedActivity;
import ru.tortador.lab.huaweithememanager.themeEditor.BaseEditorActivity;

public class ThemesEditor extends ThemedActivity {

    private ThemeGridAdapter themesAdapter;
    /**
     * The adapter, the click handler and the observer all use this one list. Click positions index
     * into it, so it must hold what the adapter shows.
     */
    private List<ThemesGson> themes = new ArrayList<>();
    private ProButtonController proButtonController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_editor);

        // The user property is set on every creation; the open-page event is logged once per
        // onCreate.
        Analytics.Companion.getInstance(getApplicationContext()).setUserProperty(
                AnalyticsKeys.INSTANCE.getHAS_OPEN_EDITOR_PAGE(),
                AnalyticsKeys.INSTANCE.getTRUE_STRING()
        );

        Analytics.Companion.getInstance(getApplicationContext()).logEvent(
                AnalyticsKeys.INSTANCE.getEDITOR_OPEN_PAGE()
        );

        RecyclerView recyclerView = findViewById(R.id.editor_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, ScreenUtils.getSpanCount(this)));
        //adapter
        themesAdapter = new ThemeGridAdapter(this, themes, R.layout.themes_editor_item_card);
        // The position is used directly as an index into `themes`. The summary goes under
        // "FRAGMENT" and the title under "FRAGMENT_TITLE".
        themesAdapter.setItemClickListener(((itemView, position) -> {
            Intent intentEditor = new Intent(ThemesEditor.this, BaseEditorActivity.class);
            intentEditor.putExtra("FRAGMENT", themes.get(position).summary);
            intentEditor.putExtra("FRAGMENT_TITLE", themes.get(position).title);
            startActivity(intentEditor);
        }));

        recyclerView.setAdapter(themesAdapter);

        findViewById(R.id.goBack).setOnClickListener(v -> finish());

        Button goProButton = findViewById(R.id.goPRO_editor);
        proButtonController = new ProButtonController(this, goProButton, ProButtonController.EDITOR);

        loadThemes();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (proButtonController != null)
            proButtonController.stop();
    }

    private void loadThemes() {
        // The factory receives the application, the JSON file name and a NetworkRequests instance.
        // Being scoped to this activity, the model and its live data survive recreation, and the
        // observer gets the latest list again.
        JsonViewModel viewModel = ViewModelProviders
                .of(this, new JsonViewModel.Factory(this.getApplication(), "ThemeEditor-v0.json", NetworkRequests.create(true, false, false, false)))
                .get(JsonViewModel.class);

        viewModel
                .getThemes()
                .observe(this, themes -> {
                    // Clearing and refilling in place keeps the list instance the adapter and
                    // click handler already hold.
                    this.themes.clear();
                    this.themes.addAll(filterThemes(themes));
                    refreshAdapter();
                });
    }

    private void refreshAdapter() {
        themesAdapter.replaceThemes(themes);
    }

    /**
     * Builds a new list in two passes: entries for the current EMUI version first, then "ALL"
     * entries, each in input order. Since accept_position always equals the list size,
     * add(accept_position, ...) simply appends. For example, on EMUI4 the input [ALL a, EMUI4 b,
     * EMUI5 c, EMUI54 d] gives [b, d, a]. On a version matching none of the three filters, only
     * "ALL" entries are kept.
     */
    private List<ThemesGson> filterThemes(List<ThemesGson> _themes) {
        List<ThemesGson> resultList = new ArrayList<>();

        int emuiVersion = EmuiManager.getInstance().getEmuiVersion();
        int accept_position = 0;
        if (emuiVersion == EmuiManager.FILTER_EMUI5) {
            for (int i = 0; i < _themes.size(); i++) {
                // Each entry's type must be non-null, since equals is called on it.
                if (_themes.get(i).type.equals("EMUI5") || _themes.get(i).type.equals("EMUI54")) {
                    resultList.add(accept_position, _themes.get(i));
                    accept_position++;
                }
            }
        } else if (emuiVersion == EmuiManager.FILTER_EMUI4) {
            for (int i = 0; i < _themes.size(); i++) {
                if (_themes.get(i).type.equals("EMUI4") || _themes.get(i).type.equals("EMUI54")) {
                    resultList.add(accept_position, _themes.get(i));
                    accept_position++;
                }
            }
        } else if (emuiVersion == EmuiManager.FILTER_EMUI3) {
            for (int i = 0; i < _themes.size(); i++) {
                if (_themes.get(i).type.equals("EMUI3")) {
                    resultList.add(accept_position, _themes.get(i));
                    accept_position++;
                }
            }
        }

        for (int i = 0; i < _themes.size(); i++) {
            if (_themes.get(i).type.equals("ALL")) {
                resultList.add(accept_position, _themes.get(i));
                accept_position++;
            }
        }

        // Iterator.remove deletes entries during the loop without a
        // ConcurrentModificationException. Entries with a null summary or a summary that is none
        // of the eight keys below are dropped. Recognised entries have their title overwritten in
        // place, which also changes the objects in the list passed in.
        Iterator<ThemesGson> iterator = resultList.iterator();

        while (iterator.hasNext()) {
            ThemesGson gson = iterator.next();
            if (gson.summary == null) {
                iterator.remove();
            } else if (gson.summary.equals("NAVIGATION_BAR")) {
                gson.title = getString(R.string.navbar_title_menu);
            } else if (gson.summary.equals("NOTIFICATION_COLOUR")) {
                gson.title = getString(R.string.editor_system_colours);
            } else if (gson.summary.equals("ICON_PACK_IMPORT")) {
                gson.title = getString(R.string.icon_pack_title);
            } else if (gson.summary.equals("FONT_GENERATOR")) {
                gson.title = getString(R.string.fontGenerator);
            } else if (gson.summary.equals("SETTINGS_ICONS")) {
                gson.title = getString(R.string.settings_icons);
            } else if (gson.summary.equals("APP_WHATSAPP")) {
                gson.title = getString(R.string.whatsapp_editor_title);
            } else if (gson.summary.equals("DIALPAD")) {
                gson.title = getString(R.string.dialpad_editor);
            } else if (gson.summary.equals("SMS")) {
                gson.title = getString(R.string.editor_sms);
            } else {
                iterator.remove();
            }
        }
        return resultList;
    }
}
