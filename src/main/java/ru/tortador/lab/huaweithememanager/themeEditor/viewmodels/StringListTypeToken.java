/*
 * Gson type token describing ArrayList<String>, so Gson can deserialize a JSON array of strings
 * into a typed list.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.viewmodels;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class StringListTypeToken extends TypeToken<ArrayList<String>> {
    final ThemeEditorViewModel viewModel;

    StringListTypeToken(ThemeEditorViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
