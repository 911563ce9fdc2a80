/*
 * A read-only value with a no-argument constructor; nothing in the class assigns name or url, so
 * only the mapping client fills them.
 */
package com.rallerel.englishradiotv.data;

/**
 * One channel under onlineTV/<language>, filled by the Firebase client from its name and url.
 */
public class TV {
	private String name;
	private String url;

	public TV() {
		super();
	}

	public String getName() {
		return this.name;
	}

	public String getUrl() {
		return this.url;
	}
}
