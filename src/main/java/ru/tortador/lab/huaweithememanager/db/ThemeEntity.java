/*
 * Holds one stored theme row: the folder ID that keys it, plus a title, file name, version on disk
 * and a local checksum string, all nullable. It can also build itself from a ThemesGson.
 */
package ru.tortador.lab.huaweithememanager.db;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;

public class ThemeEntity {
    /**
     * Set only by the constructor; with no setter, an entity's key cannot change after creation.
     */
    private String folderId;

    private String title;
    private String fileName;
    private String versionOnDisk;
    private String localMd5Check;


    public String getFolderId() {
        return folderId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getVersionOnDisk() {
        return versionOnDisk;
    }

    public void setVersionOnDisk(String versionOnDisk) {
        this.versionOnDisk = versionOnDisk;
    }

    public String getLocalMd5Check() {
        return localMd5Check;
    }

    public void setLocalMd5Check(String localMd5Check) {
        this.localMd5Check = localMd5Check;
    }

    public ThemeEntity(String folderId) {
        this.folderId = folderId;
    }

    /**
     * Copies only the folder, title and version. File name and local checksum stay null, so
     * inserting the result replaces any stored values for those with null.
     */
    public static ThemeEntity fromThemesGson(ThemesGson theme) {
        ThemeEntity themeEntity = new ThemeEntity(theme.folder);
        themeEntity.setTitle(theme.title);
        themeEntity.setVersionOnDisk(theme.getVersion());
        return themeEntity;
    }
}
