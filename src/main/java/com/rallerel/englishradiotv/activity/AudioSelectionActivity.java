/*
 * Shows the live radio list for the app's language and opens the audio player at the tapped row.
 * onCreate sets up the toolbar, the banner ad and a sleep-timer dialog. It then attaches a
 * Firebase listener that hides the buffering indicator, refills the shared static
 * AudioSelectionListAdapter.items from each snapshot and sets a fresh adapter. Row taps in the
 * dialog store the chosen minutes and row index in fields, and the dialog's buttons pass them to
 * AudioPlayerActivity.sleepOff. Each list tap counts toward an interstitial tried on every second
 * tap, then starts the player; onDestroy detaches the listener.
 */
package com.rallerel.englishradiotv.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.rallerel.englishradiotv.adapter.AudioSelectionListAdapter;
import com.rallerel.englishradiotv.data.Radio;
import com.rallerel.englishradiotv.helper.AudioItems;

import java.util.LinkedList;

/**
 * This Activity is used to provide an interface for selecting which audio to
 * play.
 */
public class AudioSelectionActivity extends AppCompatActivity implements ListView.OnItemClickListener {

    /**
     * Static, so they keep pointing at the views of the most recently created instance of this
     * screen; onCreate reassigns both.
     */
    public static View mBufferingIndicator = null;
    public static TextView mBufferingInfo = null;
    ListView selectionList;
    Firebase firebaseRef;
    Context context;
    private InterstitialAd fullPageAd;
    /**
     * Counts list taps since the last interstitial chance; onItemClick resets it to 0 when it
     * reaches 2.
     */
    int counter = 0;
    /**
     * Minutes for the sleep timer, set from the tapped dialog row; it stays 0 if no row has been
     * tapped, and that 0 is what Set Timer then passes.
     */
    private int selectedTime=0;
    Toolbar toolbar;
    /**
     * Row index of the last pick, used to re-highlight that row when the dialog opens again. It
     * stays -1 until a row is tapped.
     */
    private int selectedTimePosition = -1;
    /**
     * Listener on the radio list, removed when this screen is destroyed.
     */
    private ValueEventListener radioListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_selection_activity);

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {

            getSupportActionBar().setTitle(getResources().getString(R.string.title_audio_selection_activity));
        }

        context = this;
        selectionList = findViewById(R.id.selection_activity_list);
        selectionList.setOnItemClickListener(this);


        mBufferingIndicator = findViewById(R.id.buffering_indicator);
        mBufferingInfo = findViewById(R.id.buffering_msg);

        AdView adview = this.findViewById(R.id.l_adView);
        AdRequest ar = new AdRequest.Builder().build();
        adview.loadAd(ar);

        TextView sleepView = findViewById(R.id.closeApp);
        sleepView.setText(getString(R.string.sleep));
        TextView pageTitleView = findViewById(R.id.page_title);
        pageTitleView.setText(getString(R.string.live_radio_txt));
        pageTitleView.setVisibility(View.VISIBLE);

        sleepView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The labels double as data: a row tap strips " mins" and parses the rest,
                        // so each entry must stay a number followed by " mins".
                        final String[] times = {"5 mins", "15 mins", "30 mins", "60 mins", "120 mins"};

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

                        View convertView = getLayoutInflater().inflate(R.layout.sleep_timers, null);
                        alertDialog.setView(convertView);
                        alertDialog.setTitle("Select minutes");
                        // Passes the last picked minutes with false, while Cancel Timer passes 0
                        // with true.
                        alertDialog.setPositiveButton("Set Timer", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                AudioPlayerActivity.sleepOff(selectedTime, false);

                            }
                        });

                        alertDialog.setNegativeButton("Cancel Timer", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                AudioPlayerActivity.sleepOff(0, true);
                            }
                        });

                        final ListView lv = convertView.findViewById(R.id.times);
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, times);
                        lv.setAdapter(adapter);
                        // The rows exist only once the shown dialog has laid out the list.
                        lv.post(new Runnable() {
                            public void run() {
                                if (lv.getChildAt(selectedTimePosition) != null)
                                    lv.getChildAt(selectedTimePosition).setBackgroundColor(getResources().getColor(R.color.playerThemeColor));
                            }
                        });

                        alertDialog.show();


                        lv.setOnItemClickListener(new ListView.OnItemClickListener() {

                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Highlights only the tapped row among the visible children and
                                // clears the rest. For "30 mins" at position 2 the text becomes
                                // "30" and selectedTime becomes 30, and the position is kept so
                                // the next opening of the dialog re-highlights that row.
                                selectedTimePosition = position;
                                for (int i = 0; i < lv.getChildCount(); i++) {
                                    String actTime = times[position].replace(" mins", "");
                                    selectedTime = Integer.parseInt(actTime);
                                    if (position == i) {
                                        lv.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.playerThemeColor));
                                    } else {
                                        lv.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                                    }
                                }
                            }
                        });
                    }
                });

        // The Firebase client needs the Android context set before the reference below is created.
        Firebase.setAndroidContext(context);
        // Created without a load here; the first list tap starts loading it.
        fullPageAd = new InterstitialAd(context);
        fullPageAd.setAdUnitId(context.getString(R.string.full_ad_unit_id));

        firebaseRef = new Firebase(getString(R.string.firebase_url));
        // Reset before the listener is attached. onDataChange refills this list on each snapshot and
        // then builds the adapter from it.
        AudioSelectionListAdapter.items = new LinkedList<>();

        // Reads the radio list under onlineRadio/<language>, where the language comes from a
        // string resource. The listener stays attached until onDestroy and runs on each change.
        radioListener = firebaseRef.child("onlineRadio/" + getString(R.string.language)).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // An empty snapshot still hides the indicator and ends with an empty adapter.
                mBufferingIndicator.setVisibility(View.GONE);
                AudioSelectionListAdapter.items.clear();
                for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                    Radio post = postSnapshot.getValue(Radio.class);
                    // Every row gets the same fixed logo URL; only the name and stream URL come
                    // from the database record.
                    AudioSelectionListAdapter.items.add(new AudioItems.AudioItem(post.getName(), post.getUrl(), "https://upload.wikimedia.org/wikipedia/en/1/1a/The_Live_Radio_Logo.png"));
                }
                // A new adapter is set on every change so the list shows the refilled items.
                selectionList.setAdapter(new AudioSelectionListAdapter(context));
            }

            @Override
            public void onCancelled(FirebaseError error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                mBufferingIndicator.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Builds the same path as in onCreate, so the listener is removed from the node it was
        // added to.
        firebaseRef.child("onlineRadio/" + getString(R.string.language)).removeEventListener(radioListener);
    }


    /**
     * Selection action handler.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Trace: tap 1 sets counter to 1 and starts a load if no ad is ready; tap 2 resets counter
        // to 0 and shows the ad only if loading has finished by then, otherwise that chance is
        // lost until tap 4. The player starts on every tap either way.
        counter++;
        if (!fullPageAd.isLoaded()) {
            fullPageAd.loadAd(new AdRequest.Builder().build());
        }
        if (counter == 2) {
            counter = 0;
            if (fullPageAd.isLoaded()) {
                fullPageAd.show();

            }
        }
        startAudioPlayerActivity(position);
    }


    /**
     * Start player activity.
     *
     * @param selectedIndex Item position to start with.
     */
    private void startAudioPlayerActivity(int selectedIndex) {
        // The extra carries the list position of the tapped row.
        Intent intent = new Intent(this, AudioPlayerActivity.class);
        intent.putExtra("EXTRA_INDEX", selectedIndex);
        startActivity(intent);
    }

}
