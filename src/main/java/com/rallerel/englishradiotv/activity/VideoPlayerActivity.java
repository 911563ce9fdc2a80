/*
 * Holds no state but one static boolean, which FullScreenVideoPlayerActivity.onResume reads and
 * clears.
 */
package com.rallerel.englishradiotv.activity;

/**
 * Holds the flag that tells FullScreenVideoPlayerActivity to (re)start its stream when it
 * resumes. VideoSelectionActivity sets it on each pick and when an ad is shown.
 */
public class VideoPlayerActivity {

    public static boolean isFirstTime = false;
}
