/*
 * Shows the live TV list for the app's language and opens the full-screen video player at the
 * tapped row. onCreate hides the close control and page title of the shared layout. It then
 * attaches a Firebase listener that refills the static VideoSelectionListAdapter.items from each
 * snapshot and sets a new adapter. Each tap sets VideoPlayerActivity.isFirstTime, starts the
 * player and counts toward an interstitial tried on every second tap; onDestroy detaches the
 * listener.
 */
package com.rallerel.englishradiotv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rallerel.englishradiotv.R;
import com.rallerel.englishradiotv.adapter.VideoSelectionListAdapter;
import com.rallerel.englishradiotv.data.TV;
import com.rallerel.englishradiotv.helper.VideoItems;

import java.util.LinkedList;

/**
 * This Activity is used to provide an interface for selecting which video to
 * play.
 */
public class VideoSelectionActivity extends AppCompatActivity implements ListView.OnItemClickListener {

    public static View mBufferingIndicator = null;
    public static TextView mBufferingInfo = null;
    ListView selectionList;
    Firebase firebaseRef;
    Context context;
    private InterstitialAd fullPageAd;

    /**
     * Taps since the last interstitial chance; reset to 0 on the second one.
     */
    int counter = 0;
    Toolbar toolbar;
    /**
     * Listener on the TV list, removed when this screen is destroyed.
     */
    private ValueEventListener tvListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_selection_activity);

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        context = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.title_video_selection_activity));
        }

        selectionList = findViewById(R.id.selection_activity_list);
        selectionList.setOnItemClickListener(this);

        mBufferingIndicator = findViewById(R.id.buffering_indicator);
        mBufferingInfo = findViewById(R.id.buffering_msg);

        Firebase.setAndroidContext(context);
        fullPageAd = new InterstitialAd(context);
        fullPageAd.setAdUnitId(context.getString(R.string.full_ad_unit_id));

        firebaseRef = new Firebase(getString(R.string.firebase_url));
        // Reset before the listener is attached. onDataChange refills this list on each snapshot and
        // then builds the adapter from it.
        VideoSelectionListAdapter.items = new LinkedList<>();
        // The shared list layout carries a close control and page title that this screen does not
        // use.
        TextView closeView = findViewById(R.id.closeApp);
        closeView.setVisibility(View.GONE);

        TextView pageTitleView = findViewById(R.id.page_title);
        pageTitleView.setVisibility(View.GONE);

        // Reads the TV list under onlineTV/<language>. The listener stays attached until onDestroy
        // and runs on each change.
        tvListener = firebaseRef.child("onlineTV/" + getString(R.string.language)).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Hides the indicator on each snapshot, including an empty one; a failed read only
                // shows a toast.
                mBufferingIndicator.setVisibility(View.GONE);
                VideoSelectionListAdapter.items.clear();
                for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                    TV post = postSnapshot.getValue(TV.class);
                    // Rows carry only the name and stream URL from each record.
                    VideoSelectionListAdapter.items.add(new VideoItems.VideoItem(post.getName(), post.getUrl()));
                }
                selectionList.setAdapter(new VideoSelectionListAdapter(context));
            }

            @Override
            public void onCancelled(FirebaseError error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        AdView adview = this.findViewById(R.id.l_adView);
        AdRequest ar = new AdRequest.Builder().build();
        adview.loadAd(ar);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same path as the attach in onCreate, so the listener comes off the node it was added to.
        firebaseRef.child("onlineTV/" + getString(R.string.language)).removeEventListener(tvListener);
    }

    /**
     * Selection action handler.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The player is started before the ad logic, so on a second tap the interstitial opens
        // after the player launch. Example: tap 1 sets counter to 1 and starts a load if needed;
        // tap 2 resets it to 0 and shows the ad only if it has loaded.
        VideoPlayerActivity.isFirstTime= true;
        startVideoPlayerActivity(position);
        counter++;
        if (!fullPageAd.isLoaded()) {
            fullPageAd.loadAd(new AdRequest.Builder().build());
        }
        if (counter == 2) {
            counter = 0;
            if (fullPageAd.isLoaded()) {
                fullPageAd.show();

                VideoPlayerActivity.isFirstTime= true;

            }
        }
    }


    /**
     * Start player activity.
     *
     * @param selectedIndex Item position to start with.
     */
    private void startVideoPlayerActivity(int selectedIndex) {
        // The intent goes to FullScreenVideoPlayerActivity, with the tapped row position as
        // EXTRA_INDEX.
        Intent intent = new Intent(this, FullScreenVideoPlayerActivity.class);
        intent.putExtra("EXTRA_INDEX", selectedIndex);
        startActivity(intent);
    }

}
