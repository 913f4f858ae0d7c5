/*
 * Opens the install screen for a tapped font, passing the item as JSON under clickedItem and the
 * KEY extra FONT. The position indexes filteredThemes, the list handed to the adapter, so it
 * follows the current search filter.
 */
package ru.tortador.lab.huaweithememanager.fragments.fontlist;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;

import ru.tortador.lab.huaweithememanager.adapters.ThemeGridAdapter;
import ru.tortador.lab.huaweithememanager.ui.activities.fonts.FontInstallActivity;

class FontItemClickListener implements ThemeGridAdapter.ItemClickListener {
    final FontListFragment fragment;

    FontItemClickListener(FontListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View v, int position) {
        Gson gson = new Gson();
        Intent i = new Intent(fragment.context, FontInstallActivity.class);
        i.putExtra("clickedItem", gson.toJson(fragment.filteredThemes.get(position)));
        i.putExtra("KEY", "FONT");
        fragment.startActivity(i);
    }
}
