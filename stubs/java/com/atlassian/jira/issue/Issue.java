// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.jira.issue;

import com.atlassian.jira.issue.status.Status;

/** An issue as read. */
public interface Issue {
    Long getId();

    String getKey();

    String getSummary();

    Status getStatus();
}
