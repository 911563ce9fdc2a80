/*
 * Plays one radio stream through a single MediaPlayer held in a static field, which both onCreate
 * and sleepOff reach. onCreate looks up the chosen item in AudioSelectionListAdapter.items by the
 * EXTRA_INDEX extra and shows its name. It then releases any earlier player and prepares a new one
 * without blocking, and the prepared listener starts playback. sleepOff schedules or cancels a
 * main-looper Runnable that stops whichever player is current when it fires.
 */
package com.rallerel.englishradiotv.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.rallerel.englishradiotv.R;
import com.rallerel.englishradiotv.adapter.AudioSelectionListAdapter;
import com.rallerel.englishradiotv.helper.AudioItems;

/**
 * Plays the station picked in AudioSelectionActivity. The player is static, so the radio goes on
 * when this screen is left, and a new pick replaces the station that plays.
 */
public class AudioPlayerActivity extends AppCompatActivity {

    /**
     * Null until the first station is opened; onCreate replaces it and stopRadio reads it.
     */
    static MediaPlayer mediaPlayer = null;
    /**
     * Bound to the main looper, so stopRadio runs on the UI thread; being static, a timer set from
     * another screen outlives this activity.
     */
    private static final Handler sleepHandler = new Handler(Looper.getMainLooper());
    private static final Runnable stopRadio = new Runnable() {
        @Override
        public void run() {
            // The timer can fire before any station has been opened, so null is possible here.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_player_activity);

        // A missing extra falls back to index 0, the first station; items must already hold the
        // list when this screen opens.
        AudioItems.AudioItem item = AudioSelectionListAdapter.items.get(getIntent().getIntExtra("EXTRA_INDEX", 0));
        TextView nameView = findViewById(R.id.station_name);
        nameView.setText(item.getName());

        // The earlier player is released before the field is overwritten, so only one stream
        // sounds; a pending sleep timer then stops the new player, since stopRadio reads the field
        // when it fires.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        // prepareAsync returns at once and playback starts only in this callback, once preparation
        // has finished.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            mediaPlayer.setDataSource(item.getUrl());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e("Radio", "Failure to play " + item.getUrl(), e);
        }
    }

    /**
     * Stops the radio after the given minutes, replacing a pending timer; with cancel set, only
     * the pending timer is cancelled.
     */
    public static void sleepOff(int minutes, boolean cancel) {
        // Removing first keeps at most one pending stop, whether a new timer follows or not.
        sleepHandler.removeCallbacks(stopRadio);
        if (!cancel) {
            // Worked example: 5 minutes gives 5 * 60 * 1000L = 300000 ms; the 1000L makes the last
            // product a long.
            sleepHandler.postDelayed(stopRadio, minutes * 60 * 1000L);
        }
    }
}
