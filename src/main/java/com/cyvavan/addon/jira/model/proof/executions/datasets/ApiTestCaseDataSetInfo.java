/*
 * Describes a test case by name and project, together with its data templates. Jackson turns each
 * element of the JSON "dataTemplates" array into an ApiTemplateInfo, using the list's declared
 * element type.
 */
package com.cyvavan.addon.jira.model.proof.executions.datasets;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;

@JsonAutoDetect
public class ApiTestCaseDataSetInfo {

    @JsonProperty("testCaseName")
    private String testCaseName;

    @JsonProperty("projectName")
    private String projectName;

    /**
     * Empty by default, so JSON without "dataTemplates" still gives a usable list. The getter
     * hands out this same list, not a copy.
     */
    @JsonProperty("dataTemplates")
    private List<ApiTemplateInfo> dataTemplates = new ArrayList<>();

    public String getTestCaseName() {
        return testCaseName;
    }

    public String getProjectName() {
        return projectName;
    }

    public List<ApiTemplateInfo> getDataTemplates() {
        return dataTemplates;
    }

    @JsonProperty("testCaseName")
    public void setTestCaseName(String testCaseName) {
        this.testCaseName = testCaseName;
    }

    @JsonProperty("projectName")
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    @JsonProperty("dataTemplates")
    public void setDataTemplates(List<ApiTemplateInfo> dataTemplates) {
        this.dataTemplates = dataTemplates;
    }
}
