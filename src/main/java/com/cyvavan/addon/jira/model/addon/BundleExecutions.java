/*
 * Mutable holder pairing a BundleType with a list of executions; the wildcard accepts a list of
 * any ApiTestExecution subtype, but no element except null can be added through the returned list.
 */
package com.cyvavan.addon.jira.model.addon;

import com.cyvavan.addon.jira.model.BundleType;
import com.cyvavan.addon.jira.model.proof.executions.ApiTestExecution;

import java.util.List;

/**
 * An envelope containing bundle type and a generic list of executions
 */
public class BundleExecutions {

	private BundleType bundleType;

	private List<? extends ApiTestExecution> executions;

	public BundleType getBundleType() {
		return bundleType;
	}

	public List<? extends ApiTestExecution> getExecutions() {
		return executions;
	}

	public void setBundleType(BundleType bundleType) {
		this.bundleType = bundleType;
	}

	public void setExecutions(List<? extends ApiTestExecution> executions) {
		this.executions = executions;
	}

}
