package ru.tortador.lab.huaweithememanager.Classes;

/**
 * A value written into a theme's theme.xml: its ThemeItem type and the text value (e.g. "#ff000000").
 */
public class ThemeColorEntry {

    private final int type;
    private final String value;

    public ThemeColorEntry(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
