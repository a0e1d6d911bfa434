/*
 * Runs the library tasks against HTTP endpoints. LoadDatabaseZipTask must report success through
 * its callback, select "library1" and open a catalog with three albums. SubscribeTask's result is
 * null on success, after which the stub server must have received the address. When the lists
 * answer lacks the list the task needs, the result is a MailChimpApiException.
 */
package com.mibelix.ringtonium.task;

import static com.mibelix.ringtonium.Tasks.finish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mibelix.ringtonium.StubServer;
import com.mibelix.ringtonium.Tasks;
import com.mibelix.ringtonium.catalog.CatalogDatabase;
import com.mibelix.ringtonium.utils.AppPrefs;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rsg.mailchimp.api.MailChimpApiException;

@RunWith(RobolectricTestRunner.class)
public class LibraryTasksTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void catalogDownloadsAndOpens() throws Exception {
		// A one-element array lets the anonymous callback hand the flag back to the test.
		final boolean[] result = new boolean[1];
		finish(new LoadDatabaseZipTask(app, new Tasks(), new LoadCallback() {
			public void onComplete(boolean ok) {
				result[0] = ok;
			}
		}).execute());
		assertTrue(result[0]);
		assertEquals("library1", AppPrefs.getDatabaseName(app));
		assertEquals(3, CatalogDatabase.getInstance(app).getAlbums(Integer.MAX_VALUE).size());
	}

	@Test
	public void subscribeAddsTheAddress() throws Exception {
		// nanoTime makes each run's address unique, so waitFor cannot match a subscription left by
		// an earlier run.
		String email = "fan" + System.nanoTime() + "@example.com";
		assertNull(finish(new SubscribeTask(app).execute(new String[] { email })).get());
		assertTrue(StubServer.waitFor("mailchimp/subscribers", email));
	}

	@Test
	public void subscribeFailsWithoutTheList() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// The only list named is "Other Apps", so the list the task subscribes to is
				// missing.
				byte[] body = "[{\"id\": \"l1\", \"name\": \"Other Apps\"}]".getBytes();
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		// ListMethods reads this property on every call; clearing it in finally returns later
		// tests to the default address.
		System.setProperty("mailchimp.url", "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			// The failure comes back as the task's result, not as a thrown exception.
			Object error = finish(new SubscribeTask(app).execute(new String[] { "fan@example.com" })).get();
			assertTrue(error instanceof MailChimpApiException);
		} finally {
			System.clearProperty("mailchimp.url");
			server.stop(0);
		}
	}
}
