/*
 * Jobs need a runner registered under their key; they are then scheduled by id against that key at
 * a fixed interval in minutes, or removed by id.
 */
package com.cyvavan.addon.jira.service.jira;

import com.atlassian.scheduler.JobRunner;
import com.atlassian.scheduler.config.JobId;
import com.atlassian.scheduler.config.JobRunnerKey;

public interface PluginSchedulerService {

    void registerJobRunner(JobRunnerKey jobRunnerKey, JobRunner jobRunner);

    void unregisterJobRunner(JobRunnerKey jobRunnerKey);

    void scheduleJob(JobRunnerKey jobRunnerKey,
                     JobId jobId,
                     Long intervalMinutes);

    void unscheduleJob(JobId jobId);
}
