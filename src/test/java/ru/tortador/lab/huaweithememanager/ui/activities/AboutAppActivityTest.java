/*
 * Checks that the about screen's two contact buttons each start a send intent: the developer
 * button with a recipient address and its own subject, then the business button with a different
 * subject.
 */
package ru.tortador.lab.huaweithememanager.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.tortador.lab.huaweithememanager.SendTargets;
import ru.tortador.lab.huaweithememanager.R;

@RunWith(RobolectricTestRunner.class)
public class AboutAppActivityTest {

    @Test
    public void contactButtonsSendEmails() throws Exception {
        Activity activity = Robolectric.setupActivity(AboutAppActivity.class);
        // Installed after the activity is set up but before either click, so whatever it registers
        // for the "text/html" type is in place when both buttons fire.
        SendTargets.install("text/html");

        activity.findViewById(R.id.contact_developer_button).performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so the
        // later read gets the business button's intent and not the developer's again.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertArrayEquals(new String[]{"developer@mail.example"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Contact Developer - Huawei Themes", sent.getStringExtra(Intent.EXTRA_SUBJECT));

        activity.findViewById(R.id.contact_bussness).performClick();
        sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Business Enquiry - Huawei Themes", sent.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
