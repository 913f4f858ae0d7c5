/*
 * Opens the theme page from an intent that carries either a theme's JSON or its id. It hands that
 * input to the activity's ThemeInfoModel and then adds DownloadThemeFragment. The static factory
 * methods decide which extra is set. onCreate prefers the JSON, falls back to the id, and closes
 * the page when neither is usable. When there is saved state, the intent is not read again.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.themes;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.ViewModel.ThemeInfoModel;
import ru.tortador.lab.huaweithememanager.core.JsonParser;
import ru.tortador.lab.huaweithememanager.fragments.base.ThemedActivity;
import ru.tortador.lab.huaweithememanager.ui.Fragments.Themes.DownloadThemeFragment;

/**
 * The theme page: hosts {@link DownloadThemeFragment} and gives its {@link ThemeInfoModel} the theme,
 * either as the theme's JSON or as its folder id (deep links), plus the home row's query if any.
 */
public class DownloadThemeActivity extends ThemedActivity {

    private static final String EXTRA_THEME_JSON = "EXTRA_THEME_JSON";
    private static final String EXTRA_THEME_ID = "EXTRA_THEME_ID";
    private static final String EXTRA_QUERY = "EXTRA_QUERY";

    // The page the full-screen pager shows and the number of previews
    public static int previewPosition = 0;
    /**
     * Static, so these values are shared by every theme page and outlive any one activity;
     * onCreate resets only previewPosition.
     */
    public static int previewCount = 0;

    public static Intent createIntent(Context context, String json) {
        Intent intent = new Intent(context, DownloadThemeActivity.class);
        intent.putExtra(EXTRA_THEME_JSON, json);
        return intent;
    }

    public static Intent createIntentWithQuery(Context context, String json, String query) {
        Intent intent = createIntent(context, json);
        intent.putExtra(EXTRA_QUERY, query);
        return intent;
    }

    /**
     * @param themeJsonOrId the theme's JSON, or its folder id when the theme still has to be loaded
     */
    public static Intent newIntent(Context context, String themeJsonOrId) {
        // A string whose first non-blank character is { is treated as JSON, e.g. "
        // {\"title\":...}"; anything else, null included, goes into EXTRA_THEME_ID.
        if (themeJsonOrId != null && themeJsonOrId.trim().startsWith("{"))
            return createIntent(context, themeJsonOrId);
        Intent intent = new Intent(context, DownloadThemeActivity.class);
        intent.putExtra(EXTRA_THEME_ID, themeJsonOrId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_theme);

        // With saved state the existing ViewModel and the restored fragment are reused; running on
        // would add a second fragment.
        if (savedInstanceState != null) return;

        // Resets the pager page for the new theme; previewCount is not touched here.
        previewPosition = 0;
        ThemeInfoModel model = ViewModelProviders.of(this, new ThemeInfoModel.Factory(getApplication())).get(ThemeInfoModel.class);
        Intent intent = getIntent();
        String json = intent.getStringExtra(EXTRA_THEME_JSON);
        String themeId = intent.getStringExtra(EXTRA_THEME_ID);
        String query = intent.getStringExtra(EXTRA_QUERY);

        // When the JSON yields a theme it wins even if an id is also present; otherwise a
        // non-empty id is used, and with neither the activity finishes before any fragment is
        // added.
        ThemesGson theme = JsonParser.fromJson(json, ThemesGson.getTypeTokenForSingle());
        if (theme != null) {
            model.setThemeData(theme);
        } else if (!TextUtils.isEmpty(themeId)) {
            model.setThemeId(themeId);
        } else {
            finish();
            return;
        }
        // The query is added only after the theme or id is set, and an empty one is skipped.
        if (!TextUtils.isEmpty(query)) model.addQuery(query);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, new DownloadThemeFragment(), "DownloadThemeFragment")
                .commit();
    }
}
