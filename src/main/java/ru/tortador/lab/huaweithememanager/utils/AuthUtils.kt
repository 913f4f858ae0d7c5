/*
 * Wraps FirebaseAuth and FirebaseUI sign-in. createSignInIntent builds the FirebaseUI screen that
 * offers Google and email providers. After that screen returns, handleSignInResult checks the
 * result code and the current Firebase user, then builds a RESTQuick request from
 * ApiUrls.getCreateUrl with the user's uid. The user and sign-in state are read from FirebaseAuth
 * on every access and are not cached here.
 */
package ru.tortador.lab.huaweithememanager.utils

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.firebase.ui.auth.AuthUI
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import ru.tortador.lab.huaweithememanager.Network.ApiUrls
import ru.tortador.lab.huaweithememanager.Network.RESTQuick
import ru.tortador.lab.huaweithememanager.R
import java.util.Arrays

object AuthUtils {

    private const val TAG = "UtilsAuth"

    /**
     * Each read queries FirebaseAuth again and logs only whether a user exists, never the user's
     * identity.
     */
    val user: FirebaseUser?
        get() {
            val auth = FirebaseAuth.getInstance()
            val firebaseUser = auth.currentUser
            ThemesLogger.logTagged(TAG, "getUser: ${firebaseUser != null}")
            return firebaseUser
        }

    val isSignedIn: Boolean
        get() = user != null

    fun signOut() {
        FirebaseAuth.getInstance().signOut()
    }

    fun createSignInIntent(): Intent {
        return AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setTheme(R.style.AppTheme)
                .setIsSmartLockEnabled(false, true)
                .setLogo(R.drawable.theme_icon)
                .setAvailableProviders(idpProviders)
                .build()
    }

    /**
     * A new two-element list, Google first and then email, is built on each access.
     */
    private val idpProviders: List<AuthUI.IdpConfig>
        get() = Arrays.asList(AuthUI.IdpConfig.GoogleBuilder().build(), AuthUI.IdpConfig.EmailBuilder().build())

    fun handleSignInResult(application: Application, resultCode: Int): Boolean {
        // Both conditions are needed: RESULT_OK with no current Firebase user still returns false
        // and sends no request.
        if (resultCode == Activity.RESULT_OK && isSignedIn) {
            val user = user
            // The RESTQuick instance is not kept; only its construction happens here.
            RESTQuick(application, ApiUrls.getCreateUrl(user?.uid))
            return true
        }

        return false
    }
}
