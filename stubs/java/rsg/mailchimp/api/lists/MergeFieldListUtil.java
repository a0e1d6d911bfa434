// Stand-in for the MailChimp client library: only the members the app calls.
package rsg.mailchimp.api.lists;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The merge fields of a subscription, sent as "merge_vars".
 */
public class MergeFieldListUtil {
	final Map<String, Object> fields = new LinkedHashMap<String, Object>();

	public void addField(String name, Object value) {
		fields.put(name, value);
	}
}
