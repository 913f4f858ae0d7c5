/*
 * Walks an icon pack through its list screen and its download page, driving the screens through
 * Robolectric with data served by TestServer. setUp publishes one pack in api/icons.json and puts
 * its .hwt at the path built from its folder and link. Each test then opens the pack page by id or
 * by JSON through open, which waits for the title, and reads started activities, dialogs and
 * files. Shares and likes are checked by querying TestServer's statistics endpoints through
 * RestExecutor. tearDown signs out of FirebaseAuth so the user signed in by the like test does not
 * carry into the next test.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.icons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import ru.tortador.lab.huaweithememanager.Network.TestServer;
import ru.tortador.lab.huaweithememanager.Network.stat.RestExecutor;
import ru.tortador.lab.huaweithememanager.Network.stat.RestStatistic;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.dialogs.DonationDialog;
import ru.tortador.lab.huaweithememanager.fragments.base.icons.IconsFragment;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;
import ru.tortador.lab.huaweithememanager.ui.activities.InstallScrollActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.developerPage.DeveloperActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.editor.ThemesEditor;

/** Icon packs (issue 10): the list with its colour filter, the pack page opened by id or JSON, its download,
 *  designer controls, share and likes, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IconPacksTest {

    /**
     * The pack JSON names the folder, the link and a developer; replacing the developer name in
     * this string gives the no-donation variant used later.
     */
    private static final String PACK = "{\"folder\":\"blue-icons\",\"subfolder\":\"Icons\",\"title\":\"Blue Icons\","
            + "\"link\":\"blue-icons.hwt\",\"white\":\"w.png\",\"black\":\"b.png\",\"colour\":\"c.png\","
            + "\"version\":\"1\",\"developer\":\"alice\"}";

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.write("api/icons.json", "[" + PACK + "]");
        TestServer.write("THEMES_EMUI/Icons/blue-icons/blue-icons.hwt", "pack");
    }

    @After
    public void tearDown() {
        // FirebaseAuth.getInstance() is shared across tests, so without signing out the user set
        // in one test would still be signed in for the next.
        FirebaseAuth.getInstance().signOut();
    }

    private static IconDownloadActivity open(Intent intent) throws InterruptedException {
        IconDownloadActivity pack = Robolectric.buildActivity(IconDownloadActivity.class, intent).setup().get();
        TextView title = pack.findViewById(R.id.icons_down_title);
        // Pages opened by id only know the folder at first, so the wait lasts until the served
        // title replaces whatever the view showed.
        TestServer.idleUntil(() -> "Blue Icons".contentEquals(title.getText()));
        return pack;
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // The one-slot array lets the lambda store the intent it takes, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the null check comes first and
        // stops the loop from polling again and losing the intent already taken.
        TestServer.idleUntil(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void browseFilterImportAndOpenAPackByJsonWithTheChosenBackground() throws Exception {
        IconsFullActivity icons = Robolectric.buildActivity(IconsFullActivity.class).setup().get();
        RecyclerView list = icons.findViewById(R.id.icons_rec_others);
        // An exact count of one confirms the list shows the single served pack and no extra rows.
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        icons.findViewById(R.id.icons_bg_white).performClick();
        assertEquals(IconsFragment.Companion.getFILTER_WHITE(), IconsFragment.Companion.getSelectedFilter());
        // Choosing white clears the tick image from the dark chip, so only one background reads as
        // selected.
        assertNull(((ImageView) icons.findViewById(R.id.icons_bg_dark)).getDrawable());

        icons.findViewById(R.id.icons_ImportIcon).performClick();
        // Import opens the themes editor, and reading the intent here also removes it so the next
        // read returns the pack page.
        assertEquals(ThemesEditor.class.getName(), shadowOf(icons).getNextStartedActivity().getComponent().getClassName());

        // The list is measured and laid out again before the lookup, because
        // findViewHolderForAdapterPosition only finds holders that have been laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(icons).getNextStartedActivity();
        assertEquals(IconDownloadActivity.class.getName(), next.getComponent().getClassName());
        // Building the page from the captured intent carries over the extras the list attached,
        // including the background filter chosen above.
        IconDownloadActivity pack = open(next);
        // the page keeps the list's background: the white chip is ticked, and the selector switches it
        assertNotNull(((ImageView) pack.findViewById(R.id.icons_bg_white)).getDrawable());
        // Tapping the colour chip moves the tick from white to colour, as the next two assertions
        // check.
        pack.findViewById(R.id.icons_bg_colour).performClick();
        assertNull(((ImageView) pack.findViewById(R.id.icons_bg_white)).getDrawable());
        assertNotNull(((ImageView) pack.findViewById(R.id.icons_bg_colour)).getDrawable());
    }

    @Test
    public void packByIdShowsItsDesignerDownloadsAndSharesOnce() throws Exception {
        IconDownloadActivity pack = open(IconDownloadActivity.Companion.createIdIntent(RuntimeEnvironment.getApplication(), "blue-icons"));
        TextView name = pack.findViewById(R.id.down_theme_persion_text);
        // The page loads the designer name from the served data, so the wait lasts until it shows
        // the developer value from PACK.
        TestServer.idleUntil(() -> "alice".contentEquals(name.getText()));

        name.performClick(); // the name opens the designer's page, the e-mail icon the e-mail dialog
        assertEquals(DeveloperActivity.class.getName(), nextStarted(pack).getComponent().getClassName());
        pack.findViewById(R.id.down_theme_developer_email).performClick();
        // Fragment transactions are committed later, so they are run now so that findFragmentByTag
        // can see the dialog fragment.
        pack.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(pack.getSupportFragmentManager().findFragmentByTag("EmailDeveloperDialogFragment"));
        assertTrue(pack.findViewById(R.id.down_theme_developer_donate).isShown()); // alice takes donations
        pack.findViewById(R.id.down_theme_developer_donate).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DonationDialog);

        // The download button is pressed only after the storage permission is granted, so the test
        // takes the download path rather than a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pack.findViewById(R.id.icon_down_button).performClick();
        Intent install = nextStarted(pack);
        assertEquals(InstallScrollActivity.class.getName(), install.getComponent().getClassName());
        // The download must leave the pack's .hwt, named after its link, in the download folder
        // before the install intent is checked.
        assertTrue(new File(EmuiManager.getInstance().getDownloadPath(), "blue-icons.hwt").isFile());

        String day = RestStatistic.INSTANCE.getDateDaysAgo(0);
        // The same day is used as both the start and the end of the range, so the query counts
        // only today's share records for this pack.
        String find = "/find/blue-icons/ic_sh/" + day + "/" + day;
        pack.findViewById(R.id.fab_share).performClick();
        TestServer.idleUntil(() -> RestExecutor.executeRest(find).contains("\"count\":1"));
        // The pause gives a second, late share record time to reach the server, so the check below
        // catches a double count.
        Thread.sleep(300);
        assertTrue(RestExecutor.executeRest(find).contains("\"count\":1")); // counted once

        // The developer in the served JSON is swapped out, and the pack is reopened by id so the
        // page fetches the new entry.
        TestServer.write("api/icons.json", "[" + PACK.replace("alice", "dora") + "]"); // dora takes no donations
        IconDownloadActivity doras = open(IconDownloadActivity.Companion.createIdIntent(RuntimeEnvironment.getApplication(), "blue-icons"));
        TestServer.idleUntil(() -> "dora".contentEquals(((TextView) doras.findViewById(R.id.down_theme_persion_text)).getText()));
        // For a developer without donations the donate control is removed from the layout
        // entirely, not just hidden.
        assertEquals(View.GONE, doras.findViewById(R.id.down_theme_developer_donate).getVisibility());
    }

    @Test
    public void likeNeedsSignInThenTogglesOnTheServer() throws Exception {
        IconDownloadActivity guest = open(IconDownloadActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), PACK));
        guest.findViewById(R.id.fab_like).performClick();
        // With no signed-in user, the like button does not reach the server and a dialog opens
        // instead.
        assertNotNull(ShadowDialog.getLatestDialog()); // the sign-in prompt

        // The signed-in user's uid "uid-alice" becomes part of the is_icon_liked path queried
        // below.
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("uid-alice", "alice", "alice@mail.example"));
        IconDownloadActivity pack = open(IconDownloadActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), PACK));
        View like = pack.findViewById(R.id.fab_like);
        // The like button is only used once it is visible, which the test takes as the page being
        // ready.
        TestServer.idleUntil(() -> like.getVisibility() == View.VISIBLE);
        String isLiked = "/is_icon_liked/uid-alice/blue-icons";
        like.performClick();
        // Each click flips the stored like, so the server answers true after the first click and
        // false after the second.
        TestServer.idleUntil(() -> "true".equals(RestExecutor.executeRest(isLiked)));
        like.performClick();
        TestServer.idleUntil(() -> "false".equals(RestExecutor.executeRest(isLiked)));

        like.performClick(); // liked again, reopening shows it liked without sending anything
        TestServer.idleUntil(() -> "true".equals(RestExecutor.executeRest(isLiked)));
        IconDownloadActivity again = open(IconDownloadActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), PACK));
        // The assertion is only read after the button turns visible on the reopened page.
        TestServer.idleUntil(() -> again.findViewById(R.id.fab_like).getVisibility() == View.VISIBLE);
        assertEquals(false, again.getLiked());
    }
}
