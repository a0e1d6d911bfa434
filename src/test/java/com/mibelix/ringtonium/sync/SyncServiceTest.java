package com.mibelix.ringtonium.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.mibelix.ringtonium.bma.dto.ApplicationDTO;
import com.mibelix.ringtonium.utils.AppPrefs;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

	@Test
	public void fullSyncStoresNewerInfoScreenAndItsCovers() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(AppPrefs.isFullSyncRequired(app));
		Robolectric.setupService(SyncService.class).onHandleIntent(SyncService.createFullSyncIntent(app));
		assertEquals(2, AppPrefs.getInfoScreenVersion(app));
		assertFalse(AppPrefs.isFullSyncRequired(app));
		for (ApplicationDTO application : AppPrefs.getInfoScreen(app).content.infoscreen.applications) {
			assertTrue(new File(app.getCacheDir(), Uri.parse(application.coverflowLink).getLastPathSegment()).length() > 0);
		}
	}
}
