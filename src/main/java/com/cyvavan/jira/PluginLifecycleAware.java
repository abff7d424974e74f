/*
 * Ties the issue-status update job to this plugin's own lifecycle in Jira. Once the bean is
 * initialised it listens for plugin events and ignores any whose plugin key is not
 * AddonConstants.SUBJECT7_PLUGIN_KEY. When that plugin is enabled, it reads the stored
 * configuration, registers the UpdateIssueStatusJob runner and schedules the job with the
 * configured cron value. When that plugin is disabling, it removes the schedule and the runner in
 * the reverse order. The bean unregisters itself from the publisher on destroy.
 */
package com.cyvavan.jira;

import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.plugin.event.events.PluginDisablingEvent;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.cyvavan.addon.jira.constants.AddonConstants;
import com.cyvavan.addon.jira.model.jira.PluginConfigDto;
import com.cyvavan.addon.jira.service.jira.PluginConfigService;
import com.cyvavan.addon.jira.service.jira.PluginSchedulerService;
import com.cyvavan.jira.schedule.job.UpdateIssueStatusJob;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class provides plugin lifecycle operations (i.e. doing some important operations before plugin starts and after it stops)
 */
@Component
public class PluginLifecycleAware implements InitializingBean, DisposableBean {
    private static final Logger LOGGER = LoggerFactory.getLogger(PluginLifecycleAware.class);

    private final PluginConfigService pluginConfigService;
    private final PluginSchedulerService pluginSchedulerService;
    private final UpdateIssueStatusJob updateIssueStatusJob;
    private final EventPublisher eventPublisher;

    @Autowired
    public PluginLifecycleAware(@ComponentImport EventPublisher eventPublisher,
                                PluginConfigService pluginConfigService,
                                PluginSchedulerService pluginSchedulerService,
                                UpdateIssueStatusJob updateIssueStatusJob) {

        // Each dependency is checked at construction, so a missing one fails bean creation with
        // the class name as the message instead of failing later inside an event handler.
        this.pluginConfigService = Objects.requireNonNull(pluginConfigService, PluginConfigService.class::getName);
        this.pluginSchedulerService = Objects.requireNonNull(pluginSchedulerService, PluginSchedulerService.class::getName);
        this.updateIssueStatusJob = Objects.requireNonNull(updateIssueStatusJob, UpdateIssueStatusJob.class::getName);
        this.eventPublisher = Objects.requireNonNull(eventPublisher, EventPublisher.class::getName);
    }

    // The plugin events reach this listener only while it is registered with Jira's publisher.
    @Override
    public void afterPropertiesSet() {
        eventPublisher.register(this);
    }

    @Override
    public void destroy() {
        // Unregistering on bean destroy means the publisher no longer holds this instance or calls
        // its listeners.
        eventPublisher.unregister(this);
    }

    @EventListener
    public void onPluginEnabledEvent(PluginEnabledEvent pluginEnabledEvent) {
        // The publisher delivers enable events for every plugin in the instance, so the key is
        // compared before any work is done.
        String enabledPluginKey = pluginEnabledEvent.getPlugin().getKey();

        if (enabledPluginKey.equals(AddonConstants.SUBJECT7_PLUGIN_KEY)) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("PROOF PLUGIN >>>>> Start Plugin Init Process");
            }

            startSchedulerForUpdatingIssueStatus();

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("PROOF PLUGIN >>>>> Finish Plugin Init Process");
            }

        }
    }

    @EventListener
    public void onPluginDisablingEvent(PluginDisablingEvent pluginDisablingEvent) {
        String disablingPluginKey = pluginDisablingEvent.getPlugin().getKey();

        // The disable path uses the same key filter as the enable path, so it only tears down the
        // job that the enable path set up.
        if (disablingPluginKey.equals(AddonConstants.SUBJECT7_PLUGIN_KEY)) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("PROOF PLUGIN >>>>> Start Plugin Destroy Process");
            }

            stopSchedulerForUpdatingIssueStatus();

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("PROOF PLUGIN >>>>> Finish plugin  Destroy Process");
            }

        }
    }

    private void startSchedulerForUpdatingIssueStatus() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("PROOF PLUGIN >>>>> Start Scheduler For Updating Issue Status Based On Executions");
        }
        try {
            // The configuration is read before anything is registered, so a failure here leaves no
            // runner or job behind.
            PluginConfigDto config = pluginConfigService.getConfig();

            // The runner must be registered under JOB_RUNNER_KEY before a job that names that key
            // is scheduled.
            pluginSchedulerService.registerJobRunner(UpdateIssueStatusJob.JOB_RUNNER_KEY, updateIssueStatusJob);
            pluginSchedulerService.scheduleJob(UpdateIssueStatusJob.JOB_RUNNER_KEY, UpdateIssueStatusJob.JOB_ID, config.getCronMinutes());
        } catch (Exception e) {
            // Any failure is logged and swallowed, so plugin enabling still completes, just
            // without a scheduled job. The log prefers the cause's message when the exception
            // wraps another.
            Throwable cause = e.getCause();
            LOGGER.error("PROOF PLUGIN >>>>> Failed To Start Scheduler. Reason: {}", cause == null ? e.getMessage() : cause.getMessage());
            return;
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("PROOF PLUGIN >>>>> Start Scheduler For Updating Issue Status Based On Executions");
        }
    }

    private void stopSchedulerForUpdatingIssueStatus() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("PROOF PLUGIN >>>>> Stop Scheduler For Updating Issue Status Based On Executions");
        }

        // The job is unscheduled before its runner is unregistered, so no schedule is left
        // pointing at a missing runner. Exceptions here are not caught and go back to the event
        // dispatch.
        pluginSchedulerService.unscheduleJob(UpdateIssueStatusJob.JOB_ID);
        pluginSchedulerService.unregisterJobRunner(UpdateIssueStatusJob.JOB_RUNNER_KEY);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("PROOF PLUGIN >>>>> The Scheduler Has Been Stopped");
        }
    }
}
