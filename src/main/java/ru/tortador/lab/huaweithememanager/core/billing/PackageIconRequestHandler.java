package ru.tortador.lab.huaweithememanager.core.billing;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

import ru.tortador.lab.huaweithememanager.themeEditor.packaging.IconPackManager;

/**
 * Picasso transformation that replaces the loaded icon with the icon an icon pack draws for an app.
 * When the pack has no bitmap for the app, the loaded icon is kept.
 */
public class PackageIconRequestHandler implements Transformation {

    private final String key;
    private final String packageName;
    private final IconPackManager.IconPack iconPack;

    public PackageIconRequestHandler(String key, String packageName, IconPackManager.IconPack iconPack) {
        this.key = key;
        this.packageName = packageName;
        this.iconPack = iconPack;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap icon = iconPack.getIconBitmap(packageName);
        if (icon == null || icon == source) {
            return source;
        }
        Bitmap result = icon.copy(Bitmap.Config.ARGB_8888, false);
        if (result == null) {
            return source;
        }
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return key;
    }
}
