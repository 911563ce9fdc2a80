/*
 * Fetches one image on AsyncTask's background thread and hands the decoded Bitmap to
 * onPostExecute, which runs on the main thread and updates the view. Only the first URL passed to
 * execute is used.
 */
package com.rallerel.englishradiotv.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the image at a URL off the main thread and sets it into an ImageView. A failure is
 * logged and leaves the view as it is.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	private final ImageView imageView;

	public DownloadImageTask(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		// try-with-resources closes the stream whether decoding returns or throws.
		try (InputStream in = new URL(urls[0]).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			Log.e("Image", "Failure to load " + urls[0], e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// Null covers both a caught failure and data BitmapFactory could not decode.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
