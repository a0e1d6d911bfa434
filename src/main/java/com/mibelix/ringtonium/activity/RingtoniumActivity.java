package com.mibelix.ringtonium.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.adapter.RingtoniumFragmentAdapter;
import com.mibelix.ringtonium.fragment.OnTypeSelectedListener;
import com.mibelix.ringtonium.progress.ProgressDialogFragmentActivity;
import com.mibelix.ringtonium.soundfile.CheapMP3;
import com.mibelix.ringtonium.soundfile.LibMP3;
import com.mibelix.ringtonium.task.OpenMediaTask;
import com.mibelix.ringtonium.utils.SharedParams;
import com.flurry.android.FlurryAgent;

/**
 * Editor for the file passed as MEDIA_FILE. It is loaded once through OpenMediaTask, and the
 * fragments then take the decoder from getSoundFile.
 */
public class RingtoniumActivity extends ProgressDialogFragmentActivity implements OnTypeSelectedListener {

	private CheapMP3 soundFile;

	private OpenMediaTask loadTask;

	RingtoniumFragmentAdapter fragmentAdapter;

	private boolean closeError = false;
	private boolean firstStart = true;
	private boolean restarting = false;

	private void openMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public final void onTypeSelected(final int type) {
		runOnUiThread(new SelectPageRunnable(this, type));
	}

	@Override
	public final void onActionMessage(final Object obj, final int id) {
		switch (id) {
		// 253 goes back to the main screen, unless this instance is being recreated, which loads
		// the file again. 254 marks an error so that dismissing the alert dialog returns to main.
		// 255 takes the decoder from the load task and refreshes the fragments.
		case 253:
			if (!isChangingConfigurations()) {
				openMainActivity();
			}
			break;

		case 254:
			closeError = true;
			break;

		case 255:
			if (loadTask != null) {
				soundFile = loadTask.getDecoder();
				fragmentAdapter.refreshFragments();
			}
			break;

		default:
			super.onActionMessage(obj, id);
			break;
		}
	}

	public final CheapMP3 getSoundFile() {
		return soundFile;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 5:
			if (resultCode == RESULT_OK) {
				if (data != null && data.getExtras() != null) {
					// The activity restarts itself with the new extras. restarting keeps onDestroy
					// from releasing LibMP3.
					Intent intent = new Intent(this, RingtoniumActivity.class);
					intent.putExtras(data);
					startActivity(intent);
					restarting = true;
					finish();
					break;
				}
				// With RESULT_OK but no extras, super.onActivityResult is not called.
				return;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringtonium);

		// Initialised on every create and released in onDestroy unless the activity is restarting.
		LibMP3.init(this);

		int fragmentIndex = 0;

		if (savedInstanceState != null) {
			fragmentIndex = savedInstanceState.getInt("CURRENT_PAGE");
			firstStart = savedInstanceState.getBoolean("FIRST_START");
			closeError = savedInstanceState.getBoolean("CLOSE_ERROR");
			savedInstanceState.getParcelable("SHARED_PARAMS");
			soundFile = (CheapMP3) savedInstanceState.getParcelable("SOUND_FILE");
			fragmentAdapter = (RingtoniumFragmentAdapter) savedInstanceState.getParcelable("FRAGMENT_ADAPTER");
		} else {
			// Fresh start only: shared params are reset and the adapter is built from the intent
			// extras. After recreation the adapter comes from the bundle.
			SharedParams.reset();
			fragmentAdapter = new RingtoniumFragmentAdapter(getIntent().getExtras());
		}

		fragmentAdapter.setCurrentPosition(getSupportFragmentManager(), fragmentIndex);
	}

	@Override
	public void onDestroy() {
		if (!restarting) {
			LibMP3.release();
		}
		super.onDestroy();
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		if (closeError) {
			if (dialog instanceof AlertDialog) {
				openMainActivity();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Fragment state is saved before the current position is written to the bundle.
		fragmentAdapter.saveFragmentState(getSupportFragmentManager(), fragmentAdapter.getCurrentPosition());

		outState.putInt("CURRENT_PAGE", fragmentAdapter.getCurrentPosition());
		outState.putBoolean("FIRST_START", firstStart);
		outState.putBoolean("CLOSE_ERROR", closeError);
		SharedParams params = new SharedParams();
		outState.putParcelable("SHARED_PARAMS", params);
		if (soundFile != null) {
			// Stored only once loaded. Otherwise the restore reads null for this key.
			outState.putParcelable("SOUND_FILE", soundFile);
		}
		outState.putParcelable("FRAGMENT_ADAPTER", fragmentAdapter);
	}

	@Override
	public void onStart() {
		super.onStart();

		// firstStart is saved in the bundle, so a recreated instance does not load the file again
		// unless onStop cancelled the load before the file arrived.
		if (firstStart) {
			firstStart = false;

			String fileName = getIntent().getStringExtra("MEDIA_FILE");
			loadTask = new OpenMediaTask(this, this, fileName);
			loadTask.execute(new Void[] {});
		}
		FlurryAgent.onStartSession(this, getString(R.string.Flurry_ApiKey));
	}

	@Override
	public void onStop() {
		if (loadTask != null) {
			// The worker keeps running but onPostExecute is suppressed. Clearing loadTask makes a
			// later message 255 do nothing, and a file not loaded yet loads again on the next start.
			loadTask.cancel(false);
			loadTask = null;
			firstStart = soundFile == null;
		}
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
}
