/*
 * Adapts the theme grid adapter to list icon packs. Each row's ThemesGson title is looked up in
 * the owning fragment's packsByTitle map, and the row shows that pack's label and icon.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.iconpack;

import android.content.Context;

import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.adapters.ThemeGridAdapter;
import ru.tortador.lab.huaweithememanager.themeEditor.packaging.IconPackManager;

class IconPackChooserAdapter extends ThemeGridAdapter {
    final IconPackChooserFragment owner;

    IconPackChooserAdapter(IconPackChooserFragment owner, Context context, List<ThemesGson> themes, int rowResID) {
        super(context, themes, rowResID);
        this.owner = owner;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        ThemesGson item = getItem(i);
        // The title is only a key; loadIconPacks replaces the map before it passes the rows in, so
        // every listed title resolves.
        IconPackManager.IconPack iconPack = this.owner.packsByTitle.get(item.title);
        holder.title.setText(iconPack.label);
        holder.thumbnail.setImageDrawable(iconPack.getIconDrawable(iconPack.packageName));
    }

    @Override
    public void setThemes(List<ThemesGson> themes) {
        this.themes.clear();
        this.themes.addAll(themes);
        notifyDataSetChanged();
    }
}
