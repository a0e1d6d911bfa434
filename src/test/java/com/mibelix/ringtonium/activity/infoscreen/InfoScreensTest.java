/*
 * Covers the information, help, message and tutorial screens. The info screen shows cover bitmaps
 * built in at first and, after a full sync run by SyncService, a longer set. A pushed "openinfo"
 * command travels from main to the info screen to the message screen. The tutorial's e-mail page
 * submits only a valid address to the stub server.
 */
package com.mibelix.ringtonium.activity.infoscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.StubServer;
import com.mibelix.ringtonium.activity.MainActivity;
import com.mibelix.ringtonium.sync.SyncService;
import com.mibelix.ringtonium.utils.AppPrefs;
import com.mibelix.ringtonium.view.CoverFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void infoScreenShowsCoversAndOpensLinks() throws Exception {
		InfoScreenActivity info = Robolectric.buildActivity(InfoScreenActivity.class).setup().get();
		CoverFlow cover = (CoverFlow) info.findViewById(R.id.coverflow);
		// Before any sync, the first cover is a bitmap built in, checked by the colour of its
		// top-left pixel.
		assertEquals(0xffc83c28, ((Bitmap) cover.getAdapter().getItem(0)).getPixel(0, 0));
		// The name text is set by a posted step, so the looper is idled before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Free Music", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
		ShadowActivity shadow = shadowOf(info);
		// Clicking position 1 of the cover flow opens the store page as a VIEW intent.
		cover.performItemClick(cover.getSelectedView(), 1, 1);
		assertEquals("market://details?id=com.mibelix.ringtonium", shadow.getNextStartedActivity().getDataString());
		// Click handlers take a View and are called here with null.
		info.clickBug(null);
		assertEquals("bugs@example.com", shadow.getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		info.findViewById(R.id.share_tw).performClick();
		assertEquals("http://localhost:8931/files/learn_more.html", shadow.getNextStartedActivity().getDataString());
		info.clickHelp(null);
		assertEquals(HelpActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		// Runs a full sync in the service and then polls up to 100 times at 100 ms, about 10 s,
		// until AppPrefs no longer reports that a full sync is required.
		Robolectric.buildService(SyncService.class, SyncService.createFullSyncIntent(app)).create().startCommand(0, 1);
		for (int i = 0; i < 100 && AppPrefs.isFullSyncRequired(app); i++) {
			Thread.sleep(100);
		}
		// A new info screen is built because the covers are read on creation. After the sync it
		// shows three, the third 96 pixels wide.
		info = Robolectric.buildActivity(InfoScreenActivity.class).setup().get();
		Adapter adapter = ((CoverFlow) info.findViewById(R.id.coverflow)).getAdapter();
		assertEquals(3, adapter.getCount());
		assertEquals(96, ((Bitmap) adapter.getItem(2)).getWidth());
	}

	@Test
	public void helpListsLinksAndOpensTutorial() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		TextView button = (TextView) help.findViewById(R.id.btnHelp);
		assertEquals("How it works", button.getText().toString());
		button.performClick();
		// The help button opens the video link directly; clickTutorial passes the same link to the
		// tutorial through VIDEO_LINK.
		assertEquals("http://localhost:8931/video", shadowOf(help).getNextStartedActivity().getDataString());
		help.clickTutorial(null);
		assertEquals("http://localhost:8931/video", shadowOf(help).getNextStartedActivity().getStringExtra(TutorialActivity.VIDEO_LINK));
	}

	@Test
	public void openInfoCommandShowsTheMessage() {
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("command", "openinfo").putExtra("text", "News"));
		shadowOf(Looper.getMainLooper()).idle();
		// A first main screen is built and dropped; only the started activity of the second one is
		// read.
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent info = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
		// The info screen built from main's intent goes on to start the message screen, which
		// shows the pushed text under the "Information" header.
		Intent message = shadowOf(Robolectric.buildActivity(InfoScreenActivity.class, info).setup().get()).getNextStartedActivity();
		MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, message).setup().get();
		assertEquals("News", ((TextView) screen.findViewById(R.id.tvMessage)).getText().toString());
		assertEquals("Information", ((TextView) screen.findViewById(R.id.tvHeader)).getText().toString());
	}

	@Test
	public void tutorialSwipesAndSubscribesOnlyAValidEmail() throws Exception {
		// The nanoTime suffix makes both addresses unique for each run, so entries the stub server
		// kept from earlier runs cannot satisfy or break the checks.
		String bad = "bad" + System.nanoTime(), good = "t" + System.nanoTime() + "@example.com";
		// An invalid address leaves all 7 pages; a valid one takes one page out, leaving 6.
		enterEmail(bad, 7);
		enterEmail(good, 6);
		assertTrue(StubServer.waitFor("mailchimp/subscribers", good));
		assertFalse(StubServer.get("mailchimp/subscribers").contains(bad));
	}

	private void enterEmail(String email, int pagesAfter) {
		ActivityController<TutorialActivity> c = Robolectric.buildActivity(TutorialActivity.class).setup();
		ViewFlipper flipper = (ViewFlipper) c.get().findViewById(R.id.viewFlipper);
		// A fresh tutorial has 7 pages.
		assertEquals(7, flipper.getChildCount());
		// Each swipe goes from x=400 to x=0, right to left, and advances one page; five swipes
		// move from page 0 to page 5, the e-mail page. The looper is idled after each one so the
		// flip completes.
		for (int i = 0; i < 5; i++) {
			View page = flipper.getCurrentView();
			page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 100, 0));
			page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 100, 0));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(5, flipper.getDisplayedChild());
		EditText field = (EditText) flipper.getCurrentView().findViewById(R.id.et_email);
		field.setText(email);
		// The keyboard's done action submits the address, as the user would.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(pagesAfter, flipper.getChildCount());
		// Pausing and stopping ends this screen before the next call builds a new one.
		c.pause().stop();
	}
}
