/*
 * Links Jira issues to stored bundles through IssueMappingRepository and turns those records into
 * transfer objects for callers. getMappingByProject loads every mapping of a project, runs one JQL
 * search as the logged-in user for the mapped issue keys, and builds one MappingInf per issue
 * found, with that issue's bundles as Ref entries. saveMapping replaces an issue's bundles by
 * deleting the current ones before writing the new list and workflow settings. Bundle data
 * templates are kept as JSON text and read back by parseBundleTemplates. The single-mapping reads
 * go through convertToDto, which answers a missing record with an empty DTO.
 */
package com.cyvavan.addon.jira.service.jira;

import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.jql.builder.JqlQueryBuilder;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvavan.addon.jira.exceptions.AddonRuntimeException;
import com.cyvavan.addon.jira.model.addon.ConfigData;
import com.cyvavan.addon.jira.model.addon.MappingInf;
import com.cyvavan.addon.jira.model.addon.Ref;
import com.cyvavan.addon.jira.model.jira.IssueMappingDto;
import com.cyvavan.addon.jira.model.jira.RefDataDto;
import com.cyvavan.addon.jira.model.jira.WorkflowDto;
import com.cyvavan.addon.jira.model.proof.executions.datasets.ApiTemplateInfo;
import com.cyvavan.addon.jira.util.RestUtils;
import com.cyvavan.jira.entities.Bundle;
import com.cyvavan.jira.entities.IssueMapping;
import com.cyvavan.jira.repositories.IssueMappingRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.java.ao.Entity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JiraMappingServiceImpl implements JiraMappingService {

    private final IssueMappingRepository issueMappingRepository;

    private final SearchService searchService;

    private final JiraAuthenticationContext jiraAuthenticationContext;

    @Autowired
    public JiraMappingServiceImpl(IssueMappingRepository issueMappingRepository,
                                  @ComponentImport SearchService searchService,
                                  @ComponentImport JiraAuthenticationContext jiraAuthenticationContext) {
        // The supplier form of requireNonNull builds the class-name message only on failure, so a
        // missing dependency stops construction at once instead of surfacing on first use.
        this.issueMappingRepository = Objects.requireNonNull(issueMappingRepository, IssueMappingRepository.class::getName);
        this.searchService = Objects.requireNonNull(searchService, SearchService.class::getName);
        this.jiraAuthenticationContext = Objects.requireNonNull(jiraAuthenticationContext, JiraAuthenticationContext.class::getName);
    }

    @Override
    public List<MappingInf> getMappingByProject(String projectKey) {
        try {
            IssueMapping[] allByProject = issueMappingRepository.getAllByProject(projectKey);
            String[] issues = Arrays.stream(allByProject).map(IssueMapping::getIssueKey).toArray(String[]::new);
            // With no stored mappings there are no keys for the issue clause, so an empty list is
            // returned without running any search.
            if (issues.length < 1) {
                return Collections.emptyList();
            }

            JqlQueryBuilder queryBuilder = JqlQueryBuilder.newBuilder();
            // The query is limited to the project and the mapped keys, so only issues the search
            // returns get an entry, and a stored key with no matching issue is dropped from the
            // result.
            queryBuilder.where().project(projectKey).and().issue(issues);

            // The unlimited pager returns every match in one page, so the list is never cut at a
            // default page size.
            SearchResults<Issue> search = searchService.search(jiraAuthenticationContext.getLoggedInUser(),
                    queryBuilder.buildQuery(),
                    PagerFilter.getUnlimitedFilter());
            Function<Issue, MappingInf> convert = issue -> {
                MappingInf inf = new MappingInf();
                inf.setName(issue.getSummary());
                inf.setKey(issue.getKey());
                // Each result scans the whole mapping array by exact key match, so the cost grows
                // with issues times mappings, and findAny takes any one if two records share a
                // key.
                Optional<IssueMapping> mapping = Arrays.stream(allByProject).filter(m -> m.getIssueKey().equals(issue.getKey())).findAny();
                if (mapping.isPresent()) {
                    List<Ref> refs = Arrays.stream(mapping.get().getMapping())
                            .map(b -> new Ref(b.getID(), b.getBundleName(), b.getBundleType(), b.getProofProject(), b.getProofProjectVersion(),
                                    parseBundleTemplates(b.getDataTemplates())))
                            .collect(Collectors.toList());
                    inf.setRef(refs);
                } else {
                    // An empty list keeps ref non-null for callers even when no record matches the
                    // issue key.
                    inf.setRef(new ArrayList<>());
                }
                return inf;
            };
            // transform applies convert to each returned issue, and getResults yields the
            // converted list in search order.
            SearchResults<MappingInf> res = search.transform(convert);
            return res.getResults();
        } catch (SearchException e) {
            // The checked SearchException is rethrown unchecked with its message and cause kept.
            throw new AddonRuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Any exception while reading, such as text that is not a JSON array of template objects,
     * yields an empty set, so one bad bundle does not fail a whole listing or DTO conversion.
     */
    private Set<ApiTemplateInfo> parseBundleTemplates(String templatesValue) {
        ObjectMapper objectMapper = RestUtils.getObjectMapper();
        Set<ApiTemplateInfo> templates;
        try {
            templates = objectMapper.readValue(templatesValue, new TypeReference<Set<ApiTemplateInfo>>() {
            });
        } catch (Exception e) {
            templates = new HashSet<>();
        }
        return templates;
    }

    @Override
    public void saveMapping(String projectKey, String issueKey, RefDataDto refDataDto) {
        // True for a missing body, a missing list or an empty list; for example a body whose
        // mapping is [] removes the old bundles with the flag set, saves an empty list and still
        // updates the workflow.
        boolean deleteBundle = refDataDto == null || refDataDto.getMapping() == null || refDataDto.getMapping().isEmpty();
        Bundle[] bundlesByIssue = issueMappingRepository.getBundlesByIssue(issueKey);
        // Old bundles are removed first so that after the save the issue holds only the new list;
        // the same flag is handed to the repository for each of them.
        Arrays.stream(bundlesByIssue).map(Entity::getID)
                .forEach(bundleId -> issueMappingRepository.deleteBundle(bundleId, deleteBundle));
        // Without a body there is nothing to save once the old bundles are gone.
        if (refDataDto == null) {
            return;
        }
        // The empty list is passed instead of the body's list whenever the flag is set, which also
        // covers a null list.
        issueMappingRepository.saveMapping(projectKey, issueKey, deleteBundle ? Collections.emptyList() : refDataDto.getMapping());
        issueMappingRepository.updateMappingWorkflow(projectKey, issueKey, refDataDto.getWorkflow());
    }

    @Override
    public IssueMappingDto getIssueMapping(String issueKey) {
        IssueMapping issueMapping = issueMappingRepository.getIssueMapping(issueKey);
        // A missing record is not an error here: convertToDto turns null into an empty DTO.
        return convertToDto(issueMapping);
    }

    @Override
    public void deleteBundle(List<Integer> bundleIds) {
        for (int bundleId : bundleIds) {
            // Each id is removed with the flag set, the same call saveMapping makes when the new
            // list is empty.
            issueMappingRepository.deleteBundle(bundleId, true);
        }
    }

    @Override
    public void updateMappingWorkflow(String projectKey, String issueKey, WorkflowDto workflow) {
        issueMappingRepository.updateMappingWorkflow(projectKey, issueKey, workflow);
    }

    @Override
    public List<IssueMappingDto> getMappingsWithEnabledWorkflowUpdating() {
        IssueMapping[] mappings = issueMappingRepository.getMappingsWithEnabledWorkflowUpdating();
        // Both a null and an empty repository answer become an empty list, so callers never get
        // null.
        if (mappings == null || mappings.length < 1) {
            return Collections.emptyList();
        }
        return Arrays.stream(mappings).map(this::convertToDto).collect(Collectors.toList());
    }

    @Override
    public void updateMapping(IssueMappingDto mapping) {
        issueMappingRepository.updateMapping(mapping);
    }

    private IssueMappingDto convertToDto(IssueMapping issueMapping) {
        // A missing record becomes a DTO with an empty WorkflowDto and an empty test reference
        // list, so callers can read both without null checks, while the key and user fields stay
        // unset.
        if (issueMapping == null) {
            IssueMappingDto.IssueMappingDtoBuilder builder = IssueMappingDto.builder();
            return builder.workflow(new WorkflowDto())
                    .testReference(Collections.emptyList()).build();
        }

        WorkflowDto workflowDto = new WorkflowDto();
        // The workflow part mirrors the stored flag and the pass and fail transition values.
        workflowDto.setUpdateStatus(issueMapping.isWorkflowEnabled());
        workflowDto.setOnPass(issueMapping.getOnPassWorkflow());
        workflowDto.setOnFail(issueMapping.getOnFailWorkflow());

        Bundle[] bundles = issueMapping.getMapping();
        List<ConfigData> testReferences = new ArrayList<>(bundles.length);
        // Unlike the Ref built in getMappingByProject, ConfigData carries no bundle ID, and the
        // list keeps the order of the stored bundle array.
        Arrays.stream(bundles)
                .map(m -> new ConfigData(m.getBundleName(), m.getBundleType(), m.getProofProject(),
                        m.getProofProjectVersion(), parseBundleTemplates(m.getDataTemplates())))
                .forEach(testReferences::add);

        IssueMappingDto issueMappingDto = new IssueMappingDto();
        issueMappingDto.setUserKey(issueMapping.getUserKey());
        issueMappingDto.setProjectKey(issueMapping.getProjectKey());
        issueMappingDto.setIssueKey(issueMapping.getIssueKey());
        issueMappingDto.setTestReference(testReferences);
        issueMappingDto.setWorkflow(workflowDto);
        issueMappingDto.setLastStatusUpdateDate(issueMapping.getLastStatusUpdateDate());
        issueMappingDto.setExecutionIdChangedBy(issueMapping.getExecutionIdChangedBy());
        return issueMappingDto;
    }
}
