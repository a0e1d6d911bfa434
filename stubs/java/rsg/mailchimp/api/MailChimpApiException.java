// Stand-in for the MailChimp client library: only the members the app calls.
package rsg.mailchimp.api;

/**
 * Failure of a MailChimp call.
 */
public class MailChimpApiException extends Exception {
	public MailChimpApiException(String message) {
		super(message);
	}
}
