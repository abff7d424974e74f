/*
 * Declares how issue-to-test mappings are read and changed: per project, per issue, by deleting
 * bundles by id, and through workflow settings per issue. It can also list the mappings whose
 * workflow updating is enabled. CloudRunServiceImpl.execute reads getIssueMapping to find the test
 * references to run.
 */
package com.cyvavan.addon.jira.service.jira;

import com.cyvavan.addon.jira.model.addon.MappingInf;
import com.cyvavan.addon.jira.model.jira.IssueMappingDto;
import com.cyvavan.addon.jira.model.jira.RefDataDto;
import com.cyvavan.addon.jira.model.jira.WorkflowDto;

import java.util.List;

public interface JiraMappingService {
    List<MappingInf> getMappingByProject(String projectKey);

    void saveMapping(String projectKey, String issueKey, RefDataDto refDataDto);

    void updateMapping(IssueMappingDto issueMappingDto);

    IssueMappingDto getIssueMapping(String issueKey);

    void deleteBundle(List<Integer> bundleIds);

    void updateMappingWorkflow(String projectKey, String issueKey, WorkflowDto workflowDto);

    List<IssueMappingDto> getMappingsWithEnabledWorkflowUpdating();
}
