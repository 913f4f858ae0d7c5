/*
 * Drives each font and emoji screen through Robolectric against TestServer and checks what it
 * shows. setUp publishes one handwritten font in api/fonts.json and a one-entry Roboto list under
 * four legacy list names. The start helper builds, sets up and returns an activity. loadedList
 * waits for a screen's list to fill and then lays it out so its rows can be found and clicked. The
 * second test follows a tap on the font's row to the intent that opens its install page and reads
 * the font back from that intent's JSON.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.fonts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.tortador.lab.huaweithememanager.Classes.FontData;
import ru.tortador.lab.huaweithememanager.Network.TestServer;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.ui.activities.emojis.EmojiesActivity;
import ru.tortador.lab.huaweithememanager.utils.CurrentTheme;

/** Area 5b's screens (fonts, emojis) start with their callers' extras; a font of the list opens its install screen. */
@RunWith(RobolectricTestRunner.class)
public class FontScreensTest {

    private static final String CAVEAT = "{\"folder\":\"caveat\",\"title\":\"Caveat\",\"type\":\"handwritten\","
            + "\"locale\":\"eng\",\"link\":\"THEMES_EMUI/Fonts/caveat.hwt\",\"screen\":\"THEMES_EMUI/Fonts/caveat.png\"}";
    private static final String LEGACY = "[{\"title\":\"Roboto\",\"type\":\"eng\",\"folder\":\"roboto\","
            + "\"link\":\"THEMES_EMUI/Fonts/roboto.hwt\",\"thumbArray\":[\"THEMES_EMUI/Fonts/roboto.png\"]}]";

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.write("api/fonts.json", "[" + CAVEAT + "]");
        // Each of these four legacy list files gets the same single Roboto entry, so each
        // legacy-backed list has exactly one row to wait for.
        for (String list : new String[]{"Font-Legacy.json", "Font-Legacy-2.json", "Font-Loc-Legacy.json", "Emoji-v60.json"})
            TestServer.write("THEMES_EMUI/Production-v60/" + list, LEGACY);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass points the intent at the activity being built, so the same helper works for
        // factory-made intents and for a bare new Intent(); setup() runs the activity through
        // create, start, resume and visible.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static RecyclerView loadedList(View root, int minItems) throws InterruptedException {
        RecyclerView list = root.findViewById(R.id.recycler_engine);
        // Waits for at least minItems rather than an exact count, because some lists add header
        // rows around the served data.
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= minItems);
        // measure(0, 0) asks for an unspecified size, and the 1080 by 4000 layout then places
        // enough rows for findViewHolderForAdapterPosition, which only returns holders that have
        // been laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void everyScreenStartsWithItsCallersExtras() throws Exception {
        Activity byJson = start(FontsDataInstallActivity.class, FontsDataInstallActivity.Companion.createIntent(
                RuntimeEnvironment.getApplication(), CAVEAT));
        TestServer.idleUntil(() -> text(byJson, R.id.font_install_title).equals("Caveat"));
        // Only the folder id "caveat" goes in here, so the title can only read Caveat once the
        // page matches it against the api/fonts.json entry written in setUp.
        Activity byId = start(FontsDataInstallActivity.class, FontsDataInstallActivity.Companion.createIntentById(
                RuntimeEnvironment.getApplication(), "caveat"));
        TestServer.idleUntil(() -> text(byId, R.id.font_install_title).equals("Caveat"));

        Activity install = start(FontInstallActivity.class, new Intent()
                .putExtra("clickedItem", new Gson().toJson(CurrentTheme.getDefaultFont())).putExtra("KEY", "FONT"));
        assertEquals("Default", text(install, R.id.txt_font_name));

        FontTabbedActivity tabbed = start(FontTabbedActivity.class, new Intent());
        assertEquals(2, tabbed.fontsPager.getAdapter().getCount());
        // The lookup searches inside the pager, so it finds the recycler_engine list of the page
        // the pager has created.
        assertEquals(1, loadedList(tabbed.fontsPager, 1).getAdapter().getItemCount());

        FontActivityByLang byLang = start(FontActivityByLang.class, new Intent());
        loadedList(byLang.getWindow().getDecorView(), 1);
        assertEquals(2, byLang.tabLayout.getTabCount()); // All, eng

        Activity generator = start(FontGeneratorActivity.class, new Intent());
        assertTrue(generator.findViewById(R.id.bnt_gen_test).isShown());

        Activity helper = start(Font5Helper.class, new Intent());
        assertEquals(helper.getString(R.string.you_can_apply_fonts), text(helper, R.id.fonts5_status));

        Activity emojis = start(EmojiesActivity.class, new Intent());
        assertEquals(1, loadedList(emojis.getWindow().getDecorView(), 1).getAdapter().getItemCount());
    }

    @Test
    public void aFontOfTheListOpensItsInstallScreen() throws Exception {
        FontsDataActivity fonts = start(FontsDataActivity.class, new Intent());
        ViewPager pager = fonts.findViewById(R.id.pager);
        RecyclerView list = loadedList(pager, 4); // info, filter, the font, legacy
        // loadedList laid the list out 4000 pixels tall, so the holder at position 2 exists and
        // its click behaves like a user tap.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent next = shadowOf(fonts).getNextStartedActivity();
        assertEquals(FontsDataInstallActivity.class.getName(), next.getComponent().getClassName());
        // The install page receives the font as JSON in EXTRA_JSON, and parsing it back shows
        // which entry the tap passed on.
        FontData font = new Gson().fromJson(next.getStringExtra("EXTRA_JSON"), FontData.class);
        assertEquals("caveat", font.folder);
    }
}
