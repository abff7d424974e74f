/*
 * Pairs an execution-set name with a configuration. The three-argument constructor builds that
 * configuration from a project name and a version name, while the no-argument constructor leaves
 * both fields null for filling through the setters.
 */
package com.cyvavan.addon.jira.model.proof.executions.cloudrun;

public class ApiCloudRunExecutionSetRequest {
    private String name;
    private ApiCloudRunExecutionSetConfig configuration;

    public ApiCloudRunExecutionSetRequest(String name, String projectName, String versionName) {
        this.name = name;
        configuration = new ApiCloudRunExecutionSetConfig(projectName, versionName);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setConfiguration(ApiCloudRunExecutionSetConfig configuration) {
        this.configuration = configuration;
    }

    public String getName() {
        return name;
    }

    public ApiCloudRunExecutionSetConfig getConfiguration() {
        return configuration;
    }

    public ApiCloudRunExecutionSetRequest() {}
}
