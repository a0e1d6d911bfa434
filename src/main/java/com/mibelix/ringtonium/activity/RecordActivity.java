/*
 * Records audio into a file in the app's external files directory and returns it to the caller.
 * Recording starts as soon as onCreate runs, and the record button then stops it, which sends back
 * the file path, a title and the measured duration with RESULT_OK. Across a configuration change
 * the SoundRecorder object passes to the new instance through onRetainNonConfigurationInstance,
 * while the flags, times and path pass through the saved bundle. timerHandler receives message 1
 * on start, stop and recreation. Destroying the activity for good stops the recording and deletes
 * its file.
 */
package com.mibelix.ringtonium.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.soundfile.SoundRecorder;
import com.mibelix.ringtonium.utils.DurationFormatter;

import java.io.File;

public class RecordActivity extends Activity {

	private ImageView recordIndicator;
	private Button recordButton;
	private TextView statusText, timeText;

	private String timeUnitLabel;
	private SoundRecorder recorder;
	boolean isRecording = false;
	/**
	 * A value of -1 means no recording has started, and updateTimeLabel then shows zero.
	 */
	private long recordStartTime = -1;
	private long recordStopTime = -1;
	private String recordedFilePath;

	private Handler timerHandler = new RecordHandler(this);

	/**
	 * Set record button graphic and text.
	 */
	private void updateButtonState() {
		if (isRecording) {
			recordButton.setBackgroundResource(R.drawable.recordButtonActive);
			statusText.setText(R.string.recordStatusRecording);
		} else {
			recordButton.setBackgroundResource(R.drawable.recordButtonIdle);
			statusText.setText(R.string.recordStatusIdle);
		}
	}

	/**
	 * Set recording state.
	 * @param newState New value of recording state.
	 * @param sendResult Whether to send recorded file to parent activity or not.
	 */
	private void setRecording(boolean newState, boolean sendResult) {
		// Each branch acts only on a real change of state and commits it only when starting or
		// stopping succeeds; a failed stop leaves isRecording true, so the timer and labels stay
		// as they were.
		if (newState) {
			if (!isRecording) {
				isRecording = startRecording();
				if (isRecording) {
					recordStartTime = System.currentTimeMillis();
					timerHandler.sendEmptyMessageDelayed(1, 10);
					updateButtonState();
					updateTimeLabel();
				}
			}
		} else {
			if (isRecording) {
				isRecording = !stopRecording();
				if (!isRecording) {
					recordStopTime = System.currentTimeMillis();
					// Pending timer messages are dropped, then one more message 1 is sent, so the
					// handler runs once more after the stop.
					timerHandler.removeCallbacksAndMessages(null);
					timerHandler.sendEmptyMessage(1);
					updateButtonState();
					updateTimeLabel();

					if (sendResult) {
						Intent intent = new Intent();
						intent.putExtra("MEDIA_FILE", recordedFilePath);
						intent.putExtra("MEDIA_TITLE", getString(R.string.recordedTrackTitle));
						intent.putExtra("MEDIA_DESCRIPTION", "");
						// Duration in milliseconds: a start at 1000 and a stop at 6500 give 5500.
						intent.putExtra("MEDIA_DURATION", recordStopTime - recordStartTime);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						// Without sendResult the recording is thrown away; onDestroy takes this
						// path.
						DurationFormatter.deleteFile(recordedFilePath);
					}
				}
			}
		}
	}

	/**
	 * Shows the current recording duration.
	 */
	final void updateTimeLabel() {
		long duration;
		if (recordStartTime == -1) {
			duration = 0;
		} else {
			// While recording, the stop time is moved to now so that the label shows elapsed time;
			// after a stop it keeps the final value. Starting at 10000 with now at 12500 shows
			// 2500 ms.
			if (isRecording) {
				recordStopTime = System.currentTimeMillis();
			}
			duration = recordStopTime - recordStartTime;
		}

		String text = DurationFormatter.formatDuration(duration);
		timeText.setText(new StringBuilder(String.valueOf(text)).append(" ").append(timeUnitLabel).toString());
	}

	/**
	 * Starts recording into record.rec in the external files directory.
	 * @return Whether recording started.
	 */
	private boolean startRecording() {
		boolean result = true;
		try {
			// Every recording uses the same path, record.rec, and the path is stored before start
			// so that a later stop can return or delete it.
			File path = getExternalFilesDir(null);
			File file = new File(path, "record.rec");
			recordedFilePath = file.getPath();
			recorder.start(file);
		} catch (Exception e) {
			Log.e(getClass().getName(), e.toString());
			Toast.makeText(this, getString(R.string.recordError), Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}

	/**
	 * Stops recording.
	 * @return Whether recording stopped.
	 */
	private boolean stopRecording() {
		boolean result = true;
		try {
			recorder.stop();
		} catch (Exception e) {
			Log.e(getClass().getName(), e.toString());
			result = false;
		}
		return result;
	}

	public void clickRecord(final View view) {
		// Because recording already starts in onCreate, a click normally stops it and returns the
		// file.
		setRecording(!isRecording, true);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record);

		recordIndicator = (ImageView) findViewById(R.id.recordIndicator);
		recordButton = (Button) findViewById(R.id.recordButton);
		statusText = (TextView) findViewById(R.id.recordStatus);
		timeText = (TextView) findViewById(R.id.recordTime);

		// Restores the state written by onSaveInstanceState before the labels are drawn from it.
		if (savedInstanceState != null) {
			isRecording = savedInstanceState.getBoolean("RECORDING_STATE");
			recordStartTime = savedInstanceState.getLong("RECORDING_START_TIME");
			recordStopTime = savedInstanceState.getLong("RECORDING_STOP_TIME");
			recordedFilePath = savedInstanceState.getString("RECORDED_FILE");
		}

		timeUnitLabel = getString(R.string.timeUnit);

		updateButtonState();
		updateTimeLabel();

		// A recreated activity (a rotation) takes over the recorder that goes on recording.
		recorder = (SoundRecorder) getLastNonConfigurationInstance();
		// A fresh start has no retained recorder, so a new one is made.
		if (recorder == null) {
			recorder = new SoundRecorder();
		}
		// A recreated instance that is still recording only restarts its timer; otherwise
		// recording begins at once.
		if (isRecording) {
			timerHandler.sendEmptyMessage(1);
		} else {
			if (recordStartTime == -1 && recordStartTime == -1) {
				Animation anim = AnimationUtils.loadAnimation(this, R.anim.record_indicator);
				recordIndicator.setAnimation(anim);
			}
			setRecording(true, true);
		}
	}

	@Override
	public void onDestroy() {
		// Stops any active recording without returning it, which deletes the file, unless the
		// activity is recreated: then only this instance's timer stops.
		if (isChangingConfigurations()) {
			timerHandler.removeCallbacksAndMessages(null);
		} else {
			setRecording(false, false);
		}
		super.onDestroy();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// getLastNonConfigurationInstance in the next onCreate picks up this recorder, so the
		// ongoing recording survives the change.
		return recorder;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean("RECORDING_STATE", isRecording);
		outState.putLong("RECORDING_START_TIME", recordStartTime);
		outState.putLong("RECORDING_STOP_TIME", recordStopTime);
		outState.putString("RECORDED_FILE", recordedFilePath);
	}

	@Override
	public void onStart() {
		super.onStart();
		recordIndicator.setVisibility(View.VISIBLE);
	}
}
