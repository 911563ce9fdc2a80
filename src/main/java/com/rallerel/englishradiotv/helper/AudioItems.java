/*
 * Wraps the AudioItem value type. Its name, stream URL and logo URL are final and set once in the
 * constructor, so an item never changes after it is listed. toString returns only the name.
 */
package com.rallerel.englishradiotv.helper;

/**
 * Items of the radio list, built by AudioSelectionActivity and played by AudioPlayerActivity.
 */
public class AudioItems {

	public static class AudioItem {
		private final String name;
		private final String url;
		private final String logoUrl;

		public AudioItem(String name, String url, String logoUrl) {
			this.name = name;
			this.url = url;
			this.logoUrl = logoUrl;
		}

		public String getName() {
			return this.name;
		}

		public String getUrl() {
			return this.url;
		}

		public String getLogoUrl() {
			return this.logoUrl;
		}

		/** The text of the item's row. */
		@Override
		public String toString() {
			return this.name;
		}
	}
}
