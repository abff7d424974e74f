/*
 * Runs as an Atlassian scheduler job that asks the injected facade to update issue statuses from
 * the latest executions, then reports success or failure back to the scheduler. The public job id
 * and runner key are built from the plugin key plus fixed segments, so code elsewhere can register
 * and schedule this runner under them. Spring supplies the facade through the constructor.
 */
package com.cyvavan.jira.schedule.job;

import com.atlassian.scheduler.JobRunner;
import com.atlassian.scheduler.JobRunnerRequest;
import com.atlassian.scheduler.JobRunnerResponse;
import com.atlassian.scheduler.config.JobId;
import com.atlassian.scheduler.config.JobRunnerKey;
import com.cyvavan.addon.jira.constants.AddonConstants;
import com.cyvavan.addon.jira.service.JiraProofFacade;

import java.util.Objects;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UpdateIssueStatusJob implements JobRunner {

    private static final String UPDATE_ISSUE_STATUS_JOB_POSTFIX = "updateIssueStatusJob";

    /**
     * The id and runner key share one suffix but differ in their middle segment, so the two names
     * never collide.
     */
    private static final String JOB_ID_NAME =
            String.join("", AddonConstants.SUBJECT7_PLUGIN_KEY, ".schedule.job.", UPDATE_ISSUE_STATUS_JOB_POSTFIX);
    private static final String JOB_RUNNER_KEY_NAME =
            String.join("", AddonConstants.SUBJECT7_PLUGIN_KEY, ".schedule.job-runner.", UPDATE_ISSUE_STATUS_JOB_POSTFIX);
    public static final JobId JOB_ID = JobId.of(JOB_ID_NAME);
    public static final JobRunnerKey JOB_RUNNER_KEY = JobRunnerKey.of(JOB_RUNNER_KEY_NAME);
    private static final Logger LOGGER = LoggerFactory.getLogger(UpdateIssueStatusJob.class);

    private final JiraProofFacade jiraProofFacade;

    @Autowired
    public UpdateIssueStatusJob(JiraProofFacade jiraProofFacade) {
        // A null facade fails construction with a NullPointerException whose message is the
        // facade's class name.
        this.jiraProofFacade = Objects.requireNonNull(jiraProofFacade, JiraProofFacade.class::getName);
    }

    @Nullable
    @Override
    public JobRunnerResponse runJob(JobRunnerRequest jobRunnerRequest) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("PROOF PLUGIN >>>>> Job For Updating Issue Status Invoked");
        }

        try {
            jiraProofFacade.updateIssueStatusesBasedOnLatestExecutions();
        }
        catch (Exception e) {
            // The log shows the wrapped cause's message when there is one, otherwise the
            // exception's own message.
            final Throwable cause = e.getCause();
            LOGGER.error("PROOF PLUGIN >>>>> Job For Updating Issue Status Error. Reason: {}", cause == null ? e.getMessage() : cause.getMessage());

            // Returning a failed response instead of rethrowing hands the exception to the
            // scheduler.
            return JobRunnerResponse.failed(e);
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("PROOF PLUGIN >>>>> Job For Updating Issue Status Finished");
        }

        return JobRunnerResponse.success();
    }
}
