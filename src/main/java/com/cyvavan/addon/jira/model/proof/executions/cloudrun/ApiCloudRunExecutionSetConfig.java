package com.cyvavan.addon.jira.model.proof.executions.cloudrun;

/**
 * Configuration of an execution set run: the project and version it runs in.
 */
public class ApiCloudRunExecutionSetConfig {

    private String projectName;

    private String versionName;

    public ApiCloudRunExecutionSetConfig(String projectName, String versionName) {
        this.projectName = projectName;
        this.versionName = versionName;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
