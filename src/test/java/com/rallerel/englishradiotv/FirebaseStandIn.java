/*
 * A JUnit rule that starts a firebase-server process under node before a test class and kills it
 * afterwards. It also provides static helpers that pump Robolectric's main looper until an
 * asynchronous condition holds. idleUntil is the core: it idles the looper, checks, and sleeps
 * between rounds. write and filledList build on it for two common waits: a write the server has
 * acknowledged, and a selection list that has been given an adapter.
 */
package com.rallerel.englishradiotv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.firebase.client.Firebase;

import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the Firebase Realtime Database stand-in of stubs/ on the sample data, where
 * R.string.firebase_url points, and runs the main looper until its answers have arrived.
 */
public class FirebaseStandIn extends ExternalResource {

    /**
     * Extra command-line arguments added after the fixed ones, such as a rules file.
     */
    private final String[] options;
    private Process server;

    public FirebaseStandIn(String... options) {
        this.options = options;
    }

    @Override
    protected void before() throws Exception {
        // Port 9000 must match the port in write's URL and the database URL the app uses; the data
        // come from stubs/data.json.
        List<String> command = new ArrayList<>(Arrays.asList("node", "stubs/node_modules/.bin/firebase-server",
                "-p", "9000", "-a", "127.0.0.1", "-f", "stubs/data.json"));
        command.addAll(Arrays.asList(options));
        server = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Blocks until a line containing Listening appears, so tests start once the server accepts
        // connections; the loop also ends if the output closes first.
        for (String line = out.readLine(); line != null && !line.contains("Listening"); line = out.readLine()) {
        }
    }

    @Override
    protected void after() {
        // Kills the process without waiting for it to exit.
        server.destroy();
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 300 rounds with a 50 ms sleep give about 15 seconds of waiting, plus idling time, before
        // the test fails.
        for (int i = 0; i < 300; i++) {
            // Runs every task queued on the main looper before the condition is checked, so
            // answers posted there are seen.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("the stand-in did not answer in time");
    }

    /** Writes a value to the stand-in and runs the main looper until the write is done. */
    public static void write(String path, Object value) throws InterruptedException {
        // A one-element array so the lambda can set it; the completion listener runs when the
        // looper is idled inside idleUntil.
        boolean[] written = {false};
        // The error argument is ignored, so a failed write also ends the wait.
        new Firebase("http://localhost:9000/" + path).setValue(value, (error, ref) -> written[0] = true);
        idleUntil(() -> written[0]);
    }

    /** The list of a selection screen, once the stand-in's data have filled it. */
    public static ListView filledList(Activity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.selection_activity_list);
        // Waits only for any adapter to be set on the list.
        idleUntil(() -> list.getAdapter() != null);
        return list;
    }
}
