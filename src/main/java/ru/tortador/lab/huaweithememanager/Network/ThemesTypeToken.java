/*
 * Gson TypeToken subclass that captures List of ThemesGson so generic theme lists can be
 * deserialized.
 */
package ru.tortador.lab.huaweithememanager.Network;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;

class ThemesTypeToken extends TypeToken<List<ThemesGson>> {
    ThemesTypeToken(NetworkRequests loader) {
        super();
    }
}
