/*
 * Shows the static items list as one-line rows in the platform's simple_list_item_1 layout, whose
 * text is each item's toString, the channel name.
 */
package com.rallerel.englishradiotv.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.rallerel.englishradiotv.helper.VideoItems;

import java.util.LinkedList;

public class VideoSelectionListAdapter extends ArrayAdapter<VideoItems.VideoItem> {
	/**
	 * The TV list, filled by VideoSelectionActivity and read by FullScreenVideoPlayerActivity.
	 */
	public static LinkedList<VideoItems.VideoItem> items;

	public VideoSelectionListAdapter(Context context) {
		// Wraps the list object held in items at construction; a later reassignment of items does
		// not reach this adapter.
		super(context, android.R.layout.simple_list_item_1, items);
	}
}
