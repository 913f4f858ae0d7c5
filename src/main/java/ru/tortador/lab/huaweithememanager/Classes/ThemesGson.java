package ru.tortador.lab.huaweithememanager.Classes;

// A theme of the catalog JSON (Gson fills the fields by name). Only the members db/ThemeEntity reads so far;
// the full class (link, type, summary, previews, Comparator, type tokens) is written with the Classes/ part of issue 4.
public class ThemesGson {
    public String folder;
    public String title;
    public String version;

    public String getVersion() {
        return version;
    }
}
