/*
 * Supplies the delete statement for one theme, matched on its folder ID, and binds that ID as the
 * only parameter.
 */
package ru.tortador.lab.huaweithememanager.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

class ThemeDeletionAdapter extends EntityDeletionOrUpdateAdapter<ThemeEntity> {
  final ThemeDao_Impl dao;

  ThemeDeletionAdapter(ThemeDao_Impl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `ThemeEntity` WHERE `folderID` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, ThemeEntity value) {
    // A null ID binds SQL NULL, which matches no row, so deleting such an entity removes nothing.
    if (value.getFolderId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.getFolderId());
    }
  }
}
