/*
 * Four int constants; as compile-time constants, their values are copied into every class that
 * uses them.
 */
package com.mibelix.ringtonium;

public final class LayoutIds {  
	public static final int layoutId1 = 0x7f0b0000;
    public static final int layoutId2 = 0x7f0b0001;
    public static final int layoutId3 = 0x7f0b0002;
    public static final int layoutId4 = 0x7f0b0003;
    
}
