// Stand-in for Firebase Auth's FirebaseAuth: there is no sign-in service here. The signed-in user (set by the
// FirebaseUI stand-in's KickoffActivity) is kept in SharedPreferences, so it survives restarts; signOut clears it.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public final class FirebaseAuth {
    private static final String PREFS = "com.google.firebase.auth";
    private static final String KEY_UID = "uid";
    private static final String KEY_NAME = "displayName";
    private static final String KEY_EMAIL = "email";
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        SharedPreferences prefs = prefs();
        String uid = prefs.getString(KEY_UID, null);
        if (uid == null) {
            return null;
        }
        return new FirebaseUser(uid, prefs.getString(KEY_NAME, null), prefs.getString(KEY_EMAIL, null));
    }

    public Task<Void> updateCurrentUser(FirebaseUser user) {
        // The write uses a synchronous commit, so the returned Task has already completed, where
        // Firebase's completes later; getCurrentUser builds a fresh user from these stored values
        // on each call.
        prefs().edit()
                .putString(KEY_UID, user.getUid())
                .putString(KEY_NAME, user.getDisplayName())
                .putString(KEY_EMAIL, user.getEmail())
                .commit();
        return Tasks.forResult(null);
    }

    public void signOut() {
        prefs().edit().clear().commit();
    }

    private static SharedPreferences prefs() {
        return FirebaseApp.getInstance().getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
