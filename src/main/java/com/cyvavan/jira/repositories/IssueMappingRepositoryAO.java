/*
 * ActiveObjects implementation of the issue-mapping repository. getIssueMapping, the first match
 * on ISSUE_KEY, is the shared lookup behind the other single-issue methods. saveMapping creates
 * the parent mapping if needed and appends one Bundle row per Ref. deleteBundle can remove the
 * parent once it has no bundles left. updateMapping and updateMappingWorkflow dereference the
 * looked-up mapping directly, so the issue must already have a mapping or a NullPointerException
 * follows.
 */
package com.cyvavan.jira.repositories;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.cyvavan.addon.jira.model.addon.Ref;
import com.cyvavan.addon.jira.model.jira.IssueMappingDto;
import com.cyvavan.addon.jira.model.jira.WorkflowDto;
import com.cyvavan.addon.jira.model.proof.executions.datasets.ApiTemplateInfo;
import com.cyvavan.addon.jira.util.RestUtils;
import com.cyvavan.jira.entities.Bundle;
import com.cyvavan.jira.entities.IssueMapping;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import net.java.ao.Query;

import org.springframework.stereotype.Component;

@Component
public class IssueMappingRepositoryAO implements IssueMappingRepository {
    /**
     * New mappings get this value for both their pass and fail workflows.
     */
    public static final String DO_NOTHING_ID = "-1";
    private final ActiveObjects ao;

    @Inject
    public IssueMappingRepositoryAO(@ComponentImport ActiveObjects ao) {
        this.ao = Preconditions.checkNotNull(ao);
    }

    @Override
    public IssueMapping[] getAllByProject(String projectKey) {
        return ao.find(IssueMapping.class, Query.select().where("PROJECT_KEY = ?", projectKey));
    }

    @Override
    public Bundle[] getBundlesByIssue(String issueKey) {
        IssueMapping issueMapping = getIssueMapping(issueKey);
        if(issueMapping != null) {
            // Bundles are found through their ISSUE_MAPPING_ID foreign key to the issue's mapping
            // row.
            return ao.find(Bundle.class, Query.select().where("ISSUE_MAPPING_ID = ?", issueMapping.getID()));
        }
        // With no mapping, callers get an empty array, never null.
        return new Bundle[0];
    }

    @Override
    public void saveMapping(String projectKey, String issueKey, List<Ref> mapping) {
        IssueMapping loaded = getIssueMapping(issueKey);
        IssueMapping issueMapping;
        if(loaded == null) {
            issueMapping = ao.create(IssueMapping.class);
            issueMapping.setIssueKey(issueKey);
            issueMapping.setProjectKey(projectKey);
            issueMapping.setOnFailWorkflow(DO_NOTHING_ID);
            issueMapping.setOnPassWorkflow(DO_NOTHING_ID);
            // The owner of a new mapping is the currently logged-in user, so this path needs an
            // authenticated request.
            issueMapping.setUserKey(ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser().getKey());
        } else {
            issueMapping = loaded;
        }

        // Each Ref becomes a new Bundle and existing bundles are never replaced, so saving the
        // same Ref twice leaves two rows.
        mapping.forEach(m -> {
            Bundle bundle = ao.create(Bundle.class);
            bundle.setBundleName(m.getBundleName());
            bundle.setBundleType(m.getBundleType());
            bundle.setProofProject(m.getProofProject());
            bundle.setProofProjectVersion(m.getProofProjectVersion());
            // ActiveObjects create inserts the row at once, so a new mapping already has an id
            // that bundles can reference before the mapping itself is saved below.
            bundle.setIssueMapping(issueMapping);
            bundle.setDataTemplates(convertTemplatesToJson(m.getDataTemplates()));
            bundle.save();
        });
        issueMapping.save();
    }

    private String convertTemplatesToJson(Set<ApiTemplateInfo> templateInfos) {
        ObjectMapper objectMapper = RestUtils.getObjectMapper();
        try {
            return objectMapper.writeValueAsString(templateInfos);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void updateMapping(IssueMappingDto mapping) {
        IssueMapping issueMapping = getIssueMapping(mapping.getIssueKey());
        // Only ownership, project and status-tracking fields are copied. Workflow settings stay as
        // they are.
        issueMapping.setIssueKey(mapping.getIssueKey());
        issueMapping.setUserKey(mapping.getUserKey());
        issueMapping.setProjectKey(mapping.getProjectKey());
        issueMapping.setExecutionIdChangedBy(mapping.getExecutionIdChangedBy());
        issueMapping.setLastStatusUpdateDate(mapping.getLastStatusUpdateDate());
        issueMapping.save();
    }

    @Override
    public IssueMapping getIssueMapping(String issueKey) {
        IssueMapping[] issueMappings = ao.find(IssueMapping.class, Query.select().where("ISSUE_KEY = ?", issueKey));
        return issueMappings == null || issueMappings.length <= 0 ? null : issueMappings[0];
    }

    @Override
    public void deleteBundle(int bundleId, boolean deleteMappingWithoutBundles) {
        // An unknown id deletes nothing and skips the parent check, because issueMapping stays
        // null.
        Bundle bundle = ao.get(Bundle.class, bundleId);
        IssueMapping issueMapping = null;
        if (bundle != null) {
            issueMapping = bundle.getIssueMapping();
            ao.delete(bundle);
        }

        if (issueMapping != null && deleteMappingWithoutBundles) {
            // The bundles are read after the delete, so the removed bundle is no longer counted.
            // For example, a mapping that had one bundle now has zero and is deleted.
            Bundle[] bundles = issueMapping.getMapping();
            if (bundles == null || bundles.length < 1) {
                deleteIssueMapping(issueMapping);
            }
        }
    }

    @Override
    public void updateMappingWorkflow(String projectKey, String issueKey, WorkflowDto workflowDto) {
        IssueMapping issueMapping = getIssueMapping(issueKey);
        // Workflow fields are copied as given, including null, with no default applied.
        issueMapping.setWorkflowEnabled(workflowDto.isUpdateStatus());
        issueMapping.setOnPassWorkflow(workflowDto.getOnPass());
        issueMapping.setOnFailWorkflow(workflowDto.getOnFail());
        issueMapping.save();
    }

    @Override
    public IssueMapping[] getMappingsWithEnabledWorkflowUpdating() {
        // Feeds the scheduled status update with only the mappings that have workflow updating
        // turned on.
        return ao.find(IssueMapping.class, Query.select().where("WORKFLOW_ENABLED = ?", true));
    }

    private void deleteIssueMapping(IssueMapping issueMapping) {
        if(issueMapping != null) {
            ao.delete(issueMapping);
        }
    }
}
