package ru.tortador.lab.huaweithememanager.Classes;

/**
 * One preview of a theme: its thumbnail (loaded first) and its screenshot (the full-size image).
 */
public class PreviewItem {

    private String thumbnail;
    private String screenshot;

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setScreenshot(String screenshot) {
        this.screenshot = screenshot;
    }

    public String primaryPreview() {
        return thumbnail != null ? thumbnail : screenshot;
    }

    public String secondaryPreview() {
        return screenshot != null ? screenshot : thumbnail;
    }

    /** The full-size image, for the full-screen gallery. */
    public String getUrl() {
        return secondaryPreview();
    }
}
