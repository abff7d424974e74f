/*
 * Unchecked base exception for the add-on; the other exception classes extend it and pass message
 * and cause straight up.
 */
package com.cyvavan.addon.jira.exceptions;

public class AddonRuntimeException extends RuntimeException {

	public AddonRuntimeException() {
	}

	public AddonRuntimeException(String message) {
		super(message);
	}

	public AddonRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
