package com.cyvavan.addon.jira.exceptions.cloudrun;

/**
 * Cloud run credentials that are missing, taken by another Jira user or refused by the server;
 * carries the username so the client can show it in the credentials form.
 */
public class CloudRunBadUserCredentialsException extends CloudRunException {

	private final String username;

	public CloudRunBadUserCredentialsException(String message, String username) {
		super(message);
		this.username = username;
	}

	public String getUsername() {
		return username;
	}
}
