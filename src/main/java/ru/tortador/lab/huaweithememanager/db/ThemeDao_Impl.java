/*
 * Carries out ThemeDao against the Room database, on a single table of themes keyed by folder ID.
 * Writes go through statement adapters inside a transaction. Reads run a query, walk the returned
 * cursor and copy each column into a ThemeEntity through its constructor and setters. Each cursor
 * and query object is closed or released in a finally block, so an exception while reading does
 * not leak them.
 */
package ru.tortador.lab.huaweithememanager.db;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ThemeDao_Impl implements ThemeDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<ThemeEntity> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<ThemeEntity> deletionAdapter;

  private final EntityDeletionOrUpdateAdapter<ThemeEntity> updateAdapter;

  public ThemeDao_Impl(RoomDatabase database) {
    this.database = database;
    // Each adapter compiles its SQL against this database; they are built once here and reused by
    // every insert and delete.
    this.insertionAdapter = new ThemeInsertionAdapter(ThemeDao_Impl.this, database);
    this.deletionAdapter = new ThemeDeletionAdapter(ThemeDao_Impl.this, database);
    this.updateAdapter = new ThemeUpdateAdapter(ThemeDao_Impl.this, database);
  }

  @Override
  public void insert(ThemeEntity theme) {
    // The write is all-or-nothing: setTransactionSuccessful runs only if insert returns, so an
    // exception skips it and endTransaction rolls the change back. The insert query replaces on
    // conflict, so a second insert with the same folder ID overwrites the stored row.
    database.beginTransaction();
    try {
      insertionAdapter.insert(theme);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(ThemeEntity theme) {
    database.beginTransaction();
    try {
      // handle binds the entity's folder ID and runs the delete; a theme with no stored row simply
      // deletes nothing.
      deletionAdapter.handle(theme);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<ThemeEntity> getAllThemes() {
    // The query has no parameters, so it is acquired with zero bind arguments; release in the
    // finally block returns it to Room's shared pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ThemeEntity", 0);
    final Cursor _cursor = database.query(_statement);
    try {
      // Column indices are looked up once by name before the loop; getColumnIndexOrThrow fails
      // fast if the table lacks any of these columns.
      final int _cursorIndexOfFolderId = _cursor.getColumnIndexOrThrow("folderID");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("theme_title");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("theme_fileName");
      final int _cursorIndexOfVersionOnDisk = _cursor.getColumnIndexOrThrow("theme_version_on_disk");
      final int _cursorIndexOfLocalMd5Check = _cursor.getColumnIndexOrThrow("local_md5_check");
      // Sized to the row count up front; an empty table gives an empty list, never null.
      final List<ThemeEntity> _result = new ArrayList<ThemeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ThemeEntity _item;
        final String _tmpFolderId;
        _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
        // The folder ID goes through the constructor because ThemeEntity has no setter for it; the
        // other four columns are set afterwards and may be null.
        _item = new ThemeEntity(_tmpFolderId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        _item.setFileName(_tmpFileName);
        final String _tmpVersionOnDisk;
        _tmpVersionOnDisk = _cursor.getString(_cursorIndexOfVersionOnDisk);
        _item.setVersionOnDisk(_tmpVersionOnDisk);
        final String _tmpLocalMd5Check;
        _tmpLocalMd5Check = _cursor.getString(_cursorIndexOfLocalMd5Check);
        _item.setLocalMd5Check(_tmpLocalMd5Check);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ThemeEntity getThemeById(String folderId) {
    // LIMIT 1 with moveToFirst below reads at most one row; folderID is the primary key, so no
    // more than one can match anyway.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ThemeEntity WHERE folderID = ? LIMIT 1", 1);
    // A null ID is bound as SQL NULL, and folderID = NULL is never true in SQL, so that lookup
    // returns null.
    if (folderId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, folderId);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfFolderId = _cursor.getColumnIndexOrThrow("folderID");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("theme_title");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("theme_fileName");
      final int _cursorIndexOfVersionOnDisk = _cursor.getColumnIndexOrThrow("theme_version_on_disk");
      final int _cursorIndexOfLocalMd5Check = _cursor.getColumnIndexOrThrow("local_md5_check");
      final ThemeEntity _result;
      if(_cursor.moveToFirst()) {
        final String _tmpFolderId;
        _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
        _result = new ThemeEntity(_tmpFolderId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        _result.setFileName(_tmpFileName);
        final String _tmpVersionOnDisk;
        _tmpVersionOnDisk = _cursor.getString(_cursorIndexOfVersionOnDisk);
        _result.setVersionOnDisk(_tmpVersionOnDisk);
        final String _tmpLocalMd5Check;
        _tmpLocalMd5Check = _cursor.getString(_cursorIndexOfLocalMd5Check);
        _result.setLocalMd5Check(_tmpLocalMd5Check);
      } else {
        // No matching row yields null, so callers must check the result before using it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
