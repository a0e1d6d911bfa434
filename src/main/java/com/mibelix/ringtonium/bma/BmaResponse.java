package com.mibelix.ringtonium.bma;

/**
 * A server command and its text, as a push message delivered them.
 */
public class BmaResponse {
	public String command;
	public String text;
}
