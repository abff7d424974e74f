package com.cyvavan.addon.jira.model.jira;

import com.atlassian.jira.issue.status.SimpleStatus;

import lombok.Getter;

import org.codehaus.jackson.annotate.JsonAutoDetect;

/**
 * A workflow status; its id is what the status update and the workflow's onPass/onFail take.
 */
@Getter
@JsonAutoDetect
public class IssueStatus {

    private final String id;
    private final String name;

    public IssueStatus(SimpleStatus status) {
        this.id = status.getId();
        this.name = status.getName();
    }
}
