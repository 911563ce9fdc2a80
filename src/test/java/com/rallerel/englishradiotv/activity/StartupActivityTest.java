/*
 * Tests the start screen against FirebaseStandIn. The record at app/config decides which dialog
 * follows the Initializing progress dialog. The buttons lead to the two selection screens, and a
 * destroyed screen shows no dialog for later record changes. The close dialog links to other apps
 * and can end the process. startWith writes a whole record before opening the screen, so each
 * check sees the record it set; the shared server keeps the last record for later tests.
 */
package com.rallerel.englishradiotv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.firebase.client.Firebase;
import com.rallerel.englishradiotv.FirebaseStandIn;
import com.rallerel.englishradiotv.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    @ClassRule
    public static FirebaseStandIn server = new FirebaseStandIn();

    /** Sets the app record on the stand-in, then opens the start screen until the record arrived. */
    private static StartupActivity startWith(String appDown, String updateInfo, String version, String info) throws Exception {
        // Every field is a string; configRecordRules shows how appDown, updateInfo, version and
        // info combine.
        Map<String, String> record = new HashMap<>();
        record.put("appDown", appDown);
        record.put("updateInfo", updateInfo);
        record.put("packageInfo", "com.rallerel.test");
        record.put("other", "0");
        record.put("version", version);
        record.put("info", info);
        // Needed here because write makes a Firebase reference before any activity exists.
        Firebase.setAndroidContext(RuntimeEnvironment.getApplication());
        FirebaseStandIn.write("app/config", record);
        return startScreen();
    }

    private static StartupActivity startScreen() throws Exception {
        StartupActivity activity = Robolectric.setupActivity(StartupActivity.class);
        // The progress dialog is shown at creation, before any answer arrives, so it is the first
        // shown dialog.
        ProgressDialog initializing = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Initializing..", shadowOf(initializing).getMessage().toString());
        // Done once the progress dialog is dismissed and the pages adapter exists.
        FirebaseStandIn.idleUntil(() -> !initializing.isShowing() && activity.appFragmentAdapter != null);
        return activity;
    }

    private static String latestTitle() {
        // The most recent AlertDialog is taken as the dialog the record produced.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idled so work the click posts, such as finishing or starting an activity, has run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startScreenOpensAndLeadsToTheLists() throws Exception {
        StartupActivity activity = startScreen();
        assertEquals("English Radio TV", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
        assertEquals("Close", ((TextView) activity.findViewById(R.id.closeApp)).getText().toString());
        // With the sample data, the info dialog follows startup.
        assertEquals("General Information", latestTitle());

        activity.findViewById(R.id.live_tv).performClick();
        assertEquals(VideoSelectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.live_radio).performClick();
        assertEquals(AudioSelectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void configRecordRules() throws Exception {
        // With appDown, updateInfo and info all 0, no alert follows, so the latest alert is still
        // the progress dialog, which is an AlertDialog subclass.
        startWith("0", "0", "2", "0");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);

        // A non-0 appDown wins over updateInfo; its positive button finishes the screen.
        StartupActivity activity = startWith("Back soon", "Please update", "2", "Hello");
        assertEquals("Under Maintenance!", latestTitle());
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        // With appDown 0 and version 2, updateInfo gives the update dialog, whose positive button
        // opens the market page for packageInfo.
        activity = startWith("0", "Please update", "2", "Hello");
        assertEquals("Outdated version!", latestTitle());
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.rallerel.test", shadowOf(activity).getNextStartedActivity().getDataString());

        // The same record with version 1 skips the update dialog, and the info dialog shows.
        startWith("0", "Please update", "1", "Hello");
        assertEquals("General Information", latestTitle());
    }

    @Test
    public void closedStartScreenShowsNoMoreDialogs() throws Exception {
        ActivityController<StartupActivity> screen = Robolectric.buildActivity(StartupActivity.class).setup();
        // Waits only for the progress dialog to close before destroying the screen.
        FirebaseStandIn.idleUntil(() -> !ShadowDialog.getShownDialogs().get(0).isShowing());
        screen.pause().stop().destroy();
        // Dialogs past this count are the ones shown after the write.
        int shown = ShadowDialog.getShownDialogs().size();
        FirebaseStandIn.write("app/config/info", "Closed for the night");
        // Screens of the other tests are still open and may show dialogs of their own.
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            // No new dialog may belong to the destroyed screen.
            assertNotSame(screen.get(), ((ContextWrapper) dialog.getContext()).getBaseContext());
        }
    }

    @Test
    public void closeDialogListsOtherAppsAndRates() throws Exception {
        StartupActivity activity = startScreen();
        activity.findViewById(R.id.closeApp).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Close Application", latestTitle());
        ListView list = (ListView) shadowOf(dialog).getView();
        // The sample data list two other apps; row 1 is Daily Words.
        assertEquals(2, list.getAdapter().getCount());
        TextView name = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.app_name);
        assertEquals("Daily Words", name.getText().toString());
        // Tapping a row opens the market page of that app's package.
        list.performItemClick(name, 1, 1);
        assertEquals("market://details?id=com.rallerel.dailywords", shadowOf(activity).getNextStartedActivity().getDataString());

        // Rate and Close Application end the process: the exit is caught here.
        System.setSecurityManager(new SecurityManager() {
            // Allows every permission so that only exit is blocked; otherwise the installed
            // manager would refuse ordinary test actions.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Turns System.exit into an exception carrying the status, which the catch checks
                // for 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Back opens the close dialog, whose negative button is Rate.
            activity.onBackPressed();
            press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
            fail("Rate did not end the app");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally, so the manager does not outlive this test.
            System.setSecurityManager(null);
        }
        // Rate opened the app's own market page before exiting.
        assertEquals("market://details?id=com.rallerel.englishradiotv", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
