/*
 * Supplies the insert statement for a theme row and binds the entity's five fields to it in column
 * order.
 */
package ru.tortador.lab.huaweithememanager.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

class ThemeInsertionAdapter extends EntityInsertionAdapter<ThemeEntity> {
  final ThemeDao_Impl dao;

  ThemeInsertionAdapter(ThemeDao_Impl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    // OR REPLACE means inserting a theme whose folder ID already exists overwrites that whole row
    // instead of failing on the primary key.
    return "INSERT OR REPLACE INTO `ThemeEntity`(`folderID`,`theme_title`,`theme_fileName`,`theme_version_on_disk`,`local_md5_check`) VALUES (?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, ThemeEntity value) {
    // Placeholders are numbered from 1 in the column order above. Each null field is bound as SQL
    // NULL, but a null folder ID is rejected by the table's NOT NULL key.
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
  }
}
