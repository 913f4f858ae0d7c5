package ru.tortador.lab.huaweithememanager.Classes;

/**
 * One editable entry of a theme editor: a colour (or a solid-colour image) applied to some keys or files
 * of a theme module, with a title and a preview image (relative CDN path).
 */
public class ThemeItem {

    /** A colour written as color into theme.xml. */
    public static final int TYPE_COLOR = 0;
    public static final int TYPE_COLOUR = TYPE_COLOR;
    /** A colour written as drawable into theme.xml. */
    public static final int TYPE_COLOR_ALT = 1;
    public static final int TYPE_SECONDARY_COLOUR = TYPE_COLOR_ALT;
    public static final int DRAWABLE = TYPE_COLOR_ALT;
    /** Solid-colour images named by the files. */
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_NINE_PATCH = TYPE_IMAGE;
    /** Number pad images tinted with the colour. */
    public static final int TYPE_NUMPAD_FOREGROUND = 3;

    /** Folders inside a theme module: its own theme.xml, the framework theme.xml, the drawables. */
    public static final String DIR_ROOT = "";
    public static final String DIR_FRAMEWORK = "framework-res-hwext";
    public static final String DIR_BACKGROUND = "res/drawable-xxhdpi";

    public static final String TARGET_APP = DIR_ROOT;
    public static final String TARGET_CONTACTS_COLOURS = DIR_ROOT;
    public static final String TARGET_FRAMEWORK = DIR_FRAMEWORK;
    public static final String TARGET_SYSTEM_COLOURS = DIR_FRAMEWORK;
    public static final String TARGET_DRAWABLE = DIR_BACKGROUND;
    public static final String TARGET_SYSTEM_DRAWABLES = DIR_BACKGROUND;
    public static final String TARGET_CONTACTS_DRAWABLES = DIR_BACKGROUND;

    private String title;
    private Integer color = 0;
    private String[] files = new String[0];
    private String folder = DIR_ROOT;
    private String previewPath;
    private int type = TYPE_COLOR;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        setTitle(name);
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public void setColour(int colour) {
        setColor(colour);
    }

    public void setDefaultColour(int colour) {
        setColor(colour);
    }

    public String[] getFiles() {
        return files;
    }

    public void setFiles(String[] files) {
        this.files = files;
    }

    public void setKeys(String[] keys) {
        setFiles(keys);
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setTarget(String target) {
        setFolder(target);
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    /** The preview image, relative to the CDN (ImageLoader resolves it). */
    public String getImageUrl() {
        return previewPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
