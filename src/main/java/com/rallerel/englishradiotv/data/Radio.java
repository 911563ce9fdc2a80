/*
 * A read-only value with a no-argument constructor; nothing in the class assigns name or url, so
 * only the mapping client can fill them.
 */
package com.rallerel.englishradiotv.data;

/**
 * One station under onlineRadio/<language>, filled by the Firebase client from its name and url.
 */
public class Radio {
	private String name;
	private String url;

	public Radio() {
		super();
	}

	public String getName() {
		return this.name;
	}

	public String getUrl() {
		return this.url;
	}
}
