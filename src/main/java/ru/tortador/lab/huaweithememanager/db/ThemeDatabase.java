package ru.tortador.lab.huaweithememanager.db;

import android.content.Context;

public abstract class ThemeDatabase extends a.a.b.b.g{
    private static ThemeDatabase instance;
    public static ThemeDatabase getInstance(Context context){
        if (instance == null){
            a.a.b.b.g.Builder builder = a.a.b.b.f.a(context.getApplicationContext(), ThemeDatabase.class, "ThemeDatabase.db");
            builder.a();
            instance = (ThemeDatabase) builder.c();
        }
        return instance;
    }
    public static void clearInstance(){instance = null;}
    public abstract ThemeDao getThemeDao();
}
