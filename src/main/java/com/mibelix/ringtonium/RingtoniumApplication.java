/*
 * When the app process starts, this points BmaServer at a host read from a string resource. On
 * first launch it also seeds the stored info-screen JSON and its version from the bundled
 * info_screen.txt asset. Any failure while seeding is logged, and start-up continues.
 */
package com.mibelix.ringtonium;

import android.app.Application;
import android.util.Log;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.bma.BmaServer;
import com.mibelix.ringtonium.bma.dto.InfoScreenDTO;
import com.mibelix.ringtonium.utils.AppPrefs;
import com.mibelix.ringtonium.utils.DurationFormatter;
import com.google.gson.Gson;

public class RingtoniumApplication extends Application {

	public RingtoniumApplication() {
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		BmaServer.host = this.getResources().getString(R.string.W);

		try {
			String infoscreenJson = AppPrefs.getInfoScreenJson(this);

			// First start: seed the stored info screen from the bundled asset
			if (infoscreenJson == null) {
				String infoScreenJsonString = DurationFormatter.readAssetText(this, "info_screen.txt");

				Gson gson = new Gson();
				InfoScreenDTO infoscreenDto = gson.fromJson(infoScreenJsonString,
						InfoScreenDTO.class);

				// Re-serializing stores Gson's form of the DTO, so any asset fields that
				// InfoScreenDTO lacks are dropped.
				infoscreenJson = gson.toJson(infoscreenDto);

				AppPrefs.setInfoScreenJson(this, infoscreenJson);
				// This runs after the JSON is saved, so a null content or infoscreen throws here,
				// is caught below, and leaves the JSON stored with no version.
				AppPrefs.setInfoScreenVersion(this, infoscreenDto.content.infoscreen.version);

			}
		} catch (Exception ex) {
			Log.e(RingtoniumApplication.this.getClass().getName(),
					ex.toString(), ex);
		}
	}
}
