/*
 * Forces the EMUI version system property to EmotionUI_5.0, sets the Pro purchase in billing's
 * test client, and compares the set of topics FirebaseMessaging has recorded after subscribing.
 * The recorded set is a static field, read by reflection and cleared before each test. The After
 * method resets the properties and the purchase so that neither carries into the next test.
 */
package ru.tortador.lab.huaweithememanager.fire.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import ru.tortador.lab.huaweithememanager.Network.TestServer;
import ru.tortador.lab.huaweithememanager.core.billing.BillingFeatures;
import ru.tortador.lab.huaweithememanager.ui.activities.ThemesActivity;

/** The push topics: {language}_EMUI_{version} for everyone, and its _PRO topic for Pro users. */
@RunWith(RobolectricTestRunner.class)
public class TopicSubscriberTest {

    private static void billingHasPro(boolean purchased) {
        BillingClient.Testing.setPurchased(BillingFeatures.SKU_PRO, purchased);
        BillingFeatures.getInstance().refresh();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The topics the messaging stand-in recorded. */
    @SuppressWarnings("unchecked")
    private static Set<String> topics() throws Exception {
        // TOPICS is a static field, so after setAccessible it is read with get(null), with no
        // instance needed.
        Field field = FirebaseMessaging.class.getDeclaredField("TOPICS");
        field.setAccessible(true);
        return (Set<String>) field.get(null);
    }

    @Before
    public void emui5() throws Exception {
        // With EmotionUI_5.0 the version part of each expected topic is 5, as in eng_EMUI_5.
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_5.0");
        topics().clear();
    }

    @After
    public void reset() {
        ShadowSystemProperties.reset();
        billingHasPro(false);
    }

    @Test
    public void freeUsersGetTheLanguageAndEmuiTopic() throws Exception {
        billingHasPro(false);
        TopicSubscriber.newInstance().subscribe();
        // A free user gets exactly one topic, built from the language and the EMUI version.
        assertEquals(new HashSet<>(Arrays.asList("eng_EMUI_5")), topics());
    }

    @Test
    public void proUsersAlsoGetTheProTopic() throws Exception {
        // Pro is set and refreshed before the activity starts, so the subscription made during
        // start-up already sees a Pro user.
        billingHasPro(true);
        TestServer.start();
        Robolectric.setupActivity(ThemesActivity.class); // the home screen subscribes as it starts
        assertEquals(new HashSet<>(Arrays.asList("eng_EMUI_5", "eng_EMUI_5_PRO")), topics());
    }
}
