// Stand-in for Firebase Storage's FirebaseStorage: there is no storage bucket here, so the references point into a
// local folder that the app's server stand-in can serve: the system property `themes.storage.dir`, by default
// <app files dir>/firebase-storage.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public final class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    static File storageDir() {
        String dir = System.getProperty("themes.storage.dir");
        if (dir != null && !dir.isEmpty()) {
            return new File(dir);
        }
        return new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase-storage");
    }
}
