// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.jira.workflow;

import com.atlassian.jira.issue.status.Status;
import com.opensymphony.workflow.loader.ActionDescriptor;
import com.opensymphony.workflow.loader.StepDescriptor;
import com.opensymphony.workflow.loader.WorkflowDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** An osworkflow descriptor whose steps name their Jira status in the meta attribute jira.status.id. */
public class JiraWorkflow {
    private static final String STATUS_META = "jira.status.id";

    private final WorkflowDescriptor descriptor;
    private final Map<String, Status> statusesById;

    public JiraWorkflow(WorkflowDescriptor descriptor, Map<String, Status> statusesById) {
        this.descriptor = descriptor;
        this.statusesById = statusesById;
    }

    public WorkflowDescriptor getDescriptor() {
        return descriptor;
    }

    public List<Status> getLinkedStatusObjects() {
        return steps().stream().map(this::getLinkedStatusObject).collect(Collectors.toList());
    }

    public Status getLinkedStatusObject(StepDescriptor step) {
        return statusesById.get((String) step.getMetaAttributes().get(STATUS_META));
    }

    public StepDescriptor getLinkedStep(Status status) {
        return steps().stream().filter(step -> getLinkedStatusObject(step) == status).findFirst().orElse(null);
    }

    public Collection<ActionDescriptor> getActionsWithResult(StepDescriptor step) {
        List<ActionDescriptor> actions = new ArrayList<>(actions(descriptor.getGlobalActions()));
        steps().forEach(each -> actions.addAll(actions(each.getActions())));
        return actions.stream()
                .filter(action -> action.getUnconditionalResult().getStep() == step.getId())
                .collect(Collectors.toList());
    }

    public boolean isGlobalAction(ActionDescriptor action) {
        return descriptor.getGlobalActions().contains(action);
    }

    @SuppressWarnings("unchecked")
    private List<StepDescriptor> steps() {
        return descriptor.getSteps();
    }

    @SuppressWarnings("unchecked")
    private static List<ActionDescriptor> actions(List<?> actions) {
        return (List<ActionDescriptor>) actions;
    }
}
