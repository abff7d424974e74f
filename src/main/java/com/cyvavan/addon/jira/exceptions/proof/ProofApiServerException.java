/*
 * Unchecked AddonRuntimeException subtype, separate from ProofApiClientException so callers can
 * catch the two apart; each constructor only delegates.
 */
package com.cyvavan.addon.jira.exceptions.proof;

import com.cyvavan.addon.jira.exceptions.AddonRuntimeException;

public class ProofApiServerException extends AddonRuntimeException {

	public ProofApiServerException() {
	}

	public ProofApiServerException(String message) {
		super(message);
	}

	public ProofApiServerException(String message, Throwable cause) {
		super(message, cause);
	}
}
