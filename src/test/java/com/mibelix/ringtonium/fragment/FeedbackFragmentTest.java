/*
 * Installs the catalog database as the app does, opens the albums screen, then taps its upload
 * button and the send button of the fragment that appears. The send button starts a chooser that
 * wraps an e-mail intent to the feedback address, and the test checks its action, MIME type and
 * recipient.
 */
package com.mibelix.ringtonium.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.activity.AlbumActivity;
import com.mibelix.ringtonium.utils.AppPrefs;
import com.mibelix.ringtonium.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 12: the Albums tab's upload button shows FeedbackFragment, whose send button opens an e-mail chooser. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

	@Test
	public void uploadOpensAnEmailChooser() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String dataDir = app.getApplicationInfo().dataDir + "/databases/";
		// AlbumActivity reads the catalog when it is created, so the archive is copied, unzipped
		// and its name stored before the screen is built.
		int version = AppUtils.getDatabaseVersion();
		AppUtils.copyDatabase(version, dataDir);
		AppUtils.unzipDatabase(dataDir, "library" + version);
		AppPrefs.setDatabaseName(app, "library" + version);
		AlbumActivity albums = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		albums.findViewById(R.id.uploadButton).performClick();
		// Idling lets the fragment transaction run, so the fragment's views exist before they are
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((TextView) albums.findViewById(R.id.upload_text)).getText().toString().contains("feedback@example.com"));
		albums.findViewById(R.id.send_button).performClick();
		Intent chooser = shadowOf(albums).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// ACTION_CHOOSER carries the actual intent in EXTRA_INTENT; it is a message/rfc822 intent
		// addressed to the single feedback address.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] { "feedback@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}
}
