/*
 * Runs on the IntentService worker thread. It asks the server for info screen data and stores the
 * reply when its version beats the stored one. It then downloads each stored application's cover
 * image into the cache dir, named by the link's last path segment, unless that file already
 * exists.
 */
package com.mibelix.ringtonium.sync;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.mibelix.ringtonium.bma.BmaServer;
import com.mibelix.ringtonium.bma.dto.ApplicationDTO;
import com.mibelix.ringtonium.bma.dto.InfoScreenDTO;
import com.mibelix.ringtonium.bma.dto.StatusType;
import com.mibelix.ringtonium.utils.AppPrefs;
import com.mibelix.ringtonium.utils.AppUtils;

import java.io.File;
import java.util.Locale;

/**
 * Fetches a newer info screen from the server and downloads its cover images into the cache dir,
 * where FileBitmapAdapter reads them. A full sync asks for the info screen whatever version is stored.
 */
public class SyncService extends IntentService {

	public static Intent createSyncIntent(Context context) {
		return new Intent(context, SyncService.class);
	}

	public static Intent createFullSyncIntent(Context context) {
		return createSyncIntent(context).putExtra("FULL_SYNC", true);
	}

	public SyncService() {
		super("SyncService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			boolean full = intent.getBooleanExtra("FULL_SYNC", false);
			// A full sync sends 0 instead of the stored version.
			int version = full ? 0 : AppPrefs.getInfoScreenVersion(this);
			String json = BmaServer.getInfoScreenData(getPackageName(), version, Locale.getDefault().getLanguage());
			InfoScreenDTO infoScreen = new Gson().fromJson(json, InfoScreenDTO.class);
			// The reply is stored only when it is newer. With stored version 3, a reply of version
			// 3 changes nothing, even on a full sync, and the full-sync flag stays as it was.
			if (infoScreen.status == StatusType.ok && infoScreen.content.infoscreen.version > AppPrefs.getInfoScreenVersion(this)) {
				AppPrefs.setInfoScreenJson(this, new Gson().toJson(infoScreen));
				AppPrefs.setInfoScreenVersion(this, infoScreen.content.infoscreen.version);
				AppPrefs.setFullSyncRequired(this, false);
			}
			// This walks the stored info screen, so covers are fetched even when this reply stored
			// nothing.
			for (ApplicationDTO application : AppPrefs.getInfoScreen(this).content.infoscreen.applications) {
				String link = application.coverflowLink;
				File file = new File(getCacheDir(), Uri.parse(link).getLastPathSegment());
				// Links not starting with http are skipped, and a file already in the cache is not
				// fetched again.
				if (link.startsWith("http") && !file.exists()) {
					AppUtils.download(link, file);
				}
			}
		} catch (Exception e) {
			// Any failure in the sync is logged, and the intent ends there.
			Log.e("SyncService", e.toString(), e);
		}
	}
}
