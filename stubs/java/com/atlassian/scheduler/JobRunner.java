// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.scheduler;

/** Runs a scheduled job. */
public interface JobRunner {
    JobRunnerResponse runJob(JobRunnerRequest request);
}
