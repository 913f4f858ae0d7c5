/*
 * Each test starts the test server and keeps its port. serverKnows asks the server's getUIDStatus
 * endpoint and counts only HTTP 200 as a known user; any exception counts as unknown. signIn fires
 * the intent AuthUtils builds, checks that it targets FirebaseUI's KickoffActivity, and runs that
 * activity to get its result code. The test then passes results to handleSignInResult and checks
 * the server at each step.
 */
package ru.tortador.lab.huaweithememanager.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.firebase.ui.auth.KickoffActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import ru.tortador.lab.huaweithememanager.Network.TestServer;

/** Sign-in: no user until the FirebaseUI sign-in finishes OK; then the user is created on the server; sign-out clears. */
@RunWith(RobolectricTestRunner.class)
public class AuthUtilsTest {

    /**
     * A shared singleton, so sign-in state can carry between tests; the test signs out at the end.
     */
    private final AuthUtils auth = AuthUtils.INSTANCE;
    private Application app;
    private int port;

    @Before
    public void setUp() throws Exception {
        port = TestServer.start().getPort();
        app = RuntimeEnvironment.getApplication();
    }

    private boolean serverKnows(String uid) {
        try {
            URL url = new URL("http://127.0.0.1:" + port + "/getUIDStatus/" + uid);
            return ((HttpURLConnection) url.openConnection()).getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the sign-in screen the app starts and returns its result code. */
    private int signIn() {
        Activity host = Robolectric.setupActivity(Activity.class);
        host.startActivityForResult(auth.createSignInIntent(), 1);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(KickoffActivity.class.getName(), started.getComponent().getClassName());
        Activity kickoff = Robolectric.buildActivity(KickoffActivity.class, started).setup().get();
        // The sign-in activity finishes during setup here; its result code is what
        // handleSignInResult receives below.
        assertTrue(kickoff.isFinishing());
        return shadowOf(kickoff).getResultCode();
    }

    @Test
    public void signInCreatesServerUserOnlyWhenOkAndSignOutClears() throws Exception {
        assertNull(auth.getUser());
        // With no user, even RESULT_OK returns false.
        assertFalse(auth.handleSignInResult(app, Activity.RESULT_OK));

        int resultCode = signIn();
        assertTrue(auth.isSignedIn());
        String uid = auth.getUser().getUid();
        assertEquals("Local user", auth.getUser().getDisplayName());
        assertFalse(auth.handleSignInResult(app, Activity.RESULT_CANCELED));
        // Gives any request started by the cancelled result time to reach the server, so its
        // absence means something.
        Thread.sleep(300);
        assertFalse(serverKnows(uid));

        assertTrue(auth.handleSignInResult(app, resultCode));
        // The server user is created asynchronously, so the test waits for it instead of checking
        // once.
        TestServer.idleUntil(() -> serverKnows(uid));

        auth.signOut();
        assertNull(auth.getUser());
        assertFalse(auth.isSignedIn());
    }
}
