/*
 * A Gson TypeToken that carries ThemesGson as its type argument.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.themes;

import com.google.gson.reflect.TypeToken;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;

class ThemeTypeToken extends TypeToken<ThemesGson> {
    ThemeTypeToken(ThemeInstallActivity activity) {
        super();
    }
}
