/*
 * Holds one font entry parsed by Gson. folder and link are public fields, and the rest are read
 * through getters. The two TypeToken methods give Gson the list type and the single-object type to
 * parse into. Header rows are built with the int constructor instead.
 */
package ru.tortador.lab.huaweithememanager.Classes;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * A font theme from the API (/getFontsByLocale, /fontByFolder, /liked_fonts).
 * rType is the list row type: 0 for a font, the other values for the header rows FontRecyclerAdapter adds.
 */
public class FontData {

    public static final String TYPE_SERIF = "serif";
    public static final String TYPE_HANDWRITTEN = "handwritten";
    public static final String TYPE_BOLD = "bold";

    public String folder;
    public String link;
    private String title;
    private String type;
    private String screen;
    /**
     * Transient, so Gson neither reads nor writes it: parsed fonts keep 0, and only the int
     * constructor sets another value.
     */
    private transient int rType;

    public FontData() {
    }

    public FontData(int rType) {
        this.rType = rType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        // Never null: a missing type reads as an empty string, so callers can match it against the
        // TYPE_ constants without a null check.
        return type != null ? type : "";
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public int getrType() {
        return rType;
    }

    public static Type getTypeToken() {
        return new TypeToken<List<FontData>>() {}.getType();
    }

    public static Type getSingleTypeToken() {
        return new TypeToken<FontData>() {}.getType();
    }
}
