/*
 * Names one data set within a template as two plain strings. They are set either through the
 * two-argument constructor or, after the empty constructor leaves both null, through the setters.
 */
package com.cyvavan.addon.jira.model.proof.executions.cloudrun;

public class ApiCloudRunTestCaseDataSetSelection {
    private String templateName;
    private String dataSetName;

    public ApiCloudRunTestCaseDataSetSelection(String templateName, String dataSetName) {
        this.templateName = templateName;
        this.dataSetName = dataSetName;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getDataSetName() {
        return dataSetName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setDataSetName(String dataSetName) {
        this.dataSetName = dataSetName;
    }

    public ApiCloudRunTestCaseDataSetSelection() {}
}
