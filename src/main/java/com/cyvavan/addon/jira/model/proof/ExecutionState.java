package com.cyvavan.addon.jira.model.proof;

/**
 * Where a run is in its life.
 */
public enum ExecutionState {
    QUEUED, RUNNING, COMPLETED
}
