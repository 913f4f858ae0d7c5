package ru.tortador.lab.huaweithememanager.core.callbacks;

import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;

/**
 * What NetworkRequests reports on the main thread: the themes (and categories), progress, errors.
 */
public interface JsonLoadCallback {

    /**
     * Themes and their category names arrive together in one call.
     */
    void onThemesLoaded(List<ThemesGson> themes, List<String> categories);

    void onStatus(String status);

    void onError(String message);
}
