package com.mibelix.ringtonium.utils;

/**
 * One named value of a subscription's groupings.
 */
public final class NameValue {
	public final String name;
	public final String value;

	public NameValue(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
