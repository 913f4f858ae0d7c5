package ru.tortador.lab.huaweithememanager.Classes;

/**
 * A colour the editor lets the user change: its title, current colour, preview image (relative URL)
 * and the theme keys it controls.
 */
public class ColorTable {

    public String title;
    public String colorHex;
    public String igmPath;
    public String[] map;

    public ColorTable(String title, String colorHex, String igmPath, String[] map) {
        this.title = title;
        this.colorHex = colorHex;
        this.igmPath = igmPath;
        this.map = map;
    }
}
