/*
 * Records a test's latest execution, with Lombok accessors, equals and hashCode.
 */
package com.cyvavan.addon.jira.model.proof;

import com.cyvavan.addon.jira.model.addon.ConfigData;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
public class LatestExecutionResult {
    private Long executionId;
    private ConfigData configData;
    private ExecutionStatus latestStatus;
    private Date executionDate;
    /**
     * Starts as an empty map, so it is null only after setDataSets(null).
     */
    private Map<String, String> dataSets = new HashMap<>();
}
