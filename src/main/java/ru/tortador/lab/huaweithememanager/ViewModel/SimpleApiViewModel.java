/*
 * Fetches one REST endpoint on a background thread when constructed and parses the response into
 * themes. It then filters them in place by the device's EMUI version code before publishing. The
 * status LiveData gets STATUS_NO_CONNECTION when the parse yields null, and STATUS_EMPTY_RESULTS
 * when filtering leaves nothing. Otherwise it gets STATUS_SUCCESS, and the list is posted to the
 * themes LiveData.
 */
package ru.tortador.lab.huaweithememanager.ViewModel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.Network.stat.RestExecutor;
import ru.tortador.lab.huaweithememanager.core.JsonParser;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;

public class SimpleApiViewModel extends AndroidViewModel {
    public static String STATUS_NO_CONNECTION = "STATUS_NO_CONNECTION";
    public static String STATUS_EMPTY_RESULTS = "STATUS_EMPTY_RESULTS";
    public static String STATUS_SUCCESS = "STATUS_SUCCESS";

    private final MutableLiveData<List<ThemesGson>> themesData = new MutableLiveData<>();
    private final MutableLiveData<String> statusData = new MutableLiveData<>();
    private String url;

    public SimpleApiViewModel(@NonNull Application application, String url) {
        super(application);
        this.url = url;
        loadData();
    }

    private void loadData() {
        new Thread(() -> {
            String dataJson = RestExecutor.executeRest(url);
            List<ThemesGson> parse = JsonParser.parse(dataJson, ThemesGson.getTypeToken());
            if (parse != null) {
                filterByEmui(EmuiManager.getInstance().getEmuiVersion(), parse);

                if (parse.isEmpty()) {
                    statusData.postValue(STATUS_EMPTY_RESULTS);
                } else {
                    statusData.postValue(STATUS_SUCCESS);
                    themesData.postValue(parse);
                }
            } else {
                statusData.postValue(STATUS_NO_CONNECTION);
            }
        }).start();
    }

    /**
     * Rewrites parse in place rather than returning a list. Code 0 keeps everything; 1 keeps
     * EMUI5, EMUI4 and EMUI3; 2 keeps EMUI4, EMUI4Only and EMUI3; 3 keeps EMUI3 and EMUI3Only. Any
     * other code matches no branch, so the list is emptied. For example, code 3 on types [EMUI5,
     * EMUI3Only, EMUI4] leaves only the EMUI3Only theme.
     */
    private void filterByEmui(int emuiVersionCode, List<ThemesGson> parse) {
        List<ThemesGson> filteredThemes = new ArrayList<ThemesGson>();
        if (emuiVersionCode == 0) { // 0 Means show all themes
            return;
        }
        if (emuiVersionCode == 1) {
            for (int i = 0, iz = 0; i < parse.size(); i++) {
                if (parse.get(i).type.equals("EMUI5") || parse.get(i).type.equals("EMUI4") || parse.get(i).type.equals("EMUI3")) {
                    // iz tracks the end of filteredThemes, so this call appends and keeps the
                    // server's order.
                    filteredThemes.add(iz++, parse.get(i));
                }
            }
        } else if (emuiVersionCode == 2) {
            for (int i = 0, iz = 0; i < parse.size(); i++) {
                if (parse.get(i).type.equals("EMUI4") || parse.get(i).type.equals("EMUI4Only") || parse.get(i).type.equals("EMUI3")) {
                    filteredThemes.add(iz++, parse.get(i));
                }
            }
        } else if (emuiVersionCode == 3) {
            for (int i = 0, iz = 0; i < parse.size(); i++) {
                if (parse.get(i).type.equals("EMUI3") || parse.get(i).type.equals("EMUI3Only")) {
                    filteredThemes.add(iz++, parse.get(i));
                }
            }
        }
        // Clearing and refilling the caller's list is what makes the filter visible to loadData.
        parse.clear();
        parse.addAll(filteredThemes);
    }

    public LiveData<List<ThemesGson>> getThemes() {
        return themesData;
    }

    public MutableLiveData<String> getStatus() {
        return statusData;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        @NonNull
        private final Application application;

        private final String url;

        public Factory(@NonNull Application application, String url) {
            this.application = application;
            this.url = url;
        }

        @Override
        @NonNull
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is ignored, and only a SimpleApiViewModel for the given URL is built.
            return (T) new SimpleApiViewModel(application, url);
        }
    }

}
