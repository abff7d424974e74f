// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.scheduler.config;

/** Names a registered job runner. */
public record JobRunnerKey(String key) {
    public static JobRunnerKey of(String key) {
        return new JobRunnerKey(key);
    }
}
