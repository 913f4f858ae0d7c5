/*
 * Handles clicks for a FontActivityByLang screen; only its back button does anything, closing the
 * screen, and any other view passed here is ignored.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.fonts;

import android.view.View;

/**
 * Main clicklistener for fontactivitybylang
 */
class FontByLangClickListener implements View.OnClickListener {
    final FontActivityByLang activity;
    FontByLangClickListener(FontActivityByLang activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == activity.goBackButton) {
            activity.finish();
        }
    }
}
