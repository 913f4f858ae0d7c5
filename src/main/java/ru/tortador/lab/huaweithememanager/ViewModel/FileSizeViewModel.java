/*
 * Fetches the size of a remote file once, on a background thread started from the constructor. It
 * publishes the size as text such as "5 MB" through a LiveData. The nested Factory passes the URL
 * in, because ViewModelProvider cannot supply constructor arguments by itself.
 */
package ru.tortador.lab.huaweithememanager.ViewModel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

/**
 * ViewModel to fetch file size in MB
 */
public class FileSizeViewModel extends AndroidViewModel {

    private String tag = "FileSizeViewModel";

    private MutableLiveData<String> fileSize = new MutableLiveData<>();
    private String url;

    public FileSizeViewModel(@NonNull Application application, String url) {
        super(application);
        this.url = url;
        loadFileSize();
    }

    private void loadFileSize() {
        new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.connect();
                String responseMessage = c.getResponseMessage();
                ThemesLogger.INSTANCE.logTagged(tag, "Response code is: " + responseMessage);
                // The check is on the reason phrase, not the status code. On any other response
                // nothing is posted, and the LiveData stays without a value.
                if (responseMessage != null && responseMessage.equals("OK")) {
                    int lengthOfFile = c.getContentLength();
                    // Integer division truncates. 5,767,168 bytes gives 5, anything under 1 MiB
                    // gives 0, and an unknown length of -1 also ends as 0.
                    int themeSizeMB = lengthOfFile / 1024 / 1024;
                    String resultToMB = themeSizeMB + " MB";
                    ThemesLogger.INSTANCE.logTagged(tag, "File size is: " + resultToMB);
                    // postValue is used because this runs off the main thread.
                    fileSize.postValue(resultToMB);
                }
                c.disconnect();
            } catch (IOException e) {
                ThemesLogger.INSTANCE.logTagged(tag, "An error occurred, cause: " + e.toString());
            }
        }).start();
    }

    public LiveData<String> getFileSize() {
        return fileSize;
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
            // modelClass is ignored, and this factory only ever builds a FileSizeViewModel.
            return (T) new FileSizeViewModel(application, url);
        }
    }
}
