// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.jira.issue;

import com.atlassian.jira.issue.status.Status;

/** A seeded issue of a project; only a workflow transition changes its status. */
public class MutableIssue implements Issue {
    private final Long id;
    private final String key;
    private final String summary;
    private final String projectKey;
    private volatile Status status;

    public MutableIssue(Long id, String key, String summary, String projectKey, Status status) {
        this.id = id;
        this.key = key;
        this.summary = summary;
        this.projectKey = projectKey;
        this.status = status;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getSummary() {
        return summary;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public String getProjectKey() {
        return projectKey;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
