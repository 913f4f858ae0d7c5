/*
 * Opens the download screen for a tapped grid item by serializing the theme at that position in
 * the fragment's themes list to JSON; position must index that same list.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes;

import android.content.Intent;
import android.view.View;

import ru.tortador.lab.huaweithememanager.adapters.ThemeGridAdapter;
import ru.tortador.lab.huaweithememanager.core.JsonParser;
import ru.tortador.lab.huaweithememanager.ui.activities.themes.DownloadThemeActivity;

class ThemesItemClickListener implements ThemeGridAdapter.ItemClickListener {
    final ThemesFragment fragment;

    ThemesItemClickListener(ThemesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        String json = JsonParser.INSTANCE.toJson(fragment.themes.get(position));

        final Intent intent = DownloadThemeActivity.createIntent(fragment.getContext(), json);
        fragment.startActivity(intent);
    }
}
