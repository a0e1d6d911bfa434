// Stand-in for the MailChimp client library: only the members the app calls.
package rsg.mailchimp.api.lists;

/**
 * One mailing list as lists() returns it.
 */
public class ListDetails {
	public String id;
	public String name;

	public ListDetails(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
