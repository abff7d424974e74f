// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.scheduler.config;

import java.util.Date;

/** First at firstRunTime, then every intervalInMillis. */
public record Schedule(long intervalInMillis, Date firstRunTime) {
    public static Schedule forInterval(long intervalInMillis, Date firstRunTime) {
        return new Schedule(intervalInMillis, firstRunTime);
    }
}
