/*
 * Dispatches clicks for FontTabbedActivity by comparing the view with its fields: back closes the
 * activity, the generator and local-font icons start FontGeneratorActivity and FontActivityByLang,
 * and the default-font text opens the installer for the default font.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.fonts;

import android.view.View;

/**
 * ClickListener for the {@link FontTabbedActivity class}
 */
class FontTabbedClickListener implements View.OnClickListener {
    final FontTabbedActivity activity;
    FontTabbedClickListener(FontTabbedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == activity.goBackButton)
            activity.finish();
        else if(v == activity.generatorButton)
            activity.launchActivity(FontGeneratorActivity.class);
        else if(v == activity.localFontButton)
            activity.launchActivity(FontActivityByLang.class);
        else if (v == activity.defaultFontText)
            activity.openFontInstaller();
    }
}
