/*
 * Builds the SQLite open helper that wires ThemeDatabaseOpenCallback and the schema hashes into
 * Room, tracks changes on the ThemeEntity table, lazily creates one shared ThemeDao and wipes the
 * table on request. Its three package-level methods at the end expose RoomDatabase's protected
 * members to the open callback.
 */
package ru.tortador.lab.huaweithememanager.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import java.util.List;

public class ThemeDatabase_Impl extends ThemeDatabase {
  private volatile ThemeDao themeDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Version 1 and the first hash must agree with the callback's master-table insert; if they
    // differ from what is stored on disk, Room throws on open.
    final RoomOpenHelper openHelper = new RoomOpenHelper(config, new ThemeDatabaseOpenCallback(this, 1), "fdcf9a1db1a6fc04b1bc1faa8b473a98", "8d612e31213ef7dff264b9061e105d44");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(openHelper);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _db = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _db;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "ThemeEntity");
  }

  @Override
  public ThemeDao getThemeDao() {
    // Double-checked locking: the volatile field lets later calls skip the lock, and the check
    // inside synchronized stops two threads from each building a DAO.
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

  @Override
  public void clearAllTables() {
    // Must run off the main thread even though getInstance allows main-thread queries; the DELETE
    // runs in a transaction, so a failure leaves the table intact.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ThemeEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  // RoomDatabase's protected members, for ThemeDatabaseOpenCallback (a top-level class, not a subclass)
  List<Callback> callbacks() { return mCallbacks; }
  void setDatabase(SupportSQLiteDatabase db) { mDatabase = db; }
  void initInvalidationTracker(SupportSQLiteDatabase db) { internalInitInvalidationTracker(db); }
}
