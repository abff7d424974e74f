/*
 * Holds shared constants for the add-on: a logger format, the plugin key, cron job interval bounds
 * in minutes, a total-count header name and user-facing messages. It cannot be instantiated.
 */
package com.cyvavan.addon.jira.constants;

import com.cyvavan.addon.jira.exceptions.AddonRuntimeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddonConstants {

	private static final Logger LOGGER = LoggerFactory.getLogger(AddonConstants.class);

	public static final String CALLING_PROOF_LOGGER_FORMAT = "Calling PROOF {}";
	public static final String SUBJECT7_PLUGIN_KEY = "com.cyvavan.jira-addon-server";
	public static final long MIN_CRON_JOB_INTERVAL_MINUTES = 10; // 10 minutes
	public static final long DEFAULT_CRON_JOB_INTERVAL_MINUTES = 30; // 30 minutes

	public static final String HEADER_TOTAL_COUNT = "X-Total-Count";

	/**
	 * Private, so only this class or reflection can reach it; it logs and then throws, and it can
	 * use the message constant declared below because that is a compile-time constant.
	 */
	private AddonConstants() {
		LOGGER.warn(MSG_INSTANTIATION_NOT_PERMITTED);
		throw new AddonRuntimeException(MSG_INSTANTIATION_NOT_PERMITTED);
	}

	public static final String MSG_INSTANTIATION_NOT_PERMITTED = "Class object must not be instantiated";
	public static final String NO_CREDS_FOR_PROJECT = "There is no Proof settings for the current project or current user does not have access to the project";

}
