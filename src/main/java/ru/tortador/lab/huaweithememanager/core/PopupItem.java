/*
 * Value object for one popup row: a fixed title, an icon resource, a Type tag, and checkable,
 * checked and enabled flags, with chained setters for the icon and the type. createDefaultItems
 * builds the wallpaper action menu. The homescreen and save entries are always present; the
 * home-and-lock, lockscreen and manual entries are added only on Android N or newer. The result is
 * two items below N and five from N on.
 */
package ru.tortador.lab.huaweithememanager.core;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import ru.tortador.lab.huaweithememanager.R;

/**
 * A class for creating popup item information
 */
public class PopupItem {

    private final String title;
    private int iconRes;
    private boolean checkable;
    private boolean checked;
    private boolean enabled;

    private PopupItem.Type type;

    /**
     * checkable, checked and enabled start false and have no setters. iconRes defaults to 0, which
     * the popup adapter treats as no icon, and type stays null until setType is called.
     */
    public PopupItem(String title) {
        this.title = title;
        this.checkable = false;
        this.checked = false;
        this.enabled = false;
    }

    public PopupItem setIconRes(int icon) {
        iconRes = icon;
        return this;
    }

    public PopupItem setType(PopupItem.Type type) {
        this.type = type;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public boolean isChecked() {
        return checked;
    }

    public PopupItem.Type getType() {
        return type;
    }

    /**
     * List order is the menu order, so a tapped position maps straight to an entry. The save entry
     * is at index 1 below Android N and at index 4 from N onward.
     */
    public static List<PopupItem> createDefaultItems(Context context) {
        List<PopupItem> items = new ArrayList<>();

        PopupItem homescreenItem = new PopupItem(context.getString(R.string.wallpaper_type_home));
        homescreenItem.setType(Type.HOMESCREEN);
        homescreenItem.setIconRes(R.drawable.ic_toolbar_homescreen);
        items.add(homescreenItem);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            PopupItem homScreenLockscreenItem = new PopupItem(context.getString(R.string.wallpaper_type_home_lock));
            homScreenLockscreenItem.setType(Type.HOMESCREEN_LOCKSCREEN);
            homScreenLockscreenItem.setIconRes(R.drawable.ic_toolbar_homescreen_lockscreen);
            items.add(homScreenLockscreenItem);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            PopupItem lockscreenItem = new PopupItem(context.getString(R.string.wallpaper_type_lock));
            lockscreenItem.setType(Type.LOCKSCREEN);
            lockscreenItem.setIconRes(R.drawable.ic_toolbar_lockscreen);
            items.add(lockscreenItem);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            PopupItem manualItem = new PopupItem(context.getString(R.string.wallpaper_type_manual));
            manualItem.setType(Type.MANUAL);
            manualItem.setIconRes(R.drawable.ic_settings_black_24dp);
            items.add(manualItem);
        }

        PopupItem downloadItem = new PopupItem(context.getString(R.string.wallpaper_type_save));
        downloadItem.setType(Type.DOWNLOAD);
        downloadItem.setIconRes(R.drawable.ic_toolbar_download);
        items.add(downloadItem);

        return items;
    }

    /**
     * Besides the five constants used by createDefaultItems, the enum also holds WALLPAPER_CROP
     * and four sort orders.
     */
    public enum Type {
        WALLPAPER_CROP, HOMESCREEN, LOCKSCREEN, HOMESCREEN_LOCKSCREEN, DOWNLOAD, MANUAL,
        SORT_LATEST, SORT_OLDEST, SORT_NAME, SORT_RANDOM
    }
}
