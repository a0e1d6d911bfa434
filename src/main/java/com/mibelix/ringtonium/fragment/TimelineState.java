/*
 * Holds the editor timeline's flags, positions and touch data, and packs them into a Bundle as a
 * single byte array, then unpacks them again. saveState writes the fields in a fixed order with
 * DataOutputStream, and restoreState reads them back in exactly the same order. Adding, removing
 * or reordering a field in one method without the other shifts every value after it.
 */
package com.mibelix.ringtonium.fragment;

import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class TimelineState {

	/**
	 * These three flags start true; restoreState sets them false unless the stored int is exactly
	 * 1.
	 */
	protected boolean zoomOutArmed = true;
	protected boolean zoomInArmed = true;
	protected boolean markersPending = true;

	protected boolean dragging = false;
	protected boolean autoScrolling = false;
	protected boolean playing = false;
	protected boolean markersShown = false;

	protected int selectionStart = -1;
	protected int selectionEnd = -1;
	protected int targetOffset = 0;
	protected int flingVelocity = 0;

	protected boolean fullscreen = false;

	/**
	 * The only float field; writeFloat stores it as four bytes, between the fullscreen flag and
	 * touchOffset.
	 */
	protected float touchX;

	/**
	 * pendingStart, pendingEnd and pendingPosition are not written by saveState, so after
	 * restoreState they keep whatever values this instance already had.
	 */
	protected int pendingStart;
	protected int pendingEnd;
	protected int pendingPosition;

	protected int touchOffset;
	/**
	 * Stored with writeLong as eight bytes; every other field takes four.
	 */
	protected long timestamp;

	protected int initialZoomLevel;
	protected int zoomLevel;
	protected int waveformOffset;
	protected int waveformWidth;
	protected int playStart;
	protected int sliceStart;
	protected int playEnd;
	protected int playbackPosition;

	protected int startX;
	protected int startY;
	protected int endX;
	protected int endY;

	/**
	 * zoomed is not saved; the two focus flags are the last values in the stream.
	 */
	protected boolean startMarkerFocused;
	protected boolean endMarkerFocused;
	protected boolean zoomed;

	/**
	 * The stream holds 27 ints, one float and one long, which is 27*4 + 4 + 8 = 120 bytes.
	 */
	protected final void saveState(Bundle state) {

		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bos);
			// Booleans go out as 4-byte ints, 1 for true and 0 for false.
			out.writeInt(zoomOutArmed ? 1 : 0);
			out.writeInt(zoomInArmed ? 1 : 0);
			out.writeInt(markersPending ? 1 : 0);
			out.writeInt(dragging ? 1 : 0);
			out.writeInt(autoScrolling ? 1 : 0);
			out.writeInt(playing ? 1 : 0);
			out.writeInt(markersShown ? 1 : 0);
			out.writeInt(selectionStart);
			out.writeInt(selectionEnd);
			out.writeInt(targetOffset);
			out.writeInt(flingVelocity);
			out.writeInt(fullscreen ? 1 : 0);
			out.writeFloat(touchX);
			out.writeInt(touchOffset);
			out.writeLong(timestamp);
			out.writeInt(initialZoomLevel);
			out.writeInt(zoomLevel);
			out.writeInt(waveformOffset);
			out.writeInt(waveformWidth);
			out.writeInt(playStart);
			out.writeInt(sliceStart);
			out.writeInt(playEnd);
			out.writeInt(playbackPosition);
			out.writeInt(startX);
			out.writeInt(startY);
			out.writeInt(endX);
			out.writeInt(endY);
			out.writeInt(startMarkerFocused ? 1 : 0);
			out.writeInt(endMarkerFocused ? 1 : 0);
			// A single fixed key is used, so a later save into the same Bundle replaces the
			// earlier array.
			state.putByteArray("TIMELINE_STATE", bos.toByteArray());
		} catch (IOException e) {
			// If an IOException occurs it is only logged, and no key is stored because
			// putByteArray is the last step.
			Log.e("TIMELINE_STATE", e.toString());
		}
	}

	protected final void restoreState(Bundle state) {
		try {
			// Without the key the method returns and leaves every field unchanged.
			if (state.containsKey("TIMELINE_STATE")) {
				byte[] b = state.getByteArray("TIMELINE_STATE");
				// An array shorter than 120 bytes makes a read throw EOFException, which is an
				// IOException, after the earlier fields have already been assigned, so the object
				// can be left partly restored.
				ByteArrayInputStream bis = new ByteArrayInputStream(b);
				DataInputStream in = new DataInputStream(bis);
				// Only exactly 1 counts as true; any other int, such as 2, reads back as false.
				zoomOutArmed = (in.readInt() == 1) ? true : false;
				zoomInArmed = (in.readInt() == 1) ? true : false;
				markersPending = (in.readInt() == 1) ? true : false;
				dragging = (in.readInt() == 1) ? true : false;
				autoScrolling = (in.readInt() == 1) ? true : false;
				playing = (in.readInt() == 1) ? true : false;
				markersShown = (in.readInt() == 1) ? true : false;
				selectionStart = in.readInt();
				selectionEnd = in.readInt();
				targetOffset = in.readInt();
				flingVelocity = in.readInt();
				fullscreen = (in.readInt() == 1) ? true : false;
				touchX = in.readFloat();
				touchOffset = in.readInt();
				timestamp = in.readLong();
				initialZoomLevel = in.readInt();
				zoomLevel = in.readInt();
				waveformOffset = in.readInt();
				waveformWidth = in.readInt();
				playStart = in.readInt();
				sliceStart = in.readInt();
				playEnd = in.readInt();
				playbackPosition = in.readInt();
				startX = in.readInt();
				startY = in.readInt();
				endX = in.readInt();
				endY = in.readInt();
				startMarkerFocused = (in.readInt() == 1) ? true : false;
				endMarkerFocused = (in.readInt() == 1) ? true : false;
			}
		} catch (IOException e) {
			Log.e("TIMELINE_STATE", e.toString());
		}
	}
}
