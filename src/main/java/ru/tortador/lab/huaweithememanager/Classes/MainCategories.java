package ru.tortador.lab.huaweithememanager.Classes;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A row of the home page: a localised title, the query that fills it and, once loaded, its themes.
 * type: 0 = themes row, 2 = footer, 3 = wallpapers.
 */
public class MainCategories {

    public static final int TYPE_THEMES = 0;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_WALLPAPERS = 3;

    private HashMap<String, String> title = new HashMap<>();
    private String query;
    private int type;
    private List<ThemesGson> themesList;

    public MainCategories() {
    }

    public MainCategories(int type) {
        this.type = type;
    }

    public HashMap<String, String> getTitle() {
        return title;
    }

    public void setTitle(HashMap<String, String> title) {
        this.title = title;
    }

    /** The title in the given ISO3 language, else the English one ("eng"). */
    public String getLocTitle(String iso3) {
        if (title == null) return null;
        String loc = title.get(iso3);
        return loc != null ? loc : title.get("eng");
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ThemesGson> getThemesList() {
        return themesList;
    }

    public void setThemesList(List<ThemesGson> themesList) {
        this.themesList = themesList;
    }

    public static Type getTypeToken() {
        return new TypeToken<ArrayList<MainCategories>>() {}.getType();
    }
}
