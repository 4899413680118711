/*
 * Taps MainActivity's e-mail entry in Robolectric. It checks the mail Intent that starts, or the
 * toast shown when no app takes it.
 */
package com.mivorio.dev677517.app704045;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmailTest {

    /** Taps MainActivity's last entry, the e-mail one. */
    private static void tapEmailEntry(MainActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.entries);
        // getChildAt below needs the last entry to have a child view, and a RecyclerView makes no
        // children until it is measured and laid out. So the list is laid out 4000 pixels tall.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.getChildAt(list.getAdapter().getItemCount() - 1).performClick();
    }

    /** The e-mail entry starts a mail app on mailto:<address> with the subject and text resources. */
    @Test
    public void emailLinkStartsMailApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapEmailEntry(activity);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto", sent.getData().getScheme());
        // Uri.fromParts keeps the address as the scheme-specific part, which is read back here.
        assertEquals(activity.getString(R.string.Email25416_address), sent.getData().getSchemeSpecificPart());
        assertEquals(activity.getString(R.string.Email25416_subject), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.Email25416_text), sent.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(ShadowToast.getLatestToast());
    }

    /** With no mail app installed, the e-mail entry shows the no_email_clients_configured toast. */
    @Test
    public void emailLinkWithoutMailAppShowsToast() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With activity checking on, startActivity throws ActivityNotFoundException for an Intent
        // nothing resolves. That drives sendEmail into its toast branch.
        shadowOf(activity.getApplication()).checkActivities(true);

        tapEmailEntry(activity);

        // The failed start records no Intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.no_email_clients_configured), ShadowToast.getTextOfLatestToast());
    }
}
