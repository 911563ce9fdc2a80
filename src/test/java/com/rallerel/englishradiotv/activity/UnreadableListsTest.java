/*
 * Runs the server with the -r rules file, which denies every read. The radio and TV selection
 * screens then show the read error as a toast, and the radio screen hides its buffering indicator.
 * The start screen still closes its progress dialog without a record.
 */
package com.rallerel.englishradiotv.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.rallerel.englishradiotv.FirebaseStandIn;
import com.rallerel.englishradiotv.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The stand-in's rules leave every path unreadable: the lists show the read error. */
@RunWith(RobolectricTestRunner.class)
public class UnreadableListsTest {

    /**
     * The -r option is passed through to the server; the other test classes run without it.
     */
    @ClassRule
    public static FirebaseStandIn server = new FirebaseStandIn("-r", "stubs/rules.json");

    @Test
    public void readErrorShowsAToast() throws Exception {
        AudioSelectionActivity radio = Robolectric.setupActivity(AudioSelectionActivity.class);
        // The toast carries the database error's message text.
        FirebaseStandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, radio.findViewById(R.id.buffering_indicator).getVisibility());

        // Reset so the next wait sees only the TV screen's toast, not the radio screen's.
        ShadowToast.reset();
        Robolectric.setupActivity(VideoSelectionActivity.class);
        FirebaseStandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startScreenDismissesItsProgressDialog() throws Exception {
        Robolectric.setupActivity(StartupActivity.class);
        // Even with the read denied, the progress dialog must be dismissed.
        FirebaseStandIn.idleUntil(() -> !ShadowDialog.getShownDialogs().get(0).isShowing());
    }
}
