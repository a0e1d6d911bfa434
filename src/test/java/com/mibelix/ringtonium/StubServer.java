package com.mibelix.ringtonium;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Reads what the stand-in server (stubs/server, started by .ci/run) recorded. */
public final class StubServer {

	public static String get(String path) throws IOException {
		InputStream in = new URL("http://localhost:8931/" + path).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			out.write(b);
		}
		in.close();
		return out.toString("UTF-8");
	}

	/** True once the server's answer at path holds text; waits up to five seconds. */
	public static boolean waitFor(String path, String text) throws Exception {
		for (int i = 0; i < 50; i++) {
			if (get(path).contains(text)) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}
}
