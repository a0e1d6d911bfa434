/*
 * Runs RingtoniumActivity on a copy of a bundled MP3 and drives its three pages through clicks,
 * touches and dialogs. Async tasks run on the calling thread, and MediaPlayer is shadowed with a
 * 3000 ms duration, so each click's work is done when idle() returns. The editor and the tests
 * share static state in SharedParams (selection frames, fade values), which the tests read
 * directly and one test resets to mimic a new process. setUp builds the first activity; start()
 * can rebuild it from a saved Bundle.
 */
package com.mibelix.ringtonium.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.activity.RingtoniumActivity;
import com.mibelix.ringtonium.activity.SelectContactActivity;
import com.mibelix.ringtonium.soundfile.CheapMP3;
import com.mibelix.ringtonium.soundfile.LibMP3;
import com.mibelix.ringtonium.utils.SharedParams;
import com.mibelix.ringtonium.view.WaveformView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The editor's three pages (jobs 13 to 15) as RingtoniumActivity joins them. */
@RunWith(RobolectricTestRunner.class)
public class EditorPagesTest {
	private Intent intent;
	private ActivityController<RingtoniumActivity> controller;
	private RingtoniumActivity activity;
	private MediaPlayer player;

	@Before
	public void setUp() throws Exception {
		// The copy is replaced before each test because aRecreatedEditorKeepsItsPageFileAndState
		// deletes it.
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "tone.mp3");
		Files.copy(new File("stubs/server/files/tone_a.mp3").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// the tasks run at once, so each click has finished when it returns
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Every source the player opens reports 3000 ms and no preparation delay, which is the 3 s
		// length the fade checks rely on.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		// Keeps the most recently created player so playing() and the looping checks can ask it
		// directly.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
		intent = new Intent(RuntimeEnvironment.getApplication(), RingtoniumActivity.class)
				.putExtra("MEDIA_FILE", file.getPath()).putExtra("MEDIA_TITLE", "Tone A");
		start(null);
	}

	private void start(Bundle saved) {
		controller = Robolectric.buildActivity(RingtoniumActivity.class, intent);
		// setup(saved) hands the Bundle to the activity's create and restore steps, as after a
		// process restart.
		controller = saved == null ? controller.setup() : controller.setup(saved);
		activity = controller.get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View click(int id) {
		View view = activity.findViewById(id);
		view.performClick();
		idle();
		return view;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private boolean playing() {
		// Both the play toggle and the player must report playing.
		return ((CompoundButton) activity.findViewById(R.id.play_toggle)).isChecked() && player.isPlaying();
	}

	private static void touch(View view, int action, float x, float y) {
		// The down time is 0 and the event time is the current uptime clock.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
		idle();
	}

	/** Lets time pass as the host does: it draws the invalidated waveform each frame. */
	private void frames(int ms) {
		View waveform = activity.findViewById(R.id.waveform);
		// A 320x100 bitmap is enough for the waveform to draw into.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 100, Bitmap.Config.ARGB_8888));
		// One step per 50 ms of looper time, so frames(1600) advances 32 times and draws the
		// waveform after each step.
		for (int t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			waveform.draw(canvas);
		}
	}

	@Test
	public void editorShowsTheFileAndPlaysTheSelection() {
		WaveformView waveform = (WaveformView) activity.findViewById(R.id.waveform);
		assertEquals("Tone A", text(R.id.media_title));
		assertTrue(activity.getSoundFile().getNumFrames() > 100 && waveform.isReady());
		View start = click(R.id.markers_toggle).getRootView().findViewById(R.id.start_marker);
		assertEquals(View.VISIBLE, start.getVisibility());
		int selection = waveform.getSelectionStart();
		assertTrue(selection > 0 && waveform.getSelectionEnd() > selection);
		// The start marker begins at 0.7 s, the start of the default selection.
		assertEquals("0:00.7", text(R.id.start_time));
		// the wheel turned counter-clockwise moves the focused (start) marker left
		View wheel = activity.findViewById(R.id.wheel);
		// A drag from (200,24) to (160,0) turns the wheel counter-clockwise by enough for one
		// frame.
		touch(wheel, MotionEvent.ACTION_DOWN, 200, 24);
		touch(wheel, MotionEvent.ACTION_MOVE, 160, 0);
		assertEquals(selection - 1, waveform.getSelectionStart());
		// the end marker dragged near the start marker zooms in
		int zoom = waveform.getZoomLevel();
		View end = activity.findViewById(R.id.end_marker);
		touch(end, MotionEvent.ACTION_DOWN, 5, 5);
		// Moves the end marker so its left edge lands 10 pixels to the right of the start marker's
		// left edge.
		touch(end, MotionEvent.ACTION_MOVE, start.getLeft() - end.getLeft() + 10, 5);
		assertEquals(zoom + 1, waveform.getZoomLevel());
		// the selection (0.7 s to 2.1 s) plays as a slice of the file: a loop starts it again
		click(R.id.play_selection);
		click(R.id.loop_toggle);
		frames(1600);
		// After 1.6 s of a 1.4 s selection, a position under 500 ms shows that playback wrapped
		// back to the start.
		assertTrue(playing() && player.isLooping() && player.getCurrentPosition() < 500);
		click(R.id.loop_toggle);
		frames(1600);
		// With the loop off, another 1.6 s runs past the selection's end and playback stops.
		assertFalse(playing());
		// the screen left and shown again keeps its markers where they were
		int left = start.getLeft(), right = end.getLeft();
		// Takes the screen through a full stop and restart without destroying it.
		controller.pause().stop().restart().start().resume();
		frames(200);
		assertEquals(left + " " + right, start.getLeft() + " " + end.getLeft());
	}

	@Test
	public void effectsRenderTheFadeBeforePlaybackAndTheEditorStripsIt() throws Exception {
		// mode_button_1 opens the effects page.
		click(R.id.mode_button_1);
		// Two fade-in increments still show 1 sec: half of the 3 s tone is 1.5 s, and only whole
		// seconds are kept.
		click(R.id.btnFadeInInc);
		click(R.id.btnFadeInInc);
		click(R.id.btnFadeOutInc);
		// a fade lasts at most half of the 3 s tone, in whole seconds
		assertEquals("1 sec", text(R.id.fade_in_value));
		// a render that fails is not taken as applied: the next play renders again
		File source = LibMP3.inputFile, away = new File(source.getPath() + ".away");
		// Moving the render input away makes the next render fail.
		assertTrue(source.renameTo(away));
		// The first tap tries a render that fails, so appliedFadeIn stays 0. The second tap turns
		// the toggle back off, and once the input is back the third tap renders and plays.
		click(R.id.play_toggle);
		assertEquals(0, SharedParams.appliedFadeIn);
		click(R.id.play_toggle);
		assertTrue(away.renameTo(source));
		click(R.id.play_toggle);
		assertEquals(1, SharedParams.appliedFadeIn);
		assertTrue(playing());
		// without a selection the fades reach the file's ends
		CheapMP3 faded = new CheapMP3();
		faded.readFile(LibMP3.decodedFile, null);
		int[] gains = activity.getSoundFile().getFrameGains(), fadedGains = faded.getFrameGains();
		// The faded render's gain at frame 5 from each end is under half the unfaded gain, so both
		// fades took effect.
		assertTrue(fadedGains[5] < gains[5] / 2);
		assertTrue(fadedGains[gains.length - 5] < gains[gains.length - 5] / 2);
		// each play opens the file for the player and closes it again
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 10; i++) {
			click(R.id.play_toggle);
			click(R.id.play_toggle);
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 5);
		click(R.id.btnFullVersion);
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("market://details?id=com.mibelix.ringtonium", link.getDataString());
		// After switching to type_tab_1, a play applies no fade-in.
		click(R.id.type_tab_1);
		click(R.id.play_toggle);
		assertEquals(0, SharedParams.appliedFadeIn);
		assertTrue(playing());
	}

	/**
	 * Opens the type dialog and picks the item at the given index, then idles so the page updates.
	 */
	private void chooseType(int type) {
		click(R.id.typeButton);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
		idle();
	}

	@Test
	public void saveWritesTheSelectionForTheChosenContact() throws Exception {
		click(R.id.markers_toggle);
		// mode_button_2 opens the save page, where the title starts as the media title.
		click(R.id.mode_button_2);
		assertEquals("Tone A", text(R.id.titleEdit));
		// Index 2 is Alarm, which disables the contact button; index 1 enables it again for the
		// contact pick.
		chooseType(2);
		assertEquals("Alarm", text(R.id.typeButton));
		assertFalse(activity.findViewById(R.id.contactButton).isEnabled());
		chooseType(1);
		// the save renders a fade that was set but not yet applied, and records it as applied
		SharedParams.fadeIn = 1;
		click(R.id.contactButton);
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SelectContactActivity.class.getName(), pick.intent.getComponent().getClassName());
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("CONTACT_ID", 7L).putExtra("CONTACT_NAME", "Ann"));
		idle();
		assertEquals("Ann", text(R.id.contactButton));
		click(R.id.saveButton);
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The saved file's path is the dialog message after its first line break.
		File saved = new File(message.substring(message.indexOf('\n') + 1));
		assertTrue(message.startsWith("Saved as the ringtone of Ann") && saved.getPath().endsWith("Ringtones/Tone A.mp3"));
		// Assigning the ringtone updates the row for contact id 7.
		assertEquals("content://com.android.contacts/contacts/7",
				shadowOf(activity.getContentResolver()).getUpdateStatements().get(0).getUri().toString());
		CheapMP3 part = new CheapMP3();
		part.readFile(saved, null);
		// The saved file holds exactly the selected frames, and the selection does not reach
		// either end of the file.
		assertEquals(SharedParams.selectionEndFrame - SharedParams.selectionStartFrame, part.getNumFrames());
		assertTrue(SharedParams.selectionStartFrame > 0 && SharedParams.selectionEndFrame < activity.getSoundFile().getNumFrames());
		assertEquals(1, SharedParams.appliedFadeIn);
		// an emptied title comes back when the box loses focus, and the save goes to the same file
		click(R.id.clearButton);
		assertEquals("", text(R.id.titleEdit));
		click(R.id.saveButton);
		assertEquals("Tone A", text(R.id.titleEdit));
		assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void anEditorRecreatedWhileLoadingLoadsTheFile() {
		List<Runnable> queued = new ArrayList<Runnable>();
		// Queuing the tasks instead of running them keeps loading unfinished while recreate()
		// replaces the activity.
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		controller = Robolectric.buildActivity(RingtoniumActivity.class, intent).setup().recreate();
		// The queued tasks of both the replaced and the new editor run only now.
		queued.forEach(Runnable::run);
		idle();
		// the recreated editor shows the file, and the replaced one does not go back to the main screen
		assertTrue(((WaveformView) controller.get().findViewById(R.id.waveform)).isReady());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aRecreatedEditorKeepsItsPageFileAndState() {
		click(R.id.markers_toggle);
		int selection = ((WaveformView) activity.findViewById(R.id.waveform)).getSelectionStart();
		click(R.id.mode_button_2);
		chooseType(3);
		Bundle state = new Bundle();
		// The state is saved through the normal lifecycle before the activity is destroyed.
		controller.pause().saveInstanceState(state).stop().destroy();
		int start = SharedParams.selectionStartFrame;
		// Writing the Bundle into a Parcel and reading it back keeps only what survives
		// parcelling, as across a process restart.
		Parcel parcel = Parcel.obtain();
		state.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// the process dies: only the parcelled state remains, and the file is not opened again
		SharedParams.reset();
		// The source file is deleted, so the sound can only come from the saved state.
		new File(intent.getStringExtra("MEDIA_FILE")).delete();
		state = Bundle.CREATOR.createFromParcel(parcel);
		// The class loader lets the Bundle unparcel the app's own Parcelable values.
		state.setClassLoader(getClass().getClassLoader());
		start(state);
		assertEquals("Notification", text(R.id.typeButton));
		assertEquals(start, SharedParams.selectionStartFrame);
		assertTrue(activity.getSoundFile().getNumFrames() > 100);
		// firstOptionButton returns to the markers page, where the start marker is shown at the
		// saved selection.
		click(R.id.firstOptionButton);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.start_marker).getVisibility());
		assertEquals(selection, ((WaveformView) activity.findViewById(R.id.waveform)).getSelectionStart());
	}
}
