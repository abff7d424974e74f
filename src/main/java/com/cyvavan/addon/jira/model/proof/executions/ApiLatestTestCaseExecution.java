/*
 * Describes the most recent execution of a single test case as returned in JSON: its id, test case
 * name, status, project and version names, execution date and the list of data templates used. It
 * implements ApiLatestTestExecution, so callers can treat it and ApiLatestTestSetExecution alike.
 * Unlike the set variant, it stores real data templates. The keys testCaseName, projectName and
 * versionName land in the shorter fields name, project and version.
 */
package com.cyvavan.addon.jira.model.proof.executions;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvavan.addon.jira.model.proof.ExecutionStatus;
import com.cyvavan.addon.jira.model.proof.executions.datasets.ApiLatestResponseTemplateInfo;

import java.time.OffsetDateTime;
import java.util.List;

public class ApiLatestTestCaseExecution implements ApiLatestTestExecution {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("testCaseName")
    private String name;

    @JsonProperty("status")
    private ExecutionStatus status;

    @JsonProperty("projectName")
    private String project;

    @JsonProperty("versionName")
    private String version;

    @JsonProperty("executionDate")
    private OffsetDateTime executionDate;

    /**
     * Null when the key is absent. getDataTemplates returns this list itself, not a copy.
     */
    @JsonProperty("dataTemplates")
    private List<ApiLatestResponseTemplateInfo> dataTemplates;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ExecutionStatus getStatus() {
        return status;
    }

    public String getProject() {
        return project;
    }

    public String getVersion() {
        return version;
    }

    public OffsetDateTime getExecutionDate() {
        return executionDate;
    }

    public List<ApiLatestResponseTemplateInfo> getDataTemplates() {
        return dataTemplates;
    }

    @JsonProperty("id")
    public void setId(Long id) {
        this.id = id;
    }

    @JsonProperty("testCaseName")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("status")
    public void setStatus(ExecutionStatus status) {
        this.status = status;
    }

    @JsonProperty("projectName")
    public void setProject(String project) {
        this.project = project;
    }

    @JsonProperty("versionName")
    public void setVersion(String version) {
        this.version = version;
    }

    @JsonProperty("executionDate")
    public void setExecutionDate(OffsetDateTime executionDate) {
        this.executionDate = executionDate;
    }

    @JsonProperty("dataTemplates")
    public void setDataTemplates(List<ApiLatestResponseTemplateInfo> dataTemplates) {
        this.dataTemplates = dataTemplates;
    }
}
