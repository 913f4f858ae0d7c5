package ru.tortador.lab.huaweithememanager.db;

import a.a.b.b.i;

public class ThemeDatabase_Impl extends ThemeDatabase {
  private volatile ThemeDao themeDao;

  @Override
  protected a.a.b.a.c_2 b(a.a.b.b.a_2 config) {
    final i openHelper = new i(config, new ThemeDatabaseOpenCallback(this, 1), "fdcf9a1db1a6fc04b1bc1faa8b473a98", "8d612e31213ef7dff264b9061e105d44");
    final a.a.b.a.c_2.Configuration.Builder _sqliteConfigBuilder = a.a.b.a.c_2.Configuration.a(config.b);
    _sqliteConfigBuilder.a(config.c);
    _sqliteConfigBuilder.a(openHelper);
    final a.a.b.a.c_2.Configuration _sqliteConfig = _sqliteConfigBuilder.a();
    final a.a.b.a.c_2 _db = config.a.a(_sqliteConfig);
    return _db;
  }

  @Override
  protected a.a.b.b.e c() {
    return new a.a.b.b.e(this, "ThemeEntity");
  }

  @Override
  public ThemeDao getThemeDao() {
    if (themeDao != null) {
      return themeDao;
    } else {
      synchronized(this) {
        if(themeDao == null) {
          themeDao = new ThemeDao_Impl(this);
        }
        return themeDao;
      }
    }
  }
}
