package com.cyvavan.addon.jira.model.proof;

/**
 * Run statuses; PASS, FAIL, FAIL_SKIP and ERROR are final, the others mean the run has not ended.
 */
public enum ExecutionStatus {
    PASS, FAIL, FAIL_SKIP, ERROR, RUNNING, NOT_EXECUTED;

    /**
     * A failed or broken run, which sets the onFail status.
     */
    public static boolean isFailStatus(ExecutionStatus status) {
        return FAIL.equals(status) || ERROR.equals(status);
    }
}
