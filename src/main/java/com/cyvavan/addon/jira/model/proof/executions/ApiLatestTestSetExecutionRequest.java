package com.cyvavan.addon.jira.model.proof.executions;

/**
 * Request body identifying an execution set by project, version and name.
 */
public class ApiLatestTestSetExecutionRequest {

    private String executionSetName;

    private String projectName;

    private String versionName;

    public String getExecutionSetName() {
        return executionSetName;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setExecutionSetName(String executionSetName) {
        this.executionSetName = executionSetName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
