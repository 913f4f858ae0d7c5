/*
 * Drives DynamicLinkBuilder for each of the four link types in AppSettings and unpacks the text
 * that is shared. That text ends with a short link whose query names the app package, the share
 * source and, in its link parameter, a deep link carrying the key and the item. Each create call
 * reports one Boolean to the listener once the main looper is idled. The second test covers a link
 * the service refuses and a share that no app can take.
 */
package ru.tortador.lab.huaweithememanager.analytics.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.tortador.lab.huaweithememanager.SendTargets;

/** Share links: the linked item's key from AppSettings in the deep link's query, sent with a text/plain share. */
@RunWith(RobolectricTestRunner.class)
public class DynamicLinkBuilderTest {

    private Activity activity;
    /**
     * Collects what every builder reports to its listener, in call order, across a whole test.
     */
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    private DynamicLinkBuilder builder(String key) {
        // setListener returns a DynamicLinkBuilder, so the builder can be made and given the
        // listener in one expression.
        return new DynamicLinkBuilder(activity, key).setListener(results::add);
    }

    @Test
    public void sharesLinkKeyedByItemType() throws Exception {
        // Registers a receiver for text/plain so the share intent has somewhere to go and is
        // started; the second test leaves this out.
        SendTargets.install("text/plain");
        AppSettings.settings settings = AppSettings.settings.INSTANCE;
        for (String key : Arrays.asList(settings.themeLinkType(), settings.fontLinkType(), settings.iconLinkType(),
                settings.developerLinkType())) {
            builder(key).withQuery("item-42").withSocialMetaDefaults("Blue Sky", "http://cdn.example/shot.jpg").create();
            // The intent and the listener's result are only checked after the main looper has run
            // its queued work.
            shadowOf(Looper.getMainLooper()).idle();

            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals("text/plain", sent.getType());
            String text = sent.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text, text.startsWith("Look at Blue Sky in Themes Manager for Huawei: "));
            // The short link is taken as the last space-separated word, so a title with spaces,
            // such as "Blue Sky", does not break the split.
            Uri shortLink = Uri.parse(text.substring(text.lastIndexOf(' ') + 1));
            assertEquals("themesmanager.page.link", shortLink.getHost());
            assertEquals(activity.getPackageName(), shortLink.getQueryParameter("apn"));
            assertEquals("user_share", shortLink.getQueryParameter("utm_source"));
            // The deep link sits inside the short link's link query parameter, and
            // getQueryParameter returns it decoded.
            Uri deepLink = Uri.parse(shortLink.getQueryParameter("link"));
            // With withQuery("item-42"), each type gives the same base URL with ?key=item-42, so
            // the four links differ only in the parameter name.
            assertEquals("https://themesmanager.example?" + key + "=item-42", deepLink.toString());
        }
        // Four link types give four true results, one for each create call.
        assertEquals(Arrays.asList(true, true, true, true), results);
    }

    @Test
    public void failedOrUnsharableLinkStartsNothing() {
        // Without withQuery the listener hears false and a toast shows the error text.
        builder(AppSettings.settings.INSTANCE.themeLinkType()).create();   // no link set: the link service refuses it
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(false), results);
        assertEquals("There was an error creating share link", ShadowToast.getTextOfLatestToast());

        builder(AppSettings.settings.INSTANCE.themeLinkType()).withQuery("item-42").create();   // no app takes text/plain
        shadowOf(Looper.getMainLooper()).idle();
        // This time the link is made, so the listener hears true, but with no text/plain receiver
        // no activity is started.
        assertEquals(Arrays.asList(false, true), results);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
