package ru.tortador.lab.huaweithememanager.db;

import a.a.b.b.i;

import java.util.HashMap;
import java.util.HashSet;

class ThemeDatabaseOpenCallback extends i.Delegate {
  final ThemeDatabase_Impl database;

  ThemeDatabaseOpenCallback(ThemeDatabase_Impl database, int version) {
    super(version);
    this.database = database;
  }

  @Override
  public void b(a.a.b.a.b_2 db) {
    db.b("CREATE TABLE IF NOT EXISTS `ThemeEntity` (`folderID` TEXT NOT NULL, `theme_title` TEXT, `theme_fileName` TEXT, `theme_version_on_disk` TEXT, `local_md5_check` TEXT, PRIMARY KEY(`folderID`))");
    db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"fdcf9a1db1a6fc04b1bc1faa8b473a98\")");
  }

  @Override
  public void a(a.a.b.a.b_2 db) {
    db.b("DROP TABLE IF EXISTS `ThemeEntity`");
  }

  @Override
  protected void d(a.a.b.a.b_2 db) {
    if (database.f_2 != null) {
      for (int i = 0, size = database.f_2.size(); i < size; i++) {
        database.f_2.get(i).a(db);
      }
    }
  }

  @Override
  public void c(a.a.b.a.b_2 db) {
    database.a_3 = db;
    database.a(db);
    if (database.f_2 != null) {
      for (int i = 0, size = database.f_2.size(); i < size; i++) {
        database.f_2.get(i).b(db);
      }
    }
  }

  @Override
  protected void e(a.a.b.a.b_2 db) {
    final HashMap<String, a.a.b.b.b.b_2.Column> _columnsThemeEntity = new HashMap<String, a.a.b.b.b.b_2.Column>(5);
    _columnsThemeEntity.put("folderID", new a.a.b.b.b.b_2.Column("folderID", "TEXT", true, 1));
    _columnsThemeEntity.put("theme_title", new a.a.b.b.b.b_2.Column("theme_title", "TEXT", false, 0));
    _columnsThemeEntity.put("theme_fileName", new a.a.b.b.b.b_2.Column("theme_fileName", "TEXT", false, 0));
    _columnsThemeEntity.put("theme_version_on_disk", new a.a.b.b.b.b_2.Column("theme_version_on_disk", "TEXT", false, 0));
    _columnsThemeEntity.put("local_md5_check", new a.a.b.b.b.b_2.Column("local_md5_check", "TEXT", false, 0));
    final HashSet<a.a.b.b.b.b_2.ForeignKey> _foreignKeysThemeEntity = new HashSet<a.a.b.b.b.b_2.ForeignKey>(0);
    final HashSet<a.a.b.b.b.b_2.Index> _indicesThemeEntity = new HashSet<a.a.b.b.b.b_2.Index>(0);
    final a.a.b.b.b.b_2 _infoThemeEntity = new a.a.b.b.b.b_2("ThemeEntity", _columnsThemeEntity, _foreignKeysThemeEntity, _indicesThemeEntity);
    final a.a.b.b.b.b_2 _existingThemeEntity = a.a.b.b.b.b_2.a(db, "ThemeEntity");
    if (! _infoThemeEntity.equals(_existingThemeEntity)) {
      throw new IllegalStateException("Migration didn't properly handle ThemeEntity(ru.tortador.lab.huaweithememanager.db.ThemeEntity).\n"
              + " Expected:\n" + _infoThemeEntity + "\n"
              + " Found:\n" + _existingThemeEntity);
    }
  }
}
