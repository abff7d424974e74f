// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.scheduler.config;

/** Where a job runs; the stand-in host is a single node. */
public enum RunMode {
    RUN_LOCALLY
}
