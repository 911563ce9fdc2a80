/*
 * An entry point rather than an assertion test. It resolves the launcher activity from the
 * manifest's launch intent and starts it with the server running. It waits until the start screen
 * has its pages and its first dialog has closed. It then prints the title, the three button
 * labels, and any dialog still showing.
 */
package com.rallerel.englishradiotv.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.rallerel.englishradiotv.FirebaseStandIn;
import com.rallerel.englishradiotv.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as its host would: the Firebase stand-in on the sample data, then the manifest's
 * launcher activity under Robolectric; prints what the start screen shows.
 * Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /**
     * Started before start runs, so the app's first reads are answered.
     */
    @ClassRule
    public static FirebaseStandIn server = new FirebaseStandIn();

    @Test
    public void start() throws Exception {
        // Resolving the launch intent, rather than naming StartupActivity, exercises the manifest;
        // asSubclass throws ClassCastException if the launcher is not a StartupActivity.
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        StartupActivity activity = Robolectric.buildActivity(
                Class.forName(main.getComponent().getClassName()).asSubclass(StartupActivity.class), main).setup().get();
        // The first shown dialog is the one the screen opens at creation; its closing, together
        // with a set pages adapter, marks startup as done.
        FirebaseStandIn.idleUntil(() -> activity.appFragmentAdapter != null
                && !ShadowAlertDialog.getShownDialogs().get(0).isShowing());
        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.page_title)).getText());
        for (int id : new int[] {R.id.closeApp, R.id.live_tv, R.id.live_radio}) {
            System.out.println("Label: " + ((TextView) activity.findViewById(id)).getText());
        }
        // The latest dialog may be one the config record opened after startup, such as General
        // Information.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        }
    }
}
