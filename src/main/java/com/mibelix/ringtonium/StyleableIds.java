/*
 * Seven int arrays, holding one to seven values each. Array fields are not compile-time constants,
 * so callers read them from this class at run time. The final modifier fixes only which array each
 * field names.
 */
package com.mibelix.ringtonium;

public final class StyleableIds {  
	public static final int[] styleableIds1 = {
        0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
        0x7f010017
    };
	public static final int[] styleableIds2 = {
        0x7f010012
    };
	public static final int[] styleableIds3 = {
        0x7f010007
    };
	public static final int[] styleableIds4 = {
        0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f
    };
	public static final int[] styleableIds5 = {
        0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
        0x7f010004, 0x7f010005, 0x7f010006
    };
	public static final int[] styleableIds6 = {
        0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
    };
	public static final int[] styleableIds7 = {
        0x7f010010, 0x7f010011
    };
}
