/*
 * Declares the stored-theme operations: insert, delete, list all, and look up one theme by folder
 * ID.
 */
package ru.tortador.lab.huaweithememanager.db;

import java.util.List;

public interface ThemeDao {
    void insert(ThemeEntity theme);
    void delete(ThemeEntity theme);
    List<ThemeEntity> getAllThemes();
    ThemeEntity getThemeById(String folderId);
}
