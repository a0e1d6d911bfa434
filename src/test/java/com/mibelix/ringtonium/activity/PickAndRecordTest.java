/*
 * Drives the screens that hand a sound to the editor (track chooser, recorder, the editor's own
 * open button) and the contact picker, checking what each screen passes to the next. Host is
 * registered in setUp under both the media and the contacts authorities, answers each query with
 * one fixed row, and logs every query in a static list that the tests assert on. Screens are built
 * one at a time, and each result is carried back by hand with receiveResult before the caller's
 * next started activity is read. setUp must run before each test so the log starts empty and
 * FIRST_TIME_START is already false when MainActivity is built.
 */
package com.mibelix.ringtonium.activity;

import static com.mibelix.ringtonium.Tasks.finish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mibelix.ringtonium.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

/** Jobs 6, 7, 16, 21: a track chosen, recorded or chosen again reaches the editor; a contact is picked. */
@RunWith(RobolectricTestRunner.class)
public class PickAndRecordTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The host's MediaStore (one external track) and contacts (Ann); records each query. */
	public static class Host extends ContentProvider {
		/**
		 * Static so that both registered Host instances write to one log and the tests can read it
		 * without reaching either provider; setUp empties it before each test.
		 */
		static final List<String> queries = new ArrayList<String>();

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Each entry is the path, a space, then the selection arguments as Arrays.toString
			// renders them, so a query with no arguments logs as the path followed by "null".
			queries.add(uri.getPath() + " " + Arrays.toString(args));
			// The columns are whatever projection the caller asks for, and rows are filled by
			// position. MatrixCursor.addRow throws if the row length differs from the column
			// count, so media queries must ask for five columns and contact queries for two.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.getPath().startsWith("/external")) {
				// The editor intent checked at the end of chosenTrackOpensInTheEditor carries this
				// row back as file, title, description and duration, with "<unknown>" turned into
				// "Unknown artist".
				cursor.addRow(new Object[] { 4, "Sunrise", "<unknown>", 3000L, "/sdcard/Music/sunrise.mp3" });
			} else if (uri.getPath().startsWith("/contacts")) {
				cursor.addRow(new Object[] { 7, "Ann" });
			}
			// Any path that is neither external media nor contacts gets an empty cursor with the
			// requested columns.
			return cursor;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void setUp() {
		// commit() writes synchronously, so the value is in place before any activity in the test
		// reads the default preferences.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("FIRST_TIME_START", false).commit();
		Host.queries.clear();
		// One class is registered under two authorities, so two provider instances exist, but they
		// share the static queries list.
		Robolectric.setupContentProvider(Host.class, "media");
		Robolectric.setupContentProvider(Host.class, "com.android.contacts");
	}

	/** Taps the view showing the text, as the user would. */
	private static boolean click(View view, String text) {
		// Only an exact match on the full text counts. performClick returns false when the view
		// has no click listener, and then the search goes on to later views.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		}
		// Depth-first, in child order: the first matching view with a listener wins. For a view
		// that is not a ViewGroup the loop does not run.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (click(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private static void click(Activity activity, int text) {
		// Fails the test when no view in the window shows the string, or none that matches has a
		// click listener.
		assertTrue(click(activity.getWindow().getDecorView(), activity.getString(text)));
	}

	/** Starts the editor the intent names and waits until it has loaded the file. */
	private static RingtoniumActivity openEditor(Intent intent) throws Exception {
		RingtoniumActivity editor = Robolectric.buildActivity(RingtoniumActivity.class, intent).setup().get();
		// Loading runs off the main thread, so this polls up to 200 times at 50 ms, about 10 s,
		// idling the main looper each time so posted results land. If the file has still not
		// loaded, the editor is returned anyway and the caller's getSoundFile() is null.
		for (int i = 0; i < 200 && editor.getSoundFile() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return editor;
	}

	@Test
	public void chosenTrackOpensInTheEditor() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.string.choose_track);
		// The chooser is started for a result, and the same request intent must be passed to
		// receiveResult so main can match the reply.
		Intent request = shadowOf(main).getNextStartedActivity();
		SelectTrackActivity select = Robolectric.buildActivity(SelectTrackActivity.class, request).create().get();
		finish(select.queryTask);
		((EditText) select.findViewById(R.id.filter_text)).setText("sun");
		finish(select.queryTask);
		((EditText) select.findViewById(R.id.filter_text)).setText("");
		finish(select.queryTask);
		// Three list loads (initial, filtered, cleared) give six logged queries, two per load. The
		// even entries checked below are the external-media ones.
		assertEquals(6, Host.queries.size());
		// The filter text is wrapped in % signs and passed three times after the MIME type, so it
		// is matched against three columns.
		assertEquals("/external/audio/media [audio/mpeg, %sun%, %sun%, %sun%]", Host.queries.get(2));
		assertEquals("/external/audio/media [audio/mpeg]", Host.queries.get(4));
		// Row 0 is the single track Host returns.
		shadowOf(select.listView).performItemClick(0);
		shadowOf(main).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		Intent editor = shadowOf(main).getNextStartedActivity();
		assertEquals(RingtoniumActivity.class.getName(), editor.getComponent().getClassName());
		// The four extras are joined into one string so a single assert covers file, title,
		// description and duration.
		assertEquals("/sdcard/Music/sunrise.mp3 Sunrise Unknown artist 3000", editor.getStringExtra("MEDIA_FILE") + " "
				+ editor.getStringExtra("MEDIA_TITLE") + " " + editor.getStringExtra("MEDIA_DESCRIPTION") + " " + editor.getLongExtra("MEDIA_DURATION", 0));
	}

	@Test
	public void recordingOpensInTheEditor() throws Exception {
		// The fake microphone fills each buffer with a square wave: bytes are 64 while bit 8 of
		// the index is clear and -64 while it is set, so the level flips every 256 byte positions.
		// It always reports the full size as read.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				for (int i = offset; i < offset + size; i++) {
					data[i] = (byte) ((i & 256) == 0 ? 64 : -64);
				}
				return size;
			}
		});
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.string.record);
		Intent request = shadowOf(main).getNextStartedActivity();
		ActivityController<RecordActivity> controller = Robolectric.buildActivity(RecordActivity.class, request).setup();
		// Real time passes so the recording thread captures audio before the screen is recreated.
		Thread.sleep(200);
		// a rotation while recording: the recreated screen goes on with the same recording
		RecordActivity record = controller.recreate().get();
		Thread.sleep(200);
		// The second tap on the record label ends the recording, and the screen's result is then
		// read from its shadow.
		click(record, R.string.record);
		shadowOf(main).receiveResult(request, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
		// A frame gain above 20 at frame 5 shows that the square wave, not silence, reached the
		// editor that main started.
		assertTrue(openEditor(shadowOf(main).getNextStartedActivity()).getSoundFile().getFrameGains()[5] > 20);
	}

	@Test
	public void contactIsPickedByName() throws Exception {
		SelectContactActivity select = Robolectric.buildActivity(SelectContactActivity.class).create().get();
		finish(select.queryTask);
		((EditText) select.findViewById(R.id.filterText)).setText("An n");
		finish(select.queryTask);
		// The unfiltered list queries the contacts path, and the filter text goes into the path
		// under /contacts/filter unchanged, space included. Neither query passes selection
		// arguments.
		assertEquals(Arrays.asList("/contacts null", "/contacts/filter/An n null"), Host.queries);
		shadowOf(select.contactList).performItemClick(0);
		// Id 7 and the name in the result both come from the one row Host returns for contacts.
		assertEquals(7L, shadowOf(select).getResultIntent().getLongExtra("CONTACT_ID", 0));
		assertEquals("Ann", shadowOf(select).getResultIntent().getStringExtra("CONTACT_NAME"));
	}

	@Test
	public void openButtonRestartsTheEditorWithTheNextTrack() throws Exception {
		// Opens the editor directly on a file served by the local stub server, with no main screen
		// in front of it.
		RingtoniumActivity editor = openEditor(new Intent().putExtra("MEDIA_FILE", "http://localhost:8931/files/tone_a.mp3"));
		editor.findViewById(R.id.open_button).performClick();
		Intent reopen = shadowOf(editor).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, reopen).setup().get();
		// A main screen started from the editor shows its back button.
		assertEquals(View.VISIBLE, main.findViewById(R.id.backButton).getVisibility());
		click(main, R.string.choose_track);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("MEDIA_FILE", "/sdcard/b.mp3"));
		// When main was opened from the editor, a chosen track finishes main with a result instead
		// of starting a second editor, so nothing else is started.
		assertTrue(main.isFinishing());
		assertNull(shadowOf(main).getNextStartedActivity());
		// Main's result is handed to the editor, which finishes and starts a fresh editor on the
		// new file.
		shadowOf(editor).receiveResult(reopen, shadowOf(main).getResultCode(), shadowOf(main).getResultIntent());
		assertTrue(editor.isFinishing());
		Intent restart = shadowOf(editor).getNextStartedActivity();
		assertEquals(RingtoniumActivity.class.getName(), restart.getComponent().getClassName());
		assertEquals("/sdcard/b.mp3", restart.getStringExtra("MEDIA_FILE"));
	}
}
