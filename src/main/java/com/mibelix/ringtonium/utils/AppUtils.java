/*
 * Provides HTTP helpers and the catalog update steps. getDatabaseVersion reads the latest number
 * from the server's catalog/version path. copyDatabase downloads library<N>.zip into the data dir,
 * and unzipDatabase then extracts the entry with the same base name. copy closes the output it is
 * given, but not the input.
 */
package com.mibelix.ringtonium.utils;

import com.mibelix.ringtonium.bma.BmaServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Network helpers, and the catalog database that the server hands out as library&lt;N&gt;.zip.
 */
public final class AppUtils {

	public static HttpClient getHttpClient() {
		// A new client is made for each call; nothing is shared between requests.
		return new DefaultHttpClient();
	}

	/**
	 * The address the server redirects the given one to, or the given one when it does not
	 * redirect. Blocks on the network, so call it off the main thread.
	 */
	public static String resolveUrl(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so the Location header of the first reply is read;
		// getHeaderField makes the request.
		connection.setInstanceFollowRedirects(false);
		String location = connection.getHeaderField("Location");
		connection.disconnect();
		// A relative Location is resolved against the given address.
		return location == null ? url : new URL(new URL(url), location).toString();
	}

	public static int getDatabaseVersion() throws IOException {
		HttpGet request = new HttpGet(String.format("http://%s/catalog/version", BmaServer.host));
		// The reply body is trimmed and parsed; a body that is not a number throws
		// NumberFormatException.
		return Integer.parseInt(EntityUtils.toString(getHttpClient().execute(request).getEntity()).trim());
	}

	public static void copyDatabase(int version, String dataDir) throws IOException {
		new File(dataDir).mkdirs();
		// The name matches unzipDatabase: version 5 writes library5.zip, which
		// unzipDatabase(dataDir, "library5") reads.
		download(String.format("http://%s/catalog/library%d.zip", BmaServer.host, version),
				new File(dataDir, "library" + version + ".zip"));
	}

	/**
	 * Unpacks dataDir/fileName.zip into dataDir/fileName and deletes the zip.
	 */
	public static void unzipDatabase(String dataDir, String fileName) throws IOException {
		File zip = new File(dataDir, fileName + ".zip");
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				// Only the entry named exactly fileName is written; the zip is deleted only after
				// the whole loop ends without an exception.
				if (entry.getName().equals(fileName)) {
					copy(in, new FileOutputStream(new File(dataDir, fileName)));
				}
			}
		} finally {
			in.close();
		}
		zip.delete();
	}

	public static void download(String url, File file) throws IOException {
		HttpResponse response = getHttpClient().execute(new HttpGet(url));
		// Any status other than 200 throws before the file is opened, so no file is created.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			throw new HttpResponseException(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
		}
		InputStream in = response.getEntity().getContent();
		try {
			copy(in, new FileOutputStream(file));
		} finally {
			in.close();
		}
	}

	/**
	 * out is closed whether copying ends or fails; closing in is left to the caller.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			for (int read; (read = in.read(buffer)) != -1;) {
				out.write(buffer, 0, read);
			}
		} finally {
			out.close();
		}
	}
}
