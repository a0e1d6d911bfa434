package com.mibelix.ringtonium.soundfile;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * MPEG audio layer III frame reader: where each frame starts, one gain per frame (the peak of its
 * decoded samples scaled to 0..255) and copying of whole frames. Parcelable so the editor keeps it.
 */
public class CheapMP3 implements Parcelable {
	private static final int[][] BITRATES = {
		{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
		{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
	private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

	public static final Parcelable.Creator<CheapMP3> CREATOR = new Parcelable.Creator<CheapMP3>() {
		public CheapMP3 createFromParcel(Parcel in) {
			CheapMP3 file = new CheapMP3();
			file.sampleRate = in.readInt();
			file.samplesPerFrame = in.readInt();
			file.frameOffsets = in.createIntArray();
			file.frameGains = in.createIntArray();
			return file;
		}

		public CheapMP3[] newArray(int size) {
			return new CheapMP3[size];
		}
	};

	private int sampleRate;
	private int samplesPerFrame;
	/** One entry per frame and a last one where the last frame ends. */
	private int[] frameOffsets = {0};
	private int[] frameGains = {};

	public void readFile(File file, ProgressCallback cb) throws IOException {
		byte[] data = new byte[(int) file.length()];
		DataInputStream input = new DataInputStream(new FileInputStream(file));
		try {
			input.readFully(data);
		} finally {
			input.close();
		}
		// the shortest layer III frame has 72 bytes
		int[] offsets = new int[data.length / 72 + 2];
		int[] gains = new int[data.length / 72 + 1];
		FrameDecoder decoder = new FrameDecoder();
		int frames = 0, pos = 0;
		while (pos + 4 <= data.length) {
			int header = (data[pos] & 255) << 24 | (data[pos + 1] & 255) << 16 | (data[pos + 2] & 255) << 8 | (data[pos + 3] & 255);
			// version 3 is MPEG 1, 2 MPEG 2, 0 MPEG 2.5; layer 1 is layer III
			int version = header >> 19 & 3, layer = header >> 17 & 3, bitrate = header >> 12 & 15, rate = header >> 10 & 3;
			if ((header & 0xFFE00000) != 0xFFE00000 || version == 1 || layer != 1 || bitrate == 0 || bitrate == 15 || rate == 3) {
				pos++;
				continue;
			}
			int frameRate = SAMPLE_RATES[rate] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
			int frameSamples = version == 3 ? 1152 : 576;
			int length = frameSamples / 8 * BITRATES[version == 3 ? 0 : 1][bitrate] * 1000 / frameRate + (header >> 9 & 1);
			if (pos + length > data.length) {
				break;
			}
			sampleRate = frameRate;
			samplesPerFrame = frameSamples;
			byte[] frame = Arrays.copyOfRange(data, pos, pos + length);
			int peak = 0;
			for (int k = decoder.decode(frame, length); k > 0; k = decoder.decode(frame, 0)) {
				for (int i = 0; i < k; i++) {
					peak = Math.max(peak, Math.max(Math.abs(decoder.left[i]), decoder.info.stereo == 2 ? Math.abs(decoder.right[i]) : 0));
				}
			}
			offsets[frames] = pos;
			gains[frames++] = Math.min(255, peak >> 7);
			pos += length;
			if (cb != null && !cb.onProgress(pos / (double) data.length)) {
				break;
			}
		}
		offsets[frames] = pos;
		frameOffsets = Arrays.copyOf(offsets, frames + 1);
		frameGains = Arrays.copyOf(gains, frames);
	}

	public int getNumFrames() {
		return frameGains.length;
	}

	public int[] getFrameGains() {
		return frameGains;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public int getSamplesPerFrame() {
		return samplesPerFrame;
	}

	/**
	 * Byte offset where the frame starts; frames past the end give the end of the last frame.
	 */
	public int frameToByteOffset(int frame) {
		return frameOffsets[Math.max(0, Math.min(frame, frameGains.length))];
	}

	/**
	 * Copies numFrames whole frames of source, from startFrame on, into out.
	 */
	public void writeFile(File source, File out, int startFrame, int numFrames, ProgressCallback cb) throws IOException {
		int start = frameToByteOffset(startFrame);
		int length = frameToByteOffset(startFrame + numFrames) - start;
		RandomAccessFile input = new RandomAccessFile(source, "r");
		OutputStream output = new FileOutputStream(out);
		try {
			input.seek(start);
			byte[] buffer = new byte[8192];
			for (int done = 0, n; done < length && (n = input.read(buffer, 0, Math.min(buffer.length, length - done))) > 0; ) {
				output.write(buffer, 0, n);
				done += n;
				if (cb != null && !cb.onProgress(done / (double) length)) {
					break;
				}
			}
		} finally {
			input.close();
			output.close();
		}
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(sampleRate);
		out.writeInt(samplesPerFrame);
		out.writeIntArray(frameOffsets);
		out.writeIntArray(frameGains);
	}
}
