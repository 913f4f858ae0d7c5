/*
 * Supplies an update statement that rewrites all five columns of the row whose folder ID matches
 * the entity's, and binds the entity to it.
 */
package ru.tortador.lab.huaweithememanager.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

class ThemeUpdateAdapter extends EntityDeletionOrUpdateAdapter<ThemeEntity> {
  final ThemeDao_Impl dao;

  ThemeUpdateAdapter(ThemeDao_Impl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    // The WHERE clause matches the same folder ID that SET writes, so the key never changes; if no
    // row has that ID, nothing is updated.
    return "UPDATE OR REPLACE `ThemeEntity` SET `folderID` = ?,`theme_title` = ?,`theme_fileName` = ?,`theme_version_on_disk` = ?,`local_md5_check` = ? WHERE `folderID` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, ThemeEntity value) {
    // Parameters 1 to 5 fill the SET list in column order; each null field is bound as SQL NULL.
    if (value.getFolderId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.getFolderId());
    }
    if (value.getTitle() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getTitle());
    }
    if (value.getFileName() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getFileName());
    }
    if (value.getVersionOnDisk() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getVersionOnDisk());
    }
    if (value.getLocalMd5Check() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getLocalMd5Check());
    }
    // The sixth parameter feeds the WHERE clause and is bound from the same getter as the first.
    if (value.getFolderId() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getFolderId());
    }
  }
}
