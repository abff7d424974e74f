/*
 * Reads and changes the workflow status of an issue on behalf of the logged-in Jira user. Both
 * public methods load the issue through IssueService as that user and take its workflow from
 * WorkflowManager, and a null issue raises AddonRuntimeException. updateIssueStatus finds the
 * target status among the workflow's linked statuses and picks a transition with
 * findActionToTargetStatus. It then validates and runs that transition, passing each ServiceResult
 * to validateResult, which turns an invalid result into an exception carrying the error messages.
 */
package com.cyvavan.addon.jira.service.jira;

import com.atlassian.jira.bc.ServiceResult;
import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.workflow.JiraWorkflow;
import com.atlassian.jira.workflow.WorkflowManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.opensymphony.workflow.loader.ActionDescriptor;
import com.opensymphony.workflow.loader.StepDescriptor;
import com.cyvavan.addon.jira.exceptions.AddonRuntimeException;
import com.cyvavan.addon.jira.model.jira.IssueStatus;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JiraIssueServiceImpl implements JiraIssueService {
    private static final String FAILED_UPDATE_ISSUE_STATUS = "Failed to update issue status.";
    private static final String ISSUE_KEY_AND_STATUS_SHOULD_BE_DEFINED = "Issue key and status id should be defined";
    private static final String CAN_NOT_FIND_STATUS_BY_ID = "Can not find the status by id";
    private static final String NO_ACTION_TO_CHANGE_STATUS = "There is no action for setting target status from the current state";
    private static final String ISSUE_WITH_KEY_NOT_EXIST_FORMAT = "Issue with key %s does not exist";
    public static final Logger LOGGER = LoggerFactory.getLogger(JiraIssueServiceImpl.class);

    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final IssueService issueService;
    private final WorkflowManager workflowManager;

    @Autowired
    public JiraIssueServiceImpl(@ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
                                @ComponentImport IssueService issueService,
                                @ComponentImport WorkflowManager workflowManager) {
        this.jiraAuthenticationContext = Objects.requireNonNull(jiraAuthenticationContext, JiraAuthenticationContext.class::getName);
        this.issueService = Objects.requireNonNull(issueService, IssueService.class::getName);
        this.workflowManager = Objects.requireNonNull(workflowManager, WorkflowManager.class::getName);
    }

    @Override
    public List<IssueStatus> getIssueAvailableStatuses(String issueKey) {
        // An empty key returns an empty list without any Jira lookup.
        if (StringUtils.isEmpty(issueKey)) {
            return Collections.emptyList();
        }
        ApplicationUser loggedInUser = jiraAuthenticationContext.getLoggedInUser();
        IssueService.IssueResult issueResult = issueService.getIssue(loggedInUser, issueKey);
        MutableIssue issue = issueResult.getIssue();
        if (issue == null) {
            throw new AddonRuntimeException(String.format(ISSUE_WITH_KEY_NOT_EXIST_FORMAT, issueKey));
        }
        // Every status linked to the issue's workflow is returned, not only the statuses reachable
        // from the issue's current status.
        JiraWorkflow workflow = workflowManager.getWorkflow(issue);
        List<Status> linkedStatusObjects = workflow.getLinkedStatusObjects();
        return linkedStatusObjects.stream()
                .map(status -> new IssueStatus(status.getSimpleStatus()))
                .collect(Collectors.toList());
    }

    @Override
    public boolean updateIssueStatus(String issueKey, String statusId) {
        if (StringUtils.isEmpty(statusId) || statusId.equalsIgnoreCase("-1")) {
            // empty or "-1" status id leaves the issue status unchanged
            return false;
        }
        // Reached only with a non-empty status id, so in practice this throws for an empty issue
        // key.
        if (StringUtils.isEmpty(issueKey) || StringUtils.isEmpty(statusId)) {
            throw new AddonRuntimeException(ISSUE_KEY_AND_STATUS_SHOULD_BE_DEFINED);
        }
        ApplicationUser user = jiraAuthenticationContext.getLoggedInUser();
        IssueService.IssueResult issueResult = issueService.getIssue(user, issueKey);
        MutableIssue issue = issueResult.getIssue();
        if (issue == null) {
            throw new AddonRuntimeException(String.format(ISSUE_WITH_KEY_NOT_EXIST_FORMAT, issueKey));
        }
        JiraWorkflow currentWorkflow = workflowManager.getWorkflow(issue);

        // The id is compared exactly against the workflow's linked statuses, so a status id that
        // belongs only to another workflow throws here.
        Optional<Status> targetStatusOpt = currentWorkflow.getLinkedStatusObjects()
                .stream()
                .filter(innerStatus -> statusId.equals(innerStatus.getId()))
                .findFirst();
        if (!targetStatusOpt.isPresent()) {
            throw new AddonRuntimeException(CAN_NOT_FIND_STATUS_BY_ID);
        }
        Status currentStatus = issue.getStatus();
        Status targetStatus = targetStatusOpt.get();
        // Asking for the status the issue already has is not an error; it returns false, just like
        // the "-1" case.
        if (currentStatus.equals(targetStatus)) {
            return false;
        }
        // The current and target statuses are mapped to their workflow steps; a status without a
        // linked step gives null, and that leads to the no-action exception.
        Optional<ActionDescriptor> actionOpt = findActionToTargetStatus(
                currentWorkflow.getLinkedStep(currentStatus),
                currentWorkflow.getLinkedStep(targetStatus),
                currentWorkflow);
        if (!actionOpt.isPresent()) {
            throw new AddonRuntimeException(NO_ACTION_TO_CHANGE_STATUS);
        }
        ActionDescriptor action = actionOpt.get();
        // Validation gets empty issue input parameters, so the transition sets no field values.
        IssueService.TransitionValidationResult transitionValidationResult = issueService.validateTransition(
                user,
                issue.getId(),
                action.getId(),
                issueService.newIssueInputParameters());
        validateResult(transitionValidationResult, FAILED_UPDATE_ISSUE_STATUS);
        // The transition runs only after a valid validation result, and its own result is checked
        // too; returning true means the issue was moved.
        IssueService.IssueResult transitionResult = issueService.transition(user, transitionValidationResult);
        validateResult(transitionResult, FAILED_UPDATE_ISSUE_STATUS);
        return true;
    }

    private void validateResult(ServiceResult result, String errorMsgPrefix) {
        if (result.isValid()) {
            return;
        }
        ErrorCollection errorCollection = result.getErrorCollection();
        // Only general error messages are used, not field errors. The reduce starts from an empty
        // string, so messages X and Y give " X Y", and the thrown text is the prefix followed by
        // two spaces and X Y.
        final String reducedMessages = errorCollection.getErrorMessages().stream()
                .reduce("", (s, s2) -> String.join(" ", s, s2));
        throw new AddonRuntimeException(String.join(" ", errorMsgPrefix, reducedMessages));
    }

    private Optional<ActionDescriptor> findActionToTargetStatus(StepDescriptor startStep,
                                                                StepDescriptor endStep,
                                                                JiraWorkflow workflow) {
        // Any missing input means no usable action, so the caller throws
        // NO_ACTION_TO_CHANGE_STATUS.
        if (startStep == null || endStep == null || workflow == null) {
            return Optional.empty();
        }

        List<ActionDescriptor> actionsFromStartStep = startStep.getActions();

        // These are the actions whose result leads to the end step; the search below looks among
        // them first for a global action, then for one offered by the start step.
        Collection<ActionDescriptor> actionToEndStep = workflow.getActionsWithResult(endStep);

        // A global action that reaches the end step wins immediately, without checking the start
        // step, because global actions are available from any step.
        for (ActionDescriptor actionDescriptor: actionToEndStep) {
            if (workflow.isGlobalAction(actionDescriptor)) {
                return Optional.of(actionDescriptor);
            }
        }

        // Otherwise the first start-step action that also leads to the end step is used, in the
        // start step's own order: if the start step offers actions 11 and 21 and only 21 leads to
        // the end step, 21 is chosen.
        List<ActionDescriptor> sameActions = actionsFromStartStep
                .stream()
                .filter(actionToEndStep::contains)
                .collect(Collectors.toList());

        return sameActions.isEmpty()
                ? Optional.empty()
                : Optional.ofNullable(sameActions.get(0));
    }
}
