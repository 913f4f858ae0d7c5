/*
 * Opens FontInstallActivity for a tapped grid item, passing the theme as JSON under "clickedItem"
 * and the marker "FONT" under "KEY".
 */
package ru.tortador.lab.huaweithememanager.ui.activities.fonts;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;

import ru.tortador.lab.huaweithememanager.adapters.ThemeGridAdapter;

/**
 * Itemclicklistener for fontactivitybylang
 */
class FontByLangItemClickListener implements ThemeGridAdapter.ItemClickListener {
    final FontActivityByLang lang;
    FontByLangItemClickListener(FontActivityByLang lang) {
        this.lang = lang;
    }

    @Override
    public void onItemClick(View view, int position) {
        Gson gson = new Gson();
        // The position indexes filteredThemes, not allThemes, so this list must match what the
        // adapter currently shows or the wrong theme is sent.
        String picked = gson.toJson(lang.filteredThemes.get(position));
        lang.startActivity(new Intent(lang.getApplicationContext(), FontInstallActivity.class)
                .putExtra("clickedItem", picked)
                .putExtra("KEY", "FONT"));
    }
}
