// Stand-in for Crashlytics (Fabric): there is no crash-report service here, so the messages and
// exceptions the app logs through ThemesLogger go to the Android log instead.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private Crashlytics() {
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logged exception", throwable);
    }
}
