/*
 * Drives the library tabs (albums, featured, categories) inside a FragmentTabsActivity parent.
 * Each test taps a track row to start a preview through ShadowMediaPlayer, then taps the row's
 * cover to pick it, and checks the result intent that the tabs screen finishes with. setUp
 * registers a 3-second media entry for each of the three tone URLs. The featured and category
 * tests first put the "library1" catalog on disk with loadCatalog. The album test instead expects
 * the album tab to select "library1" itself, and it then passes the picked intent through
 * MainActivity into the editor.
 */
package com.mibelix.ringtonium.fragment;

import static com.mibelix.ringtonium.Tasks.drain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.activity.AlbumActivity;
import com.mibelix.ringtonium.activity.CategoriesActivity;
import com.mibelix.ringtonium.activity.FragmentTabsActivity;
import com.mibelix.ringtonium.activity.MainActivity;
import com.mibelix.ringtonium.activity.NewActivity;
import com.mibelix.ringtonium.activity.RingtoniumActivity;
import com.mibelix.ringtonium.catalog.CatalogDatabase;
import com.mibelix.ringtonium.catalog.PlaybackState;
import com.mibelix.ringtonium.catalog.Track;
import com.mibelix.ringtonium.utils.AppPrefs;
import com.mibelix.ringtonium.utils.AppUtils;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LibraryTabsTest {
	/**
	 * Base of the tone URLs, which are registered with ShadowMediaPlayer in setUp and compared
	 * with the MEDIA_FILE extra of a pick.
	 */
	private static final String FILES = "http://localhost:8931/files/";
	private final Application app = RuntimeEnvironment.getApplication();
	private Activity tabs;

	/**
	 * Runs the tasks queued on the main looper, so callbacks posted there are delivered before the
	 * next assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Before
	public void setUp() {
		// The catalog instance is process-wide: let it drop a data folder of an earlier test.
		CatalogDatabase.getInstance(app);
		for (String tone : new String[] { "tone_a", "tone_b", "tone_c" }) {
			// ShadowMediaPlayer rejects a data source that has neither media info nor an exception
			// registered. MediaInfo(3000, 0) gives a 3000 ms duration and no preparation delay,
			// which later shows up as MEDIA_DURATION 3000 and the editor text " (0:03)".
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(FILES + tone + ".mp3")),
					new ShadowMediaPlayer.MediaInfo(3000, 0));
		}
		// The parent for every tab; previewAndPick reads the pick's result code and intent from
		// this activity, not from the tab.
		tabs = Robolectric.buildActivity(FragmentTabsActivity.class).setup().get();
	}

	/** Starts a tab's activity as the tab host would, inside the tabs screen. */
	private <T extends FragmentActivity> T startTab(Class<T> tab) {
		ActivityController<T> controller = Robolectric.buildActivity(tab);
		// The parent is set before setup() so the tab already has it while it is created, started
		// and resumed.
		shadowOf(controller.get()).setParent(tabs);
		return controller.setup().get();
	}

	/** Previews the track at the row, then picks it; returns what the tabs screen hands back. */
	private Intent previewAndPick(FragmentActivity tab, String tag, int row) throws Exception {
		// Lets queued work finish so the fragment and its list rows exist before they are looked
		// up.
		idle();
		TrackListFragment list = (TrackListFragment) tab.getSupportFragmentManager().findFragmentByTag(tag);
		// The row is a ListView position that counts header views, while trackList holds only
		// tracks: with one header, row 1 maps to track 0.
		int track = row - list.listView.getHeaderViewsCount();
		View rowView = list.listView.getChildAt(row);
		list.listView.performItemClick(rowView, row, row);
		// Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each round so
		// posted player callbacks can run; if the track never reaches PLAYING, the isPlaying
		// assertion fails.
		for (int i = 0; i < 100 && list.trackList.get(track).getState() != PlaybackState.PLAYING; i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(list.mediaPlayer.isPlaying());
		// Tapping the cover, not the row, is the pick; the tabs screen must then be finishing with
		// RESULT_OK.
		rowView.findViewById(R.id.imageView_ringtoneCover).performClick();
		assertTrue(tabs.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(tabs).getResultCode());
		return shadowOf(tabs).getResultIntent();
	}

	/**
	 * Copies database 1 into the app's databases folder, unzips "library1" there and makes that
	 * the selected database name, so the tabs read a catalog already on disk.
	 */
	private void loadCatalog() throws Exception {
		String dataDir = app.getApplicationInfo().dataDir + "/databases/";
		AppUtils.copyDatabase(1, dataDir);
		AppUtils.unzipDatabase(dataDir, "library1");
		AppPrefs.setDatabaseName(app, "library1");
	}

	@Test
	public void albumTrackOpensInTheEditor() throws Exception {
		AlbumActivity albums = startTab(AlbumActivity.class);
		// Waits for the tab's background tasks; the next assertion shows that the album tab leaves
		// "library1" selected on its own.
		drain();
		assertEquals("library1", AppPrefs.getDatabaseName(app));
		ListView albumList = (ListView) albums.findViewById(R.id.albumList);
		assertEquals(3, albumList.getCount());
		// Row 0 holds the banner header and row 1 the first album's thumbnail; both images load
		// asynchronously, hence the polling below.
		ImageView banner = (ImageView) albumList.getChildAt(0).findViewById(R.id.headerImage);
		ImageView cover = (ImageView) albumList.getChildAt(1).findViewById(R.id.imageView_thumbnail);
		for (int i = 0; i < 100 && (banner.getDrawable() == null || cover.getDrawable() == null); i++) {
			Thread.sleep(50);
			idle();
		}
		assertNotNull(banner.getDrawable());
		assertNotNull(cover.getDrawable());
		// Opening the album replaces the list with its tracks under the fragment tag "Tracks" and
		// extends the title path.
		albumList.performItemClick(albumList.getChildAt(1), 1, 1);
		idle();
		assertEquals("Albums / Green Tones", ((TextView) albums.findViewById(R.id.title_text)).getText());

		Intent picked = previewAndPick(albums, "Tracks", 1);
		assertEquals(FILES + "tone_a.mp3", picked.getStringExtra("MEDIA_FILE"));
		assertEquals("Low Sine", picked.getStringExtra("MEDIA_TITLE"));
		assertEquals(3000L, picked.getLongExtra("MEDIA_DURATION", 0));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Takes the activity that MainActivity starts during setup, so the next call returns only
		// the one started in response to the pick.
		shadowOf(main).getNextStartedActivity();
		// Request code 1 with the picked intent must make MainActivity start the editor.
		shadowOf(main).callOnActivityResult(1, Activity.RESULT_OK, picked);
		Intent edit = shadowOf(main).getNextStartedActivity();
		RingtoniumActivity editor = Robolectric.buildActivity(RingtoniumActivity.class, edit).setup().get();
		// Waits for the editor to load the sound file; the duration shown comes from the 3000 ms
		// media info.
		drain();
		assertNotNull(editor.getSoundFile());
		assertEquals(" (0:03)", ((TextView) editor.findViewById(R.id.media_description)).getText().toString());
	}

	@Test
	public void featuredTrackIsPicked() throws Exception {
		loadCatalog();
		NewActivity featured = startTab(NewActivity.class);
		idle();
		assertEquals(2, ((ListView) featured.findViewById(R.id.listView)).getCount());
		assertEquals(FILES + "tone_c.mp3", previewAndPick(featured, "New", 1).getStringExtra("MEDIA_FILE"));
	}

	@Test
	public void anUnreadablePreviewLeavesItsRowStopped() throws Exception {
		loadCatalog();
		// Makes setDataSource throw for tone_c, which is row 1 of the featured list.
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(FILES + "tone_c.mp3")), new IOException("unreadable"));
		NewActivity featured = startTab(NewActivity.class);
		idle();
		TrackListFragment list = (TrackListFragment) featured.getSupportFragmentManager().findFragmentByTag("New");
		View row = list.listView.getChildAt(1);
		Track track = list.trackList.get(1 - list.listView.getHeaderViewsCount());
		// a second tap loads it again rather than starting the unprepared player
		for (int tap = 0; tap < 2; tap++) {
			list.listView.performItemClick(row, 1, 1);
			// Waits while the track is LOADING; after each tap it must settle on PAUSED with its
			// toggle unchecked.
			for (int i = 0; i < 100 && track.getState() == PlaybackState.LOADING; i++) {
				Thread.sleep(50);
				idle();
			}
			assertEquals(PlaybackState.PAUSED, track.getState());
			assertFalse(((CompoundButton) row.findViewById(R.id.item_play_toggle)).isChecked());
		}
	}

	@Test
	public void categoryTrackIsPicked() throws Exception {
		loadCatalog();
		CategoriesActivity categories = startTab(CategoriesActivity.class);
		idle();
		ListView list = (ListView) categories.findViewById(R.id.list);
		assertEquals(2, list.getCount());
		// Row 1 is the "Alarms" category, whose tracks appear under the fragment tag "Tones".
		list.performItemClick(list.getChildAt(1), 1, 1);
		idle();
		assertEquals("Categories / Alarms", ((TextView) categories.findViewById(R.id.title_text)).getText());
		assertEquals(FILES + "tone_c.mp3", previewAndPick(categories, "Tones", 1).getStringExtra("MEDIA_FILE"));
	}
}
