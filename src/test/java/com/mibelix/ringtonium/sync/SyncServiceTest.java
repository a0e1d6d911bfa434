/*
 * Runs SyncService's full sync synchronously through onHandleIntent and checks what AppPrefs and
 * the cache dir hold afterwards. The first test uses the default BmaServer.host: it expects the
 * stored info screen to reach version 2, the full-sync flag to be cleared, and each application's
 * cover to be cached under the last path segment of its link. The second test points
 * BmaServer.host at a local HttpServer and runs the sync twice. The server answers the first POST
 * with an error and the second with a version 3 screen whose cover link returns 404. The first run
 * must leave the flag set, and the second must store the accented text intact and cache no cover.
 */
package com.mibelix.ringtonium.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.mibelix.ringtonium.bma.BmaServer;
import com.mibelix.ringtonium.bma.dto.ApplicationDTO;
import com.mibelix.ringtonium.utils.AppPrefs;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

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
		// A fresh application starts out needing a full sync.
		assertTrue(AppPrefs.isFullSyncRequired(app));
		Robolectric.setupService(SyncService.class).onHandleIntent(SyncService.createFullSyncIntent(app));
		assertEquals(2, AppPrefs.getInfoScreenVersion(app));
		assertFalse(AppPrefs.isFullSyncRequired(app));
		for (ApplicationDTO application : AppPrefs.getInfoScreen(app).content.infoscreen.applications) {
			// The cache file name is the link's last path segment, and the file must not be empty.
			assertTrue(new File(app.getCacheDir(), Uri.parse(application.coverflowLink).getLastPathSegment()).length() > 0);
		}
	}

	@Test
	public void fullSyncWaitsForAnInfoScreenAndStoresOnlyWhatArrivedWhole() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// 700 copies of 'é': the '\0' chars of a new array are replaced one by one. In UTF-8 they
		// take 1400 bytes, so the body is longer in bytes than in chars.
		final String accents = new String(new char[700]).replace('\0', '\u00e9');
		final String[] answers = { "{\"status\": \"error\"}", "{\"status\": \"ok\", \"infoscreen\": {\"infoscreen\": {\"version\": 3, "
				+ "\"applications\": [{\"description\": \"" + accents + "\", \"coverflow_link\": \"http://127.0.0.1:%d/gone.png\"}]}}}" };
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			// Counts the POSTs; each one takes the next entry of answers.
			int calls;

			public void handle(HttpExchange exchange) throws IOException {
				// the info screen: an error, then one whose cover link answers 404
				boolean post = exchange.getRequestMethod().equals("POST");
				// The %d in the second answer becomes this server's port, so the cover link points
				// back here; any GET, such as the cover download, gets the 404 body.
				byte[] body = (post ? String.format(answers[calls++], server.getAddress().getPort()) : "not found").getBytes("UTF-8");
				// The length is the byte count of the UTF-8 body, not the char count, which
				// differs because of the accents.
				exchange.sendResponseHeaders(post ? 200 : 404, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		// BmaServer.host is static and shared by later tests, so it is saved here and restored in
		// finally.
		String host = BmaServer.host;
		BmaServer.host = "127.0.0.1:" + server.getAddress().getPort();
		try {
			Robolectric.setupService(SyncService.class).onHandleIntent(SyncService.createFullSyncIntent(app));
			// The error answer must leave the full sync still required.
			assertTrue(AppPrefs.isFullSyncRequired(app));
			Robolectric.setupService(SyncService.class).onHandleIntent(SyncService.createFullSyncIntent(app));
			assertFalse(AppPrefs.isFullSyncRequired(app));
			assertEquals(accents, AppPrefs.getInfoScreen(app).content.infoscreen.applications.get(0).description);
			// The 404 cover must leave no file behind.
			assertFalse(new File(app.getCacheDir(), "gone.png").exists());
		} finally {
			BmaServer.host = host;
			server.stop(0);
		}
	}
}
