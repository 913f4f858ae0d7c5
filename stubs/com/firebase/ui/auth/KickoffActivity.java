// Stand-in for FirebaseUI Auth's KickoffActivity, the sign-in screen: it signs in a local user at once (uid from
// the device, display name "Local user", an e-mail, no photo) and finishes with RESULT_OK and an IdpResponse.
// The app's manifest declares it: <activity android:name="com.firebase.ui.auth.KickoffActivity" />
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class KickoffActivity extends Activity {
    static final String EXTRA_PROVIDER = "provider";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = "local.user@example.com";
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser(deviceId(), "Local user", email));
        setResult(RESULT_OK, new IdpResponse(getIntent().getStringExtra(EXTRA_PROVIDER), email).toIntent());
        finish();
    }

    private String deviceId() {
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null && !androidId.isEmpty()) {
            return androidId;
        }
        String device = Build.MANUFACTURER + Build.MODEL + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
