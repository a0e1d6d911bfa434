/*
 * Contract for objects that report a count through one int getter.
 */
package com.mibelix.ringtonium.count;

public interface Countable {
	int getCount();
}
