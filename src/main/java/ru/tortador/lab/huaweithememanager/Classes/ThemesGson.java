package ru.tortador.lab.huaweithememanager.Classes;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Comparator;
import java.util.List;

/**
 * A theme (or emoji pack, font theme, wallpaper) as the CDN catalogs and the REST API send it.
 * It is also the comparator that sorts themes by title.
 */
public class ThemesGson implements Comparator<ThemesGson> {

    public String folder;
    public String title;
    public String type;
    public String summary;
    public String thirdAuth;
    public String changeLog;
    private String link;
    private String screen;
    private String version;
    private String[] thumbArray;
    private String[] shotsArray;

    public ThemesGson() {
    }

    public ThemesGson(String title, String summary) {
        this.title = title;
        this.summary = summary;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String[] getThumbArray() {
        return thumbArray != null ? thumbArray : new String[0];
    }

    public void setThumbArray(String[] thumbArray) {
        this.thumbArray = thumbArray;
    }

    public String[] getShotsArray() {
        return shotsArray != null ? shotsArray : new String[0];
    }

    public void setShotsArray(String[] shotsArray) {
        this.shotsArray = shotsArray;
    }

    /** The first thumbnail, or the screen image (wallpapers and items without thumbnails). */
    public String getThumbMain() {
        if (thumbArray != null && thumbArray.length > 0) return thumbArray[0];
        return screen;
    }

    /** Orders themes by title, ignoring case; themes without a title come last. */
    @Override
    public int compare(ThemesGson a, ThemesGson b) {
        if (a.title == null) return b.title == null ? 0 : 1;
        if (b.title == null) return -1;
        return a.title.compareToIgnoreCase(b.title);
    }

    public static Type getTypeToken() {
        return new TypeToken<List<ThemesGson>>() {}.getType();
    }

    public static Type getTypeTokenForSingle() {
        return new TypeToken<ThemesGson>() {}.getType();
    }
}
