/*
 * Handles IconsFullActivity clicks: the back button finishes the activity, while the import icon
 * and the import text both open ThemesEditor, so either view gives the same result. Other views
 * are ignored.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.icons;

import android.content.Intent;
import android.view.View;

import ru.tortador.lab.huaweithememanager.ui.activities.editor.ThemesEditor;

/**
 * ClickListener for the {@link IconsFullActivity class}
 */
class IconsFullClickListener implements View.OnClickListener {
    final IconsFullActivity activity;

    IconsFullClickListener(IconsFullActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(v == activity.goBackButton) {
            activity.finish();
        } else if (v == activity.importButton || v == activity.importText) {
            activity.startActivity(new Intent(activity,ThemesEditor.class));
        }
    }
}
