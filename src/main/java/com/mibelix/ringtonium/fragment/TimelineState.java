package com.mibelix.ringtonium.fragment;

import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Timeline view state, kept across recreation as one byte array in a Bundle.
 */
public final class TimelineState {

	protected boolean showTitle = true;
	protected boolean showArtist = true;
	protected boolean showCover = true;

	protected boolean loading = false;
	protected boolean playing = false;
	protected boolean paused = false;
	protected boolean seeking = false;

	protected int selectedPosition = -1;
	protected int lastPosition = -1;
	protected int firstVisible = 0;
	protected int lastVisible = 0;

	protected boolean fullscreen = false;

	protected float volume;

	/**
	 * These three fields are not in the saved byte layout, so a restore leaves them unchanged.
	 */
	protected int unusedX;
	protected int unusedY;
	protected int unusedZ;

	protected int duration;
	protected long timestamp;

	protected int pageIndex;
	protected int pageCount;
	protected int itemWidth;
	protected int itemHeight;
	protected int columnCount;
	protected int rowCount;
	protected int padding;
	protected int spacing;

	protected int startX;
	protected int startY;
	protected int endX;
	protected int endY;

	protected boolean dragging;
	protected boolean reversed;
	protected boolean zoomed;

	/**
	 * Writes 27 ints, 1 float and 1 long in a fixed order, 27*4 + 4 + 8 = 120 bytes. Booleans are
	 * written as the ints 1 or 0.
	 */
	protected final void saveState(Bundle state) {

		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bos);
			out.writeInt(showTitle ? 1 : 0);
			out.writeInt(showArtist ? 1 : 0);
			out.writeInt(showCover ? 1 : 0);
			out.writeInt(loading ? 1 : 0);
			out.writeInt(playing ? 1 : 0);
			out.writeInt(paused ? 1 : 0);
			out.writeInt(seeking ? 1 : 0);
			out.writeInt(selectedPosition);
			out.writeInt(lastPosition);
			out.writeInt(firstVisible);
			out.writeInt(lastVisible);
			out.writeInt(fullscreen ? 1 : 0);
			out.writeFloat(volume);
			out.writeInt(duration);
			out.writeLong(timestamp);
			out.writeInt(pageIndex);
			out.writeInt(pageCount);
			out.writeInt(itemWidth);
			out.writeInt(itemHeight);
			out.writeInt(columnCount);
			out.writeInt(rowCount);
			out.writeInt(padding);
			out.writeInt(spacing);
			out.writeInt(startX);
			out.writeInt(startY);
			out.writeInt(endX);
			out.writeInt(endY);
			out.writeInt(dragging ? 1 : 0);
			out.writeInt(reversed ? 1 : 0);
			// This key must match the one that restoreState reads.
			state.putByteArray("TIMELINE_STATE", bos.toByteArray());
		} catch (IOException e) {
			Log.e("TIMELINE_STATE", e.toString());
		}
	}

	/**
	 * The reads must follow saveState's exact order and types, or every later field is shifted.
	 * With no key, all fields stay as they are. A short array stops partway: earlier fields take
	 * new values and later ones keep old values.
	 */
	protected final void restoreState(Bundle state) {
		try {
			if (state.containsKey("TIMELINE_STATE")) {
				byte[] b = state.getByteArray("TIMELINE_STATE");
				ByteArrayInputStream bis = new ByteArrayInputStream(b);
				DataInputStream in = new DataInputStream(bis);
				// Only the int 1 means true; every other value reads as false.
				showTitle = (in.readInt() == 1) ? true : false;
				showArtist = (in.readInt() == 1) ? true : false;
				showCover = (in.readInt() == 1) ? true : false;
				loading = (in.readInt() == 1) ? true : false;
				playing = (in.readInt() == 1) ? true : false;
				paused = (in.readInt() == 1) ? true : false;
				seeking = (in.readInt() == 1) ? true : false;
				selectedPosition = in.readInt();
				lastPosition = in.readInt();
				firstVisible = in.readInt();
				lastVisible = in.readInt();
				fullscreen = (in.readInt() == 1) ? true : false;
				volume = in.readFloat();
				duration = in.readInt();
				timestamp = in.readLong();
				pageIndex = in.readInt();
				pageCount = in.readInt();
				itemWidth = in.readInt();
				itemHeight = in.readInt();
				columnCount = in.readInt();
				rowCount = in.readInt();
				padding = in.readInt();
				spacing = in.readInt();
				startX = in.readInt();
				startY = in.readInt();
				endX = in.readInt();
				endY = in.readInt();
				dragging = (in.readInt() == 1) ? true : false;
				reversed = (in.readInt() == 1) ? true : false;
			}
		} catch (IOException e) {
			Log.e("TIMELINE_STATE", e.toString());
		}
	}
}
