// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.jira.workflow;

import com.atlassian.jira.issue.Issue;

/** The host has one workflow, used by every issue. */
public class WorkflowManager {
    private final JiraWorkflow workflow;

    public WorkflowManager(JiraWorkflow workflow) {
        this.workflow = workflow;
    }

    public JiraWorkflow getWorkflow(Issue issue) {
        return workflow;
    }
}
