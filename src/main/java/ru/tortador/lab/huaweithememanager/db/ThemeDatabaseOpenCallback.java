/*
 * Tells Room how to create, drop, open and check the single ThemeEntity table, working on the
 * ThemeDatabase_Impl it was built with. Room calls createAllTables on first creation and
 * validateMigration to compare the live table with the expected layout. onCreate and onOpen
 * forward to any callbacks registered on the database. onOpen also hands the opened connection to
 * the database and starts its change tracking.
 */
package ru.tortador.lab.huaweithememanager.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

class ThemeDatabaseOpenCallback extends RoomOpenHelper.Delegate {
  final ThemeDatabase_Impl database;

  ThemeDatabaseOpenCallback(ThemeDatabase_Impl database, int version) {
    super(version);
    this.database = database;
  }

  @Override
  public void createAllTables(SupportSQLiteDatabase db) {
    // These column names must match the cursor lookups in ThemeDao_Impl and the adapter queries;
    // folderID is the only NOT NULL column and the primary key.
    db.execSQL("CREATE TABLE IF NOT EXISTS `ThemeEntity` (`folderID` TEXT NOT NULL, `theme_title` TEXT, `theme_fileName` TEXT, `theme_version_on_disk` TEXT, `local_md5_check` TEXT, PRIMARY KEY(`folderID`))");
    db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    // Records the schema identity hash in Room's master table so later opens can check the on-disk
    // schema. This value must stay equal to the first hash given to RoomOpenHelper in
    // ThemeDatabase_Impl, and INSERT OR REPLACE keeps a single row.
    db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"fdcf9a1db1a6fc04b1bc1faa8b473a98\")");
  }

  @Override
  public void dropAllTables(SupportSQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS `ThemeEntity`");
  }

  @Override
  protected void onCreate(SupportSQLiteDatabase db) {
    if (database.callbacks() != null) {
      for (int i = 0, size = database.callbacks().size(); i < size; i++) {
        database.callbacks().get(i).onCreate(db);
      }
    }
  }

  @Override
  public void onOpen(SupportSQLiteDatabase db) {
    // The connection is stored first, so the invalidation tracker and the registered callbacks all
    // work on this opened database.
    database.setDatabase(db);
    database.initInvalidationTracker(db);
    if (database.callbacks() != null) {
      for (int i = 0, size = database.callbacks().size(); i < size; i++) {
        database.callbacks().get(i).onOpen(db);
      }
    }
  }

  @Override
  protected void validateMigration(SupportSQLiteDatabase db) {
    final HashMap<String, TableInfo.Column> _columnsThemeEntity = new HashMap<String, TableInfo.Column>(5);
    // Each Column gives name, SQL type, NOT NULL flag and primary-key position; only folderID is
    // required and first in the key, matching createAllTables.
    _columnsThemeEntity.put("folderID", new TableInfo.Column("folderID", "TEXT", true, 1));
    _columnsThemeEntity.put("theme_title", new TableInfo.Column("theme_title", "TEXT", false, 0));
    _columnsThemeEntity.put("theme_fileName", new TableInfo.Column("theme_fileName", "TEXT", false, 0));
    _columnsThemeEntity.put("theme_version_on_disk", new TableInfo.Column("theme_version_on_disk", "TEXT", false, 0));
    _columnsThemeEntity.put("local_md5_check", new TableInfo.Column("local_md5_check", "TEXT", false, 0));
    final HashSet<TableInfo.ForeignKey> _foreignKeysThemeEntity = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indicesThemeEntity = new HashSet<TableInfo.Index>(0);
    final TableInfo _infoThemeEntity = new TableInfo("ThemeEntity", _columnsThemeEntity, _foreignKeysThemeEntity, _indicesThemeEntity);
    final TableInfo _existingThemeEntity = TableInfo.read(db, "ThemeEntity");
    // Any difference from the table actually read, in columns, foreign keys or indices, makes the
    // open fail and shows both layouts.
    if (! _infoThemeEntity.equals(_existingThemeEntity)) {
      throw new IllegalStateException("Migration didn't properly handle ThemeEntity(ru.tortador.lab.huaweithememanager.db.ThemeEntity).\n"
              + " Expected:\n" + _infoThemeEntity + "\n"
              + " Found:\n" + _existingThemeEntity);
    }
  }
}
