/*
 * Gson TypeToken whose type argument is ThemesGson, so Gson can resolve that type when
 * deserializing; it also keeps a FontInstallActivity reference.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.fonts;

import com.google.gson.reflect.TypeToken;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;

/**
 * TypeToken for the FontInstallActivity
 */
class FontInstallTypeToken extends TypeToken<ThemesGson> {
    final FontInstallActivity activity;
    FontInstallTypeToken(FontInstallActivity activity) {
        super();
        this.activity = activity;
    }
}
