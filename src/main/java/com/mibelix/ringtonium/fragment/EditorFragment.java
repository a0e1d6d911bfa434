/*
 * Runs the ringtone editor: a scrollable, zoomable waveform with two draggable markers that select
 * a range, time labels, and playback of either the whole file or the selected range. Every view
 * callback (drag, fling, tap, wheel turn, click, layout pass) writes into the shared TimelineState
 * in state and then goes through layoutMarkers, which moves the cursor, eases the scroll, places
 * the markers and reads the selection back. onLayoutChanged keeps this going: it refreshes at once
 * while a scroll, fling or marker update is pending, and during playback it posts
 * UpdateMarkersRunnable 100 ms later. playRange loads the file or only the selected byte slice
 * into the MediaPlayer. When effects are set, it first runs ApplyEffectTask, and that task's onEnd
 * call restarts playback from the saved pending range. onActivityCreated must bind the labels and
 * toggles before initWaveform, because placing the markers reads them.
 */
package com.mibelix.ringtonium.fragment;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.activity.MainActivity;
import com.mibelix.ringtonium.activity.RingtoniumActivity;
import com.mibelix.ringtonium.activity.infoscreen.InfoScreenActivity;
import com.mibelix.ringtonium.soundfile.CheapMP3;
import com.mibelix.ringtonium.soundfile.LibMP3;
import com.mibelix.ringtonium.task.ApplyEffectTask;
import com.mibelix.ringtonium.task.TaskListener;
import com.mibelix.ringtonium.utils.DurationFormatter;
import com.mibelix.ringtonium.utils.SharedParams;
import com.mibelix.ringtonium.view.DragListener;
import com.mibelix.ringtonium.view.LayoutWithListener;
import com.mibelix.ringtonium.view.TouchListener;
import com.mibelix.ringtonium.view.WaveformListener;
import com.mibelix.ringtonium.view.WaveformView;
import com.mibelix.ringtonium.view.WheelView;

import java.io.FileInputStream;

/**
 * Editor screen for a loaded MP3.
 */
public final class EditorFragment extends BaseFragment implements MediaPlayer.OnCompletionListener,
		View.OnClickListener, TaskListener, WaveformListener, DragListener, TouchListener {
	
	// Private Variables
	// =====================================================================

	private DisplayMetrics displayMetrics;	
	private MediaPlayer mediaPlayer;
	/**
	 * Path of the decoded file, or null when none exists; both playback branches in playRange open
	 * it.
	 */
	private String filePath;
	private CheapMP3 soundFile;
	/**
	 * Non-null while an effect task is pending; onEnd sets it back to null and onDestroy cancels
	 * it.
	 */
	private ApplyEffectTask loadTask;
	
	private WaveformView waveformView;
	
	private Button waveformTopButton;
	private Button infoButton;
	
	private View modeButton0;
	private View modeButton1;
	private View modeButton2;	
	
	private TextView startTimeText;
	private TextView endTimeText;
	private TextView durationText;
	
	private ToggleButton markersToggle;
	private ToggleButton playToggle;
	private ToggleButton loopToggle;	
	
	private Button playSelectionButton;
	Button startMarker;
	private Button endMarker;
	
	private WheelView wheelView;		
	private ImageView selectionFrame;
	private ProgressBar progressBar;
	
	/**
	 * Holds the scroll, selection, playback and marker state that all callbacks share; it is
	 * created in onCreate, before any view exists.
	 */
	TimelineState state;	
	/**
	 * The last refresh that onLayoutChanged posted, kept so that onStop can remove it from the
	 * waveform's queue.
	 */
	private Runnable updateRunnable = null;
		
	
	// Methods
	// =====================================================================

	private int clampToWaveform(final int pos){
		// Limits a pixel position to 0..maxPos-1; with maxPos 1000, 1200 gives 999 and -5 gives 0,
		// and with maxPos 0 the result is 0.
		return Math.max(0, Math.min(pos, waveformView.maxPos() - 1 ));
	}
	
	
	/**
	 * Returns c limited to the range a..b, and a wins when a > b: clamp(10, 50, 70) is 50, while
	 * clamp(60, 50, 70) is 60.
	 */
	private static int clamp(final int a, final int b, final int c){
		return Math.max(a, Math.min(b, c));
	}
	
	
	private static Animation createFadeAnimation( final boolean flag, final int wait ){
		// A true flag fades in (alpha 0 to 1) and false fades out; setFillAfter keeps the final
		// alpha once the animation ends.
		AlphaAnimation result = new AlphaAnimation( flag ? 0 : 1, flag ? 1 : 0 );
		result.setDuration(wait);
		result.setFillAfter(true);
		result.setInterpolator(new AccelerateInterpolator());
		return result;
		}
	
	
	/**
	 * Follows the playback position, scrolls the waveform, places the markers and
	 * updates the time labels.
	 * 
	 * @param newLeft the new left boundary for the start marker.
	 * @param newRight the new right boundary for the end marker.
	 */
	synchronized private void layoutMarkers(int newLeft, int newRight) {
		
		// While playing, move the playback cursor to the player's position.
		
		if (state.playing) {
			
			// When a byte slice is playing, the player reports time from the slice start, so
			// state.sliceStart (that start in ms) is added back. Example: slice at 12000 ms, player
			// at 500 gives 12500.
			final int origin = mediaPlayer.getCurrentPosition() + state.sliceStart;
			state.playbackPosition = waveformView.millisecsToPixels(origin);
			waveformView.setPlayback(state.playbackPosition);
			
			if (!markersToggle.isChecked()) {
				
				// Centres the view on the cursor; waveformWidth is set in onLayoutChanged.
				state.targetOffset = state.playbackPosition - state.waveformWidth / 2;
				
				// Stops the centred offset from running past the end. With a width of 400 and a
				// cursor at 100, the target becomes -100 and is then raised to 0 by the next
				// check.
				if (state.targetOffset + state.waveformWidth / 2 > waveformView.maxPos())
					state.targetOffset = waveformView.maxPos() - state.waveformWidth / 2;
				
				if (state.targetOffset < 0)
					state.targetOffset = 0;
				
				}

			// Has the playback finished?
			
			if (origin >= state.playEnd) {
				// The seek is made relative to the loaded slice, because the player counts time
				// from sliceStart.
				if (loopToggle.isChecked())
					mediaPlayer.seekTo(state.playStart - state.sliceStart);
				else stopPlayback(true);
				}

			}
		
		// Scroll the waveform by the remaining fling (flingVelocity) or
		// towards the wanted offset (targetOffset).
		
		if (!state.dragging || state.playing) {
			
			final int prev = waveformView.getOffset();
			boolean flag = false;

			if (state.flingVelocity != 0) {				
				// A fling moves the view by velocity/30 per pass and loses 80 of its speed each
				// time; for example, 900 moves 30 pixels and leaves 820, and any speed inside ±80
				// stops. A true result from scrollToOffset also ends the fling.
				final int delta = state.flingVelocity / 30;

				if (state.flingVelocity > 80)
					state.flingVelocity -= 80;
				else if (state.flingVelocity < -80)
					state.flingVelocity += 80;
				else state.flingVelocity = 0;

				flag = waveformView.scrollToOffset(prev + delta);
				
				if (flag)
					state.flingVelocity = 0;

				// Update the last "First Visible" pixel of the waveform

				state.targetOffset = waveformView.getOffset();
				} 

			else if (state.targetOffset != prev) {

				int delta = state.targetOffset - prev;

				// Eases toward the target by a quarter of the gap when it is over 4 pixels and by
				// half when it is 3 or 4, and closes gaps of 2 or less at once: a gap of 100 moves
				// 25, 3 moves 1, and 2 moves 2.
				if (delta > 4)
					delta /= 4;
				else if (delta > 2)
					delta /= 2;
				else if (delta < -4)
					delta /= 4;
				else if (delta < -2)
					delta /= 2;

				flag = waveformView.scrollToOffset(prev + delta);

				}
			
			// state.autoScrolling stays true only while an automatic scroll still has distance left.
			// While it holds, markers follow the waveform instead of defining the selection.
			state.autoScrolling = state.autoScrolling && (state.targetOffset != waveformView.getOffset()) && !flag;
			
			}

		// While the waveform scrolls on its own, keep the markers on their
		// positions in the waveform.
		
		if (state.autoScrolling){
			
			// The markers stay between the frame's left edge and the lesser of its right edge and
			// maxPos, less one end-marker width.
			final int lower = selectionFrame.getLeft();
			final int upper = Math.min(selectionFrame.getRight(), waveformView.maxPos()) - endMarker.getWidth();
			
			// Maps a waveform pixel to a screen x so that the marker's centre sits on it. With
			// selectionStart 500, offset 300, margin 20 and a marker width of 40, this gives
			// 500-280-20 = 200.
			newLeft = state.selectionStart - (waveformView.getOffset() - waveformView.getMargin()) - (startMarker.getWidth() / 2);
			newRight = newLeft + state.selectionEnd - state.selectionStart;
			
			newLeft = clamp(lower, upper - startMarker.getWidth(), newLeft);
			newRight = clamp(newLeft + startMarker.getWidth(), upper, newRight);

			// WRAP_CONTENT is -2, so the literal -2 in the end marker's params below means the
			// same thing.
			final int heightA = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			final int heightB = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

			startMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(heightA, heightB, newLeft, 0));
			endMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(-2, -2, newRight, 0));
			
			} 
		
		// Otherwise take the selection from the markers & update the time labels
		
		else {
			
			// This is the reverse of the mapping used in the auto-scroll branch: an x of 200 gives
			// 200+280+20 = 500. The end keeps the on-screen distance between the markers.
			state.selectionStart = clampToWaveform(waveformView.getOffset() - waveformView.getMargin() + newLeft + (startMarker.getWidth() / 2));
			state.selectionEnd = clampToWaveform(state.selectionStart + newRight - newLeft);
			
			updateTimeLabels();	
			
			}
		
		// Kept for bindToggles, which puts the markers back here when the fragment starts again.
		state.startX = newLeft;
		state.endX = newRight;
		
		// Render the WaveformView
		
		if (markersToggle.isChecked()) {
			waveformView.setSelection(state.selectionStart, state.selectionEnd);
			} 
		else {
			// -1 on both ends draws no selection while the markers are hidden.
			waveformView.setSelection(-1, -1 );
			}
		
		waveformView.invalidate();

		}
	
	
	/**
	 * Needs bindToggles to have run, because moveMarker reads selectionFrame and the markers.
	 * Nothing is wired when the activity has no sound file.
	 */
	private void initWaveform(Bundle savedInstanceState) {
		
		waveformView = (WaveformView) getView().findViewById(R.id.waveform);		
		progressBar = (ProgressBar) getView().findViewById(R.id.progress);
		soundFile = ((RingtoniumActivity) getActivity()).getSoundFile();

		if (null != LibMP3.decodedFile )
			filePath = LibMP3.decodedFile.getPath();
		else 
			filePath = null;
		
		if (null != soundFile) {			
			
			waveformView.setListener(this);
			waveformView.setSoundFile(soundFile);
			waveformView.setDensity(displayMetrics.density);			

			// The restored zoom, offset and selection are reused only when the bundle carries this
			// key; otherwise the markers get their default places.
			if ((null != savedInstanceState) && savedInstanceState.containsKey("TIMELINE_STATE")) {
				waveformView.setZoomLevel(state.zoomLevel);
				waveformView.scrollToOffset(state.waveformOffset);
				if (state.markersShown)
					waveformView.setSelection(state.selectionStart, state.selectionEnd);
				else waveformView.setSelection(-1, -1 );
				waveformView.setPlayback(-1);
				waveformView.invalidate();				
				} 
			else {
				state.initialZoomLevel = waveformView.getZoomLevel();
				// A null marker places both markers a quarter of the frame in from each side.
				moveMarker(null, -1);
				refreshMarkers();
				}
			
			}
		
		}
		
	
	/**
	 * Moves a marker by a delta, from the wheel dial or from a touch and drag gesture,
	 * and zooms the waveform when the selection gets too wide or too narrow.
	 * 
	 * @param marker the marker being moved, or null to place both markers.
	 * @param dt the desired delta that the marker is to be moved.
	 */
	void moveMarker(View marker, int dt) {

		final int lower = selectionFrame.getLeft();
		final int upper = Math.min(selectionFrame.getRight(), waveformView.maxPos()) - endMarker.getWidth();

		final int heightA = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		final int heightB = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;		

		// These defaults also stand when a view other than the two markers is passed in.
		int newLeft = lower, newRight = upper;

		// No marker given: place the markers a quarter in from each side

		if (null == marker){
			// Example: lower 20 and upper 420 give a quarter of 100, so the markers start at 120
			// and 320.
			newLeft = lower + (upper - lower) / 4;
			newRight = upper - (upper - lower) / 4;
			} 

		// Move the given marker by the delta
		
		else {
			
			if (marker.equals(startMarker)) {
				// The start marker stays at least one marker width below upper, and the end marker
				// is pushed right to stay at least one width after it.
				newLeft = clamp(lower, upper - startMarker.getWidth(), marker.getLeft() + dt);
				newRight = clamp(newLeft + startMarker.getWidth(), upper, endMarker.getLeft());
				} 
			else if (marker.equals(endMarker)) {
				// The floor of newRight here still uses lower, because newLeft has not been
				// changed yet. The start marker is then held one end-marker width before the end
				// marker.
				newRight = clamp(newLeft + startMarker.getWidth(), upper, marker.getLeft() + dt);
				newLeft = clamp(lower, newRight - endMarker.getWidth(), startMarker.getLeft());
				}

			// Zoom out when the selection nearly fills the frame, zoom in when it gets small

			boolean flag = false;

			final int w0 = selectionFrame.getRight() - endMarker.getWidth();
			final int w1 = newRight - newLeft;
			final int w2 = w0 - lower;

			// Hysteresis: with w2 = 400, zoom-out fires above 380 and re-arms below 280, and
			// zoom-in fires below 100 and re-arms above 160. The armed flags keep each wheel step
			// from zooming again and again.
			if (state.zoomOutArmed && waveformView.canZoomOut() && w1 > w2 * 0.95) {
				waveformView.zoomOut();
				waveformView.invalidate();
				// After a zoom, the pixel scale changes, so the selection is read back in the new
				// scale from the waveform view.
				state.selectionStart = waveformView.getSelectionStart();
				state.selectionEnd = waveformView.getSelectionEnd();
				state.targetOffset = waveformView.getOffset();
				state.zoomOutArmed = false;
				flag = true;
				} 

			else if (state.zoomInArmed && waveformView.canZoomIn() && w1 < w2 * 0.25) {
				waveformView.zoomIn();
				waveformView.invalidate();
				state.selectionStart = waveformView.getSelectionStart();
				state.selectionEnd = waveformView.getSelectionEnd();
				state.targetOffset = waveformView.getOffset();
				state.zoomInArmed = false;
				flag = true;
				} 

			else {
				if (w1 < w2 * 0.70)
					state.zoomOutArmed = true;
				if (w1 > w2 * 0.40)
					state.zoomInArmed = true;
				}

			// After zooming, place the markers again & scroll to the middle of the selection
			
			if (flag) {
				// Puts the markers back on the re-scaled selection, using the same pixel-to-screen
				// mapping as layoutMarkers.
				newLeft = state.selectionStart - (waveformView.getOffset() - waveformView.getMargin()) - (startMarker.getWidth() / 2);
				newRight = newLeft + state.selectionEnd - state.selectionStart;
				newLeft = clamp(lower, upper - startMarker.getWidth(), newLeft);
				newRight = clamp(newLeft + startMarker.getWidth(), upper, newRight);
				// Centres the view on the middle of the selection, then clamps it against the end
				// and zero in the same way as the playback follow.
				state.targetOffset = waveformView.getMargin() + (state.selectionStart + state.selectionEnd) / 2 - (state.waveformWidth / 2);

				if (state.targetOffset + state.waveformWidth / 2 > waveformView.maxPos())
					state.targetOffset = waveformView.maxPos() - state.waveformWidth / 2;

				if (state.targetOffset < 0)
					state.targetOffset = 0;

				// markersPending makes the next onLayoutChanged refresh the markers. A true
				// state.autoScrolling keeps the markers tracking the scroll.
				state.zoomed = true;
				state.markersPending = true;
				state.autoScrolling = !(state.targetOffset == waveformView.getOffset());
				}

		}

		// layoutMarkers is given the computed positions, because getLeft would still report the
		// previous layout.
		startMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(heightA, heightB, newLeft, 0));
		endMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(heightA, heightB, newRight, 0));

		layoutMarkers(newLeft, newRight);

		}


	/**
	 * pause keeps the player prepared. A true flag also clears the cursor, so the next play starts
	 * at the range start, because playRange moves any position outside the range to its start.
	 */
	synchronized private void stopPlayback(final boolean flag){
		
		if ((null != mediaPlayer) && mediaPlayer.isPlaying())
			mediaPlayer.pause();
		
		waveformView.setPlayback(-1);
		state.playing = false;
		
		if (flag)
			state.playbackPosition = -1;
		
		playToggle.setChecked(state.playing);

		startMarker.setEnabled(true);
		endMarker.setEnabled(true);
		// Enables the markers and wheel again, which playRange disabled while playback ran.
		wheelView.setEnabled(true);
		
		}
	
	
	/**
	 * Finds and sets up the toggles, the markers, the selection frame & the wheel dial.
	 */
	private void bindToggles() {

		playToggle = (ToggleButton) getView().findViewById(R.id.play_toggle);
		playToggle.setChecked(state.playing);
		playToggle.setOnClickListener(this);
		loopToggle = (ToggleButton) getView().findViewById(R.id.loop_toggle);
		loopToggle.setChecked(SharedParams.loopEnabled);
		loopToggle.setOnClickListener(this);
		markersToggle = (ToggleButton) getView().findViewById(R.id.markers_toggle);
		markersToggle.setChecked(state.markersShown);
		markersToggle.setOnClickListener(this);
		playSelectionButton = (Button) getView().findViewById(R.id.play_selection);
		playSelectionButton.setOnClickListener(this);
		
		selectionFrame = (ImageView) getView().findViewById(R.id.selection_frame);
		startMarker = (Button) getView().findViewById(R.id.start_marker);
		endMarker = (Button) getView().findViewById(R.id.end_marker);		
		wheelView = (WheelView) getView().findViewById(R.id.wheel);		
		wheelView.setListener(this);

		startMarker.setVisibility(state.markersShown ? View.VISIBLE : View.INVISIBLE);
		endMarker.setVisibility(state.markersShown ? View.VISIBLE : View.INVISIBLE);
		selectionFrame.setVisibility(state.markersShown ? View.VISIBLE : View.INVISIBLE);
		wheelView.setEnabled(true);
		
		// -2 is WRAP_CONTENT, and the positions are the ones stored in layoutMarkers or
		// onSaveInstanceState.
		startMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(-2, -2, state.startX, state.startY));
		endMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(-2, -2, state.endX, state.endY));
				
		ScrollTouchListener touchListener = new ScrollTouchListener(this, (byte) 0);
		// The same listener instance serves both markers.
		startMarker.setOnTouchListener(touchListener);
		endMarker.setOnTouchListener(touchListener);		

		if (state.startMarkerFocused)
			startMarker.requestFocus();
		
		// If both focus flags are set, the end marker asks for focus last.
		if (state.endMarkerFocused)
			endMarker.requestFocus();		
		
		}
	
	
	/**
	 * Plays the range between start and end, beginning at position. When effects are set
	 * and no effect task runs yet, the task is started first and playback follows once it ends.
	 * 
	 * @param start the starting position of the range, in pixels.
	 * @param end the ending position of the range, in pixels.
	 * @param position the new playback position for the player, in pixels.
	 */
	synchronized private void playRange(int start, int end, int position) {
		
		// Does nothing until onActivityCreated has created the player and a sound file is loaded.
		if ((null == mediaPlayer)  || (null == soundFile))
			return;
		
		// Calling this while playing only stops playback and keeps the cursor, so the play toggle
		// works as pause and resume.
		if (state.playing) {        	
			stopPlayback(false);
        } 

		else {
			
			// Saved so that onEnd can repeat this call once the effect task has finished.
			state.pendingStart = start;
			state.pendingEnd = end;
			state.pendingPosition = position;			
			
			boolean flag = false;
			
			// Starts the task only when none is pending and at least one effect is non-zero; flag
			// then skips playback for this call.
			if (loadTask == null && 
				(SharedParams.appliedFadeIn != 0 ||  
				SharedParams.appliedFadeOut != 0 ||  
				SharedParams.appliedGain != 0) ) {
				loadTask = new ApplyEffectTask(this, 0, 0, 0);
				loadTask.execute(new Void[0]);
				flag = true;
				}

			if (!flag) {
			
			try {
								
				state.playStart = waveformView.pixelsToMillisecs(start);
				state.playEnd = waveformView.pixelsToMillisecs(end);
				
				// A cursor outside the range starts at the range start: with a range of 100..300,
				// a position of -1 becomes 100.
				if ((position < start) || (position >= end))
					position = start;
				
				int dt = waveformView.pixelsToMillisecs(position);
				
				// Converts the range in ms to frames and then to byte offsets. Despite their
				// names, length holds the start byte and offset holds the end byte.
				final int startByte = waveformView.secondsToFrames(0.001 * state.playStart);
			    final int endByte = waveformView.secondsToFrames(0.001 * state.playEnd);
			    final int length = soundFile.frameToByteOffset(startByte);
			    final int offset = soundFile.frameToByteOffset(endByte);

			    // An unusable byte range plays the whole file with absolute seeks (sliceStart 0).
			    // Otherwise only the slice is loaded and seeks are relative to its start.
			    if ((length < 0) || (offset < 0) || (length >= offset)) {
			    	
			    	mediaPlayer.reset();
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.setDataSource(filePath);
					mediaPlayer.prepare();
					state.sliceStart = 0;
					mediaPlayer.seekTo(dt);
			    	
			    	}
				else {			    
				
				    mediaPlayer.reset();
				    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);	    
				    final FileInputStream stream = new FileInputStream(filePath);
				    try {
				    	// Gives the player only the bytes from the start byte, with a length of
				    	// the end byte minus the start byte.
				    	mediaPlayer.setDataSource(stream.getFD(), length, offset-length);
				    } finally {
				    	// The player keeps its own copy of the descriptor.
				    	stream.close();
				    }
				    mediaPlayer.prepare();
				    state.sliceStart = state.playStart;
				    // Seeks relative to the slice, so a cursor at 12500 ms in a slice starting at
				    // 12000 seeks to 500.
				    mediaPlayer.seekTo(dt - state.playStart);			    	
			    	}

				state.playing = true;
				mediaPlayer.setLooping(loopToggle.isChecked());
			    mediaPlayer.start();			
				refreshMarkers();
			    
			    } 
			catch (final Exception e){
				Log.e(getClass().getName(), e.toString());
				Toast.makeText(getActivity(), getString(R.string.playback_error), Toast.LENGTH_LONG).show();
				}
			
			playToggle.setChecked(state.playing);

			// Markers and the wheel stay disabled while playing, so the selection cannot change
			// under the running range.
			startMarker.setEnabled(!state.playing);
			endMarker.setEnabled(!state.playing);
			wheelView.setEnabled(!state.playing);
			
			}
			
			}
		
		}	
	
	
	/**
	 * Updates the start, end & length labels from the selection.
	 */
	private void updateTimeLabels() {
		
		long startTime = 0;
		long endTime = 0;
		
		// Hidden markers or a negative selection show zero for start, end and length.
		if (markersToggle.isChecked() && (state.selectionStart >= 0) && (state.selectionEnd >= 0)) {
			startTime = waveformView.pixelsToMillisecs(state.selectionStart);
			endTime = waveformView.pixelsToMillisecs(state.selectionEnd);
			}

		   startTimeText.setText(DurationFormatter.formatTime(startTime));
		   endTimeText.setText(DurationFormatter.formatTime(endTime));
		   durationText.setText(DurationFormatter.formatDuration(endTime - startTime));		
		
		}	
	
	
	/**
	 * Re-runs layoutMarkers with the markers' current on-screen positions.
	 */
	synchronized void refreshMarkers(){		
		layoutMarkers(startMarker.getLeft(), endMarker.getLeft());
		}


	@Override
	public final void onZoomRequested() {
		// Half-marker insets keep the waveform's selection edges under the marker centres, which
		// matches the half-width terms in the position mapping.
		waveformView.setMarkerInsets(startMarker.getWidth() / 2, endMarker.getWidth() / 2 );
		}


	@Override
	public final void onDragStart(final float x) {
		
		// Records the touch x and the offset that later moves are measured from, and stops any
		// fling. Drags are ignored while the view scrolls on its own.
		if (!state.autoScrolling) {
			state.dragging = true;
			state.touchX = x;
			state.touchOffset = waveformView.getOffset();
			state.flingVelocity = 0;
			state.timestamp = System.currentTimeMillis();
			}
		
		}


	@Override
	public final void onFlingMarkers( final float angle, final float previousAngle ){
		
		if (!(state.playing || state.autoScrolling)) {
		
			// The first wheel turn while the markers are hidden only shows them, through the same
			// path as a click on the toggle.
			if (!markersToggle.isChecked()) {
				markersToggle.performClick();			
				}		
			else {		
				
				// Uses the end marker if it has focus, otherwise the start marker; when neither
				// has focus, the start marker is asked to take it.
				final View focused = endMarker.isFocused() ? endMarker : ( startMarker.isFocused() ?  startMarker : startMarker.requestFocus() ? startMarker : startMarker );
				
				// Each call moves one pixel, opposite to the sign of the turn, with the 0/360 wrap
				// allowed for: 10 to 20 gives +1, and 350 to 10 also gives +1, so both move the
				// marker by -1.
				int dt = (Math.abs(angle - previousAngle) < 180) ?
						 (int) Math.signum(angle - previousAngle ) : (int) Math.signum(previousAngle - angle );
				
					 moveMarker( focused, (-dt) );
				
				}
			
			}
		
		}


	@Override
	public final void onDragMove( final float x ){
		
		if (state.dragging && !(state.playing || state.autoScrolling )) {
			
			// The offset follows the finger: touchOffset 300, touchX 100 and x 140 give 260. When
			// scrollToOffset returns true, the anchor is reset to the current point.
			final int searchPos =(int) ((state.touchOffset + state.touchX) - x);
			
			if (waveformView.scrollToOffset(searchPos)) {
				state.touchX = x;
				state.touchOffset = waveformView.getOffset();
				}
			
			refreshMarkers();
			
			}
		
		}


	@Override
	public final void refreshView() {		
		initWaveform(null);		
		}


	@Override
	public final void onFling( final float velocity ){
		
		if (!(state.playing || state.autoScrolling)) {
			state.dragging = false;
			state.targetOffset = waveformView.getOffset();
			// The fling is stored with its sign flipped, and later layoutMarkers passes use it up.
			state.flingVelocity = (int) (-velocity);
			refreshMarkers();
			}
		
		}


	@Override
	public final void onDragRelease(){
		
		if (!state.autoScrolling) {
			
			state.dragging = false;		
			
			// Sets the target to the current offset so that the easing step does not pull the view
			// back after a drag.
			if (!state.playing)
				state.targetOffset = waveformView.getOffset();
			
			}
		
		}


	@Override
	public final void onTapWaveform(){
		
		if (!state.autoScrolling) {
			
			// The tapped point in waveform pixels, built from the values that onDragStart
			// recorded.
			int dt = (int) (state.touchX + state.touchOffset);
			
			if (state.playing) {
				
				final int pos0 = waveformView.pixelsToMillisecs(dt);
				
				// During playback, a tap seeks only when it falls inside the playing range, and
				// the seek is made relative to the slice.
				if ((pos0 >= state.playStart) && (pos0 < state.playEnd))
					mediaPlayer.seekTo(pos0 - state.sliceStart);
				
			} else if (!markersToggle.isChecked())
				playRange( 0, waveformView.getEndPosition(), dt);
			
			}
		
	}


	@Override
	public final void onLayoutChanged(){
	
		// Records the measured width that the centring code uses.
		state.waveformWidth = waveformView.getMeasuredWidth();
		
		// While a scroll, fling or marker update is unfinished, the markers are refreshed at once
		// on each layout pass. Otherwise, during playback, a refresh is posted 100 ms later and
		// kept for onStop.
		if ((state.targetOffset != waveformView.getOffset()) || 
			state.markersPending || (state.flingVelocity != 0)) {
			state.markersPending = false;
			refreshMarkers();
			} 
		else if (state.playing) {
			waveformView.postDelayed(updateRunnable = new UpdateMarkersRunnable(this), 100);
			}
		
	}


	/**
	 * Disables the editor controls and shows the progress bar while the effect task runs.
	 */
	@Override
	public final void onTaskStart(){
		
		// Stops every input until onEnd, so the selection and playback cannot change while effects
		// are being applied.
		waveformTopButton.setEnabled(false);		
		infoButton.setEnabled(false);
		modeButton0.setEnabled(false);
		modeButton1.setEnabled(false);
		modeButton2.setEnabled(false);
		waveformView.setEnabled(false);
		wheelView.setEnabled(false);
		playToggle.setEnabled(false);
		loopToggle.setEnabled(false);
		playSelectionButton.setEnabled(false);
		markersToggle.setEnabled(false);
		startMarker.setEnabled(false);
		endMarker.setEnabled(false);
		progressBar.setVisibility(View.VISIBLE);
		
	}


	/**
	 * Enables the editor controls again and starts the pending playback once the effect task ended.
	 */
	@Override
	public final void onEnd(){
		
		waveformTopButton.setEnabled(true);		
		infoButton.setEnabled(true);
		modeButton0.setEnabled(true);
		modeButton1.setEnabled(true);
		modeButton2.setEnabled(true);
		waveformView.setEnabled(true);
		wheelView.setEnabled(true);
		playToggle.setEnabled(true);
		loopToggle.setEnabled(true);
		playSelectionButton.setEnabled(true);
		markersToggle.setEnabled(true);
		startMarker.setEnabled(true);
		endMarker.setEnabled(true);
		
		// playRange runs before loadTask is cleared, so it finds the task still set and starts
		// playback instead of another task. A later play with effects set runs the task again.
		playRange( state.pendingStart, state.pendingEnd, state.pendingPosition );
		progressBar.setVisibility(View.INVISIBLE);	
		loadTask = null;
		
	}


	@Override
	public final void onActivityCreated( final Bundle savedInstanceState ){
		
		super.onActivityCreated( savedInstanceState );

		// The display density is passed to the waveform in initWaveform.
		displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		View toplayout = getView().findViewById(R.id.top_layout);		
		
		if (null != toplayout && toplayout instanceof LayoutWithListener ) {			
			((LayoutWithListener) toplayout ).setListener( this ); 
			}
		
		waveformTopButton = (Button) getView().findViewById(R.id.open_button);
		waveformTopButton.setOnClickListener(this);		
		
		infoButton = (Button) getView().findViewById(R.id.info_button);
		infoButton.setOnClickListener(this);
		
		modeButton0 = (View) getView().findViewById(R.id.mode_button_0);
		modeButton0.setOnClickListener(this); 
		modeButton1 = (View) getView().findViewById(R.id.mode_button_1);
		modeButton1.setOnClickListener(this);
		modeButton2 = (View) getView().findViewById(R.id.mode_button_2);
		modeButton2.setOnClickListener(this);
		
		startTimeText = (TextView) getView().findViewById(R.id.start_time);
		endTimeText = (TextView) getView().findViewById(R.id.end_time);
		durationText = (TextView) getView().findViewById(R.id.duration_time);
		
		if (null != getArguments()) {
			
			final String title = getArguments().getString("MEDIA_TITLE" );
			final String desc = getArguments().getString("MEDIA_DESCRIPTION" );
			// A missing duration shows as 0.
			final long length = getArguments().getLong( "MEDIA_DURATION", 0 );
			
			((TextView) getView().findViewById(R.id.media_title)).setText(title);
			((TextView) getView().findViewById(R.id.media_description)).setText(String
								.format( "%s (%s)", desc, DurationFormatter.formatDuration(length)));
			
			}
		
		// The labels and buttons are bound above, before bindToggles and initWaveform, because
		// placing the markers updates the time labels.
		bindToggles();
		initWaveform(savedInstanceState);
		updateTimeLabels();
		
		// The player is created last, and its end of playback runs stopPlayback(true) through
		// onCompletion.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		
	}


	/**
	 * Handles clicks on the editor's buttons and toggles.
	 */
	@Override
	public final void onClick(final View view) {
	
		// Ignores clicks that arrive with no view or after the fragment has detached.
		if ((null != view) && 
			(null != getActivity())) {

			final int id = view.getId();
			
			if (id == R.id.open_button) {				
				Intent intent = new Intent(getActivity(), MainActivity.class);
				intent.putExtra("OPEN_AGAIN", true);
				getActivity().startActivityForResult(intent, 5);
				} 
			else if (id == R.id.info_button) {				
				Intent intent = new Intent(getActivity(), InfoScreenActivity.class);
				startActivity(intent);
				} 
			else if (id == R.id.mode_button_0) {
				((OnTypeSelectedListener) getActivity()).onTypeSelected(0);
				} 
			else if (id == R.id.mode_button_1) {
				((OnTypeSelectedListener) getActivity()).onTypeSelected(1);
				} 
			else if (id == R.id.mode_button_2) {
				((OnTypeSelectedListener) getActivity()).onTypeSelected(2);
				} 
			else if (id == R.id.loop_toggle) {
				// A change while stopped takes effect at the next start, because playRange reads
				// the toggle.
				if (mediaPlayer.isPlaying())
					mediaPlayer.setLooping(loopToggle.isChecked());
				} 
			else if (id == R.id.markers_toggle) {
				
				// Stops playback first, then fades the markers and frame in or out. Only the start
				// marker's animation carries the listener that refreshes the markers.
				if (state.playing)
					stopPlayback(false);

				if (waveformView.isReady()) {
					
					boolean flag = markersToggle.isChecked();					
					Animation animation = createFadeAnimation(flag, 100);
					animation.setAnimationListener(new FadeAnimationListener(this, flag));
					
					startMarker.setAnimation(animation);
					endMarker.setAnimation(createFadeAnimation(flag, 100));
					selectionFrame.setAnimation(createFadeAnimation(flag, 1000));
					
					startMarker.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
					endMarker.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
					selectionFrame.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
					
					wheelView.setEnabled(true);
					} 
				
				} 
			else if (id == R.id.play_selection) {
				
				// Stopping first makes playRange start playback rather than only stop it.
				if (state.playing)
					stopPlayback(false);
				if (markersToggle.isChecked())
					playRange(state.selectionStart, state.selectionEnd,state.selectionStart );
				else playRange( 0, waveformView.getEndPosition(), 0 );				
				
				} 
			else if (id == R.id.play_toggle) {
				
			// playRange toggles: a second press pauses at the cursor, and the next press resumes
			// from playbackPosition.
			if (markersToggle.isChecked())
				playRange( state.selectionStart, state.selectionEnd, state.playbackPosition );
			else playRange( 0, waveformView.getEndPosition(), state.playbackPosition );
				
				} 
			
			}
		
	}


	@Override
	public final synchronized void onCompletion(final MediaPlayer mediaplayer) {
		
		// Clears the cursor, so the next play starts at the range start.
		stopPlayback(true);
		
		}


	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		state = new TimelineState();
		
		if (savedInstanceState != null)
			state.restoreState(savedInstanceState);
		
		}
	
	
	@Override
	public final View onCreateView(final LayoutInflater layoutinflater, 
							    final ViewGroup viewgroup, 
							    final Bundle savedInstanceState) {
		
		return layoutinflater.inflate(R.layout.timeline, viewgroup, false);		
		
		}
	
	
	@Override
	public final void onDestroy() {
		
		if (mediaPlayer != null ) {
			mediaPlayer.release();
			mediaPlayer = null;
			}
		
		// cancel(false) lets a task that is already running finish.
		if (loadTask != null )
			loadTask.cancel(false);
		
		super.onDestroy();
		
		}
	
	
	@Override
	public final void onPause() {
		
		if ((null != mediaPlayer) && mediaPlayer.isPlaying())
			stopPlayback(false);
		
		super.onPause();
		
	}
	
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		
		// A click on the play toggle stops playback while keeping the cursor, before the state is
		// saved.
		if (state.playing)
			onClick(playToggle);
		
		state.zoomLevel = waveformView.getZoomLevel();			
		state.waveformOffset = waveformView.getOffset();
		state.markersShown = markersToggle.isChecked();
		
		state.startX = startMarker.getLeft();
		state.startY = startMarker.getTop();
		state.endX = endMarker.getLeft();
		state.endY = endMarker.getTop();
		
		state.startMarkerFocused = startMarker.isFocused();
		state.endMarkerFocused = endMarker.isFocused();		
		
		state.saveState(outState);
		
		// Publishes the editor state into the static SharedParams.
		SharedParams.loopEnabled = loopToggle.isChecked();
		
		SharedParams.waveformOffset = state.waveformOffset;
		SharedParams.waveformMargin = waveformView.getMargin();
		SharedParams.waveformEndMargin = waveformView.getEndMargin();
		SharedParams.zoomLevel = state.zoomLevel;
		
		if (state.markersShown) {
			
			SharedParams.selectionStart = state.selectionStart;
			SharedParams.selectionEnd = state.selectionEnd;
			
			// Converts the selection from pixels to seconds and then to frames; hidden markers
			// store -1 in all four fields.
			final double l0 = waveformView.pixelsToSeconds(state.selectionStart);
			final double l1 = waveformView.pixelsToSeconds(state.selectionEnd);
			
			SharedParams.selectionStartFrame = waveformView.secondsToFrames(l0);
			SharedParams.selectionEndFrame = waveformView.secondsToFrames(l1);
			
			} 
		else {
			SharedParams.selectionStart = -1;
			SharedParams.selectionEnd = -1;
			SharedParams.selectionStartFrame = -1;
			SharedParams.selectionEndFrame = -1;
			}
		
		}


	// Miscellaneous
	// =====================================================================
	

	@Override
	public final void onStart() {
		super.onStart();
		// Re-binds the toggles and markers from state each time the fragment starts.
		bindToggles();
		}


	@Override
	public final void onStop() {
		// Removes the pending refresh so that it does not run after the fragment stops.
		if (null != updateRunnable)
			waveformView.removeCallbacks(updateRunnable);
		super.onStop();
		}


}
