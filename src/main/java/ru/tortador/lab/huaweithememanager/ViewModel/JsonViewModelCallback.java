/*
 * Forwards theme loading results into the given JsonViewModel's LiveData fields through postValue,
 * so it can be called from a background thread. Status updates are ignored, and a null error
 * message is posted as an empty string.
 */
package ru.tortador.lab.huaweithememanager.ViewModel;

import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.core.callbacks.JsonLoadCallback;

class JsonViewModelCallback implements JsonLoadCallback {


    final JsonViewModel viewModel;

    JsonViewModelCallback(JsonViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onThemesLoaded(List<ThemesGson> themes, List<String> categories) {
        viewModel.themes.postValue(themes);
        viewModel.categories.postValue(categories);
    }

    @Override
    public void onStatus(String status) {

    }

    @Override
    public void onError(String message) {
        if (message == null) message = "";
        viewModel.message.postValue(message);
    }
}
