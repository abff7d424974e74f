/*
 * Contract for persisting each Jira issue's mapping to bundles and its workflow settings. The
 * issue key is the lookup key for single mappings. A project lookup and a lookup of mappings with
 * workflow updating turned on serve bulk processing.
 */
package com.cyvavan.jira.repositories;

import com.cyvavan.addon.jira.model.addon.Ref;
import com.cyvavan.addon.jira.model.jira.IssueMappingDto;
import com.cyvavan.addon.jira.model.jira.WorkflowDto;
import com.cyvavan.jira.entities.Bundle;
import com.cyvavan.jira.entities.IssueMapping;

import java.util.List;

public interface IssueMappingRepository {

    IssueMapping[] getAllByProject(String projectKey);

    Bundle[] getBundlesByIssue(String issueKey);

    void saveMapping(String projectKey, String issueKey, List<Ref> mapping);

    void updateMapping(IssueMappingDto mapping);

    /**
     * The flag also deletes the parent mapping when removing the bundle leaves it empty.
     */
    void deleteBundle(int bundleId, boolean deleteMappingWithoutBundles);

    IssueMapping getIssueMapping(String issueKey);

    void updateMappingWorkflow(String projectKey, String issueKey, WorkflowDto workflowDto);

    IssueMapping[] getMappingsWithEnabledWorkflowUpdating();

}
