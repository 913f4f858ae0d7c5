/*
 * Loads the theme list and categories for one EMUI identifier through an injected NetworkRequests
 * service. The service reports back through a JsonViewModelCallback bound to this instance. The
 * constructor starts the load at once, and reload repeats the same configuration and load.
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
import ru.tortador.lab.huaweithememanager.Network.NetworkRequests;

public class JsonViewModel extends AndroidViewModel {
    private String emui;
    private NetworkRequests service;

    /**
     * Package-private, so code in this package can set these values. The getters hand out only the
     * read-only LiveData type.
     */
    final MutableLiveData<List<ThemesGson>> themes = new MutableLiveData<>();
    final MutableLiveData<List<String>> categories = new MutableLiveData<>();
    final MutableLiveData<String> message = new MutableLiveData<>();

    public JsonViewModel(@NonNull Application application, String emui, NetworkRequests service) {
        super(application);
        this.emui = emui;
        this.service = service;
        init();
    }

    public LiveData<List<ThemesGson>> getThemes() {
        return themes;
    }

    public LiveData<String> getMessage() {
        return message;
    }

    public LiveData<List<String>> getCategories() {
        return categories;
    }

    private void init() {
        // The service is configured before load(), so the request uses this file name, cache
        // directory and listener.
        service.setFileName(emui);
        service.setCacheDir(getApplication().getCacheDir());
        // A new callback is attached on every init, including each reload.
        service.setListener(new JsonViewModelCallback(this));
        service.load();
    }

    public void reload() {
        init();
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        @NonNull
        private final Application application;

        private final String emui;
        private final NetworkRequests service;

        public Factory(@NonNull Application application, String emui, NetworkRequests service) {
            this.application = application;
            this.emui = emui;
            this.service = service;
        }

        @Override
        @NonNull
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is ignored. The same service instance goes to every view model this
            // factory builds.
            return (T) new JsonViewModel(application, emui, service);
        }
    }
}
