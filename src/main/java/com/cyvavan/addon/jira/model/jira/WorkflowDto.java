package com.cyvavan.addon.jira.model.jira;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonAutoDetect;

@Data
@JsonAutoDetect
public class WorkflowDto {

    private boolean updateStatus;
    /**
     * Both transition IDs default to "-1" until set, and they are kept as strings.
     */
    private String onPass = "-1";    // JIRA ID of transition
    private String onFail = "-1";    // JIRA ID of transition
}
