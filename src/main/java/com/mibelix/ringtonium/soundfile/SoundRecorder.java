/*
 * Records the microphone into an MP3 file. start opens the input, the file and a 128 kbit/s mono
 * encoder, then starts a thread running run. That thread reads PCM and writes encoded bytes until
 * stop clears the flag. stop then joins the thread and releases the microphone.
 */
package com.mibelix.ringtonium.soundfile;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records the microphone (mono, 44.1 kHz) into an MP3 file, encoded with jump3r on a background
 * thread until stop.
 */
public final class SoundRecorder implements Runnable {
	private static final int RATE = 44100;
	private AudioRecord record;
	private LameEncoder encoder;
	private OutputStream output;
	private Thread thread;
	private volatile boolean recording;

	public void start(File file) throws IOException {
		// The buffer is at least 8192 bytes, or more if the device's minimum is larger.
		int size = Math.max(8192, AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
		record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		// On failure the recorder is released before the file is opened, so no output file is
		// created.
		if (record.getState() != AudioRecord.STATE_INITIALIZED) {
			record.release();
			throw new IOException("Microphone not available");
		}
		output = new FileOutputStream(file);
		encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(RATE, 16, 1, true, false), 128, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
		// This is set before the thread starts, so its first loop test sees true.
		recording = true;
		record.startRecording();
		thread = new Thread(this);
		thread.start();
	}

	public void stop() throws InterruptedException {
		recording = false;
		// Joining first ensures the thread has written the encoder's last frames and closed the
		// file before the microphone stops.
		thread.join();
		record.stop();
		record.release();
	}

	public void run() {
		byte[] pcm = new byte[4096];
		byte[] mp3 = new byte[encoder.getMP3BufferSize()];
		try {
			// A read in progress finishes before the cleared flag is seen, so up to one more
			// 4096-byte buffer (2048 samples, about 46 ms) is encoded.
			while (recording) {
				int n = record.read(pcm, 0, pcm.length);
				if (n > 0) {
					output.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n, mp3));
				}
			}
			output.write(mp3, 0, encoder.encodeFinish(mp3));
		} catch (IOException e) {
			Log.e("SoundRecorder", e.toString(), e);
		} finally {
			encoder.close();
			try {
				output.close();
			} catch (IOException ignored) {
			}
		}
	}
}
