// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.jira.issue.status;

/** The plain view of a workflow status. */
public interface SimpleStatus {
    String getId();

    String getName();
}
