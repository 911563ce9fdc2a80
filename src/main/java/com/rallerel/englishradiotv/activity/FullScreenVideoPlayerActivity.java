/*
 * Shows one TV stream full screen in a VideoView with playback controls. onCreate only sets the
 * URI of the item chosen through EXTRA_INDEX. Playback begins in onResume, and only while the
 * shared VideoPlayerActivity.isFirstTime flag is set; onResume clears the flag, so a plain return
 * to the screen keeps the current position.
 */
package com.rallerel.englishradiotv.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.rallerel.englishradiotv.R;
import com.rallerel.englishradiotv.adapter.VideoSelectionListAdapter;

/**
 * Plays the channel picked in VideoSelectionActivity full screen.
 */
public class FullScreenVideoPlayerActivity extends AppCompatActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.full_screen_video_player_activity);

        videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        // Index 0 is the fallback when the extra is missing; VideoSelectionListAdapter.items must
        // already be filled.
        videoView.setVideoURI(Uri.parse(VideoSelectionListAdapter.items.get(getIntent().getIntExtra("EXTRA_INDEX", 0)).getUrl()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the stream from the beginning on a new pick and after an ad.
        if (VideoPlayerActivity.isFirstTime) {
            // Cleared before starting, so a later resume without a new pick or ad leaves playback
            // alone.
            VideoPlayerActivity.isFirstTime = false;
            videoView.seekTo(0);
            videoView.start();
        }
    }
}
