/*
 * Abstract unchecked exception built only from a message, so each concrete subclass must supply
 * one.
 */
package com.cyvavan.addon.jira.exceptions.cloudrun;

import com.cyvavan.addon.jira.exceptions.AddonRuntimeException;

public abstract class CloudRunException extends AddonRuntimeException {

	public CloudRunException(String message) {
		super(message);
	}
}
