/*
 * Thin layer over the Atlassian SchedulerService that checks arguments and turns scheduler errors
 * into AddonRuntimeException. A runner has to be registered under its JobRunnerKey for jobs
 * scheduled with that key to do any work. scheduleJob builds an interval schedule that starts at
 * the current time.
 */
package com.cyvavan.addon.jira.service.jira;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.scheduler.JobRunner;
import com.atlassian.scheduler.SchedulerService;
import com.atlassian.scheduler.SchedulerServiceException;
import com.atlassian.scheduler.config.JobConfig;
import com.atlassian.scheduler.config.JobId;
import com.atlassian.scheduler.config.JobRunnerKey;
import com.atlassian.scheduler.config.RunMode;
import com.atlassian.scheduler.config.Schedule;
import com.cyvavan.addon.jira.exceptions.AddonRuntimeException;

import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PluginSchedulerServiceImpl implements PluginSchedulerService {

    private final SchedulerService schedulerService;

    @Autowired
    public PluginSchedulerServiceImpl(@ComponentImport SchedulerService schedulerService) {
        this.schedulerService = Objects.requireNonNull(schedulerService, SchedulerService.class::getName);
    }

    @Override
    public void registerJobRunner(JobRunnerKey jobRunnerKey, JobRunner jobRunner) {
        // Nulls are rejected here with the add-on's own exception rather than passed on to the
        // scheduler.
        if (jobRunnerKey == null || jobRunner == null) {
            throw new AddonRuntimeException("Job runner instance and key should be provided");
        }
        schedulerService.registerJobRunner(jobRunnerKey, jobRunner);
    }

    @Override
    public void unregisterJobRunner(JobRunnerKey jobRunnerKey) {
        if (jobRunnerKey == null) {
            throw new AddonRuntimeException("Job runner key should be provided");
        }
        schedulerService.unregisterJobRunner(jobRunnerKey);
    }

    @Override
    public void scheduleJob(JobRunnerKey jobRunnerKey,
                            JobId jobId,
                            Long intervalMinutes) {
        try {
            // The interval is counted from now, so the first run can come at once; for example 10
            // minutes becomes 600000 ms, and a null interval fails on unboxing with a
            // NullPointerException that is not wrapped.
            Schedule schedule = Schedule.forInterval(TimeUnit.MINUTES.toMillis(intervalMinutes), new Date());
            JobConfig jobConfig = JobConfig.forJobRunnerKey(jobRunnerKey)
                    .withRunMode(RunMode.RUN_LOCALLY)
                    .withSchedule(schedule);
            // Scheduling under an id that already exists replaces that job, which is why
            // updateConfig can simply call this again with the new interval.
            schedulerService.scheduleJob(jobId, jobConfig);
        } catch (SchedulerServiceException e) {
            Throwable cause = e.getCause();
            // The message comes from the cause when there is one, otherwise from the exception
            // itself, and the original exception is not attached.
            throw new AddonRuntimeException(cause == null ? e.getMessage() : cause.getMessage());
        }
    }

    @Override
    public void unscheduleJob(JobId jobId) {
        schedulerService.unscheduleJob(jobId);
    }
}
