/*
 * Holds two property key strings, for user credentials and test references, and blocks
 * instantiation like AddonConstants, by logging a warning and throwing AddonRuntimeException.
 */
package com.cyvavan.addon.jira.constants;

import com.cyvavan.addon.jira.exceptions.AddonRuntimeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JiraConstants {

	private static final Logger LOGGER = LoggerFactory.getLogger(JiraConstants.class);

	public static final String ISSUE_PROPERTY_USER_CRED = "addon.subject7.user.cred";
	public static final String ISSUE_PROPERTY_TEST_REFERENCE = "addon.subject7.test.reference";

	private JiraConstants() {
		LOGGER.warn(AddonConstants.MSG_INSTANTIATION_NOT_PERMITTED);
		throw new AddonRuntimeException(AddonConstants.MSG_INSTANTIATION_NOT_PERMITTED);
	}
}
