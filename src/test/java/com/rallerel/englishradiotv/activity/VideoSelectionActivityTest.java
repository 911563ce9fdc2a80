/*
 * Tests the TV selection screen against the FirebaseStandIn sample data. It covers the channel
 * rows, updates that reach only the open screen, and the path from a tap to
 * FullScreenVideoPlayerActivity. In that player, the VideoPlayerActivity.isFirstTime flag decides
 * whether resuming restarts the stream from position 0.
 */
package com.rallerel.englishradiotv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.rallerel.englishradiotv.FirebaseStandIn;
import com.rallerel.englishradiotv.R;
import com.rallerel.englishradiotv.helper.VideoItems;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoSelectionActivityTest {

    /**
     * One server for the class, so the url written in one test stays for later ones.
     */
    @ClassRule
    public static FirebaseStandIn server = new FirebaseStandIn();

    @Test
    public void tvListShowsTheChannels() throws Exception {
        ListView list = FirebaseStandIn.filledList(Robolectric.setupActivity(VideoSelectionActivity.class));
        assertEquals(2, list.getAdapter().getCount());
        // simple_list_item_1 is itself a TextView, so the row is cast directly.
        assertEquals("News 24", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        assertEquals("Learn English TV", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
    }

    @Test
    public void tvListFollowsChangesOnTheOpenScreenOnly() throws Exception {
        ActivityController<VideoSelectionActivity> closed = Robolectric.buildActivity(VideoSelectionActivity.class).setup();
        ListAdapter closedAdapter = FirebaseStandIn.filledList(closed.get()).getAdapter();
        closed.pause().stop().destroy();
        ListView list = FirebaseStandIn.filledList(Robolectric.setupActivity(VideoSelectionActivity.class));
        // Only channel1's url changes; the open list must show it with the count still 2.
        FirebaseStandIn.write("onlineTV/english/channel1/url", "http://localhost:8000/news2.m3u8");
        assertEquals("http://localhost:8000/news2.m3u8", ((VideoItems.VideoItem) list.getAdapter().getItem(0)).getUrl());
        assertEquals(2, list.getAdapter().getCount());
        // The destroyed screen's list still holds its first adapter.
        assertSame(closedAdapter, closed.get().selectionList.getAdapter());
    }

    @Test
    public void tappedChannelPlaysFullScreenAndRestartsAfterTheAd() throws Exception {
        VideoSelectionActivity activity = Robolectric.setupActivity(VideoSelectionActivity.class);
        ListView list = FirebaseStandIn.filledList(activity);
        // Row 1 is Learn English TV, whose stream the player must receive.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenVideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the captured intent; setup runs create, start and resume.
        ActivityController<FullScreenVideoPlayerActivity> player = Robolectric.buildActivity(FullScreenVideoPlayerActivity.class, intent).setup();
        VideoView video = (VideoView) player.get().findViewById(R.id.video_view);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals("http://localhost:8000/learn.m3u8", shadow.getVideoURIString());
        // START shows that resume began playback because the tap set isFirstTime, which resume
        // then cleared.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertFalse(VideoPlayerActivity.isFirstTime);

        // Pausing and seeking to 5000 ms leave a position that the restart must reset.
        player.pause();
        video.pause();
        video.seekTo(5000);
        // A new tap sets the flag again, even on the same row.
        list.performItemClick(null, 1, 1);
        assertTrue(VideoPlayerActivity.isFirstTime);
        player.resume();
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // The seekTo(0) in onResume took the position from 5000 back to 0.
        assertEquals(0, video.getCurrentPosition());
        assertFalse(VideoPlayerActivity.isFirstTime);
    }
}
