package com.mibelix.ringtonium.soundfile;

import android.content.Context;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * MP3 work in pure Java over jump3r: decodes a file and re-encodes it as a constant-bitrate MP3
 * (parse), with fades rendered into the selection (applyEffect). inputFile holds the opened file,
 * decodedFile its re-encoded copy that CheapMP3 reads, both in the app's external files dir.
 */
public final class LibMP3 {
	public static File inputFile;
	public static File decodedFile;
	private static LibMP3 instance;

	public static void init(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		inputFile = new File(dir, "input.mp3");
		decodedFile = new File(dir, "decoded.mp3");
		instance = new LibMP3();
	}

	public static void release() {
		instance = null;
	}

	public static LibMP3 getInstance() {
		if (instance == null) {
			instance = new LibMP3();
		}
		return instance;
	}

	/**
	 * Writes out as a 128 kbit/s constant-bitrate MP3 of in. Returns 0 on success, 1 when in holds
	 * no MP3 audio or cb asked to stop.
	 */
	public int parse(String in, String out, ParseCallback cb) throws IOException {
		return transcode(in, out, 0, 0, 0, 0, cb);
	}

	/**
	 * Writes out from in, fading in over fadeIn seconds from the selection start and out over
	 * fadeOut seconds up to the selection end (frames of out, as CheapMP3 counts them). gain is
	 * not used: the fade panel has no control for it.
	 */
	public void applyEffect(String in, String out, int selectionStartFrame, int selectionEndFrame, int fadeIn, int fadeOut, int gain, ProgressCallback cb) throws IOException {
		if (selectionEndFrame < 0) {
			// without a selection the fade-out ends where out, the whole file, ends
			CheapMP3 file = new CheapMP3();
			file.readFile(new File(out), null);
			selectionEndFrame = file.getNumFrames();
		}
		transcode(in, out, selectionStartFrame, selectionEndFrame, fadeIn, fadeOut, cb);
	}

	/**
	 * Re-encodes the saved file at path into a clean MP3 of its own.
	 */
	public void process(String path, ProgressCallback cb) throws IOException {
		File temp = new File(path + ".tmp");
		if (transcode(path, temp.getPath(), 0, 0, 0, 0, cb) == 0) {
			temp.renameTo(new File(path));
		}
		temp.delete();
	}

	private int transcode(String in, String out, int startFrame, int endFrame, int fadeIn, int fadeOut, ProgressCallback cb) throws IOException {
		FrameDecoder decoder = new FrameDecoder();
		LameEncoder encoder = null;
		byte[] chunk = new byte[4096];
		byte[] pcm = null, mp3 = null;
		double total = new File(in).length();
		long read = 0, position = 0, fadeInStart = 0, fadeInLength = 0, fadeOutEnd = 0, fadeOutLength = 0;
		int channels = 1;
		InputStream input = new FileInputStream(in);
		OutputStream output = new FileOutputStream(out);
		try {
			int n = input.read(chunk, 0, 10);
			// an ID3v2 tag is skipped: the pictures in it would look like frames to the decoder
			if (n == 10 && chunk[0] == 'I' && chunk[1] == 'D' && chunk[2] == '3') {
				read = 10 + input.skip((chunk[6] & 127) << 21 | (chunk[7] & 127) << 14 | (chunk[8] & 127) << 7 | chunk[9] & 127);
				n = input.read(chunk);
			}
			// after the last chunk one pass with no input takes the frames the decoder still holds
			for (; n >= 0; n = n > 0 ? Math.max(0, input.read(chunk)) : -1) {
				read += n;
				for (int k = decoder.decode(chunk, n); k > 0; k = decoder.decode(chunk, 0)) {
					if (encoder == null) {
						int rate = decoder.info.samplerate;
						channels = decoder.info.stereo;
						encoder = new LameEncoder(new AudioFormat(rate, 16, channels, true, false), 128, LameEncoder.CHANNEL_MODE_AUTO, LameEncoder.QUALITY_MIDDLE, false);
						int outRate = encoder.getEffectiveSampleRate();
						// samples of in per frame of out; encoder and decoder delay out by 1105 samples
						double scale = (double) rate / outRate, frameSamples = (outRate >= 32000 ? 1152 : 576) * scale;
						fadeInStart = (long) Math.max(0, startFrame * frameSamples - 1105 * scale);
						fadeOutEnd = (long) (endFrame * frameSamples - 1105 * scale);
						fadeInLength = (long) fadeIn * rate;
						fadeOutLength = (long) fadeOut * rate;
						pcm = new byte[1152 * 2 * channels];
						mp3 = new byte[encoder.getMP3BufferSize()];
					}
					for (int i = 0; i < k; i++, position++) {
						double level = 1;
						if (position >= fadeInStart && position < fadeInStart + fadeInLength) {
							level = (position - fadeInStart) / (double) fadeInLength;
						}
						if (position < fadeOutEnd && position >= fadeOutEnd - fadeOutLength) {
							level = Math.min(level, (fadeOutEnd - position) / (double) fadeOutLength);
						}
						for (int c = 0; c < channels; c++) {
							int sample = (int) ((c == 0 ? decoder.left[i] : decoder.right[i]) * level);
							pcm[(i * channels + c) * 2] = (byte) sample;
							pcm[(i * channels + c) * 2 + 1] = (byte) (sample >> 8);
						}
					}
					output.write(mp3, 0, encoder.encodeBuffer(pcm, 0, k * 2 * channels, mp3));
				}
				if (cb != null && !cb.onProgress(read / total)) {
					return 1;
				}
			}
			if (encoder == null) {
				return 1;
			}
			output.write(mp3, 0, encoder.encodeFinish(mp3));
			encoder.close();
			return 0;
		} finally {
			input.close();
			output.close();
		}
	}
}
