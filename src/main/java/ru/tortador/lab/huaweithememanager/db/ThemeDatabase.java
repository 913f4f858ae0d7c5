/*
 * Holds the app's single Room database for themes, stored as ThemeDatabase.db, and hands out its
 * ThemeDao.
 */
package ru.tortador.lab.huaweithememanager.db;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

public abstract class ThemeDatabase extends RoomDatabase{
    private static ThemeDatabase instance;
    /**
     * Synchronized so two threads cannot each build a database. The application context keeps the
     * instance from holding an activity, and allowMainThreadQueries lets DAO calls run on the UI
     * thread.
     */
    public static synchronized ThemeDatabase getInstance(Context context){
        if (instance == null){
            RoomDatabase.Builder<ThemeDatabase> builder = Room.databaseBuilder(context.getApplicationContext(), ThemeDatabase.class, "ThemeDatabase.db");
            builder.allowMainThreadQueries();
            instance = builder.build();
        }
        return instance;
    }
    /**
     * Only drops the reference without closing the database; the next getInstance builds a new
     * one.
     */
    public static synchronized void clearInstance(){instance = null;}
    public abstract ThemeDao getThemeDao();
}
