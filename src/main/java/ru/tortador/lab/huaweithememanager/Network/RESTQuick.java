/*
 * ViewModel that fetches a URL on a background thread as soon as it is created and publishes the
 * result through LiveData. A body of "true" or "false", in any case, goes to the Boolean result.
 * Any other body is parsed as a theme list and posted to the themes LiveData when the parse gives
 * a non-null list. Any exception posts false. Factory supplies the Application and URL, which the
 * default provider cannot pass.
 */
package ru.tortador.lab.huaweithememanager.Network;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.Network.stat.RestExecutor;
import ru.tortador.lab.huaweithememanager.core.JsonParser;

public class RESTQuick extends AndroidViewModel {

    // Expose the Boolean to the UI
    private final MutableLiveData<Boolean> result = new MutableLiveData<>();
    private final MutableLiveData<List<ThemesGson>> themes = new MutableLiveData<>();
    private String url;

    public RESTQuick(Application app, String url) {
        super(app);
        this.url = url;

        // The fetch starts in the constructor, so each new instance sends one request.
        loadThemes();
    }

    private void loadThemes() {


        // Do an asynchronous operation to fetch Boolean
        new Thread(() -> {
            try {
                String str = RestExecutor.executeRest(url);
                if(str.equalsIgnoreCase("true") || str.equalsIgnoreCase("false"))
                    result.postValue(Boolean.valueOf(str));
                else{
                    List<ThemesGson> list = (List<ThemesGson>) JsonParser.fromJson(str, ThemesGson.getTypeToken());
                    if(list != null){
                        themes.postValue(list);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Errors are reported on result and not on themes, so observers of result see
                // false both for a "false" reply and for a failure.
                result.postValue(false);
            }
        }).start();
    }

    /**
     * Expose the LiveData Boolean query so the UI can observe it.
     */
    public LiveData<Boolean> getResult() {
        return result;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final Application application;
        private final String url;

        public Factory(Application application, String url) {
            this.application = application;
            this.url = url;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is ignored; the unchecked cast assumes the caller asked for RESTQuick or
            // a supertype.
            return (T) new RESTQuick(application, url);
        }
    }
}
