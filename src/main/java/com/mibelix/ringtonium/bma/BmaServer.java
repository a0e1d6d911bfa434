/*
 * Sends JSON requests over plain HTTP to the host in the static host field: one fetches
 * info-screen data as a raw string, and the other uploads a push token. Each public method hashes
 * a fixed salt plus the current Unix time in seconds into a pass value, formats the body and posts
 * it through postJson. Any failure leaves the method as a BmaException.
 */
package com.mibelix.ringtonium.bma;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class BmaServer {
	public static String host = "";

	public static String getInfoScreenData(String application, int version, String language){
		try {
			String unixTime = getUnixTime();
			// The same seconds string is hashed into pass and sent as unixtime, so both fields
			// match within one request.
			String pass = md5(getInfoSalt() + unixTime);
			// The version int sits inside quotes, so it is sent as a JSON string such as "3".
			String json = String.format("{\"pass\": \"%s\", \"unixtime\": \"%s\", \"application\": \"%s\", \"infoscreen_version\": \"%d\", \"locale\": \"%s\", \"device_type\": \"android\"}", pass, unixTime, application, version, language);
			return postJson(String.format("http://%s/%s", host, "infoscreen/get"), json);
		}
		catch(BmaException e){
			throw e;
		}
		catch(Throwable e){
			throw new BmaException(String.format("'%s' failed.", "getInfoScreenData"), e);
		}
	}

	public static void registerPushClient(String token, String application, String version, String app_udid, String language){
		try {
			String unixTime = getUnixTime();
			String pass = md5(getRegisterSalt() + unixTime);
			String json = String.format("{\"pass\": \"%s\", \"version\": \"%s\", \"udid\": \"%s\", \"application\": \"%s\", \"locale\": \"%s\", \"unixtime\": \"%s\", \"device_type\": \"android\", \"token\": \"%s\"}", pass, version, app_udid, application, language, unixTime, token);
			postJson(String.format("http://%s/%s", host, "push/upload_token"), json);
		}
		catch(BmaException e){
			throw e;
		}
		catch(Throwable e){
			throw new BmaException(String.format("'%s' failed.", "registerPushClient"), e);
		}
	}

	private static String getInfoSalt(){
		char[] chars = {'I', 'N', 'F', 'O', '_', 'S', 'A', 'L', 'T'};

		StringBuffer str = new StringBuffer();
		for(char c: chars){
			str.append(c);
		}
		return str.toString();
	}

	private static String getRegisterSalt(){
		char[] chars = {'R', 'E', 'G', 'I', 'S', 'T', 'E', 'R', '_', 'S', 'A', 'L', 'T'};

		StringBuffer str = new StringBuffer();
		for(char c: chars){
			str.append(c);
		}
		return str.toString();
	}

	/**
	 * Whole seconds since the epoch as text, so 5999 ms gives "5".
	 */
	private static String getUnixTime(){
		return (System.currentTimeMillis() / 1000) + "";
	}

	/**
	 * Returns the 32-character uppercase hex MD5 of the text's bytes in the platform default
	 * charset, or an empty string if MD5 is unavailable.
	 */
	private static String md5(String data){
		String result = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(data.getBytes());
			byte[] bytes = digest.digest();
			StringBuffer temp = new StringBuffer();
			for (int i=0; i<bytes.length; ++i){
				// Masking with 0xFF turns byte -1 into 255, and padding makes 0x0A "0a", which is
				// later upper-cased to "0A".
				String hex = Integer.toHexString(bytes[i] & 0xFF);
				if (hex.length() < 2)
					hex = "0" + hex;
				temp.append(hex);
			}
			result = temp.toString().toUpperCase();
		}
		catch (NoSuchAlgorithmException e) {
			Log.e("BMAServer", e.getMessage());
		}
		return result;
	}

	/**
	 * Waits up to 20 seconds to connect and 20 seconds for data, and returns the body of a 200 or
	 * 201 response. Any other status throws HttpResponseException with the code and reason.
	 */
	private static String postJson(String url, String json) throws IOException {
		HttpPost request = new HttpPost(url);
		request.addHeader("Content-Type", "application/json;charset=UTF-8");
		request.setEntity(new StringEntity(json));
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams
			.setSoTimeout(httpParams, 1000*20);
		HttpConnectionParams.setConnectionTimeout(httpParams,
				1000*20);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpResponse response = httpClient.execute(request);
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode == HttpStatus.SC_OK
				|| statusCode == HttpStatus.SC_CREATED) {
			return readStream(response.getEntity().getContent());
		}
		else
			throw new HttpResponseException(statusCode, response
					.getStatusLine().getReasonPhrase());
	}

	/**
	 * Collects the stream in 1024-byte chunks and decodes the whole result as UTF-8.
	 */
	private static String readStream(InputStream is) throws IOException {
		byte[] bytes = new byte[1024];
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int len = 0;
		while ((len = is.read(bytes)) > 0) {
			buf.write(bytes, 0, len);
		}
		return new String(buf.toByteArray(), "UTF-8");
	}
};
