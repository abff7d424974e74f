/*
 * Common view of any run: its id, name and status.
 */
package com.cyvavan.addon.jira.model.proof.executions;

import com.cyvavan.addon.jira.model.proof.ExecutionStatus;

public interface ApiTestExecution {

    Long getId();

    String getName();

    ExecutionStatus getStatus();
}
