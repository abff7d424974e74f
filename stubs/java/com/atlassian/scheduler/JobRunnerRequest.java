// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.scheduler;

import com.atlassian.scheduler.config.JobId;

/** The job run that a runner is called for. */
public record JobRunnerRequest(JobId jobId) {
}
