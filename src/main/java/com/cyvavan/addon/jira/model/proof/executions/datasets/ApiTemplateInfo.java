/*
 * Holds a template's name, project, version and the names of its data sets, mapped by Jackson to
 * JSON keys that match the field names. ApiTestCaseDataSetInfo holds a list of these objects.
 */
package com.cyvavan.addon.jira.model.proof.executions.datasets;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;

@JsonAutoDetect
public class ApiTemplateInfo {

    @JsonProperty("templateName")
    private String templateName;

    @JsonProperty("project")
    private String project;

    @JsonProperty("version")
    private String version;

    /**
     * Starts as an empty list, so a new object, or JSON without this key, gives an empty list
     * instead of null. An explicit JSON null, or setDataSetNames(null), still stores null.
     */
    @JsonProperty("dataSetNames")
    private List<String> dataSetNames = new ArrayList<>();

    public String getTemplateName() {
        return templateName;
    }

    public String getProject() {
        return project;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this object.
     */
    public List<String> getDataSetNames() {
        return dataSetNames;
    }

    @JsonProperty("templateName")
    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    @JsonProperty("project")
    public void setProject(String project) {
        this.project = project;
    }

    @JsonProperty("version")
    public void setVersion(String version) {
        this.version = version;
    }

    @JsonProperty("dataSetNames")
    public void setDataSetNames(List<String> dataSetNames) {
        this.dataSetNames = dataSetNames;
    }
}
