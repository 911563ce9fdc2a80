/*
 * Robolectric tests of the radio selection screen against the FirebaseStandIn server on its sample
 * data. Each test opens the screen and waits for the sample stations. It then drives taps and
 * dialogs, idling the main looper after each step so posted work and timers run. playSecondStation
 * is the shared setup for playback: it registers media info so ShadowMediaPlayer can prepare the
 * stream, then builds the player from the intent the tap started. The image test runs its own HTTP
 * server to feed DownloadImageTask.
 */
package com.rallerel.englishradiotv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.rallerel.englishradiotv.FirebaseStandIn;
import com.rallerel.englishradiotv.R;
import com.rallerel.englishradiotv.adapter.DownloadImageTask;
import com.rallerel.englishradiotv.helper.AudioItems;
import com.sun.net.httpserver.HttpServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AudioSelectionActivityTest {

    /**
     * One server for the whole class, started before the first test and stopped after the last, so
     * a write in one test persists into later ones.
     */
    @ClassRule
    public static FirebaseStandIn server = new FirebaseStandIn();

    /** Taps the second station and opens the player that the tap starts. */
    private static void playSecondStation(AudioSelectionActivity activity) throws Exception {
        // ShadowMediaPlayer needs media info for a data source before it can prepare it: a
        // duration of 3 * 60 * 60 * 1000 = 10800000 ms and no preparation delay. That is long
        // enough to outlast the roughly 15 minutes the sleep test advances the clock.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8000/city.mp3"),
                new ShadowMediaPlayer.MediaInfo(3 * 60 * 60 * 1000, 0));
        // Position 1 is the second row, City Music in the sample data; no row view is needed for
        // the click.
        FirebaseStandIn.filledList(activity).performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records started activities without launching them, so the player is built
        // from the captured intent.
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup().get();
        // Idling lets the asynchronous prepare finish and the prepared listener start playback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("City Music", ((TextView) player.findViewById(R.id.station_name)).getText().toString());
        assertTrue(AudioPlayerActivity.mediaPlayer.isPlaying());
    }

    /** Opens the sleep dialog, picks the first row (5 mins) and presses the given button. */
    private static void sleepTimer(AudioSelectionActivity activity, int button) {
        activity.findViewById(R.id.closeApp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView times = dialog.findViewById(R.id.times);
        // The colour check confirms the tap marked the row as chosen before any button is pressed.
        times.performItemClick(times.getChildAt(0), 0, 0);
        assertEquals(activity.getResources().getColor(R.color.playerThemeColor),
                ((ColorDrawable) times.getChildAt(0).getBackground()).getColor());
        // The positive button sets the timer and the negative one cancels it, as
        // sleepTimerStopsTheRadioAndCancels relies on.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void radioListShowsTheStations() throws Exception {
        AudioSelectionActivity activity = Robolectric.setupActivity(AudioSelectionActivity.class);
        ListView list = FirebaseStandIn.filledList(activity);
        // The buffering indicator is hidden once the list is filled.
        assertEquals(View.GONE, activity.findViewById(R.id.buffering_indicator).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // Rows use the custom layout, so the name is found in its audio_name view; building a row
        // also starts its logo download.
        TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.audio_name);
        TextView second = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.audio_name);
        assertEquals("Morning Talk", first.getText().toString());
        assertEquals("City Music", second.getText().toString());
    }

    @Test
    public void radioListFollowsChangesOnTheOpenScreenOnly() throws Exception {
        // The first screen is filled and then fully destroyed; its adapter is kept to compare
        // afterwards.
        ActivityController<AudioSelectionActivity> closed = Robolectric.buildActivity(AudioSelectionActivity.class).setup();
        ListAdapter closedAdapter = FirebaseStandIn.filledList(closed.get()).getAdapter();
        closed.pause().stop().destroy();
        ListView list = FirebaseStandIn.filledList(Robolectric.setupActivity(AudioSelectionActivity.class));
        // Only station1's url changes; the open screen must show the new URL in place, with the
        // count still 2.
        FirebaseStandIn.write("onlineRadio/english/station1/url", "http://localhost:8000/talk.mp3");
        assertEquals("http://localhost:8000/talk.mp3", ((AudioItems.AudioItem) list.getAdapter().getItem(0)).getUrl());
        assertEquals(2, list.getAdapter().getCount());
        // The destroyed screen's list still holds the adapter it had before the write.
        assertSame(closedAdapter, closed.get().selectionList.getAdapter());
    }

    @Test
    public void tappedStationPlaysAndEverySecondTapShowsTheAd() throws Exception {
        AudioSelectionActivity activity = Robolectric.setupActivity(AudioSelectionActivity.class);
        // Reflection is the only way to reach the private fullPageAd field.
        Field field = AudioSelectionActivity.class.getDeclaredField("fullPageAd");
        field.setAccessible(true);
        InterstitialAd ad = (InterstitialAd) field.get(activity);

        playSecondStation(activity);
        // After the first tap the ad is loaded; the second tap shows it, after which isLoaded is
        // false.
        assertTrue(ad.isLoaded());
        FirebaseStandIn.filledList(activity).performItemClick(null, 0, 0);
        assertFalse(ad.isLoaded());
    }

    @Test
    public void sleepTimerStopsTheRadioAndCancels() throws Exception {
        AudioSelectionActivity activity = Robolectric.setupActivity(AudioSelectionActivity.class);
        playSecondStation(activity);

        // Set and then cancel: after ten minutes, twice the timer's length, the radio must still
        // play.
        sleepTimer(activity, DialogInterface.BUTTON_POSITIVE);
        sleepTimer(activity, DialogInterface.BUTTON_NEGATIVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertTrue(AudioPlayerActivity.mediaPlayer.isPlaying());

        // Set again: at 1 second short of 5 minutes (299 s) it still plays, and at exactly 300 s
        // it has stopped.
        sleepTimer(activity, DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).minusSeconds(1));
        assertTrue(AudioPlayerActivity.mediaPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(AudioPlayerActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void downloadImageTaskLoadsTheImageIntoItsView() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 7 x 5 PNG; the width 7 is checked after decoding.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer images = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        images.createContext("/logo.png", exchange -> {
            // The body length is sent up front, so the client reads exactly the PNG bytes.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.start();
        try {
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            new DownloadImageTask(view).execute("http://localhost:" + images.getAddress().getPort() + "/logo.png");
            // The background download needs real time and the result is posted to the main looper,
            // so idleUntil both sleeps and idles.
            FirebaseStandIn.idleUntil(() -> view.getDrawable() != null);
            assertEquals(7, view.getDrawable().getIntrinsicWidth());
        } finally {
            // Stopped in finally, so a failed assertion still frees the port.
            images.stop(0);
        }
    }
}
