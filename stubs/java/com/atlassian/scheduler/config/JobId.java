// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.scheduler.config;

/** Names a scheduled job. */
public record JobId(String id) {
    public static JobId of(String id) {
        return new JobId(id);
    }
}
