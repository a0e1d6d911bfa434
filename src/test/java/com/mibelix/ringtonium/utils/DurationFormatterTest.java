/*
 * Pins the text and path helpers of DurationFormatter: durations, times, dates, e-mail checks and
 * ringtone file paths.
 */
package com.mibelix.ringtonium.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DurationFormatterTest {

	@Test
	public void formatsTimesAndDates() {
		// Whole seconds are truncated: 999 ms gives 0:00. Negative values keep the sign, so -2500
		// ms gives -0:02, and formatTime adds tenths: 65250 ms gives 1:05.2.
		assertEquals("0:00", DurationFormatter.formatDuration(999));
		assertEquals("1:05", DurationFormatter.formatDuration(65000));
		assertEquals("-0:02", DurationFormatter.formatDuration(-2500));
		assertEquals("1:05.2", DurationFormatter.formatTime(65250));
		assertEquals("May 1, 2012", DurationFormatter.format("2012-05-01"));
		// Text that is not a date comes back unchanged.
		assertEquals("soon", DurationFormatter.format("soon"));
	}

	@Test
	public void checksEmailAddresses() {
		assertTrue(DurationFormatter.isValidEmail("fan@example.com"));
		assertFalse(DurationFormatter.isValidEmail("fan@"));
		assertFalse(DurationFormatter.isValidEmail(null));
	}

	@Test
	public void makeFilePathPicksTheTypeFolderAndAFreeName() throws Exception {
		// Type 2 maps to the Alarms folder and type 3 to Notifications. Once tone.mp3 exists, the
		// next path in that folder gets the suffix _1.
		String first = DurationFormatter.makeFilePath("tone", ".mp3", 2);
		assertTrue(first.endsWith("Alarms/tone.mp3"));
		new File(first).createNewFile();
		assertTrue(DurationFormatter.makeFilePath("tone", ".mp3", 2).endsWith("Alarms/tone_1.mp3"));
		assertTrue(DurationFormatter.makeFilePath("tone", ".mp3", 3).endsWith("Notifications/tone.mp3"));
	}
}
