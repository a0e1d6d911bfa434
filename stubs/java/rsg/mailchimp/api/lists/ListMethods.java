// Stand-in for the MailChimp client library: only the members the app calls.
package rsg.mailchimp.api.lists;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rsg.mailchimp.api.MailChimpApiException;

/**
 * Sends the list calls as JSON to the server named by system property "mailchimp.url" (default
 * the stand-in server, http://localhost:8931/mailchimp).
 */
public class ListMethods {
	private final String apiKey;

	public ListMethods(String apiKey) {
		this.apiKey = apiKey;
	}

	public List<ListDetails> lists() throws IOException, MailChimpApiException {
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("apikey", apiKey);
		List<ListDetails> result = new ArrayList<ListDetails>();
		for (JsonElement e : JsonParser.parseString(post("lists", body)).getAsJsonArray()) {
			JsonObject list = e.getAsJsonObject();
			result.add(new ListDetails(list.get("id").getAsString(), list.get("name").getAsString()));
		}
		return result;
	}

	public boolean listSubscribe(String listId, String email, MergeFieldListUtil merges, String emailType,
			Boolean doubleOptIn, Boolean updateExisting, Boolean replaceInterests, Boolean sendWelcome)
			throws IOException, MailChimpApiException {
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("apikey", apiKey);
		body.put("id", listId);
		body.put("email", email);
		body.put("merge_vars", merges.fields);
		body.put("email_type", emailType);
		body.put("double_optin", doubleOptIn);
		body.put("update_existing", updateExisting);
		body.put("replace_interests", replaceInterests);
		body.put("send_welcome", sendWelcome);
		return "true".equals(post("listSubscribe", body).trim());
	}

	private static String post(String method, Map<String, Object> body) throws IOException, MailChimpApiException {
		URL url = new URL(System.getProperty("mailchimp.url", "http://localhost:8931/mailchimp") + "/" + method);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(new Gson().toJson(body).getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new MailChimpApiException(method + " failed: HTTP " + connection.getResponseCode());
			}
			return new String(connection.getInputStream().readAllBytes(), "UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
