/*
 * Holds the result of a run of a whole execution set as read from JSON by Jackson, using the same
 * field-and-setter key mapping as the test-case record. Through ApiTestExecution it exposes id,
 * name and status, so callers can handle set runs and case runs together.
 */
package com.cyvavan.addon.jira.model.proof.executions;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvavan.addon.jira.model.proof.ExecutionState;
import com.cyvavan.addon.jira.model.proof.ExecutionStatus;

import java.time.OffsetDateTime;
import java.util.List;

public class ApiTestSetExecution implements ApiTestExecution {
    @JsonProperty("id")
    private Long id;

    /**
     * The set's name comes from the key executionSetName, and it is what getName returns.
     */
    @JsonProperty("executionSetName")
    private String name;

    /**
     * Parsed and written as a year-month-day hour:minute string, without seconds.
     */
    @JsonProperty("requested")
    @JsonFormat(shape= JsonFormat.Shape.STRING, pattern="yyyy-MM-dd HH:mm")
    private OffsetDateTime requested;

    /**
     * Status and state use the keys executionStatus and executionState here, not status and state
     * as in the test-case record.
     */
    @JsonProperty("executionStatus")
    private ExecutionStatus status;

    @JsonProperty("executionState")
    private ExecutionState state;

    /**
     * Kept as raw text rather than as the TestExecutionType enum, so any string value binds
     * unchanged.
     */
    @JsonProperty("executionType")
    private String executionType;

    @JsonProperty("result")
    private String result;

    @JsonProperty("pool")
    private String pool;

    /**
     * Holds every browser name from the browserTypes array; the list is stored and returned by
     * reference without copying.
     */
    @JsonProperty("browserTypes")
    private List<String> browser;

    @JsonProperty("requester")
    private String requester;

    /**
     * A wrapper type, so a missing speed stays null rather than 0.
     */
    @JsonProperty("speed")
    private Integer speed;

    @JsonProperty("id")
    public void setId(Long id) {
        this.id = id;
    }

    @JsonProperty("executionSetName")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("requested")
    public void setRequested(OffsetDateTime requested) {
        this.requested = requested;
    }

    @JsonProperty("executionStatus")
    public void setStatus(ExecutionStatus status) {
        this.status = status;
    }

    @JsonProperty("executionState")
    public void setState(ExecutionState state) {
        this.state = state;
    }

    @JsonProperty("executionType")
    public void setExecutionType(String executionType) {
        this.executionType = executionType;
    }

    @JsonProperty("result")
    public void setResult(String result) {
        this.result = result;
    }

    @JsonProperty("pool")
    public void setPool(String pool) {
        this.pool = pool;
    }

    @JsonProperty("browserTypes")
    public void setBrowser(List<String> browser) {
        this.browser = browser;
    }

    @JsonProperty("requester")
    public void setRequester(String requester) {
        this.requester = requester;
    }

    @JsonProperty("speed")
    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public OffsetDateTime getRequested() {
        return this.requested;
    }

    @Override
    public ExecutionStatus getStatus() {
        return this.status;
    }

    public ExecutionState getState() {
        return this.state;
    }

    public String getExecutionType() {
        return this.executionType;
    }

    public String getResult() {
        return this.result;
    }

    public String getPool() {
        return this.pool;
    }

    public List<String> getBrowser() {
        return this.browser;
    }

    public String getRequester() {
        return this.requester;
    }

    public Integer getSpeed() {
        return this.speed;
    }
}
