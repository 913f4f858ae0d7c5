/*
 * Opens EmojiesActivity with the EMUI version system property set for each test, and checks the
 * warning dialog it shows. Against TestServer's emoji list, it also checks which packs appear and
 * where taps lead. Dialog and list text is read by walking the view tree with texts().
 */
package ru.tortador.lab.huaweithememanager.ui.activities.emojis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import ru.tortador.lab.huaweithememanager.Network.TestServer;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.ui.activities.fonts.FontInstallActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.themes.ThemeInstallActivity;

/** Issue 8: the emoji fonts page, its warning and its list filtered by the device's EMUI version. */
@RunWith(RobolectricTestRunner.class)
public class EmojiesActivityTest {

    @After
    public void resetDevice() {
        // Overrides made by open() would otherwise carry over to the next test's device.
        ShadowSystemProperties.reset();
    }

    private static String texts(View root) {
        // Walks depth-first: each TextView's text is appended with a trailing ';', then the
        // children in order. A group holding TextViews "A" and "B" gives "A;B;". Buttons are
        // TextViews, so their labels count too.
        StringBuilder texts = new StringBuilder();
        if (root instanceof TextView) texts.append(((TextView) root).getText()).append(';');
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) texts.append(texts(((ViewGroup) root).getChildAt(i)));
        return texts.toString();
    }

    private static Activity open(String emui) {
        // The property is set before the activity is built, so its setup already sees the version;
        // an empty value is a device without EMUI.
        ShadowSystemProperties.override("ro.build.version.emui", emui);
        return Robolectric.setupActivity(EmojiesActivity.class);
    }

    @Test
    public void emojiPageListsTheDevicesEmojisAndATapOpensTheEmojiInstall() throws Exception {
        TestServer.start();
        // Serves three packs of different types, of which the EMUI 4.1 device must list exactly
        // two.
        TestServer.write("THEMES_EMUI/Production-v60/Emoji-v60.json", "["
                + "{\"folder\":\"smile\",\"title\":\"Smile\",\"type\":\"EMUI5\",\"link\":\"THEMES_EMUI/Emoji/Smile.hwt\"},"
                + "{\"folder\":\"wink\",\"title\":\"Wink\",\"type\":\"EMUI4Only\",\"link\":\"THEMES_EMUI/Emoji/Wink.hwt\"},"
                + "{\"folder\":\"heart\",\"title\":\"Heart\",\"type\":\"EMUI3\",\"link\":\"THEMES_EMUI/Emoji/Heart.hwt\"}]");
        Activity page = open("EmotionUI_4.1");
        // The latest dialog is the one the activity opened during setup, so reading its decor view
        // gives the warning text.
        String warning = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(warning, warning.contains(page.getString(R.string.emoji_msg_line_1)));

        RecyclerView list = page.findViewById(R.id.recycler_engine);
        // The adapter can be null until the list arrives, hence the null check before counting.
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Without measure and layout the RecyclerView creates no item views, so texts() would find
        // no titles and findViewHolderForAdapterPosition would return null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        String titles = texts(list); // an EMUI 4 device: EMUI4, EMUI4Only and EMUI3 packs
        assertTrue(titles, titles.contains("Wink") && titles.contains("Heart"));
        assertFalse(titles, titles.contains("Smile"));

        // Position 0 is the first shown pack; its tap must open ThemeInstallActivity with isEmoji
        // set.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent install = shadowOf(page).getNextStartedActivity();
        assertEquals(ThemeInstallActivity.class.getName(), install.getComponent().getClassName());
        assertTrue(install.getBooleanExtra("isEmoji", false));

        page.findViewById(R.id.emoji_default_btn).performClick();
        assertEquals(FontInstallActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutEmuiTheWarningSaysEmojisAreUnsupported() {
        // No server is started here; only the warning's wording is checked.
        Activity page = open("");
        String warning = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(warning, warning.contains(page.getString(R.string.emoji_not_supported_msg)));
    }
}
