package com.rallerel.englishradiotv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the Firebase Realtime Database stand-in of stubs/ on the sample data, where
 * R.string.firebase_url points, and runs the main looper until its answers have arrived.
 */
public class FirebaseStandIn {

    public static Process start(String... options) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("node", "stubs/node_modules/.bin/firebase-server",
                "-p", "9000", "-a", "127.0.0.1", "-f", "stubs/data.json"));
        command.addAll(Arrays.asList(options));
        Process server = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        for (String line = out.readLine(); line != null && !line.contains("Listening"); line = out.readLine()) {
        }
        return server;
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("the stand-in did not answer in time");
    }
}
