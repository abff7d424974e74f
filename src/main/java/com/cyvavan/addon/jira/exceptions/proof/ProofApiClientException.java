/*
 * Unchecked AddonRuntimeException subtype, separate from ProofApiServerException so callers can
 * catch the two apart; each constructor only delegates.
 */
package com.cyvavan.addon.jira.exceptions.proof;

import com.cyvavan.addon.jira.exceptions.AddonRuntimeException;

public class ProofApiClientException extends AddonRuntimeException {

	public ProofApiClientException() {
	}

	public ProofApiClientException(String message) {
		super(message);
	}

	public ProofApiClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
