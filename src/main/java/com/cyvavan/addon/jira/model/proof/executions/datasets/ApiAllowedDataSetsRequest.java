package com.cyvavan.addon.jira.model.proof.executions.datasets;

/**
 * Request body asking for the data templates, and their data sets, that a test case uses.
 */
public class ApiAllowedDataSetsRequest {

    private String testCaseName;

    private String projectName;

    private String versionName;

    public String getTestCaseName() {
        return testCaseName;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setTestCaseName(String testCaseName) {
        this.testCaseName = testCaseName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
