package com.mibelix.ringtonium.bma.dto;

/**
 * The "status" of a server answer.
 */
public enum StatusType {
	ok, error
}
