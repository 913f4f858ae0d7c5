/*
 * Shows CreateReleaseDialog over an AboutAppActivity and presses upload twice: once with the form
 * empty, then with a title and an EMUI choice but no file. It checks the error marks and that no
 * service starts. It then passes index lists straight to the dialog's emuiListener and compares
 * the emuiVersion string each one gives.
 */
package ru.tortador.lab.huaweithememanager.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.ui.activities.AboutAppActivity;

/** The new-release form's rules: what it needs before it uploads, and the EMUI type its version choices give. */
@RunWith(RobolectricTestRunner.class)
public class CreateReleaseDialogTest {

    @Test
    public void releaseNeedsTitleEmuiAndFileAndEmuiChoicesGiveTheServersTypes() {
        AppCompatActivity host = Robolectric.setupActivity(AboutAppActivity.class);
        CreateReleaseDialog dialog = new CreateReleaseDialog();
        dialog.show(host.getSupportFragmentManager(), "release");
        // executePendingTransactions makes the show take effect at once, so getView returns the
        // dialog's form instead of null.
        host.getSupportFragmentManager().executePendingTransactions();
        View form = dialog.getView();
        TextInputLayout title = form.findViewById(R.id.create_release_theme_title_input_layout);
        TextView emuiTitle = form.findViewById(R.id.create_release_emui_title);

        form.findViewById(R.id.create_release_upload).performClick(); // nothing filled in
        assertNotNull(title.getError());
        // A missing EMUI choice shows as the EMUI title drawn in the error_match_input_layout
        // colour.
        assertEquals(ContextCompat.getColor(host, R.color.error_match_input_layout), emuiTitle.getCurrentTextColor());
        ((TextView) form.findViewById(R.id.create_release_theme_title_input)).setText("Dusk");
        // Index 2 is EMUI5, chosen through the listener the dialog exposes in the same way a
        // user's choice would arrive.
        dialog.emuiListener.selectedIndices(Arrays.asList(2));
        form.findViewById(R.id.create_release_upload).performClick(); // no file yet
        assertNull(title.getError());
        // With a title and an EMUI choice both marks clear: the title error is null and the EMUI
        // title is back to justBlack.
        assertEquals(ContextCompat.getColor(host, R.color.justBlack), emuiTitle.getCurrentTextColor());
        // No file has been chosen, so pressing upload still starts no service.
        assertNull(shadowOf(host.getApplication()).getNextStartedService());

        // items: None, EMUI8, EMUI5, EMUI4, EMUI3, Icons; one version alone is "...Only", several are listed
        Object[][] choices = {{new Integer[]{0}, "EMUINone"}, {new Integer[]{4}, "EMUI3Only"}, {new Integer[]{3}, "EMUI4Only"},
                {new Integer[]{2}, "EMUI5Only"}, {new Integer[]{1, 4}, "EMUI8 EMUI3 "}, {new Integer[]{1, 2}, "EMUI8 EMUI5 "},
                {new Integer[]{2, 3}, "EMUI5 EMUI4 "}, {new Integer[]{2, 5}, "EMUI5 Icons "}};
        // For example, {1, 4} gives "EMUI8 EMUI3 " with a space after each name, while index 0
        // alone gives EMUINone.
        for (Object[] choice : choices) {
            dialog.emuiListener.selectedIndices(Arrays.asList((Integer[]) choice[0]));
            assertEquals(choice[1], dialog.emuiVersion);
        }
    }
}
