/*
 * Runs the home screen: two tiles open the TV and radio lists, and both the close control and the
 * back key open an exit dialog. onCreate loads a banner and an interstitial, then attaches two
 * Firebase listeners. The first turns the appList node into the adapter listed in the exit dialog.
 * The second reads the app node behind an initializing progress dialog and may show a maintenance,
 * update or information notice. The static packageInfo, taken from the app node, feeds the store
 * links behind the update and Rate buttons, and onDestroy detaches both listeners.
 */
package com.rallerel.englishradiotv.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.rallerel.englishradiotv.adapter.ApplicationFragmentAdapter;
import com.rallerel.englishradiotv.data.AppDetails;
import com.rallerel.englishradiotv.data.Application;

import java.util.ArrayList;

public class StartupActivity extends AppCompatActivity {


    public static View mLiveTvView = null;
    public static View mLiveRadioView = null;
    /**
     * Store package id from the app node; it stays null until a record with a non-empty value
     * arrives, and later empty values leave the last one in place.
     */
    public static String packageInfo = null;
    /**
     * Static, like context, so each onCreate replaces it with the newest instance's ad.
     */
    private static InterstitialAd fullPageAd;
    Firebase firebaseRef;
    private static Context context;
    ApplicationFragmentAdapter appFragmentAdapter;
    ArrayList<Application> appList;
    TextView closeView;
    Toolbar toolbar;
    /**
     * The exit dialog from the latest back press, kept so a row tap in its list can dismiss it.
     */
    private AlertDialog dialog;
    /**
     * Listeners on the app list and the app node, removed when this activity is destroyed.
     */
    private ValueEventListener appListListener;
    private ValueEventListener appListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startup_activity);
        context = this;
        Firebase.setAndroidContext(context);

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        mLiveTvView = findViewById(R.id.live_tv);
        mLiveTvView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showVideoSelectionActivity();
                    }
                });

        mLiveRadioView = findViewById(R.id.live_radio);
        mLiveRadioView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAudioSelectionActivity();
                    }
                });

        fullPageAd = new InterstitialAd(this);
        fullPageAd.setAdUnitId(getString(R.string.full_ad_unit_id));

        AdView adview = this.findViewById(R.id.s_adView);
        AdRequest ar = new AdRequest.Builder().build();
        // The same request loads both the interstitial and the banner.
        fullPageAd.loadAd(ar);
        adview.loadAd(ar);

        closeView = findViewById(R.id.closeApp);
        closeView.setText(getString(R.string.close));
        closeView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeApp();
                    }
                });

        firebaseRef = new Firebase(getString(R.string.firebase_url));

        appListListener = firebaseRef.child("appList").addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A new list and adapter are built on each change; until the first snapshot the
                // adapter field is null and the exit dialog's list shows no rows.
                appList = new ArrayList<>();
                for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                    Application post = postSnapshot.getValue(Application.class);
                    appList.add(post);
                }
                appFragmentAdapter = new ApplicationFragmentAdapter(context, appList);
            }

            @Override
            public void onCancelled(FirebaseError error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        Firebase appRef = new Firebase(getString(R.string.firebase_url) + "/app");
        // Stays up until the first app snapshot arrives or the read fails.
        final ProgressDialog initializing = ProgressDialog.show(StartupActivity.this, "", "Initializing..", false);
        initializing.show();
        // Attach a listener to read the data at the app reference
        appListener = appRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Dismissed on every snapshot, also one with no children. Later calls have no
                // further effect.
                initializing.dismiss();
                // Each child of the app node is handled as one record, so several children can
                // each raise their own notice.
                for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                    if (!fullPageAd.isLoaded()) {
                        fullPageAd.loadAd(new AdRequest.Builder().build());
                    }


                    AppDetails post = postSnapshot.getValue(AppDetails.class);

                    // Both the local version resource and the stored version must be plain integer
                    // strings, or parseInt throws and the rest of this snapshot is not handled.
                    int curr_version = Integer.parseInt(getResources().getString(R.string.version));
                    int store_version = Integer.parseInt(post.getVersion());

                    if (!post.getPackageInfo().isEmpty()) {
                        packageInfo = post.getPackageInfo();
                    }

                    // The string "0", in any case, means no notice. Only the first matching case
                    // shows: maintenance comes before update, and update before information.
                    // Example: local version 12, stored 13, appDown "0" and a set updateInfo give
                    // the update dialog; with equal versions the info text is shown instead, if
                    // set.
                    if (!post.getAppDown().equalsIgnoreCase("0")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(StartupActivity.this);
                        builder.setIcon(android.R.drawable.stat_notify_error).setTitle("Under Maintenance!")
                                .setMessage(post.getAppDown()).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming the maintenance notice closes this screen.
                                finish();
                            }
                        }).show();

                    } else if ( curr_version != store_version && !post.getUpdateInfo().equalsIgnoreCase("0")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(StartupActivity.this);
                        builder.setIcon(android.R.drawable.ic_dialog_alert).setTitle("Outdated version!")
                                .setMessage(post.getUpdateInfo()).setPositiveButton("Update", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // Uses packageInfo as it stands when the button is pressed, which
                                // may come from a later snapshot.
                                intent.setData(Uri.parse("market://details?id=" + packageInfo));
                                startActivity(intent);
                            }
                        }).show();
                    } else if (!post.getInfo().equalsIgnoreCase("0")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(StartupActivity.this);
                        builder.setIcon(android.R.drawable.ic_dialog_alert).setTitle("General Information")
                                .setMessage(post.getInfo()).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    }
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                System.out.println("The read failed: " + firebaseError.getMessage());
                initializing.dismiss();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The paths match those used when attaching; the app listener was added through a separate
        // reference to the same app node.
        firebaseRef.child("appList").removeEventListener(appListListener);
        firebaseRef.child("app").removeEventListener(appListener);
    }

    private void showVideoSelectionActivity() {
        Intent intent = new Intent(this, VideoSelectionActivity.class);
        startActivity(intent);
    }

    private void showAudioSelectionActivity() {
        Intent intent = new Intent(this, AudioSelectionActivity.class);
        startActivity(intent);
    }

    private void closeApp() {
        // Routes the close control through the same exit dialog as the back key.
        onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the shared toolbar texts each time the screen comes back to the front.
        closeView.setText(getString(R.string.close));
        TextView pageTitleView = findViewById(R.id.page_title);
        pageTitleView.setText(getString(R.string.app_name));
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Close Application");
        builder.setMessage("Try our other awesome applications!");


        // The interstitial is shown before the exit dialog is built, on every back press.
        fullPageAd.show();

        builder.setPositiveButton("Close Application", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // System.exit ends the whole process after finishing this activity.
                finish();
                System.exit(0);


            }
        });
        builder.setNegativeButton("Rate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the store page for packageInfo, then ends the process.
                finish();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + packageInfo));
                startActivity(intent);
                System.exit(0);
            }
        });

        ListView list = new ListView(this);
        // Lists the apps from the appList snapshot; tapping one opens that app's store page.
        list.setAdapter(appFragmentAdapter);

        list.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Application application = appFragmentAdapter.getItem(position);
                // dialog is assigned below before the dialog is shown, so it is set by the time a
                // row can be tapped.
                if (dialog.isShowing()) {
                    dialog.dismiss();

                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + application.getPackageInfo()));
                startActivity(intent);
            }

        });

        builder.setView(list);
        dialog = builder.create();
        dialog.show();


    }

}
