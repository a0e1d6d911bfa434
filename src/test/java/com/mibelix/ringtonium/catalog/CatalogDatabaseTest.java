/*
 * Installs the catalog database as the app does (copy the bundled archive, unzip it, store its
 * name in AppPrefs) and checks that CatalogDatabase queries return the expected albums, tracks and
 * categories. A second test shows that a new stored name makes getInstance delete the previous
 * file.
 */
package com.mibelix.ringtonium.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mibelix.ringtonium.utils.AppPrefs;
import com.mibelix.ringtonium.utils.AppUtils;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CatalogDatabaseTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Databases live in the databases folder under the app's data directory, so the trailing slash
	 * lets file names be appended.
	 */
	private final String dataDir = app.getApplicationInfo().dataDir + "/databases/";

	@Test
	public void downloadedCatalogAnswersByTheDataRules() throws Exception {
		// All three steps are needed before CatalogDatabase opens the file: copy the archive for
		// this version, unpack it as "library" plus the version, then store that name.
		int version = AppUtils.getDatabaseVersion();
		AppUtils.copyDatabase(version, dataDir);
		AppUtils.unzipDatabase(dataDir, "library" + version);
		AppPrefs.setDatabaseName(app, "library" + version);
		assertTrue(CatalogDatabase.databaseExists(app));
		CatalogDatabase db = CatalogDatabase.getInstance(app);

		// Integer.MAX_VALUE is passed so the call returns the full album list; the first album's
		// rank is 0.
		List<Album> albums = db.getAlbums(Integer.MAX_VALUE);
		assertEquals(0, albums.get(0).getRank());
		assertEquals("Green Tones", albums.get(1).getName());
		// Passing an album's pk returns a list whose first entry is that same album.
		assertEquals("Green Tones", db.getAlbums(albums.get(1).getPk()).get(0).getName());
		assertEquals("Low Sine", db.getTracksByAlbum(albums.get(1).getPk()).get(0).getTitle());
		assertEquals(2, db.getFeaturedTracks().size());

		List<Category> categories = db.getCategories(0);
		assertEquals(2, categories.size());
		// Asking for categories from one below the first category's pk returns "Classic" first.
		assertEquals("Classic", db.getCategories(categories.get(0).getPk() - 1).get(0).getName());
		assertEquals(2, db.getTracksByCategory(categories.get(0).getPk()).size());
	}

	@Test
	public void newDatabaseNameDeletesTheOldFile() throws Exception {
		// An empty file with the currently stored name stands in for an installed catalog.
		new File(dataDir).mkdirs();
		File old = new File(dataDir, AppPrefs.getDatabaseName(app));
		old.createNewFile();
		CatalogDatabase.getInstance(app);
		AppPrefs.setDatabaseName(app, "library9");
		// getInstance is called once before and once after the name changes. The second call
		// deletes the file under the old name, and no file exists under the new one.
		CatalogDatabase.getInstance(app);
		assertFalse(old.exists());
		assertFalse(CatalogDatabase.databaseExists(app));
	}
}
