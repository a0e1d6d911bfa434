package com.mibelix.ringtonium.catalog;

/**
 * One playable entry built from a catalog row. Its state is mutable and changes during playback,
 * while url, title, author and length come from the row.
 */
public final class Track {
	private String url;
	private String title;

	/**
	 * @return the title
	 */
	public final String getTitle() {
		return this.title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public final void setTitle(String title) {
		this.title = title;
	}

	private PlaybackState state;
	/**
	 * Read with Cursor.getFloat from ZLENGTH.
	 */
	private float length;
	private String author;

	public final PlaybackState getState() {
		return state;
	}

	public final void setLength(float length) {
		this.length = length;
	}

	public final void setState(PlaybackState state) {
		this.state = state;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	public final float getLength() {
		return length;
	}

	/**
	 * @return the url
	 */
	public final String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public final void setUrl(String url) {
		this.url = url;
	}

}
