/*
 * Exercises the profile, manage, feedback and designer pages and the statistics dialog, with
 * TestServer serving one theme and one icon pack by alice and one font. The user is set either by
 * running the sign-in flow or directly with FirebaseAuth.updateCurrentUser, and likes and
 * statistics are written through RestExecutor before a screen opens, so each screen must read them
 * back from the server. Lists fill asynchronously, so the list and tapFirst helpers poll with
 * TestServer.idleUntil until a child count is reached before tapping, and each tap's started
 * intent is popped and checked by class and extras.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.firebase.ui.auth.KickoffActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.tortador.lab.huaweithememanager.SendTargets;
import ru.tortador.lab.huaweithememanager.Network.TestServer;
import ru.tortador.lab.huaweithememanager.Network.stat.RestExecutor;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.adapters.MixedItemAdapter;
import ru.tortador.lab.huaweithememanager.dialogs.ThemeStatisticsDialog;
import ru.tortador.lab.huaweithememanager.ui.Fragments.Manage.ManageThemesFragment;
import ru.tortador.lab.huaweithememanager.ui.Fragments.Profile.ProfileFontsApiFragment;
import ru.tortador.lab.huaweithememanager.ui.Fragments.Profile.ProfileThemesApiFragment;
import ru.tortador.lab.huaweithememanager.ui.Fragments.developerPage.DeveloperThemes;
import ru.tortador.lab.huaweithememanager.ui.activities.developerPage.DeveloperActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.fonts.FontsDataInstallActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.icons.IconDownloadActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.themes.DownloadThemeActivity;
import ru.tortador.lab.huaweithememanager.utils.AuthUtils;

/** The community screens (area 5d) start with their callers' extras and show their bottom navigation and lists. */
@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest {

    /**
     * A theme in folder aurora whose developer and thirdAuth are alice; its whole JSON is the
     * theme page's extra, and one test rewrites it for another designer.
     */
    private static final String THEME = "{\"folder\":\"aurora\",\"title\":\"Aurora\",\"type\":\"ALL\",\"version\":\"1.0\","
            + "\"link\":\"THEMES_EMUI/Themes/aurora/Aurora.hwt\",\"thumbArray\":[\"THEMES_EMUI/Themes/aurora/t1.png\"],"
            + "\"shotsArray\":[\"THEMES_EMUI/Themes/aurora/s1.png\"],\"developer\":\"alice\",\"thirdAuth\":\"alice\"}";
    /**
     * An icon pack in folder blue by alice, so it appears on her page's icon tab and can be liked
     * and counted by its folder.
     */
    private static final String ICONS = "{\"folder\":\"blue\",\"subfolder\":\"Icons\",\"title\":\"Blue\",\"link\":\"b.zip\","
            + "\"white\":\"w.png\",\"black\":\"b.png\",\"colour\":\"c.png\",\"version\":\"1\",\"developer\":\"alice\"}";

    @Before
    public void serve() throws Exception {
        TestServer.start();
        TestServer.write("api/themes.json", "[" + THEME + "]");
        TestServer.write("api/icons.json", "[" + ICONS + "]");
        // One font in folder serif, which the profile's liked fonts tab lists.
        TestServer.write("api/fonts.json", "[{\"folder\":\"serif\",\"title\":\"Serif\",\"type\":\"Serif\",\"link\":\"f.hwt\","
                + "\"screen\":\"f.png\",\"locale\":\"eng\"}]");
    }

    /** Signs in through the FirebaseUI stand-in, as the drawer's profile item does. */
    private static void signIn() {
        // A plain host activity starts the sign-in intent for a result; KickoffActivity is then
        // built from that started intent and run, which signs the user in.
        Activity host = Robolectric.setupActivity(Activity.class);
        host.startActivityForResult(AuthUtils.INSTANCE.createSignInIntent(), 1);
        Robolectric.buildActivity(KickoffActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /**
     * Returns the destination inside the nav host's child manager, running its pending
     * transactions first so a newly selected tab is returned.
     */
    private static Fragment shown(AppCompatActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.my_nav_host_fragment);
        host.getChildFragmentManager().executePendingTransactions();
        return host.getChildFragmentManager().findFragmentById(R.id.my_nav_host_fragment);
    }

    @Test
    public void screensStartWithTheirMainViews() throws Exception {
        signIn();
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        // The user signed in this way is named "Local user", and the profile opens on its themes
        // tab out of three.
        assertEquals("Local user", ((TextView) profile.findViewById(R.id.profile_name)).getText().toString());
        assertEquals(3, ((BottomNavigationView) profile.findViewById(R.id.bottom_navigation)).getMenu().size());
        assertTrue(shown(profile) instanceof ProfileThemesApiFragment);

        // a designer (the server's uid-alice, paid) manages their releases
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("uid-alice", "alice", "alice@mail.example"));
        ManageThemeActivity manage = Robolectric.setupActivity(ManageThemeActivity.class);
        TextView title = manage.findViewById(R.id.manage_themes_title);
        // Polls until the title reads upload_theme_title before counting the manage screen's two
        // tabs.
        TestServer.idleUntil(() -> manage.getString(R.string.upload_theme_title).equals(title.getText().toString()));
        assertEquals(2, ((BottomNavigationView) manage.findViewById(R.id.bottom_navigation)).getMenu().size());
        assertTrue(shown(manage) instanceof ManageThemesFragment);

        FeedBackActivity feedback = Robolectric.setupActivity(FeedBackActivity.class);
        // The feedback screen starts with the rating bar shown and the feedback button hidden.
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.ratingBar).getVisibility());
        assertEquals(View.GONE, feedback.findViewById(R.id.feedButton).getVisibility());
    }

    @Test
    public void designerPageListsTheirThemesAndATapOpensTheThemePage() throws Exception {
        AppCompatActivity theme = Robolectric.buildActivity(DownloadThemeActivity.class,
                DownloadThemeActivity.createIntent(RuntimeEnvironment.getApplication(), THEME)).setup().get();
        TextView designer = theme.findViewById(R.id.down_theme_persion_text);
        // The click is repeated on every poll until it starts an activity; peek leaves that intent
        // queued for the read that follows.
        TestServer.idleUntil(() -> { // the theme page's designer, once the server has named them
            designer.performClick();
            return shadowOf(theme).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(theme).getNextStartedActivity();
        // Clears the theme page's queue, so only intents from the designer page are read from here
        // on.
        shadowOf(theme).clearNextStartedActivities();
        DeveloperActivity page = Robolectric.buildActivity(DeveloperActivity.class, intent).setup().get();
        assertEquals("alice", ((TextView) page.findViewById(R.id.developer_name)).getText().toString());
        assertEquals(2, ((BottomNavigationView) page.findViewById(R.id.bottom_navigation)).getMenu().size());
        RecyclerView list = ((DeveloperThemes) shown(page)).getView().findViewById(R.id.recycler_engine);
        // Only aurora is by alice, so the list must settle at exactly one row.
        TestServer.idleUntil(() -> list.getChildCount() == 1);

        list.getChildAt(0).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(DownloadThemeActivity.class.getName(), next.getComponent().getClassName());
        // The tap passes the whole theme JSON, checked here by its folder.
        assertTrue(next.getStringExtra("EXTRA_THEME_JSON").contains("\"folder\":\"aurora\""));

        ((BottomNavigationView) page.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.developer_icons);
        assertEquals("blue", tapFirst(page, IconDownloadActivity.class.getName()).getStringExtra("EXTRA_ID"));

        SendTargets.install("text/plain");
        page.findViewById(R.id.share).performClick(); // the link exists: the themes have come
        TestServer.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent share = shadowOf(page).getNextStartedActivity();
        // The share may be a chooser wrapping the send intent in EXTRA_INTENT; either way the
        // inner send intent is read.
        Intent sent = share.hasExtra(Intent.EXTRA_INTENT) ? share.getParcelableExtra(Intent.EXTRA_INTENT) : share;
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("https://themesmanager.example?developer=alice",
                Uri.parse(text.substring(text.lastIndexOf(' ') + 1)).getQueryParameter("link"));

        page.findViewById(R.id.developerEmail).performClick();
        page.getSupportFragmentManager().executePendingTransactions();
        // The email button shows a dialog fragment, found by its tag.
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("EmailDeveloperDialogFragment"));
    }

    @Test
    public void aDesignerWhoseFirstThemeHasNoScreenshotsStillListsTheirIcons() throws Exception {
        // Both files are rewritten for designer dora, and a regex removes the shotsArray field
        // from the theme; the icon tab must still list the pack.
        TestServer.write("api/themes.json", "[" + THEME.replace("alice", "dora").replaceAll(",\"shotsArray\":\\[[^]]*]", "") + "]");
        TestServer.write("api/icons.json", "[" + ICONS.replace("alice", "dora") + "]");
        AppCompatActivity page = Robolectric.buildActivity(DeveloperActivity.class,
                DeveloperActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "dora")).setup().get();
        ((BottomNavigationView) page.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.developer_icons);
        assertEquals("blue", tapFirst(page, IconDownloadActivity.class.getName()).getStringExtra("EXTRA_ID"));
    }

    /**
     * Waits for exactly count rows in the shown fragment's list; a list that stops at another
     * count makes the poll time out.
     */
    private static RecyclerView list(AppCompatActivity activity, int count) throws InterruptedException {
        RecyclerView list = shown(activity).getView().findViewById(R.id.recycler_engine);
        TestServer.idleUntil(() -> list.getChildCount() == count);
        return list;
    }

    /**
     * Waits for a single row, taps it, and checks which activity the tap started before returning
     * its intent.
     */
    private static Intent tapFirst(AppCompatActivity activity, String type) throws InterruptedException {
        list(activity, 1).getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(type, next.getComponent().getClassName());
        return next;
    }

    @Test
    public void profileListsLikedThemesFontsAndIconsAndTheMenuSignsOut() throws Exception {
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("uid-pat", "Pat", "pat@mail.example"));
        for (String like : new String[]{"theme/uid-pat/aurora", "font/uid-pat/serif", "icon/uid-pat/blue"}) {
            // Each like is written to the server before the profile opens, and each call must
            // answer "true".
            assertEquals("true", RestExecutor.executeRest("/add_like_" + like));
        }
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        assertEquals("Pat", ((TextView) profile.findViewById(R.id.profile_name)).getText().toString());
        assertNotNull(((ImageView) profile.findViewById(R.id.profile_image)).getDrawable()); // no photo: the placeholder
        // The first tab lists the liked theme, and its tap passes the theme JSON containing
        // aurora.
        assertTrue(tapFirst(profile, DownloadThemeActivity.class.getName()).getStringExtra("EXTRA_THEME_JSON").contains("\"aurora\""));

        BottomNavigationView bottom = profile.findViewById(R.id.bottom_navigation);
        bottom.setSelectedItemId(R.id.profile_fonts);
        assertTrue(shown(profile) instanceof ProfileFontsApiFragment);
        assertTrue(tapFirst(profile, FontsDataInstallActivity.class.getName()).getStringExtra("EXTRA_JSON").contains("\"serif\""));
        bottom.setSelectedItemId(R.id.profile_icons);
        assertTrue(tapFirst(profile, IconDownloadActivity.class.getName()).getStringExtra("EXTRA_JSON").contains("\"blue\""));

        // The first entry of the profile's popup menu signs the user out and finishes the profile.
        profile.findViewById(R.id.profile_menu_popup).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content view may be the ListView itself or a layout holding it.
        ListView menu = popup instanceof ListView ? (ListView) popup : popup.findViewById(android.R.id.list);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        assertNull(AuthUtils.INSTANCE.getUser());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void designerOpensTheStatisticsOfTheirIconPack() throws Exception {
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("uid-alice", "alice", "alice@mail.example"));
        for (String stat : new String[]{"ic_likes/0", "ic_likes/0", "ic_likes/1", "ic_dw/0", "th_dw/0"}) {
            // Five writes for the pack blue; the theme key th_dw/0 is sent as well, but the
            // expected rows hold only icon keys, so it must not reach the icon's download column.
            RestExecutor.executeRest("/updateStat/blue/" + stat);
        }
        ManageThemeActivity manage = Robolectric.setupActivity(ManageThemeActivity.class);
        ((BottomNavigationView) manage.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.manage_icons);
        // Tapping the row's info button opens a ThemeStatisticsDialog on the list fragment's
        // manager.
        list(manage, 1).getChildAt(0).findViewById(R.id.manage_theme_info).performClick();
        Fragment list = shown(manage);
        list.getFragmentManager().executePendingTransactions();
        RecyclerView rows = ((ThemeStatisticsDialog) list.getFragmentManager().findFragmentByTag("ThemeStatisticsDialog")).getRecyclerView();
        int[] shown = {0};
        // Registered before any row arrives, so every insertion announced to the list, including
        // the first, is counted.
        rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                shown[0] += count;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 3000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(1); // the first row comes:
        if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask(); // to the list
        Thread.sleep(1000);                                                 // while the other rows come
        TestServer.idleUntil(() -> rows.getAdapter().getItemCount() == 5);
        assertEquals(5, shown[0]); // every row the adapter holds was announced to the list, once (slip 22: only the first)
        String[] spans = {"Today", "Yesterday", "This month", "Last month", "Total"};
        // Every write happened today, so Today, This month and Total each hold likes 1 (two added,
        // one removed), downloads 1 and shares 0, while Yesterday and Last month stay at zero.
        String[][] counts = {{"1", "1", "0"}, {"0", "0", "0"}, {"1", "1", "0"}, {"0", "0", "0"}, {"1", "1", "0"}};
        for (int i = 0; i < 5; i++) { // the icon keys: likes ic_likes (+1 +1 -1), downloads ic_dw, shares ic_sh
            assertEquals(new ThemeStatisticsDialog.ThemeStatistic(spans[i], counts[i][0], counts[i][1], counts[i][2]),
                    ((MixedItemAdapter) rows.getAdapter()).items.get(i));
        }
    }
}
