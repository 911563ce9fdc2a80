/*
 * Lists the stations held in the static items list, one row per item. ArrayAdapter fills the row's
 * name text from each item's toString, and a logo download starts each time a row is built.
 */
package com.rallerel.englishradiotv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.rallerel.englishradiotv.R;
import com.rallerel.englishradiotv.helper.AudioItems;

import java.util.LinkedList;

public class AudioSelectionListAdapter extends ArrayAdapter<AudioItems.AudioItem> {
	/**
	 * The radio list, filled by AudioSelectionActivity and read by AudioPlayerActivity.
	 */
	public static LinkedList<AudioItems.AudioItem> items;

	public AudioSelectionListAdapter(Context context) {
		// The adapter wraps the list object that items holds at this moment, so items must be set
		// before construction; a later assignment of a new list to items is not seen.
		super(context, R.layout.audio_list_item, R.id.audio_name, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row's name comes from ArrayAdapter; its logo is loaded here.
		View rowView = super.getView(position, convertView, parent);
		// A new download starts on every bind, recycled rows included.
		new DownloadImageTask(rowView.findViewById(R.id.audio_logo)).execute(getItem(position).getLogoUrl());
		return rowView;
	}
}
