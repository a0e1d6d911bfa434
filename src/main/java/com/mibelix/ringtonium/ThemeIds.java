/*
 * Four int constants, inlined as compile-time constants wherever other code reads them.
 */
package com.mibelix.ringtonium;

public final class ThemeIds {  
	public static final int themeId1 = 0x7f040000;
    public static final int themeId2 = 0x7f040001;
    public static final int themeId3 = 0x7f040006;
    public static final int themeId4 = 0x7f040007;
}
