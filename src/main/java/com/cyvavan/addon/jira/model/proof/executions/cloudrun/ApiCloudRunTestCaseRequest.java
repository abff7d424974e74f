/*
 * Pairs a test-case name with a configuration. The three-argument constructor creates that
 * configuration from the project and version names, and the empty constructor leaves both fields
 * null until the setters run.
 */
package com.cyvavan.addon.jira.model.proof.executions.cloudrun;

public class ApiCloudRunTestCaseRequest {
    private String name;
    private ApiCloudRunTestCaseConfig configuration;

    public ApiCloudRunTestCaseRequest(String name, String projectName, String versionName) {
        this.name = name;
        configuration = new ApiCloudRunTestCaseConfig(projectName, versionName);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setConfiguration(ApiCloudRunTestCaseConfig configuration) {
        this.configuration = configuration;
    }

    public String getName() {
        return name;
    }

    public ApiCloudRunTestCaseConfig getConfiguration() {
        return configuration;
    }

    public ApiCloudRunTestCaseRequest() {}
}
