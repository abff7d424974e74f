/*
 * Holds one test case's result within an execution, read from JSON: identifiers, status and state,
 * durations, run date, rotation and rerun counters, data sets, pool, browser, links to video,
 * screenshot and log, platform, result text, message and variables. Each field and its setter
 * carry the same @JsonProperty key. Jackson joins each getter to the annotated field by property
 * name, so the renamed keys testCaseId, testCaseName and browserType are used both when reading
 * and when writing. Every numeric field is a wrapper type and stays null when its key is missing.
 */
package com.cyvavan.addon.jira.model.proof.executions;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvavan.addon.jira.model.proof.ExecutionState;
import com.cyvavan.addon.jira.model.proof.ExecutionStatus;

import java.time.OffsetDateTime;
import java.util.Map;

public class ApiExecutionTestGroupResult implements ApiTestExecution {

    /**
     * Bound to the testCaseId key, so this is the test case's id, separate from executionId below.
     */
    @JsonProperty("testCaseId")
    private Long id;

    @JsonProperty("executionId")
    private Long executionId;

    @JsonProperty("testCaseName")
    private String name;

    @JsonProperty("status")
    private ExecutionStatus status;

    /**
     * Both durations are nullable Integers, so code that sums or compares them must check for null
     * before unboxing.
     */
    @JsonProperty("stepDuration")
    private Integer stepDuration;

    @JsonProperty("executionDuration")
    private Integer executionDuration;

    /**
     * Read and written as a string in the pattern yyyy-MM-dd HH:mm. That string carries neither
     * seconds nor an offset, so writing drops any seconds.
     */
    @JsonProperty("date")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm")
    private OffsetDateTime date;

    /**
     * Both counters are copied as sent, with no range check in this class.
     */
    @JsonProperty("rotation")
    private Integer rotation;

    @JsonProperty("rerunNumber")
    private Integer rerunNumber;

    /**
     * String-to-string maps, like variables below. The setter stores them by reference, and they
     * are null when the key is absent.
     */
    @JsonProperty("dataSets")
    private Map<String, String> dataSets;

    @JsonProperty("pool")
    private String pool;

    @JsonProperty("browserType")
    private String browser;

    /**
     * Typed ExecutionState, distinct from status's ExecutionStatus. The two come from separate
     * JSON keys and are set independently.
     */
    @JsonProperty("state")
    private ExecutionState state;

    /**
     * The three links are kept as raw strings, and nothing here checks that they are well-formed
     * URLs.
     */
    @JsonProperty("videoUrl")
    private String videoUrl;

    @JsonProperty("screenShotUrl")
    private String screenShotUrl;

    @JsonProperty("logUrl")
    private String logUrl;

    @JsonProperty("mobilePlatformType")
    private String mobilePlatformType;

    /**
     * A plain string, set independently of the status enum above.
     */
    @JsonProperty("result")
    private String result;

    @JsonProperty("message")
    private String message;

    @JsonProperty("variables")
    private Map<String, String> variables;


    /**
     * Setters repeat the field keys, so the same name is used whether Jackson binds through the
     * field or through the setter.
     */
    @JsonProperty("testCaseId")
    public void setId(Long id) {
        this.id = id;
    }

    @JsonProperty("executionId")
    public void setExecutionId(Long executionId) {
        this.executionId = executionId;
    }

    @JsonProperty("testCaseName")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("status")
    public void setStatus(ExecutionStatus status) {
        this.status = status;
    }

    @JsonProperty("stepDuration")
    public void setStepDuration(Integer stepDuration) {
        this.stepDuration = stepDuration;
    }

    @JsonProperty("executionDuration")
    public void setExecutionDuration(Integer executionDuration) {
        this.executionDuration = executionDuration;
    }

    @JsonProperty("date")
    public void setDate(OffsetDateTime date) {
        this.date = date;
    }

    @JsonProperty("rotation")
    public void setRotation(Integer rotation) {
        this.rotation = rotation;
    }

    @JsonProperty("rerunNumber")
    public void setRerunNumber(Integer rerunNumber) {
        this.rerunNumber = rerunNumber;
    }

    @JsonProperty("dataSets")
    public void setDataSets(Map<String, String> dataSets) {
        this.dataSets = dataSets;
    }

    @JsonProperty("pool")
    public void setPool(String pool) {
        this.pool = pool;
    }

    @JsonProperty("browserType")
    public void setBrowser(String browser) {
        this.browser = browser;
    }

    @JsonProperty("state")
    public void setState(ExecutionState state) {
        this.state = state;
    }

    @JsonProperty("videoUrl")
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @JsonProperty("screenShotUrl")
    public void setScreenShotUrl(String screenShotUrl) {
        this.screenShotUrl = screenShotUrl;
    }

    @JsonProperty("logUrl")
    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }

    @JsonProperty("mobilePlatformType")
    public void setMobilePlatformType(String mobilePlatformType) {
        this.mobilePlatformType = mobilePlatformType;
    }

    @JsonProperty("result")
    public void setResult(String result) {
        this.result = result;
    }

    @JsonProperty("message")
    public void setMessage(String message) {
        this.message = message;
    }

    @JsonProperty("variables")
    public void setVariables(Map<String, String> variables) {
        this.variables = variables;
    }

    /**
     * Getters return the stored references as they are, so changes a caller makes to a returned
     * map affect this object.
     */
    public Long getId() {
        return id;
    }

    public Long getExecutionId() {
        return executionId;
    }

    public String getName() {
        return name;
    }

    public ExecutionStatus getStatus() {
        return status;
    }

    public Integer getStepDuration() {
        return stepDuration;
    }

    public Integer getExecutionDuration() {
        return executionDuration;
    }

    public OffsetDateTime getDate() {
        return date;
    }

    public Integer getRotation() {
        return rotation;
    }

    public Integer getRerunNumber() {
        return rerunNumber;
    }

    public Map<String, String> getDataSets() {
        return dataSets;
    }

    public String getPool() {
        return pool;
    }

    public String getBrowser() {
        return browser;
    }

    public ExecutionState getState() {
        return state;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getScreenShotUrl() {
        return screenShotUrl;
    }

    public String getLogUrl() {
        return logUrl;
    }

    public String getMobilePlatformType() {
        return mobilePlatformType;
    }

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, String> getVariables() {
        return variables;
    }
}
