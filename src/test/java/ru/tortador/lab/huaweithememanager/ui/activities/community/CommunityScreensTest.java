package ru.tortador.lab.huaweithememanager.ui.activities.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

import ru.tortador.lab.huaweithememanager.Network.TestServer;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.ui.Fragments.Manage.ManageThemesFragment;
import ru.tortador.lab.huaweithememanager.ui.Fragments.Profile.ProfileThemesApiFragment;
import ru.tortador.lab.huaweithememanager.ui.Fragments.developerPage.DeveloperThemes;
import ru.tortador.lab.huaweithememanager.ui.activities.developerPage.DeveloperActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.themes.DownloadThemeActivity;
import ru.tortador.lab.huaweithememanager.utils.AuthUtils;

/** The community screens (area 5d) start with their callers' extras and show their bottom navigation and lists. */
@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest {

    private static final String THEME = "{\"folder\":\"aurora\",\"title\":\"Aurora\",\"type\":\"ALL\",\"version\":\"1.0\","
            + "\"link\":\"THEMES_EMUI/Themes/aurora/Aurora.hwt\",\"thumbArray\":[\"THEMES_EMUI/Themes/aurora/t1.png\"],"
            + "\"shotsArray\":[\"THEMES_EMUI/Themes/aurora/s1.png\"],\"developer\":\"alice\"}";

    @Before
    public void serve() throws Exception {
        TestServer.start();
        TestServer.write("api/themes.json", "[" + THEME + "]");
    }

    /** Signs in through the FirebaseUI stand-in, as the drawer's profile item does. */
    private static void signIn() {
        Activity host = Robolectric.setupActivity(Activity.class);
        host.startActivityForResult(AuthUtils.INSTANCE.createSignInIntent(), 1);
        Robolectric.buildActivity(KickoffActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    private static Fragment shown(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.my_nav_host_fragment)
                .getChildFragmentManager().findFragmentById(R.id.my_nav_host_fragment);
    }

    @Test
    public void screensStartWithTheirMainViews() throws Exception {
        signIn();
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        assertEquals("Local user", ((TextView) profile.findViewById(R.id.profile_name)).getText().toString());
        assertEquals(3, ((BottomNavigationView) profile.findViewById(R.id.bottom_navigation)).getMenu().size());
        assertTrue(shown(profile) instanceof ProfileThemesApiFragment);

        // a designer (the server's uid-alice, paid) manages their releases
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("uid-alice", "alice", "alice@mail.example"));
        ManageThemeActivity manage = Robolectric.setupActivity(ManageThemeActivity.class);
        TextView title = manage.findViewById(R.id.manage_themes_title);
        TestServer.idleUntil(() -> manage.getString(R.string.upload_theme_title).equals(title.getText().toString()));
        assertEquals(2, ((BottomNavigationView) manage.findViewById(R.id.bottom_navigation)).getMenu().size());
        assertTrue(shown(manage) instanceof ManageThemesFragment);

        FeedBackActivity feedback = Robolectric.setupActivity(FeedBackActivity.class);
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.ratingBar).getVisibility());
        assertEquals(View.GONE, feedback.findViewById(R.id.feedButton).getVisibility());
    }

    @Test
    public void designerPageListsTheirThemesAndATapOpensTheThemePage() throws Exception {
        Intent intent = DeveloperActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "alice");
        DeveloperActivity page = Robolectric.buildActivity(DeveloperActivity.class, intent).setup().get();
        assertEquals("alice", ((TextView) page.findViewById(R.id.developer_name)).getText().toString());
        assertEquals(2, ((BottomNavigationView) page.findViewById(R.id.bottom_navigation)).getMenu().size());
        RecyclerView list = ((DeveloperThemes) shown(page)).getView().findViewById(R.id.recycler_engine);
        TestServer.idleUntil(() -> list.getChildCount() == 1);

        list.getChildAt(0).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(DownloadThemeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("EXTRA_THEME_JSON").contains("\"folder\":\"aurora\""));
    }
}
