// Stand-in for FirebaseUI Auth's IdpResponse: the sign-in result that KickoffActivity returns (the provider and
// the e-mail of the local user), written into and read back from the result intent.
package com.firebase.ui.auth;

import android.content.Intent;

public final class IdpResponse {
    private static final String EXTRA_PROVIDER = "extra_idp_response_provider";
    private static final String EXTRA_EMAIL = "extra_idp_response_email";

    private final String providerType;
    private final String email;

    IdpResponse(String providerType, String email) {
        this.providerType = providerType;
        this.email = email;
    }

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null || !resultIntent.hasExtra(EXTRA_PROVIDER)) {
            return null;
        }
        return new IdpResponse(resultIntent.getStringExtra(EXTRA_PROVIDER), resultIntent.getStringExtra(EXTRA_EMAIL));
    }

    public Intent toIntent() {
        return new Intent().putExtra(EXTRA_PROVIDER, providerType).putExtra(EXTRA_EMAIL, email);
    }
}
