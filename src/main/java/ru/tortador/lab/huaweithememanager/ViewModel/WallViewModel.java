/*
 * Downloads a wallpaper index from the API for a given source and expands it into two shuffled
 * lists. The branded list has one entry per package. The wallpaper list has one entry per numbered
 * wallpaper and can be limited to a single package by category. Loading runs on a background
 * thread, started by the constructor and again by refresh. JSON errors post "Error reading json"
 * and any other exception posts a connection message, both through errorData.
 */
package ru.tortador.lab.huaweithememanager.ViewModel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.Network.ApiUrls;
import ru.tortador.lab.huaweithememanager.Network.stat.RestExecutor;

/**
 * ViewModel to fetch wallpaper list
 **/
public class WallViewModel extends AndroidViewModel {

    public static String KEY_BRANDED = "branded";
    public static String KEY_CATEGORIES = "categories";
    public static String FIRST_CATEGORY = "Walls-2-Data.json";
    public static String SECOND_CATEGORY = "Walls-2-Device-Data.json";

    private final MutableLiveData<List<ThemesGson>> wallsData = new MutableLiveData<>();
    private final MutableLiveData<List<ThemesGson>> brandedData = new MutableLiveData<>();
    private final MutableLiveData<String> errorData = new MutableLiveData<>();

    private List<ThemesGson> walls = new ArrayList<>();
    private List<ThemesGson> brandedThemes = new ArrayList<>();

    private String source;
    private String category;

    public WallViewModel(@NonNull Application application, String category, String source) {
        super(application);
        this.category = category;
        this.source = source;
        loadWalls();
    }

    private void loadWalls() {
        new Thread(() -> {
            try {
                String wallsJson = RestExecutor.executeRest(ApiUrls.INSTANCE.getWallpapersUrl(source));
                parseWalls(wallsJson);
            } catch (Exception e) {
                errorData.postValue("Check your Internet connection");
            }
        }).start();
    }

    public void refresh() {
        loadWalls();
    }

    /**
     * synchronized, so overlapping refresh threads rebuild and post the lists one at a time. New
     * list objects are created on each run, so lists already posted to observers are not altered.
     */
    private synchronized void parseWalls(String wallsJson) {
        walls = new ArrayList<>();
        brandedThemes = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(wallsJson);

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);

                // A missing or mistyped key throws JSONException, which abandons the whole parse,
                // so neither list is posted.
                int beginAt = object.getInt("beginAt");
                int endAt = object.getInt("endAt");
                String packageName = object.getString("package");
                String previewPref = object.getString("preview_pref");

                ThemesGson branded = new ThemesGson();
                branded.title = packageName;
                branded.setScreen("THEMES_EMUI/Walls-2/" + packageName + "/" + object.getString("cat_pref"));
                this.brandedThemes.add(branded);

                // The range is inclusive. For package p with beginAt 1, endAt 3 and preview_pref
                // "_s.jpg", it yields links THEMES_EMUI/Walls-2/p/1 through /3 and screens such as
                // THEMES_EMUI/Walls-2/p/1_s.jpg. If endAt is below beginAt, no walls are added.
                for (int j = beginAt; j <= endAt; j++) {
                    String impossible = "THEMES_EMUI/Walls-2/" + packageName + "/" + j;
                    String preview = impossible + previewPref;

                    ThemesGson themeGson = new ThemesGson();
                    themeGson.title = packageName;
                    themeGson.setScreen(preview);
                    themeGson.setLink(impossible);

                    walls.add(themeGson);
                }
            }
            // The category is matched against the package name stored in title, and the branded
            // list is never filtered. A null or empty category keeps all walls.
            if (category != null && !category.isEmpty()) {
                List<ThemesGson> filteredWallsByCat = new ArrayList<>();
                for (int s = 0; s < walls.size(); s++) {
                    if (walls.get(s).title.equals(category)) {
                        filteredWallsByCat.add(walls.get(s));
                    }
                }
                walls = filteredWallsByCat;
            }

            // Both lists are shuffled on every load, so their order changes with each refresh.
            Collections.shuffle(walls);
            Collections.shuffle(brandedThemes);

            brandedData.postValue(brandedThemes);
            wallsData.postValue(walls);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("WallViewModel", "Error reading json");
            errorData.postValue("Error reading json");
        }
    }

    public LiveData<List<ThemesGson>> getWalls() {
        return wallsData;
    }

    public MutableLiveData<List<ThemesGson>> getBranded() {
        return brandedData;
    }

    public MutableLiveData<String> getError() {
        return errorData;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        @NonNull
        private final Application application;

        private final String category;
        private final String source;

        public Factory(@NonNull Application application, String category, String source) {
            this.application = application;
            this.category = category;
            this.source = source;
        }

        @Override
        @NonNull
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is ignored, and only a WallViewModel with these arguments is built.
            return (T) new WallViewModel(application, category, source);
        }
    }
}
