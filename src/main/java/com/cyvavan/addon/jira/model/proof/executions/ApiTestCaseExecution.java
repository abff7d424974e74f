/*
 * Holds the result of one test-case run as read from JSON by Jackson. Each field and its setter
 * carry the same JSON key, so binding through either one fills the same property. Several Java
 * names differ from their JSON keys, so match them by annotation and not by name. Instances are
 * filled through the setters and read through the getters, and id, name and status are also
 * reachable through the ApiTestExecution interface shared with the test-set record. Nothing is
 * checked or derived: each getter returns what was last set, or null or zero when the key was
 * missing.
 */
package com.cyvavan.addon.jira.model.proof.executions;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvavan.addon.jira.model.proof.ExecutionState;
import com.cyvavan.addon.jira.model.proof.ExecutionStatus;
import com.cyvavan.addon.jira.model.proof.TestExecutionType;

import java.time.OffsetDateTime;
import java.util.Map;

public class ApiTestCaseExecution implements ApiTestExecution {
    @JsonProperty("id")
    private Long id;

    /**
     * Bound to the JSON key testCaseName, not name, and this value is what getName returns through
     * the interface.
     */
    @JsonProperty("testCaseName")
    private String name;

    @JsonProperty("status")
    private ExecutionStatus status;

    @JsonProperty("state")
    private ExecutionState state;

    /**
     * Read and written as a string in the pattern year-month-day hour:minute, so that text form
     * carries no seconds or finer parts; executionDate follows the same rule.
     */
    @JsonProperty("requestDate")
    @JsonFormat(shape= JsonFormat.Shape.STRING, pattern="yyyy-MM-dd HH:mm")
    private OffsetDateTime requestDate;

    @JsonProperty("executionDate")
    @JsonFormat(shape= JsonFormat.Shape.STRING, pattern="yyyy-MM-dd HH:mm")
    private OffsetDateTime executionDate;

    /**
     * The four int fields starting here are primitives, so a key absent from the JSON leaves them
     * at 0, and a caller cannot tell a missing value from an explicit zero; iteration and duration
     * use wrapper types and stay null instead.
     */
    @JsonProperty("stepsDuration")
    private int stepsDuration;

    @JsonProperty("pageRenderTimeout")
    private int pageRenderTimeout;

    @JsonProperty("rerunNumber")
    private int rerunNumber;

    @JsonProperty("timeout")
    private int timeout;

    @JsonProperty("iteration")
    private Integer iteration;

    /**
     * Neither this field nor its setter has an annotation, so Jackson matches it by bean naming to
     * the key mobilePlatformType through the public setter and getter.
     */
    private String mobilePlatformType;

    @JsonProperty("duration")
    private Long duration;

    @JsonProperty("pool")
    private String pool;

    /**
     * Bound to the singular key browserType and holds one browser name, unlike the test-set
     * record, which keeps a list under browserTypes.
     */
    @JsonProperty("browserType")
    private String browser;

    @JsonProperty("videoUrl")
    private String videoUrl;

    @JsonProperty("screenShotUrl")
    private String screenShotUrl;

    @JsonProperty("logUrl")
    private String logUrl;

    @JsonProperty("message")
    private String message;

    /**
     * Both maps are stored and returned as the same reference with no copy, so changes made
     * through a getter's result show up in this object.
     */
    @JsonProperty("variables")
    private Map<String, String> variables;

    @JsonProperty("dataSets")
    private Map<String, String> dataSets;

    /**
     * Typed as the TestExecutionType enum here, while the test-set record keeps its executionType
     * as a plain String.
     */
    @JsonProperty("executionType")
    private TestExecutionType executionType;

    @JsonProperty("executionSetName")
    private String executionSetName;

    /**
     * Each setter repeats its field's JSON key so that binding through the setter and through the
     * field resolves to one property rather than two.
     */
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

    @JsonProperty("state")
    public void setState(ExecutionState state) {
        this.state = state;
    }

    @JsonProperty("requestDate")
    public void setRequestDate(OffsetDateTime requestDate) {
        this.requestDate = requestDate;
    }

    @JsonProperty("executionDate")
    public void setExecutionDate(OffsetDateTime executionDate) {
        this.executionDate = executionDate;
    }

    @JsonProperty("stepsDuration")
    public void setStepsDuration(int stepsDuration) {
        this.stepsDuration = stepsDuration;
    }

    @JsonProperty("pageRenderTimeout")
    public void setPageRenderTimeout(int pageRenderTimeout) {
        this.pageRenderTimeout = pageRenderTimeout;
    }

    @JsonProperty("rerunNumber")
    public void setRerunNumber(int rerunNumber) {
        this.rerunNumber = rerunNumber;
    }

    @JsonProperty("timeout")
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @JsonProperty("iteration")
    public void setIteration(Integer iteration) {
        this.iteration = iteration;
    }

    /**
     * This is the only setter without a JSON annotation; its key is matched by bean naming, as
     * described at the field.
     */
    public void setMobilePlatformType(String mobilePlatformType) {
        this.mobilePlatformType = mobilePlatformType;
    }

    @JsonProperty("duration")
    public void setDuration(Long duration) {
        this.duration = duration;
    }

    @JsonProperty("pool")
    public void setPool(String pool) {
        this.pool = pool;
    }

    @JsonProperty("browserType")
    public void setBrowser(String browser) {
        this.browser = browser;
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

    @JsonProperty("message")
    public void setMessage(String message) {
        this.message = message;
    }

    @JsonProperty("variables")
    public void setVariables(Map<String, String> variables) {
        this.variables = variables;
    }

    @JsonProperty("dataSets")
    public void setDataSets(Map<String, String> dataSets) {
        this.dataSets = dataSets;
    }

    @JsonProperty("executionType")
    public void setExecutionType(TestExecutionType executionType) {
        this.executionType = executionType;
    }

    @JsonProperty("executionSetName")
    public void setExecutionSetName(String executionSetName) {
        this.executionSetName = executionSetName;
    }

    /**
     * The three overrides starting here satisfy ApiTestExecution, and the remaining getters are
     * specific to test-case runs.
     */
    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public ExecutionStatus getStatus() {
        return this.status;
    }

    public ExecutionState getState() {
        return this.state;
    }

    public OffsetDateTime getRequestDate() {
        return this.requestDate;
    }

    public OffsetDateTime getExecutionDate() {
        return this.executionDate;
    }

    public int getStepsDuration() {
        return this.stepsDuration;
    }

    public int getPageRenderTimeout() {
        return this.pageRenderTimeout;
    }

    public int getRerunNumber() {
        return this.rerunNumber;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public Integer getIteration() {
        return this.iteration;
    }

    public String getMobilePlatformType() {
        return this.mobilePlatformType;
    }

    public Long getDuration() {
        return this.duration;
    }

    public String getPool() {
        return this.pool;
    }

    public String getBrowser() {
        return this.browser;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public String getScreenShotUrl() {
        return this.screenShotUrl;
    }

    public String getLogUrl() {
        return this.logUrl;
    }

    public String getMessage() {
        return this.message;
    }

    public Map<String, String> getVariables() {
        return this.variables;
    }

    public Map<String, String> getDataSets() {
        return this.dataSets;
    }

    public TestExecutionType getExecutionType() {
        return this.executionType;
    }

    public String getExecutionSetName() {
        return this.executionSetName;
    }
}
