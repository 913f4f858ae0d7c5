// Stand-in for FirebaseUI Auth's AuthUI: the sign-in intent starts the stand-in KickoffActivity, which signs in
// a local user at once. It shows no screen, so the theme, logo and Smart Lock settings change nothing.
package com.firebase.ui.auth;

import android.content.Intent;

import com.google.firebase.FirebaseApp;

import java.util.List;

public final class AuthUI {
    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static final class SignInIntentBuilder {
        private String providerId = IdpConfig.EMAIL_PROVIDER;

        private SignInIntentBuilder() {
        }

        public SignInIntentBuilder setTheme(int theme) {
            return this;
        }

        public SignInIntentBuilder setIsSmartLockEnabled(boolean enableCredentials, boolean enableHints) {
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            return this;
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            // Only the first provider is kept and passed on to KickoffActivity, unlike the
            // library, whose sign-in screen offers every provider in the list.
            if (!providers.isEmpty()) {
                providerId = providers.get(0).providerId;
            }
            return this;
        }

        public Intent build() {
            return new Intent(FirebaseApp.getInstance().getApplicationContext(), KickoffActivity.class)
                    .putExtra(KickoffActivity.EXTRA_PROVIDER, providerId);
        }
    }

    public static final class IdpConfig {
        static final String EMAIL_PROVIDER = "password";
        static final String GOOGLE_PROVIDER = "google.com";

        private final String providerId;

        private IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public static final class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig(GOOGLE_PROVIDER);
            }
        }

        public static final class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig(EMAIL_PROVIDER);
            }
        }
    }
}
