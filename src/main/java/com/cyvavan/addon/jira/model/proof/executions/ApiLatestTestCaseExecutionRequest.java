/*
 * Carries a test case name, project and version names, and a set of data templates in a plain
 * bean. Its bean property names match the keys that ApiLatestTestCaseExecution reads.
 */
package com.cyvavan.addon.jira.model.proof.executions;

import com.cyvavan.addon.jira.model.proof.executions.datasets.ApiTemplateInfo;

import java.util.HashSet;
import java.util.Set;

public class ApiLatestTestCaseExecutionRequest {
    private String testCaseName;
    private String projectName;
    private String versionName;
    /**
     * Starts empty. As a HashSet, it drops entries that ApiTemplateInfo's equals and hashCode
     * treat as duplicates. setDataTemplates replaces it wholesale, even with null.
     */
    private Set<ApiTemplateInfo> dataTemplates = new HashSet<>();

    public String getTestCaseName() {
        return testCaseName;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getVersionName() {
        return versionName;
    }

    public Set<ApiTemplateInfo> getDataTemplates() {
        return dataTemplates;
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

    public void setDataTemplates(Set<ApiTemplateInfo> dataTemplates) {
        this.dataTemplates = dataTemplates;
    }
}
