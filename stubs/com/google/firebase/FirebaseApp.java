// Stand-in for Firebase's FirebaseApp (firebase-common): the other Firebase stand-ins take the running
// application's context from here, as the real ones do; there is no project configuration.
package com.google.firebase;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

public final class FirebaseApp {
    private static final FirebaseApp INSTANCE = new FirebaseApp();

    private FirebaseApp() {
    }

    public static FirebaseApp getInstance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        Application application = ActivityThread.currentApplication();
        if (application == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return application;
    }
}
