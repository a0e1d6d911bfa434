/*
 * Holds one ZLIBTONECATEGORY row from CatalogDatabase.getCategories; its pk, taken from Z_PK, is
 * the key getTracksByCategory takes.
 */
package com.mibelix.ringtonium.catalog;

public final class Category {
	public final void setPk(int pk) {
		this.pk = pk;
	}

	private int pk;
	private String name;
	private int rank;

	public final String getName() {
		return name;
	}

	public final void setRank(int rank) {
		this.rank = rank;
	}

	public final int getPk() {
		return pk;
	}

	public final void setName(String name) {
		this.name = name;
	}
}
