/*
 * Robolectric tests of what the app does at start and on push intents. The first reads the
 * preferences and server host set while the application starts. The others send C2DM broadcasts
 * and run the main looper so receivers handle them, then check the stored preferences, what the
 * server at localhost:8931 recorded, or the commands a BmaClient reads back.
 */
package com.mibelix.ringtonium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.mibelix.ringtonium.bma.BmaClient;
import com.mibelix.ringtonium.bma.BmaResponse;
import com.mibelix.ringtonium.bma.BmaServer;
import com.mibelix.ringtonium.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartAndPushTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void firstStartStoresBundledInfoScreenAndSetsHost() {
		assertEquals("localhost:8931", BmaServer.host);
		assertEquals(1, AppPrefs.getInfoScreenVersion(app));
		assertEquals("Ringtonium", AppPrefs.getInfoScreen(app).content.infoscreen.applications.get(0).name);
	}

	@Test
	public void registrationStoresIdAndUploadsToken() throws Exception {
		// The nanosecond suffix keeps the token unique per run, so waitFor cannot match a token
		// recorded by an earlier run.
		String id = "token-" + System.nanoTime();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", id));
		// Runs the posted work so the registration receiver has handled the broadcast before the
		// stored id is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(id, AppPrefs.getRegistrationId(app));
		assertTrue(StubServer.waitFor("push/tokens", id));
	}

	@Test
	public void pushMessageYieldsOneCommand() {
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("command", "showtext").putExtra("text", "Hello"));
		shadowOf(Looper.getMainLooper()).idle();
		BmaClient client = new BmaClient(app);
		BmaResponse response = client.readCommand();
		assertEquals("showtext", response.command);
		assertEquals("Hello", response.text);
		// A second read returns null, so the one message gave exactly one command.
		assertNull(client.readCommand());
	}
}
