package com.mibelix.ringtonium.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The editing state the editor's pages share. It lives in static fields; a parcel of it carries
 * them across a recreation, and unparcelling writes them back.
 */
public final class SharedParams implements Parcelable {
	/** Requested fade in and out, in seconds, and gain. */
	public static int fadeIn, fadeOut, gain;
	/** The fade in, fade out and gain the decoded file holds now. */
	public static int appliedFadeIn, appliedFadeOut, appliedGain;
	/** The selection in frames, -1 when none. */
	public static int selectionStartFrame, selectionEndFrame;
	/** The selection in frames that the applied effect covered. */
	public static int appliedSelectionStart, appliedSelectionEnd;
	/** The selection in waveform pixels, -1 when none. */
	public static int selectionStart, selectionEnd;
	/** The waveform's scroll offset and marker insets. */
	public static int waveformOffset, waveformMargin, waveformEndMargin;
	/** The waveform's zoom level, -1 when none is stored. */
	public static int zoomLevel;
	public static boolean loopEnabled, autoPlay, processAfterSave;

	static {
		reset();
	}

	public static void reset() {
		fadeIn = fadeOut = gain = 0;
		appliedFadeIn = appliedFadeOut = appliedGain = 0;
		appliedSelectionStart = appliedSelectionEnd = 0;
		selectionStartFrame = selectionEndFrame = selectionStart = selectionEnd = -1;
		waveformOffset = waveformMargin = waveformEndMargin = 0;
		zoomLevel = -1;
		loopEnabled = autoPlay = processAfterSave = false;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeIntArray(new int[] { fadeIn, fadeOut, gain, appliedFadeIn, appliedFadeOut, appliedGain,
				selectionStartFrame, selectionEndFrame, appliedSelectionStart, appliedSelectionEnd,
				selectionStart, selectionEnd, waveformOffset, waveformMargin, waveformEndMargin, zoomLevel,
				loopEnabled ? 1 : 0, autoPlay ? 1 : 0, processAfterSave ? 1 : 0 });
	}

	public static final Parcelable.Creator<SharedParams> CREATOR = new Parcelable.Creator<SharedParams>() {
		public SharedParams createFromParcel(Parcel in) {
			int[] v = in.createIntArray();
			fadeIn = v[0]; fadeOut = v[1]; gain = v[2];
			appliedFadeIn = v[3]; appliedFadeOut = v[4]; appliedGain = v[5];
			selectionStartFrame = v[6]; selectionEndFrame = v[7];
			appliedSelectionStart = v[8]; appliedSelectionEnd = v[9];
			selectionStart = v[10]; selectionEnd = v[11];
			waveformOffset = v[12]; waveformMargin = v[13]; waveformEndMargin = v[14]; zoomLevel = v[15];
			loopEnabled = v[16] == 1; autoPlay = v[17] == 1; processAfterSave = v[18] == 1;
			return new SharedParams();
		}

		public SharedParams[] newArray(int size) {
			return new SharedParams[size];
		}
	};
}
