// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.jira.bc.issue;

import com.atlassian.jira.bc.ServiceResult;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.workflow.JiraWorkflow;
import com.opensymphony.workflow.loader.ActionDescriptor;
import com.opensymphony.workflow.loader.StepDescriptor;

import java.util.Collection;
import java.util.function.Predicate;

/** Reads the seeded issues a user may browse and moves them along the workflow's actions. */
public class IssueService {
    private final Collection<MutableIssue> issues;
    private final JiraWorkflow workflow;
    private final PermissionManager permissionManager;
    private final ProjectManager projectManager;

    public IssueService(Collection<MutableIssue> issues, JiraWorkflow workflow, PermissionManager permissionManager,
                        ProjectManager projectManager) {
        this.issues = issues;
        this.workflow = workflow;
        this.permissionManager = permissionManager;
        this.projectManager = projectManager;
    }

    public IssueResult getIssue(ApplicationUser user, String key) {
        ErrorCollection errors = new ErrorCollection();
        return new IssueResult(errors, find(user, key, each -> each.getKey().equals(key), errors));
    }

    public IssueInputParameters newIssueInputParameters() {
        return new IssueInputParameters();
    }

    /**
     * The parameters are ignored and only browse permission is checked, whereas Jira also applies
     * the given field values and requires the transition permission and the action's conditions.
     */
    public TransitionValidationResult validateTransition(ApplicationUser user, Long issueId, int actionId,
                                                         IssueInputParameters parameters) {
        ErrorCollection errors = new ErrorCollection();
        MutableIssue issue = find(user, issueId, each -> each.getId().equals(issueId), errors);
        ActionDescriptor action = workflow.getDescriptor().getAction(actionId);
        if (issue != null) {
            StepDescriptor step = workflow.getLinkedStep(issue.getStatus());
            boolean available = action != null && (workflow.isGlobalAction(action)
                    || step != null && step.getActions().contains(action));
            if (!available) {
                errors.addErrorMessage("Action " + actionId + " is not valid from status " + issue.getStatus().getName() + ".");
            }
        }
        return new TransitionValidationResult(errors, issue, action);
    }

    public IssueResult transition(ApplicationUser user, TransitionValidationResult validation) {
        if (validation.isValid()) {
            // Only the unconditional result's step is used, with no validators or post-functions
            // run, unlike Jira, which also evaluates conditional results.
            int step = validation.action.getUnconditionalResult().getStep();
            validation.issue.setStatus(workflow.getLinkedStatusObject(workflow.getDescriptor().getStep(step)));
        }
        return new IssueResult(validation.getErrorCollection(), validation.issue);
    }

    /**
     * The issue the user may see, or null with an error naming it.
     */
    private MutableIssue find(ApplicationUser user, Object name, Predicate<MutableIssue> which, ErrorCollection errors) {
        MutableIssue issue = issues.stream().filter(each -> which.test(each) && canBrowse(user, each)).findFirst().orElse(null);
        if (issue == null) {
            errors.addErrorMessage("Issue " + name + " does not exist or you may not see it.");
        }
        return issue;
    }

    private boolean canBrowse(ApplicationUser user, MutableIssue issue) {
        return permissionManager.hasPermission(ProjectPermissions.BROWSE_PROJECTS,
                projectManager.getProjectObjByKey(issue.getProjectKey()), user);
    }

    /** An issue looked up or transitioned; without an issue when it can't be seen. */
    public static class IssueResult extends ServiceResult {
        private final MutableIssue issue;

        public IssueResult(ErrorCollection errors, MutableIssue issue) {
            super(errors);
            this.issue = issue;
        }

        public MutableIssue getIssue() {
            return issue;
        }
    }

    /** A checked transition, to hand to transition. */
    public static class TransitionValidationResult extends ServiceResult {
        private final MutableIssue issue;
        private final ActionDescriptor action;

        public TransitionValidationResult(ErrorCollection errors, MutableIssue issue, ActionDescriptor action) {
            super(errors);
            this.issue = issue;
            this.action = action;
        }
    }
}
