package com.mibelix.ringtonium.bma;

/**
 * A failed call to the server, with the failure that caused it.
 */
public class BmaException extends RuntimeException {

	public BmaException(String message, Throwable cause) {
		super(message, cause);
	}
}
