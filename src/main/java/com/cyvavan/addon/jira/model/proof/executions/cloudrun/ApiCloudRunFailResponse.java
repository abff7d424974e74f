package com.cyvavan.addon.jira.model.proof.executions.cloudrun;

/**
 * Error body of a refused cloud run.
 */
public class ApiCloudRunFailResponse {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
