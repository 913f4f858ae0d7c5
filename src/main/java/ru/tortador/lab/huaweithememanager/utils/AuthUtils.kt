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

    val user: FirebaseUser?
        get() {
            val auth = FirebaseAuth.getInstance()
            val firebaseUser = auth.a()
            ThemesLogger.logTagged(TAG, "getUser: ${firebaseUser != null}")
            return firebaseUser
        }

    val isSignedIn: Boolean
        get() = user != null

    fun signOut() {
        FirebaseAuth.getInstance().c()
    }

    fun createSignInIntent(): Intent {
        return AuthUI.b()
                .d()
                .a(R.style.AppTheme)
                .a(false, true)
                .b(R.drawable.theme_icon)
                .a(idpProviders)
                .a()
    }

    private val idpProviders: List<AuthUI.IdpConfig>
        get() = Arrays.asList(AuthUI.IdpConfig.GoogleBuilder().b(), AuthUI.IdpConfig.EmailBuilder().b())

    fun handleSignInResult(application: Application, resultCode: Int): Boolean {
        if (resultCode == Activity.RESULT_OK && isSignedIn) {
            val user = user
            RESTQuick(application, ApiUrls.instance.getCreateUrl(user?.I()))
            return true
        }

        return false
    }

}
