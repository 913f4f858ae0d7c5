/*
 * Looks up available theme updates in the local ThemeDatabase for a given EMUI version, on a
 * background thread. The constructor starts the lookup and refresh runs it again. A non-empty
 * result goes to the themes LiveData. An empty result or any exception becomes a text message on
 * the status LiveData instead.
 */
package ru.tortador.lab.huaweithememanager.ViewModel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.utils.ThemeStorageHelper;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;
import ru.tortador.lab.huaweithememanager.db.ThemeDatabase;

public class UpdaterViewModel extends AndroidViewModel {

    private String tag = "UpdaterViewModel";

    private ThemeDatabase database;
    private int emuiVersion;
    private final MutableLiveData<List<ThemesGson>> themesData = new MutableLiveData<>();
    private final MutableLiveData<String> statusData = new MutableLiveData<>();

    /**
     * oko is the EMUI version that is passed on to ThemeStorageHelper.findUpdates.
     */
    public UpdaterViewModel(@NonNull Application application, int oko) {
        super(application);
        emuiVersion = oko;
        openDatabase();
        checkUpdates();
    }

    private void checkUpdates() {
        new Thread(() -> {
            try {
                // Reopens the database through ThemeDatabase.getInstance if the field is null when
                // the thread runs.
                if (database == null) {
                    openDatabase();
                }
                List<ThemesGson> themes = ThemeStorageHelper.getInstance().findUpdates(database, emuiVersion);
                if (themes.size() > 0) {
                    themesData.postValue(themes);
                } else {
                    statusData.postValue("No Updates available");
                }
            } catch (Exception e) {
                ThemesLogger.INSTANCE.logTagged(tag, "There was an error, cause: " + e);
                statusData.postValue("There was an error, cause: " + e);
            }
        }).start();
    }

    private void openDatabase() {
        database = ThemeDatabase.getInstance(UpdaterViewModel.this.getApplication());
    }

    public void clearDatabase() {
        // Clears only the instance that ThemeDatabase holds. The database field here still refers
        // to the instance opened earlier.
        ThemeDatabase.clearInstance();
    }

    public LiveData<List<ThemesGson>> getThemes() {
        return themesData;
    }

    public LiveData<String> getStatus() {
        return statusData;
    }

    public void refresh() {
        checkUpdates();
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        @NonNull
        private final Application application;

        private final int emuiVersion;

        public Factory(@NonNull Application application, int oko) {
            this.application = application;
            this.emuiVersion = oko;
        }

        @Override
        @NonNull
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is ignored. Every view model this factory builds gets the version
            // captured here.
            return (T) new UpdaterViewModel(application, emuiVersion);
        }
    }
}
