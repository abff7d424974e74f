package com.cyvavan.addon.jira.model;

/**
 * The supported bundle types.
 */
public enum BundleType {

	/**
	 * Constant names are what Jackson writes by default, so renaming one breaks stored data.
	 */
	TEST_CASE, EXECUTION_SET;
}
