/*
 * Walks the free-music gate from the main screen to the library tabs. Main starts
 * EnterLibraryActivity for a result. There a Facebook click first fails with a toast, Learn more
 * opens a page on the local server, and with facebook.email set the click succeeds and the server
 * records the email. Results handed back to main then open WelcomeFreeMusic and, after it, the tab
 * screen, whose three tabs are checked.
 */
package com.mibelix.ringtonium.activity;

import static com.mibelix.ringtonium.Tasks.drain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.StubServer;
import com.mibelix.ringtonium.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibraryGateTest {

	/** The screen main started for a result, checked to be of the given class. */
	private static Intent next(Activity main, Class<?> screen) {
		// Takes the next intent main started for a result, so each call moves on to the following
		// screen.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void signInOpensTheLibraryTabs() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Drops the start main made while being set up, so it is not read in place of later ones.
		shadowOf(main).getNextStartedActivity();
		main.clickFreeMusic(null);
		Intent gate = next(main, EnterLibraryActivity.class);
		EnterLibraryActivity enter = Robolectric.buildActivity(EnterLibraryActivity.class, gate).setup().get();

		enter.clickFacebook(null);
		assertEquals(enter.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());

		enter.clickLearnMore(null);
		// Lets the tasks queued by the click finish and deliver their results before the started
		// view intent is read.
		drain();
		Intent view = shadowOf(enter).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost:8931/files/learn_more.html", view.getDataString());

		// A unique address per run keeps waitFor from matching an email recorded earlier.
		String email = "fb" + System.nanoTime() + "@example.com";
		System.setProperty("facebook.email", email);
		try {
			enter.clickFacebook(null);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.clearProperty("facebook.email");
		}
		assertTrue(enter.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(enter).getResultCode());
		assertTrue(StubServer.waitFor("mailchimp/subscribers", email));

		// Hands main the gate's OK result; main then grants library access and opens the welcome
		// screen.
		shadowOf(main).receiveResult(gate, Activity.RESULT_OK, null);
		assertTrue(AppPrefs.isLibraryAccessGranted(main));
		Intent welcome = next(main, WelcomeFreeMusic.class);
		WelcomeFreeMusic hello = Robolectric.buildActivity(WelcomeFreeMusic.class, welcome).setup().get();
		hello.clickGoToApp(null);
		assertTrue(hello.isFinishing());
		// The welcome screen's canceled result leads main on to the tab screen.
		shadowOf(main).receiveResult(welcome, Activity.RESULT_CANCELED, null);
		Intent tabs = next(main, FragmentTabsActivity.class);
		TabHost host = (TabHost) Robolectric.buildActivity(FragmentTabsActivity.class, tabs).setup().get().findViewById(android.R.id.tabhost);
		Class<?>[] tabActivities = { AlbumActivity.class, NewActivity.class, CategoriesActivity.class };
		String[] tags = { "Albums", "New", "Categories" };
		for (int i = 0; i < 3; i++) {
			ShadowTabHost.ShadowTabSpec tab = shadowOf(shadowOf(host).getSpecByTag(tags[i]));
			assertEquals(tabActivities[i].getName(), tab.getContentAsIntent().getComponent().getClassName());
			assertEquals(tags[i].toUpperCase(), ((TextView) tab.getIndicatorAsView().findViewById(R.id.tabTitle)).getText());
		}
	}
}
