/*
 * Drives the designer screens under Robolectric against TestServer. Each ManageThemeActivity test
 * signs a uid in through manage() and waits for DesignerAccountModel's status. It then taps the
 * upload button, the "more" sheet or a drawer item and checks what was started, shown or stored.
 * Dialogs are found by fragment tag through dialog(), or as ShadowDialog's latest dialog, so each
 * lookup must come right after the tap that opens that dialog. The upload test runs the Uploader
 * service itself from the intent the form started, then reads the stored file and its metadata
 * JSON. The feedback tests build FeedBackActivity through rate() and check where the star count
 * sends its button.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.community;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import ru.tortador.lab.huaweithememanager.SendTargets;
import ru.tortador.lab.huaweithememanager.Network.TestServer;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.Uploader;
import ru.tortador.lab.huaweithememanager.ViewModel.DesignerAccountModel;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;
import ru.tortador.lab.huaweithememanager.ui.activities.AboutAppActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.ThemesActivity;

/** Issue 12, jobs 4-7: a designer's releases and upload, earnings, e-mail to the developer, feedback and rating. */
@RunWith(RobolectricTestRunner.class)
public class ManageReleasesTest {

    /**
     * Runs before each test, so every activity here finds the server up with one theme and one
     * icon pack, both credited to the same developer name; the upload test waits for exactly these
     * single items.
     */
    @Before
    public void serve() throws Exception {
        TestServer.start();
        TestServer.write("api/themes.json", "[{\"folder\":\"aurora\",\"title\":\"Aurora\",\"type\":\"ALL\",\"developer\":\"alice\","
                + "\"thumbArray\":[\"t.png\"],\"shotsArray\":[\"s.png\"]}]");
        TestServer.write("api/icons.json", "[{\"folder\":\"flat\",\"title\":\"Flat\",\"developer\":\"alice\"}]");
    }

    /** ManageThemeActivity for the signed-in uid (none: signed out), once the designer status is in. */
    private static ManageThemeActivity manage(String uid) throws Exception {
        // Signing in before setupActivity means the user already exists when the activity is
        // created. A null uid skips this step, which is the signed-out row of the status table.
        // The display name and e-mail are built from the uid, and the upload metadata check later
        // expects them in that form.
        if (uid != null) FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser(uid, uid, uid + "@mail.example"));
        ManageThemeActivity activity = Robolectric.setupActivity(ManageThemeActivity.class);
        // ViewModelProviders.of with the same activity returns the instance the activity itself
        // uses, so this is the status LiveData the screen reacts to.
        DesignerAccountModel model = ViewModelProviders.of(activity).get(DesignerAccountModel.class);
        // Tests read visibilities right after manage() returns, so they rely on the status being
        // known by then.
        TestServer.idleUntil(() -> model.getStatusLiveData().getValue() != null);
        return activity;
    }

    private static <T extends DialogFragment> T dialog(FragmentManager fragments, String tag) {
        // DialogFragment.show() only commits a transaction; executing pending transactions first
        // puts the fragment in the manager, without which findFragmentByTag can return null. The
        // cast is unchecked, so a wrong tag shows up at the caller as null or a
        // ClassCastException.
        fragments.executePendingTransactions();
        return (T) fragments.findFragmentByTag(tag);
    }

    /** Taps the "more" sheet's item. */
    private static void more(ManageThemeActivity activity, int item) {
        activity.findViewById(R.id.upload_new_more).performClick();
        // The click above opens the bottom sheet, and getLatestDialog returns it only while no
        // other dialog has opened since.
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    private static void mailApp(Activity activity) throws Exception {
        // Calls SendTargets.install with the text/html type and both send actions; every test that
        // checks a sent mail calls this before its send tap.
        SendTargets.install("text/html", Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE);
    }

    @Test
    public void designerStatusesDecideUploadAndEarnings() throws Exception {
        // uid, status, upload button, earnings item of the "more" sheet (paid designers only)
        Object[][] cases = {{null, "STATUS_USER_NOT_AUTHENTICATED", View.GONE, View.GONE}, {"uid-carol", "STATUS_NO_STATUS", View.GONE, View.GONE},
                {"uid-dora", "STATUS_DESIGNER", View.VISIBLE, View.GONE}, {"uid-alice", null, View.VISIBLE, View.VISIBLE}}; // paid: status not checked
        // Each row builds a fresh activity through manage(); the rows run in table order, signed
        // out first.
        for (Object[] c : cases) {
            ManageThemeActivity activity = manage((String) c[0]);
            DesignerAccountModel model = ViewModelProviders.of(activity).get(DesignerAccountModel.class);
            // The paid row holds null here, so only its two visibilities are compared.
            if (c[1] != null) assertEquals(c[1], model.getStatusLiveData().getValue());
            assertEquals(c[2], activity.findViewById(R.id.upload_theme_fab).getVisibility());
            // Opens the sheet so the earnings item can be read from it; it must be GONE for every
            // row but the paid one.
            activity.findViewById(R.id.upload_new_more).performClick();
            assertEquals(c[3], ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_theme_pay_stat).getVisibility());
        }
    }

    @Test
    public void designerUploadsANewRelease() throws Exception {
        ManageThemeActivity activity = manage("uid-alice");
        RecyclerView themes = activity.findViewById(R.id.recycler_engine);
        // The theme list must show its single entry before the tab switch. The icons tab is then
        // looked up again by the same id and waits for the one icon pack.
        TestServer.idleUntil(() -> themes.getAdapter().getItemCount() == 1);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.manage_icons);
        RecyclerView icons = activity.findViewById(R.id.recycler_engine);
        TestServer.idleUntil(() -> icons.getAdapter().getItemCount() == 1);

        // A 300,000-byte file named "Night Sky.hwt" in the themes directory is what the file
        // picker must list. mkdirs is needed because Files.write fails when the parent directory
        // is missing.
        File hwt = new File(EmuiManager.getInstance().getThemesDir(), "Night Sky.hwt");
        hwt.getParentFile().mkdirs();
        Files.write(hwt.toPath(), new byte[300_000]);
        activity.findViewById(R.id.upload_theme_fab).performClick();
        // The upload button opens the release form as a DialogFragment. The form's file button
        // opens the picker as a child of the form, so the picker is looked up in the form's child
        // fragment manager.
        DialogFragment release = dialog(activity.getSupportFragmentManager(), "CreateNewReleaseFDialog");
        View form = release.getView();
        form.findViewById(R.id.create_release_file_button).performClick();
        ListView files = dialog(release.getChildFragmentManager(), "FilePickerDialog").getView().findViewById(R.id.file_picker_list);
        // Clicking position 0 picks the only file, and the form fills its title from the file name
        // without ".hwt".
        files.performItemClick(null, 0, 0);
        assertEquals("Night Sky", ((TextView) form.findViewById(R.id.create_release_theme_title_input)).getText().toString());
        pick(form.findViewById(R.id.create_release_spinner_emui), 1, 2); // EMUI8 and EMUI5
        pick(form.findViewById(R.id.create_release_spinner_tags), 1); // dark
        form.findViewById(R.id.create_release_upload).performClick();

        // Robolectric records started services without running them. The test therefore takes the
        // recorded intent, creates and starts Uploader itself, and idles until the service stops
        // itself.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Uploader uploader = Robolectric.buildService(Uploader.class, sent).create().startCommand(0, 1).get();
        TestServer.idleUntil(() -> shadowOf(uploader).isStoppedBySelf());
        // the upload ended before the service stopped, and said so on the channel it made
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the hash code of the file name "Night Sky.hwt". Its text must be
        // the finished-upload string, and its channel must exist in the manager.
        Notification done = shadowOf(notifications).getNotification(hwt.getName().hashCode());
        assertEquals(activity.getString(R.string.uploader_theme_uploaded), done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notifications.getNotificationChannel(done.getChannelId()));
        File stored = new File(activity.getFilesDir(), "firebase-storage/devs/alice/Night Sky.hwt");
        assertEquals(hwt.length(), stored.length());
        JSONObject meta = new JSONObject(new String(Files.readAllBytes(new File(stored.getPath() + ".metadata.json").toPath())));
        // The join puts "|" between fields so that each value is shown exactly. The EMUI and tag
        // fields end with a space after every picked entry ("EMUI8 EMUI5 ", "dark "). The
        // developer fields come from the signed-in paid account, and edit mode is false.
        assertEquals("EMUI8 EMUI5 |dark |Night Sky|alice|uid-alice|uid-alice@mail.example|STATUS_DESIGNER_PAID|false", String.join("|",
                meta.getString("EMUI"), meta.getString("TAGS"), meta.getString("Title"), meta.getString("DevUserName"),
                meta.getString("DevUID"), meta.getString("DevEmail"), meta.getString("DevStatus"), meta.getString("IsEditMode")));
    }

    /** Ticks these items of a MultiSelectSpinner's list and confirms. */
    static void pick(View spinner, int... items) {
        // The click opens the spinner's AlertDialog list. Each index is clicked on its list view
        // to tick it, and the positive button confirms the choice. Idling the main looper then
        // runs any posted main-thread work before the caller reads the form.
        spinner.performClick();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int item : items) list.getListView().performItemClick(null, item, item);
        list.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void paidDesignerSeesPayDayPeriodAndEarnings() throws Exception {
        ManageThemeActivity activity = manage("uid-alice");
        DesignerAccountModel model = ViewModelProviders.of(activity).get(DesignerAccountModel.class);
        // The earnings dialog is opened only after the model's message LiveData holds a value, not
        // just the status.
        TestServer.idleUntil(() -> model.getMessage().getValue() != null);
        more(activity, R.id.bottom_sheet_theme_pay_stat);
        View earnings = dialog(activity.getSupportFragmentManager(), "EstimatedThemeStaisticDialog").getView();

        // pay day 31 is the month's last day, in Auckland time; the period runs from the last pay day to today
        LocalDate today = LocalDate.now(ZoneId.of("Pacific/Auckland"));
        DateTimeFormatter date = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        assertEquals(today.lengthOfMonth() + " " + today.format(DateTimeFormatter.ofPattern("MMM", Locale.ENGLISH)),
                ((TextView) earnings.findViewById(R.id.est_stat_pay_day)).getText().toString());
        // withDayOfMonth(1).minusDays(1) is the previous month's last day. On the 10th of a month,
        // the period therefore reads from that day to the 10th, both in dd/MM/yyyy.
        assertEquals(today.withDayOfMonth(1).minusDays(1).format(date) + " - " + today.format(date),
                ((TextView) earnings.findViewById(R.id.est_stat_pay_perdiod)).getText().toString());
        assertEquals("$12.5", ((TextView) earnings.findViewById(R.id.est_stat_est_month)).getText().toString());
    }

    @Test
    public void emailToTheDeveloperCarriesTheScreenshots() throws Exception {
        ManageThemeActivity activity = manage("uid-alice");
        mailApp(activity);
        more(activity, R.id.bottom_sheet_contact_main_dev);
        View form = dialog(activity.getSupportFragmentManager(), "EmailDeveloperDialogFragment").getView();

        // The screenshot button starts a chooser, and the intent it wraps in EXTRA_INTENT must be
        // ACTION_GET_CONTENT.
        form.findViewById(R.id.email_dev_add_screenhots).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri shot = Uri.parse("content://media/external/images/media/7");
        // Feeding back RESULT_OK with one image uri makes the counter read " 1", with a leading
        // space.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(shot));
        assertEquals(" 1", ((TextView) form.findViewById(R.id.email_dev_number_of_screenhots_counter)).getText().toString());

        // With the text field empty, the submit only sets an error on the layout. The chooser
        // intent was already taken off the queue, so a null next intent means the submit itself
        // started nothing.
        form.findViewById(R.id.email_dev_submit).performClick();
        assertNotNull(((TextInputLayout) form.findViewById(R.id.email_dev_textInput_layout)).getError());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((TextView) form.findViewById(R.id.email_dev_textInput)).setText("Icons look blurry");
        form.findViewById(R.id.email_dev_submit).performClick();
        // With text present, the submit starts the mail: one fixed recipient, the picked uri as
        // EXTRA_STREAM, and an HTML body holding both the query heading and the typed text.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertArrayEquals(new String[]{"developer@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(shot, mail.getParcelableExtra(Intent.EXTRA_STREAM));
        String body = mail.getStringExtra(Intent.EXTRA_HTML_TEXT);
        assertTrue(body, body.contains("Huawei Themes Manager - Developer Query:") && body.contains("Icons look blurry"));
    }

    @Test
    public void homeOpensManageAboutAndRatingWhichRoutesByStars() throws Exception {
        // commit() writes synchronously before the home activity is created. With 4 launches
        // stored, this start is the fifth, on which the rating sheet shows.
        RuntimeEnvironment.getApplication().getSharedPreferences("DialogPrefs", Context.MODE_PRIVATE).edit().putInt("launches", 4).commit();
        ThemesActivity home = Robolectric.setupActivity(ThemesActivity.class);
        NavigationView drawer = home.findViewById(R.id.navigation_view);
        drawer.getMenu().performIdentifierAction(R.id.upload_theme, 0);
        // Each getNextStartedActivity removes the intent it returns, so each drawer tap is checked
        // against its own intent, in order.
        assertEquals(ManageThemeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        drawer.getMenu().performIdentifierAction(R.id.about_this_app, 0);
        assertEquals(AboutAppActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Dialog sheet = ShadowDialog.getLatestDialog(); // the rating sheet, on the fifth start
        sheet.findViewById(R.id.showRatingPage).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // four stars or more: the store page
        FeedBackActivity feedback = rate(5);
        feedback.findViewById(R.id.feedButton).performClick();
        assertEquals("market://details?id=" + feedback.getPackageName(), shadowOf(feedback).getNextStartedActivity().getDataString());
        // fewer: the form, sent by e-mail with its address and text
        feedback = rate(2);
        mailApp(feedback);
        ((TextView) feedback.findViewById(R.id.feed_email)).setText("bob@mail.example");
        ((TextView) feedback.findViewById(R.id.feed_feed)).setText("Too many ads");
        feedback.findViewById(R.id.feedButton).performClick();
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertArrayEquals(new String[]{"developer@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback 2.0 - Huawei Themes", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_HTML_TEXT);
        assertTrue(body, body.contains("bob@mail.example") && body.contains("Too many ads"));
    }

    @Test
    public void feedbackWithoutAnAddressIsSentToo() throws Exception {
        // Only the feedback text is set and the address field stays empty; the mail must still
        // start with the text in its HTML body.
        FeedBackActivity feedback = rate(1);
        mailApp(feedback);
        ((TextView) feedback.findViewById(R.id.feed_feed)).setText("Crashes on start");
        feedback.findViewById(R.id.feedButton).performClick();
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertTrue(mail.getStringExtra(Intent.EXTRA_HTML_TEXT).contains("Crashes on start"));
    }

    private static FeedBackActivity rate(float stars) throws Exception {
        // Each call builds a new FeedBackActivity and sets the rating in code. Advancing the main
        // looper clock by 500 ms runs main-thread work delayed by up to that long before the
        // caller taps the button.
        FeedBackActivity feedback = Robolectric.setupActivity(FeedBackActivity.class);
        ((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(stars);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return feedback;
    }
}
