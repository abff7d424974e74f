package com.cyvavan.addon.jira.model.proof.executions.cloudrun;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration of a test case run: project, version and one data set per data template.
 */
public class ApiCloudRunTestCaseConfig {

    private String projectName;

    private String versionName;

    private List<ApiCloudRunTestCaseDataSetSelection> dataSetSelection = new ArrayList<>();

    public ApiCloudRunTestCaseConfig(String projectName, String versionName) {
        this.projectName = projectName;
        this.versionName = versionName;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getVersionName() {
        return versionName;
    }

    public List<ApiCloudRunTestCaseDataSetSelection> getDataSetSelection() {
        return dataSetSelection;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setDataSetSelection(List<ApiCloudRunTestCaseDataSetSelection> dataSetSelection) {
        this.dataSetSelection = dataSetSelection;
    }
}
