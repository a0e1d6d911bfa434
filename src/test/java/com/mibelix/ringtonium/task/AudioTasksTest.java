/*
 * Tests OpenMediaTask and ApplyEffectTask, using Tasks.finish to wait for a task and a Tasks
 * listener that records action codes and messages. setUp initialises LibMP3 and resets the static
 * SharedParams, so no selection or fade leaks between tests. Successful opens of a local MP3, a
 * ".rec" recording and a URL each record 255. Failed opens record 254 with a message and leave the
 * decoder null. The fade-in test reads the processed output back from LibMP3.decodedFile.
 */
package com.mibelix.ringtonium.task;

import static com.mibelix.ringtonium.Tasks.finish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.Tasks;
import com.mibelix.ringtonium.soundfile.CheapMP3;
import com.mibelix.ringtonium.soundfile.LibMP3;
import com.mibelix.ringtonium.utils.SharedParams;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioTasksTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Tasks listener = new Tasks();

	@Before
	public void setUp() {
		LibMP3.init(app);
		SharedParams.reset();
	}

	/**
	 * Copies a sample from stubs/server/files into the app's external files dir, replacing any
	 * earlier copy of the same name.
	 */
	private File copy(String name, String to) throws Exception {
		File file = new File(app.getExternalFilesDir(null), to);
		Files.copy(new File("stubs/server/files", name).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	private CheapMP3 open(String path) throws Exception {
		OpenMediaTask task = new OpenMediaTask(app, listener, path);
		task.execute();
		// The decoder is null when the open fails, as the error-path test expects.
		return finish(task).getDecoder();
	}

	@Test
	public void opensLocalRecordedAndDownloadedMp3() throws Exception {
		// the opened copy holds every frame of the source
		CheapMP3 source = new CheapMP3();
		source.readFile(copy("tone_a.mp3", "a.mp3"), null);
		assertTrue(open(copy("tone_a.mp3", "a.mp3").getPath()).getNumFrames() > source.getNumFrames());
		File recording = copy("tone_b.mp3", "record.rec");
		assertTrue(open(recording.getPath()).getNumFrames() > 100);
		// The recording is gone once it has been opened.
		assertFalse(recording.exists());
		assertTrue(open("http://localhost:8931/files/tone_c.mp3").getNumFrames() > 100);
		// One 255 for each of the three successful opens, in order.
		assertEquals(Arrays.asList(255, 255, 255), listener.actions);
	}

	@Test
	public void whatIsNotAnMp3EndsInTheErrorPath() throws Exception {
		File text = new File(app.getCacheDir(), "notes.mp3");
		FileWriter writer = new FileWriter(text);
		writer.write("not a sound at all");
		writer.close();
		// notes.mp3 holds text. notes.txt is never written, yet the test expects openFailed for it
		// rather than fileNotFound; only missing.mp3 gives fileNotFound.
		assertNull(open(text.getPath()));
		assertNull(open(new File(app.getCacheDir(), "notes.txt").getPath()));
		assertNull(open(new File(app.getCacheDir(), "missing.mp3").getPath()));
		assertEquals(Arrays.asList(254, 254, 254), listener.actions);
		assertEquals(Arrays.asList(app.getString(R.string.openFailed), app.getString(R.string.openFailed),
				app.getString(R.string.fileNotFound)), listener.messages);
	}

	@Test
	public void fadeInMakesTheStartQuieter() throws Exception {
		CheapMP3 source = open(copy("tone_a.mp3", "a.mp3").getPath());
		SharedParams.selectionStartFrame = 0;
		// The selection covers the whole file, frame 0 up to the frame count.
		SharedParams.selectionEndFrame = source.getNumFrames();
		TaskListener done = new TaskListener() {
			public void onTaskStart() {
			}

			public void onEnd() {
			}
		};
		// SharedParams.appliedFadeIn is expected to end as 2, the value of the second argument.
		finish(new ApplyEffectTask(done, 2, 0, 0).execute());
		CheapMP3 faded = new CheapMP3();
		faded.readFile(LibMP3.decodedFile, null);
		// Frame 10 must come out below half its source gain, while frame 100 stays within 3 of the
		// source, so the fade affects only the start.
		assertTrue(faded.getFrameGains()[10] < source.getFrameGains()[10] / 2);
		assertEquals(source.getFrameGains()[100], faded.getFrameGains()[100], 3);
		assertEquals(2, SharedParams.appliedFadeIn);
	}
}
