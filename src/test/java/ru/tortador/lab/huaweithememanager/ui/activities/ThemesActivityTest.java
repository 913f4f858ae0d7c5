/*
 * Runs the home activity and related screens under Robolectric against a local TestServer that
 * each test fills with two themes, one featured row and one category. Lists and results arrive
 * asynchronously, so the helpers either idle the main looper or poll with TestServer.idleUntil
 * before reading views, and lay out RecyclerViews so they create children. The tests cover the
 * home screen's bottom navigation, drawer and top menu, the empty update and local lists, the pro
 * purchase dialog, pro-gated night mode, the data saver switch, profile sign-in and deep links.
 * The billing pro flag, the connection-class samples and the default night mode outlive a single
 * activity, so tearDown resets them after every test.
 */
package ru.tortador.lab.huaweithememanager.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Menu;
import android.view.ViewGroup;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.firebase.ui.auth.KickoffActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;

import ru.tortador.lab.huaweithememanager.Network.TestServer;
import ru.tortador.lab.huaweithememanager.Network.stat.RestExecutor;
import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.core.MainMenu;
import ru.tortador.lab.huaweithememanager.core.billing.BillingFeatures;
import ru.tortador.lab.huaweithememanager.core.utils.DataSaverPrefs;
import ru.tortador.lab.huaweithememanager.dialogs.ProDialog;
import ru.tortador.lab.huaweithememanager.ui.Fragments.Themes.CategoriesFragment;
import ru.tortador.lab.huaweithememanager.ui.Fragments.Themes.ThemesFragment;
import ru.tortador.lab.huaweithememanager.ui.Fragments.Themes.ThemesNestedFragment;
import ru.tortador.lab.huaweithememanager.ui.activities.community.ProfileActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.developerPage.DeveloperActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.fonts.FontsDataInstallActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.icons.IconDownloadActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.themes.DownloadThemeActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.themes.LocalThemesActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.themes.UpdateThemeActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.walls.WallsActivity;
import ru.tortador.lab.huaweithememanager.utils.DeviceUtils;

/** Area a1: the home screen (drawer, top menu, bottom navigation) and the theme lists, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ThemesActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Two themes, dusk and mint, so the all-themes destination must list exactly 2 items.
        TestServer.write("api/themes.json", "[{\"folder\":\"dusk\",\"title\":\"Dusk\",\"type\":\"ALL\",\"summary\":\"dark night\","
                + "\"thumbArray\":[\"t.png\"],\"shotsArray\":[\"s.png\"]},{\"folder\":\"mint\",\"title\":\"Mint\",\"type\":\"ALL\","
                + "\"summary\":\"light\",\"thumbArray\":[\"t.png\"],\"shotsArray\":[\"s.png\"]}]");
        // One featured row with an empty query; the home list shows it plus a footer, which is why
        // that list waits for 2 items.
        TestServer.write("THEMES_EMUI/Production-v60/Themes-Featured-v2.json",
                "[{\"title\":{\"eng\":\"New themes\"},\"query\":\"\",\"type\":0}]");
        // A single category, so the categories destination lists 1 item.
        TestServer.write("THEMES_EMUI/Production-v60/Categories-v60.json",
                "[{\"folder\":\"cat-dark\",\"title\":\"Dark\",\"summary\":\"dark\",\"thumbArray\":[\"t.png\"]}]");
    }

    @After
    public void tearDown() {
        // These settings live in singletons or static state rather than in the activity, so a test
        // that bought pro, added bandwidth samples or switched to night mode would otherwise
        // change the next test.
        billingHasPro(false);
        ConnectionClassManager.getInstance().reset();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * Sets the pro SKU's purchased flag, asks BillingFeatures to refresh, then idles the main
     * looper so any result it posts is delivered before the caller checks isPro.
     */
    private static void billingHasPro(boolean purchased) {
        BillingClient.Testing.setPurchased(BillingFeatures.SKU_PRO, purchased);
        BillingFeatures.getInstance().refresh();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapButton(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Collects every view in the dialog whose text matches, then clicks the first Button among
        // them; get() throws NoSuchElementException when no button carries the text.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.stream().filter(v -> v instanceof Button).findFirst().get().performClick();
        // Runs the work the click posted, such as showing the next dialog, before the caller looks
        // at it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls until the adapter exists and holds at least count items, then measures and lays the
     * list out in a 1080 by 1920 frame so the RecyclerView creates child views; without the layout
     * pass getChildAt has nothing to return.
     */
    private static RecyclerView loadedList(View root, int count) throws InterruptedException {
        RecyclerView list = root.findViewById(R.id.recycler_engine);
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Pops the next started intent, fails if nothing was started, and returns the class name of
     * its target component.
     */
    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent().getClassName();
    }

    /**
     * The nav host fragment sits in the activity's manager and the current destination in the
     * host's child manager under the same id; pending transactions run on both first, so a
     * destination that was just selected is the one returned.
     */
    private static Fragment shown(ThemesActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.my_nav_host_fragment);
        host.getChildFragmentManager().executePendingTransactions();
        return host.getChildFragmentManager().findFragmentById(R.id.my_nav_host_fragment);
    }

    @Test
    public void homeShowsDrawerTopMenuAndBottomNavigation() throws Exception {
        ThemesActivity activity = Robolectric.setupActivity(ThemesActivity.class);

        // bottom navigation on the home destination: the featured rows
        BottomNavigationView bottom = activity.findViewById(R.id.bottom_navigation);
        // The app opens on the home destination, whose fragment is the nested featured list.
        assertEquals(R.id.home, bottom.getSelectedItemId());
        assertTrue(shown(activity) instanceof ThemesNestedFragment);
        RecyclerView rows = loadedList(shown(activity).getView(), 2); // "New themes" and the load-more footer
        assertEquals("New themes", ((TextView) rows.getChildAt(0).findViewById(R.id.android_gridview_text)).getText().toString());

        // the drawer holds every item NavigationItemHandler handles
        NavigationView drawer = activity.findViewById(R.id.navigation_view);
        for (int id : new int[]{R.id.nav_googleplus, R.id.check_updates, R.id.nav_themes_app, R.id.dataSaveMode, R.id.local_themes,
                R.id.nightModeToggle, R.id.about_this_app, R.id.nav_profile, R.id.defaul_font, R.id.pro, R.id.upload_theme}) {
            // Each drawer item must exist in the menu; performIdentifierAction in the other tests
            // relies on these ids.
            assertNotNull(drawer.getMenu().findItem(id));
        }
        // the top menu: MainMenu's sections
        RecyclerView top = activity.findViewById(R.id.recycler_maintop);
        // The count is read from MainMenu itself, so adding or removing sections there does not
        // break this check.
        assertEquals(MainMenu.getItems(activity).size(), top.getAdapter().getItemCount());

        // the other destinations of the bottom navigation
        bottom.setSelectedItemId(R.id.all_themes_fragment);
        assertTrue(shown(activity) instanceof ThemesFragment);
        // Both themes from themes.json must appear.
        assertEquals(2, loadedList(shown(activity).getView(), 2).getAdapter().getItemCount());
        bottom.setSelectedItemId(R.id.categories);
        assertTrue(shown(activity) instanceof CategoriesFragment);
        // The one category from the categories JSON must appear.
        assertEquals(1, loadedList(shown(activity).getView(), 1).getAdapter().getItemCount());
    }

    @Test
    public void drawerAndTopMenuOpenTheirScreens() throws Exception {
        ThemesActivity activity = Robolectric.setupActivity(ThemesActivity.class);
        NavigationView drawer = activity.findViewById(R.id.navigation_view);

        // performIdentifierAction dispatches the item's selection as a tap would; each of these
        // taps must start exactly one activity.
        drawer.getMenu().performIdentifierAction(R.id.local_themes, 0);
        assertEquals(LocalThemesActivity.class.getName(), nextStarted(activity));
        drawer.getMenu().performIdentifierAction(R.id.check_updates, 0);
        assertEquals(UpdateThemeActivity.class.getName(), nextStarted(activity));

        RecyclerView top = activity.findViewById(R.id.recycler_maintop);
        top.measure(0, 0);
        // Laid out 4000 wide so every top-menu position up to index 6 gets a view holder; on a
        // narrower layout findViewHolderForAdapterPosition returns null for positions off screen.
        top.layout(0, 0, 4000, 200);
        top.findViewHolderForAdapterPosition(2).itemView.performClick(); // wallpapers
        assertEquals(WallsActivity.class.getName(), nextStarted(activity));
        top.findViewHolderForAdapterPosition(5).itemView.performClick(); // Pro
        // The Pro entry starts no activity; it shows a ProDialog instead.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProDialog);
        top.findViewHolderForAdapterPosition(6).itemView.performClick(); // more: the drawer
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        for (int i = 0; i < 20; i++) { // the drawer slides in as it is drawn
            // Twenty steps of 50 ms advance the looper by one second in all, and computeScroll
            // drives the drawer's settle animation at each step, which is what opens it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawerLayout.computeScroll();
        }
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void updateAndLocalListsStart() throws Exception {
        // the category lists: ui/Fragments/Themes/BrowseThemesTest; the update and local lists: nothing downloaded here, so their empty states
        for (Class<? extends Activity> type : new Class[]{UpdateThemeActivity.class, LocalThemesActivity.class}) {
            // Neither screen has anything to show, so each must end in its own empty-state text.
            Activity activity = Robolectric.setupActivity(type);
            TextView empty = activity.findViewById(R.id.no_connection_txt);
            // Polls until the empty text is visible, which is the point where loading has finished
            // with no rows.
            TestServer.idleUntil(() -> empty.isShown());
            // The update screen must show no_updates_ui and the local screen
            // local_theme_no_themes.
            assertEquals(activity.getString(type == UpdateThemeActivity.class ? R.string.no_updates_ui : R.string.local_theme_no_themes),
                    empty.getText().toString());
        }
    }

    @Test
    public void proDialogBuysOnlyThroughBillingAndABoughtRowBuysNoMore() {
        ThemesActivity activity = Robolectric.setupActivity(ThemesActivity.class);
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.pro, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Idles so the dialog's list is filled before the layout pass.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView items = dialog.findViewById(R.id.pro_recy);
        items.measure(0, 0);
        items.layout(0, 0, 1080, 1920);
        assertEquals(1, items.getAdapter().getItemCount()); // Pro; no thanks while unpaid
        View row = items.findViewHolderForAdapterPosition(0).itemView;
        Button buy = row.findViewById(R.id.button_donate);
        // The button shows the price billing reports for the pro SKU.
        assertEquals("1.00 USD", buy.getText().toString());

        buy.performClick(); // billing answers unpaid: nothing unlocks
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BillingFeatures.getInstance().isPro());
        // A refused purchase leaves the price on the button and pro locked.
        assertEquals("1.00 USD", buy.getText().toString());

        BillingClient.Testing.setPurchased(BillingFeatures.SKU_PRO, true); // the test's own purchase
        // This time the row itself is tapped, not its button, and billing reports the SKU as
        // bought, so pro unlocks.
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BillingFeatures.getInstance().isPro());
        assertEquals(2, items.getAdapter().getItemCount()); // then the thanks row
        // Laid out again so the changed pro row and the new thanks row are bound to holders before
        // they are read.
        items.layout(0, 0, 1080, 1920);
        row = items.findViewHolderForAdapterPosition(0).itemView;
        buy = row.findViewById(R.id.button_donate);
        assertEquals(activity.getString(R.string.purchase_bought), buy.getText().toString());
        assertFalse(buy.isEnabled() || row.isEnabled()); // neither the button nor the row buys again (slip 25)
        // With pro bought, the dialog hides its title.
        assertEquals(View.GONE, dialog.findViewById(R.id.proDialogTitle).getVisibility());
    }

    @Test
    public void nightModeNeedsProThenSwitchesAndRecreates() {
        // The controller is kept so that get() returns the recreated activity after the mode
        // switch.
        ActivityController<ThemesActivity> home = Robolectric.buildActivity(ThemesActivity.class).setup();
        ThemesActivity first = home.get();
        ((NavigationView) first.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nightModeToggle, 0);
        Dialog upsell = ShadowDialog.getLatestDialog();
        assertTrue(upsell instanceof SweetAlertDialog);
        // Without pro the toggle only shows an upsell, and the default night mode stays at
        // MODE_NIGHT_NO.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // The upsell's purchase button leads on to the ProDialog.
        tapButton(upsell, first.getString(R.string.pro_night_purchase));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProDialog);

        // With pro granted, the same drawer item now switches modes.
        billingHasPro(true);
        ((NavigationView) first.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nightModeToggle, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(DeviceUtils.isNightMode(first));
        // The controller now holds another instance, so switching the mode recreated the activity.
        assertNotSame(first, home.get());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode()); // kept by the new one
    }

    @Test
    public void dataSaverSwitchDialogAndPoorConnection() {
        // A first home activity is built, its switch kept, then taken through pause, stop and
        // destroy; the end of the test checks that a poor connection no longer reaches that
        // destroyed screen's switch.
        ActivityController<ThemesActivity> closed = Robolectric.buildActivity(ThemesActivity.class).setup();
        Switch closedSwitch = dataSaverSwitch(closed.get());
        closed.pause().stop().destroy();

        ThemesActivity home = Robolectric.setupActivity(ThemesActivity.class);
        Switch saver = dataSaverSwitch(home);
        // Each click flips both the switch and the stored preference: on, then off.
        saver.performClick();
        assertTrue(DataSaverPrefs.isEnabled(home));
        saver.performClick();
        assertFalse(DataSaverPrefs.isEnabled(home));
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.dataSaveMode, 0);
        // Tapping the drawer item itself, rather than its switch, opens a SweetAlertDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);

        // Ten equal samples give ConnectionClassManager enough readings to settle on a class; a
        // poor class must turn data saver on in both the live switch and the stored preference.
        for (int i = 0; i < 10; i++) ConnectionClassManager.getInstance().addBandwidth(10_000, 1_000); // 80 kbit/s
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(saver.isChecked() && DataSaverPrefs.isEnabled(home));
        assertFalse(closedSwitch.isChecked()); // the closed screen no longer listens (S19)
    }

    /**
     * The switch sits in the action view of the data saver menu item, not directly in the drawer's
     * views.
     */
    private static Switch dataSaverSwitch(ThemesActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.dataSaveMode)
                .getActionView().findViewById(R.id.dataSaveMode_On_Off);
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals text exactly;
     * contentEquals compares against the CharSequence, which may be styled.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        // The instanceof test is part of the loop condition, so a view that is not a ViewGroup
        // never loops.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void profileItemSignsInCreatesTheUserAndOpensTheProfileElseSaysSignInError() throws Exception {
        // The device ANDROID_ID is set to "uid-drawer", the same id the later server status check
        // queries.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "uid-drawer");
        ThemesActivity activity = Robolectric.setupActivity(ThemesActivity.class);
        Menu drawer = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
        drawer.performIdentifierAction(R.id.nav_profile, 0);
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        // With no signed-in user, the profile item starts FirebaseUI's KickoffActivity.
        assertEquals(KickoffActivity.class.getName(), signIn.getComponent().getClassName());
        // A cancelled sign-in must show "Sign in error" on the activity and start nothing.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(activity.getWindow().getDecorView(), "Sign in error"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        drawer.performIdentifierAction(R.id.nav_profile, 0);
        signIn = shadowOf(activity).getNextStartedActivity();
        // The second time, KickoffActivity is actually run with the sign-in intent, and its real
        // result code and data are passed back, which must open the profile.
        Activity kickoff = Robolectric.buildActivity(KickoffActivity.class, signIn).setup().get();
        shadowOf(activity).receiveResult(signIn, shadowOf(kickoff).getResultCode(), shadowOf(kickoff).getResultIntent());
        assertEquals(ProfileActivity.class.getName(), nextStarted(activity));
        // String.valueOf turns a null response into "null", so polling continues rather than
        // throwing until the server reports the uid with STATUS_NO_STATUS.
        TestServer.idleUntil(() -> String.valueOf(RestExecutor.executeRest("/getUIDStatus/uid-drawer")).contains("STATUS_NO_STATUS"));

        drawer.performIdentifierAction(R.id.nav_profile, 0); // signed in: straight to the profile
        assertEquals(ProfileActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void deepLinksOpenTheirPageByIdAndCountTheShow() throws Exception {
        Application app = RuntimeEnvironment.getApplication(); // the links open from the application's context
        String link = "https://themesmanager.example?";
        Intent first = new Intent(Intent.ACTION_VIEW, Uri.parse(link + "theme=dl-th")).addCategory(Intent.CATEGORY_BROWSABLE);
        // The link must resolve to ThemesActivity through the manifest's browsable VIEW intent
        // filter.
        assertEquals(ThemesActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(first, 0).activityInfo.name);
        // The activity starts with the first case's link; each later case arrives through
        // newIntent on the same instance.
        ActivityController<ThemesActivity> home = Robolectric.buildActivity(ThemesActivity.class, first).setup();
        Object[][] cases = {  // link query (after the one the activity starts with), page, its id extra, id, statistic
                {"theme=dl-th", DownloadThemeActivity.class, "EXTRA_THEME_ID", "dl-th", "th_sho"},
                {"developer=bob&themeId=dl-old", DownloadThemeActivity.class, "EXTRA_THEME_ID", "dl-old", "th_sho"}, // theme keys first
                {"developer=bob", DeveloperActivity.class, "DEVELOPER_NAME", "bob", null},
                {"font=dl-fn", FontsDataInstallActivity.class, "EXTRA_ID", "dl-fn", "fn_sho"},
                {"icon=dl-ic", IconDownloadActivity.class, "EXTRA_ID", "dl-ic", "ic_sho"}};
        // The show count is queried for a single day, today, used as both start and end.
        String today = LocalDate.now().toString();
        for (Object[] c : cases) {
            if (c != cases[0]) {  // a shared (dynamic) link: the deep link is its link parameter
                // The deep link is URL-encoded into the link parameter of a page.link URL, as a
                // shared link carries it.
                home.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://themesmanager.page.link/?apn=x&link="
                        + Uri.encode(link + c[0]))));
            }
            // A one-element array lets the lambda keep the intent it pops; the || stops popping
            // once one is held, so it is not lost on the next poll.
            Intent[] page = {null};
            TestServer.idleUntil(() -> page[0] != null || (page[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(((Class<?>) c[1]).getName(), page[0].getComponent().getClassName());
            assertEquals(c[3], page[0].getStringExtra((String) c[2]));
            // The developer case records no show; the other cases must each count one. For
            // example, "dl-th" queries "/find/dl-th/th_sho/" followed by today twice and expects
            // "count":1.
            if (c[4] != null) {
                String find = "/find/" + c[3] + "/" + c[4] + "/" + today + "/" + today;
                TestServer.idleUntil(() -> String.valueOf(RestExecutor.executeRest(find)).contains("\"count\":1"));
            }
        }
        // An unknown key, an unrelated parameter and an empty query must each start nothing.
        for (String other : new String[]{"unknown=x", "color=red", ""}) {
            home.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link + other)));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }
}
