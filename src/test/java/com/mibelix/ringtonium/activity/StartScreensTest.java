/*
 * Checks what happens on launch: the splash screen starts three services in turn and, after a
 * delay, opens the main screen. The main screen chains its first-run screens, and a push
 * "showtext" broadcast makes the next main screen open a message screen. Robolectric gives each
 * test a fresh application, so the first-run screens appear without any preference setup.
 */
package com.mibelix.ringtonium.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.mibelix.ringtonium.activity.infoscreen.MessageActivity;
import com.mibelix.ringtonium.activity.infoscreen.TutorialActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void splashRegistersSyncsAndOpensMain() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowApplication host = shadowOf(app);
		// getNextStartedService removes one service from the queue per call, so these three calls
		// read the first three services in the order they were started: registration, a full sync,
		// then a plain sync without the FULL_SYNC extra.
		assertEquals("com.google.android.c2dm.intent.REGISTER", host.getNextStartedService().getAction());
		assertTrue(host.getNextStartedService().getBooleanExtra("FULL_SYNC", false));
		assertFalse(host.getNextStartedService().hasExtra("FULL_SYNC"));
		// Moves the looper's clock on 2 s, so the splash screen's delayed start of MainActivity
		// runs without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void mainShowsWhatNewThenTutorialThenTheServerCommand() {
		ShadowActivity main = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
		// The what's-new screen is started for a result, and that intent is reused in
		// receiveResult so main takes the reply as coming from it.
		ShadowActivity.IntentForResult whatNew = main.getNextStartedActivityForResult();
		assertEquals(WhatNewActivity.class.getName(), whatNew.intent.getComponent().getClassName());
		WhatNewActivity screen = Robolectric.buildActivity(WhatNewActivity.class, whatNew.intent).setup().get();
		// The button handler is called directly with a null view, so it must not use its argument.
		screen.clickGoToApp(null);
		// Only the result code is passed back; the data intent is null.
		main.receiveResult(whatNew.intent, shadowOf(screen).getResultCode(), null);
		Intent tutorial = main.getNextStartedActivity();
		assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
		// The tutorial is told which video to play by name through the VIDEO_NAME extra.
		assertEquals("How it works", tutorial.getStringExtra(TutorialActivity.VIDEO_NAME));

		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("command", "showtext").putExtra("text", "Hi"));
		// Idling the main looper delivers the broadcast to its receiver before the next main
		// screen is built.
		shadowOf(Looper.getMainLooper()).idle();
		// A newly built main screen picks up the pending command and starts the message screen
		// with the pushed text.
		Intent message = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), message.getComponent().getClassName());
		assertEquals("Hi", message.getStringExtra(MessageActivity.MESSAGE_TEXT));
	}
}
