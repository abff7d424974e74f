/*
 * Describes the most recent run of an execution set, read from JSON, behind the same
 * ApiLatestTestExecution interface as the single test case variant. Its keys differ from that
 * variant: the name comes from executionSetName and the status from executionStatus, while
 * project, version and date use the same keys. It keeps no data templates of its own.
 */
package com.cyvavan.addon.jira.model.proof.executions;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvavan.addon.jira.model.proof.ExecutionStatus;
import com.cyvavan.addon.jira.model.proof.executions.datasets.ApiLatestResponseTemplateInfo;

import java.time.OffsetDateTime;
import java.util.Collections;
import java.util.List;

public class ApiLatestTestSetExecution implements ApiLatestTestExecution {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("executionSetName")
    private String name;

    @JsonProperty("executionStatus")
    private ExecutionStatus status;

    @JsonProperty("projectName")
    private String project;

    @JsonProperty("versionName")
    private String version;

    @JsonProperty("executionDate")
    private OffsetDateTime executionDate;

    /**
     * Always returns the shared immutable empty list. Callers may iterate it without a null check,
     * but any attempt to add to it throws UnsupportedOperationException.
     */
    public List<ApiLatestResponseTemplateInfo> getDataTemplates() {
        return Collections.emptyList();
    }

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

    @JsonProperty("id")
    public void setId(Long id) {
        this.id = id;
    }

    @JsonProperty("executionSetName")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("executionStatus")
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
}
