/*
 * Same shape as AudioItems but without a logo: each VideoItem holds a final name and stream URL,
 * and toString returns the name.
 */
package com.rallerel.englishradiotv.helper;

/**
 * Items of the TV list, built by VideoSelectionActivity and played by
 * FullScreenVideoPlayerActivity.
 */
public class VideoItems {

	public static class VideoItem {
		private final String name;
		private final String url;

		public VideoItem(String name, String url) {
			this.name = name;
			this.url = url;
		}

		public String getName() {
			return this.name;
		}

		public String getUrl() {
			return this.url;
		}

		/** The text of the item's row. */
		@Override
		public String toString() {
			return this.name;
		}
	}
}
