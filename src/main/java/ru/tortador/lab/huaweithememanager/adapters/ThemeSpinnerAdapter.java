/*
 * Spinner adapter that shows each theme as an image loaded from its link, both in the closed
 * spinner and in the drop-down. It keeps its own copy of the list, which getCount, getItem and
 * updateItems use instead of ArrayAdapter's storage. createView builds a new ImageView on every
 * call and ignores convertView, so views are not reused.
 */
package ru.tortador.lab.huaweithememanager.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.core.ImageLoader;

public class ThemeSpinnerAdapter extends ArrayAdapter<ThemesGson> {

    private List<ThemesGson> items;

    public ThemeSpinnerAdapter(Context context, List<ThemesGson> modelsArrayList) {
        super(context, android.R.layout.simple_spinner_item, modelsArrayList);
        items = new ArrayList<>();
        items.addAll(modelsArrayList);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createView(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position);
    }

    private View createView(int position) {
        ImageView view = new ImageView(getContext());
        // A download icon is passed as the placeholder shown while the link loads.
        ImageLoader.INSTANCE.load(items.get(position).getLink(), R.drawable.ic_cloud_download_black_24dp, view, 0, 120);
        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ThemesGson getItem(int position) {
        return items.get(position);
    }

    public void updateItems(List<ThemesGson> themesGsons) {
        // Replaces only the adapter's own copy; the list handed to the ArrayAdapter constructor is
        // untouched, and the overridden getCount and getItem do not read it.
        items.clear();
        items.addAll(themesGsons);
        notifyDataSetChanged();
    }
}
