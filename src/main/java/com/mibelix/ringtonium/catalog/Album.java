/*
 * Mutable holder for one ZLIBALBUM row, filled column by column by CatalogDatabase.getAlbums;
 * values are kept as read, with released kept as text.
 */
package com.mibelix.ringtonium.catalog;

public final class Album {
	private String released;
	private String name;
	private String coverSmall;
	private String coverBig;
	private String banner;
	private String author;
	/**
	 * Copied from ZRANK; getAlbums orders the full album list by this column.
	 */
	private int rank;
	/**
	 * Copied from Z_PK; this is the key that getTracksByAlbum and the single-album form of
	 * getAlbums take.
	 */
	private int pk;

	public final String getReleased() {
		return released;
	}

	public final void setRank(int rank) {
		this.rank = rank;
	}

	public final void setReleased(String released) {
		this.released = released;
	}

	public final String getName() {
		return name;
	}

	public final int getPk() {
		return pk;
	}

	public final void setPk(int pk) {
		this.pk = pk;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getCoverSmall() {
		return coverSmall;
	}

	public final void setCoverSmall(String coverSmall) {
		this.coverSmall = coverSmall;
	}

	public final String getCoverBig() {
		return coverBig;
	}

	public final void setCoverBig(String coverBig) {
		this.coverBig = coverBig;
	}

	public final String getBanner() {
		return this.banner;
	}

	public final void setBanner(String banner) {
		this.banner = banner;
	}

	public final String getAuthor() {
		return author;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	public final int getRank() {
		return rank;
	}

}
