/*
 * Moves Jira issues through their configured workflow according to the latest results of the tests
 * each issue is mapped to. The batch path runs in two passes: it first fetches the latest
 * executions once per Jira project into one shared set, then updates every mapping from that set.
 * For each pass it logs in, on the Jira authentication context, a user who can browse the project.
 * The single-issue path calls the remote API for just that issue's references instead. Both paths
 * reduce the matching executions to one change reason: the first FAIL or ERROR found, otherwise a
 * synthetic pass. A successful transition is written back to the mapping with the reason's date
 * and execution id.
 */
package com.cyvavan.addon.jira.service;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.cyvavan.addon.jira.constants.AddonConstants;
import com.cyvavan.addon.jira.exceptions.AddonRuntimeException;
import com.cyvavan.addon.jira.model.BundleType;
import com.cyvavan.addon.jira.model.addon.ConfigData;
import com.cyvavan.addon.jira.model.jira.ChangesReason;
import com.cyvavan.addon.jira.model.jira.IssueMappingDto;
import com.cyvavan.addon.jira.model.jira.PropertyUserCredentials;
import com.cyvavan.addon.jira.model.jira.WorkflowDto;
import com.cyvavan.addon.jira.model.proof.AuthRequest;
import com.cyvavan.addon.jira.model.proof.ExecutionStatus;
import com.cyvavan.addon.jira.model.proof.LatestExecutionResult;
import com.cyvavan.addon.jira.model.proof.executions.ApiLatestTestCaseExecution;
import com.cyvavan.addon.jira.model.proof.executions.ApiLatestTestExecution;
import com.cyvavan.addon.jira.model.proof.executions.ApiLatestTestSetExecution;
import com.cyvavan.addon.jira.model.proof.executions.datasets.ApiTemplateInfo;
import com.cyvavan.addon.jira.service.jira.JiraIssueService;
import com.cyvavan.addon.jira.service.jira.JiraMappingService;
import com.cyvavan.addon.jira.service.jira.JiraProjectPropertyService;
import com.cyvavan.addon.jira.service.proof.ProofApiService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JiraProofFacadeImpl implements JiraProofFacade {

    /**
     * Logged for any mapping whose user fails the access check, whether the user is missing,
     * inactive or lacks browse permission.
     */
    private static final String USER_NOT_EXIST_FORMAT = "User with key '%s' does not exist";
    /**
     * Wraps the message of whatever went wrong while fetching, so callers see one kind of error
     * for every fetch failure.
     */
    private static final String FAIL_GET_LATEST_EXEC_FORMAT = "Failed to get latest executions. Message: %s";
    private static final String PROJECT_KEY_AND_ISSUE_KEY_REQUIRED =
            "Project key and issue key should be provided";

    private static final Logger LOGGER = LoggerFactory.getLogger(JiraProofFacadeImpl.class);

    /**
     * Host Jira components, injected through the constructor's component imports and used only for
     * the access check and user lookup.
     */
    private final UserManager userManager;
    private final PermissionManager permissionManager;
    private final ProjectManager projectManager;

    private final JiraMappingService jiraMappingService;
    private final JiraProjectPropertyService jiraProjectPropertyService;

    private final JiraIssueService jiraIssueService;
    private final ProofApiService proofApiService;

    /**
     * Each dependency is null-checked with its class name as the message, so a missing bean fails
     * at construction rather than on first use.
     */
    @Autowired
    public JiraProofFacadeImpl(@ComponentImport UserManager userManager,
                               @ComponentImport PermissionManager permissionManager,
                               @ComponentImport ProjectManager projectManager,
                               JiraMappingService jiraMappingService,
                               ProofApiService proofApiService,
                               JiraProjectPropertyService jiraProjectPropertyService,
                               JiraIssueService jiraIssueService) {
        this.userManager = Objects.requireNonNull(userManager, UserManager.class::getName);
        this.permissionManager = Objects.requireNonNull(permissionManager, PermissionManager.class::getName);
        this.projectManager = Objects.requireNonNull(projectManager, ProjectManager.class::getName);

        this.jiraMappingService = Objects.requireNonNull(jiraMappingService, JiraMappingService.class::getName);
        this.proofApiService = Objects.requireNonNull(proofApiService, ProofApiService.class::getName);
        this.jiraProjectPropertyService = Objects.requireNonNull(jiraProjectPropertyService, JiraProjectPropertyService.class::getName);
        this.jiraIssueService = Objects.requireNonNull(jiraIssueService, JiraIssueService.class::getName);
    }

    @Override
    public void updateIssueStatusesBasedOnLatestExecutions() {

        // Shared by both passes: the first fills it with executions from every project, the second
        // matches each issue against the whole set by bundle type, name, project and version.
        Set<LatestExecutionResult> resultOfExecutions = new HashSet<>();

        final List<IssueMappingDto> mappings = jiraMappingService.getMappingsWithEnabledWorkflowUpdating();

        // Groups the mappings by Jira project so credentials are read and the remote API is called
        // once per project, not once per issue.
        final Map<String, List<IssueMappingDto>> groupedByJiraProject = mappings.stream()
                .collect(Collectors.groupingBy(IssueMappingDto::getProjectKey));

        groupedByJiraProject.forEach((projectKey, issueMappings) -> {
            ApplicationUser jiraUserForGettingProjectCreds = null;

            // Keeps the first mapping user that passes the access check; later mappings are
            // skipped once a user is found.
            for (IssueMappingDto mappingDto : issueMappings) {
                if (jiraUserForGettingProjectCreds != null) {
                    continue;
                }

                // To get creds use any active mapping user with access to the project
                final String userKey = mappingDto.getUserKey();
                final ApplicationUser jiraUser = userManager.getUserByKey(userKey);

                if (isUserHasAccessToProject(projectKey, jiraUser)) {
                    jiraUserForGettingProjectCreds = jiraUser;
                }
            }

            // Without a usable user the whole project is skipped, so its issues find none of their
            // executions in the shared set during the second pass.
            if (jiraUserForGettingProjectCreds == null) {
                LOGGER.error("Not found active Jira user to make background issue update");
                return;
            }

            // Jira calls made while fetching run under this user's identity until the clear below.
            ComponentAccessor.getJiraAuthenticationContext().setLoggedInUser(jiraUserForGettingProjectCreds);

            // Every exception is caught here so the logged-in user is always cleared and the
            // remaining projects are still fetched.
            try {
                resultOfExecutions.addAll(getLatestExecutions(projectKey, issueMappings));
            } catch (Exception e) {
                Throwable cause = e.getCause();
                LOGGER.error("PROOF PLUGIN >>>>> Error while getting latest executions. Reason: {}", cause == null ? e.getMessage() : cause.getMessage());
            }

            ComponentAccessor.getJiraAuthenticationContext().clearLoggedInUser();
        });

        // Update each mapping in cycle with set of latest executions
        mappings.forEach(issueMappingDto -> {
            final String userKey = issueMappingDto.getUserKey();
            final ApplicationUser jiraUser = userManager.getUserByKey(userKey);

            final String projectKey = issueMappingDto.getProjectKey();
            // Each issue is updated under its own mapping user, not the one used for fetching, so
            // that user must also pass the access check.
            if (!isUserHasAccessToProject(projectKey, jiraUser)) {
                String userNotExist = String.format(USER_NOT_EXIST_FORMAT, userKey);
                LOGGER.error(userNotExist);
                return;
            }
            ComponentAccessor.getJiraAuthenticationContext().setLoggedInUser(jiraUser);

            // A failure on one issue is logged and the loop goes on to the next mapping after
            // clearing the user.
            try {
                updateIssueStatus(projectKey, issueMappingDto.getIssueKey(), resultOfExecutions);
            } catch (Exception e) {
                Throwable cause = e.getCause();
                LOGGER.error("PROOF PLUGIN >>>>> Error while updating issue status. Reason: {}", cause == null ? e.getMessage() : cause.getMessage());
            }

            ComponentAccessor.getJiraAuthenticationContext().clearLoggedInUser();
        });

    }

    /**
     * Returns true only when the issue was actually transitioned.
     */
    @Override
    public boolean updateIssueStatusBasedOnLatestExecutions(String projectKey, String issueKey) {
        try {
            return updateIssueStatus(projectKey, issueKey);
        } catch (AddonRuntimeException e) {
            // Missing Proof settings or project access is reported as "not updated"
            if (AddonConstants.NO_CREDS_FOR_PROJECT.equals(e.getMessage())) {
                return false;
            }
            throw e;
        }
    }

    /**
     * Batch variant: uses the prefetched executions and never calls the remote API, and unlike the
     * single-issue path it returns quietly when the project has no credentials.
     */
    private void updateIssueStatus(String projectKey, String issueKey, Set<LatestExecutionResult> latestExecutionResults) {
        if (StringUtils.isEmpty(projectKey) || StringUtils.isEmpty(issueKey)) {
            throw new AddonRuntimeException(PROJECT_KEY_AND_ISSUE_KEY_REQUIRED);
        }
        if (latestExecutionResults == null) {
            throw new AddonRuntimeException("Latest executions should be provided");
        }
        // An empty set means no project returned executions, so no issue can match and nothing is
        // changed.
        if (latestExecutionResults.isEmpty()) {
            return;
        }

        // Get configuration for specific project
        final Optional<PropertyUserCredentials> credOpt = jiraProjectPropertyService.get(projectKey);

        if (!credOpt.isPresent()) {
            return;
        }

        // Take mapping data of specific issue
        final IssueMappingDto issueMapping = jiraMappingService.getIssueMapping(issueKey);

        // The mapping is read right after the lookup, so getIssueMapping is expected to return a
        // mapping for every key that reaches this point.
        final WorkflowDto workflow = issueMapping.getWorkflow();

        // Skip the issue if its status should not be updated
        if (!workflow.isUpdateStatus()) {
            return;
        }

        // Null means none of this issue's references matched an execution with a result status, so
        // the issue stays in its current status.
        final ChangesReason reason = getUpdateReason(issueMapping, latestExecutionResults);

        if (reason == null) {
            return;
        }

        // The reason's status picks the transition: a fail status goes to the workflow's onFail
        // target, and anything else, including the synthetic pass, goes to onPass.
        boolean isUpdated = jiraIssueService.updateIssueStatus(issueKey,
                ExecutionStatus.isFailStatus(reason.getBundleStatus()) ? workflow.getOnFail() : workflow.getOnPass());

        // The mapping keeps the date and id of the execution that caused the change; for the
        // synthetic pass these are the current time and -1.
        if (isUpdated) {
            issueMapping.setLastStatusUpdateDate(reason.getDate());
            issueMapping.setExecutionIdChangedBy(reason.getExecutionId());

            jiraMappingService.updateMapping(issueMapping);
        }
    }


    /**
     * Single-issue variant: unlike the batch variant it throws when credentials are missing, and
     * the public method turns that case into false.
     */
    private boolean updateIssueStatus(String projectKey, String issueKey) {
        if (StringUtils.isEmpty(projectKey) || StringUtils.isEmpty(issueKey)) {
            throw new AddonRuntimeException(PROJECT_KEY_AND_ISSUE_KEY_REQUIRED);
        }

        // Get configuration for specific project
        final Optional<PropertyUserCredentials> credOpt = jiraProjectPropertyService.get(projectKey);

        if (!credOpt.isPresent()) {
            throw new AddonRuntimeException(AddonConstants.NO_CREDS_FOR_PROJECT);
        }

        // Take mapping data of specific issue
        final IssueMappingDto issueMapping = jiraMappingService.getIssueMapping(issueKey);

        final WorkflowDto workflow = issueMapping.getWorkflow();

        // Check if it is reasonable to call Proof API. Get latest executions only if the status should be updated.
        if (!workflow.isUpdateStatus()) {
            return false;
        }

        // Queries the remote API only for this issue's own test references, using the project's
        // stored credentials.
        final ChangesReason reason = getUpdateReason(credOpt.get(), issueMapping);

        if (reason == null) {
            return false;
        }

        boolean isUpdated = jiraIssueService.updateIssueStatus(issueKey,
                ExecutionStatus.isFailStatus(reason.getBundleStatus()) ? workflow.getOnFail() : workflow.getOnPass());

        if (isUpdated) {
            issueMapping.setLastStatusUpdateDate(reason.getDate());
            issueMapping.setExecutionIdChangedBy(reason.getExecutionId());
            jiraMappingService.updateMapping(issueMapping);
        }

        return isUpdated;
    }

    /**
     * Builds the change reason straight from the remote API: it fetches the latest test-case and
     * execution-set runs in parallel, keeps only result statuses, and picks a failure or falls
     * back to a pass.
     */
    private ChangesReason getUpdateReason(PropertyUserCredentials credentials, IssueMappingDto issueMapping) {
        if (credentials == null || issueMapping == null) {
            throw new AddonRuntimeException("Credentials and mapping info should be provided");
        }

        List<ApiLatestTestCaseExecution> resultOfTestCaseExec;
        List<ApiLatestTestSetExecution> resultOfSetExec;

        try {
            final AuthRequest authRequest = new AuthRequest(credentials);

            // Splits the issue's references by bundle type; a type with no references has no key,
            // so get returns null for it in the tasks below.
            Map<BundleType, List<ConfigData>> collect = issueMapping.getTestReference().stream()
                    .collect(Collectors.groupingBy(ConfigData::getBundleType,
                            Collectors.mapping(Function.identity(), Collectors.toList())));

            // Both requests run at the same time on the common pool used by supplyAsync, and
            // neither join returns until its request has finished.
            final CompletableFuture<List<ApiLatestTestCaseExecution>> futureTestCases = CompletableFuture
                    .supplyAsync(() -> {
                        final List<ConfigData> testCaseNames = collect.get(BundleType.TEST_CASE);
                        return proofApiService.getLatestExecutionsByTestCaseNames(authRequest, testCaseNames);
                    });
            final CompletableFuture<List<ApiLatestTestSetExecution>> futureExecSets = CompletableFuture
                    .supplyAsync(() -> {
                        final List<ConfigData> execSetNames = collect.get(BundleType.EXECUTION_SET);
                        return proofApiService.getLatestExecutionsByExecSetNames(authRequest, execSetNames);
                    });
            // If a task throws, join raises CompletionException with the task's exception as its
            // cause, which is why the cause's message is preferred below.
            resultOfTestCaseExec = futureTestCases.join();
            resultOfSetExec = futureExecSets.join();

        } catch (CompletionException e) {
            Throwable cause = e.getCause();
            String errMsg = cause != null ? cause.getMessage() : e.getMessage();
            throw new AddonRuntimeException(String.format(FAIL_GET_LATEST_EXEC_FORMAT, errMsg));
        }

        // Test-case and execution-set results are merged through their common supertype so that
        // one filter and one selection apply to both.
        final List<ApiLatestTestExecution> allStatuses = new ArrayList<>(resultOfTestCaseExec.size() + resultOfSetExec.size());

        allStatuses.addAll(resultOfTestCaseExec);
        allStatuses.addAll(resultOfSetExec);

        final List<ExecutionStatus> executionRelatedStatuses =
                new ArrayList<>(Arrays.asList(ExecutionStatus.PASS,
                        ExecutionStatus.FAIL,
                        ExecutionStatus.FAIL_SKIP,
                        ExecutionStatus.ERROR));

        // Drops every status outside PASS, FAIL, FAIL_SKIP and ERROR, so only finished results can
        // drive a transition.
        allStatuses.removeIf(tce -> !executionRelatedStatuses.contains(tce.getStatus()));

        // Null tells the caller there is nothing to act on, so no transition is made.
        if (allStatuses.isEmpty()) {
            return null;
        }
        // Select fail status as result
        final Optional<ApiLatestTestExecution> failed = allStatuses.stream()
                .filter(e -> e.getStatus().equals(ExecutionStatus.FAIL) || e.getStatus().equals(ExecutionStatus.ERROR))
                .findFirst();

        // If there is no failed execution, the result is a pass
        ApiLatestTestExecution result = null;
        if (failed.isPresent()) {
            result = failed.get();
        }

        final ChangesReason changesReason;

        if (result != null) {
            // The bundle type is recovered from the concrete class, because the merged list no
            // longer records which request a run came from.
            changesReason = ChangesReason.builder()
                    .bundleName(result.getName())
                    .bundleType(result instanceof ApiLatestTestSetExecution ? BundleType.EXECUTION_SET : BundleType.TEST_CASE)
                    .bundleStatus(result.getStatus())
                    .date(new Date(result.getExecutionDate().toEpochSecond() * 1000L))
                    .executionId(result.getId())
                    .build();
        } else {
            // Synthetic pass with no bundle name or type, execution id -1 and the current time as
            // its date.
            changesReason = ChangesReason.builder()
                    .bundleStatus(ExecutionStatus.PASS)
                    .executionId(-1L)
                    .date(new Date())
                    .build();
        }

        // Keys come from the mapping, not from the execution, so the reason names the issue being
        // updated.
        changesReason.setIssueKey(issueMapping.getIssueKey());
        changesReason.setProjectKey(issueMapping.getProjectKey());

        return changesReason;
    }


    /**
     * Builds the change reason from prefetched executions: for each test reference it picks at
     * most one matching result, then applies the same fail-first selection as the API-based
     * variant.
     */
    private ChangesReason getUpdateReason(IssueMappingDto issueMapping, Set<LatestExecutionResult> latestExecutionResults) {
        if (issueMapping == null || latestExecutionResults == null) {
            throw new AddonRuntimeException("Issue mapping and execution results should be provided");
        }

        final List<LatestExecutionResult> issueResults = new ArrayList<>();
        for (ConfigData configData : issueMapping.getTestReference()) {
            // An execution set matches on bundle type, name, project and version only; the first
            // match found in the set is taken, and data templates are not compared.
            if (configData.getBundleType().equals(BundleType.EXECUTION_SET)) {
                for (LatestExecutionResult latestExecutionResult : latestExecutionResults) {
                    if (configData.getBundleType().equals(latestExecutionResult.getConfigData().getBundleType())
                            && configData.getBundleName().equals(latestExecutionResult.getConfigData().getBundleName())
                            && configData.getProofProject().equals(latestExecutionResult.getConfigData().getProofProject())
                            && configData.getProofProjectVersion().equals(latestExecutionResult.getConfigData().getProofProjectVersion())) {
                        issueResults.add(latestExecutionResult);
                        break;
                    }
                }
            } else {
                List<LatestExecutionResult> latestResults = new ArrayList<>();
                for (LatestExecutionResult latestExecutionResult : latestExecutionResults) {
                    // Filter similar configuration
                    if (configData.getBundleType().equals(latestExecutionResult.getConfigData().getBundleType())
                            && configData.getBundleName().equals(latestExecutionResult.getConfigData().getBundleName())
                            && configData.getProofProject().equals(latestExecutionResult.getConfigData().getProofProject())
                            && configData.getProofProjectVersion().equals(latestExecutionResult.getConfigData().getProofProjectVersion())) {

                        // Then need compare data templates. If configData has templates, but latest executions does not - it is wrong option.
                        if (configData.getDataTemplates().isEmpty()) {

                            // If templates are empty, then results match
                            latestResults.add(latestExecutionResult);
                            continue;
                        }

                        // Compare data set templates
                        // If count of item matches - this is what we need.
                        int equaledTemplatesCount = 0;
                        // Stop loop when first match in not find
                        for (ApiTemplateInfo dataTemplate : configData.getDataTemplates()) {
                            Optional<Map.Entry<String, String>> dsPair = latestExecutionResult.getDataSets().entrySet()
                                    .stream()
                                    .filter(entry -> entry.getKey().equals(dataTemplate.getTemplateName())
                                            && dataTemplate.getDataSetNames().contains(entry.getValue()))
                                    .findFirst();
                            if (!dsPair.isPresent()) {
                                break;
                            }
                            equaledTemplatesCount++;
                        }

                        // If equal - it is result
                        if (equaledTemplatesCount == configData.getDataTemplates().size()) {
                            latestResults.add(latestExecutionResult);
                        }

                    }
                }

                // There can be situation when there are several executions for one single configuration in data reference
                // Select latest execution
                if (!latestResults.isEmpty()) {
                    // Sorting by execution id ascending and taking the last one keeps the highest
                    // id; for ids 5, 9 and 7 the result with id 9 is used.
                    latestResults.sort(Comparator.comparing(LatestExecutionResult::getExecutionId));
                    issueResults.add(latestResults.get(latestResults.size() - 1));
                }

            }
        }

        final List<ExecutionStatus> executionRelatedStatuses =
                new ArrayList<>(Arrays.asList(ExecutionStatus.PASS,
                        ExecutionStatus.FAIL,
                        ExecutionStatus.FAIL_SKIP,
                        ExecutionStatus.ERROR));

        // Same status filter as the API-based variant, applied to each reference's chosen result.
        issueResults.removeIf(tce -> !executionRelatedStatuses.contains(tce.getLatestStatus()));

        if (issueResults.isEmpty()) {
            return null;
        }

        // Select fail status as result
        final Optional<LatestExecutionResult> failed = issueResults.stream()
                .filter(e -> e.getLatestStatus().equals(ExecutionStatus.FAIL) || e.getLatestStatus().equals(ExecutionStatus.ERROR))
                .findFirst();

        // If there is no failed execution, the result is a pass
        LatestExecutionResult result = null;
        if (failed.isPresent()) {
            result = failed.get();
        }

        final ChangesReason changesReason;

        if (result != null) {
            changesReason = ChangesReason.builder()
                    .bundleName(result.getConfigData().getBundleName())
                    .bundleType(result.getConfigData().getBundleType())
                    .bundleStatus(result.getLatestStatus())
                    .date(new Date(result.getExecutionDate().getTime()))
                    .executionId(result.getExecutionId())
                    .build();
        } else {
            // Same synthetic pass as the API-based variant: no bundle, id -1 and the current time.
            changesReason = ChangesReason.builder()
                    .bundleStatus(ExecutionStatus.PASS)
                    .executionId(-1L)
                    .date(new Date())
                    .build();
        }

        changesReason.setIssueKey(issueMapping.getIssueKey());
        changesReason.setProjectKey(issueMapping.getProjectKey());

        return changesReason;
    }

    /**
     * Fetches the latest executions for every test reference of one project's mappings and
     * flattens them into LatestExecutionResult entries keyed by the execution's own name, type,
     * project and version.
     */
    private List<LatestExecutionResult> getLatestExecutions(String projectKey, List<IssueMappingDto> issueMappings) {
        if (StringUtils.isEmpty(projectKey)) {
            throw new AddonRuntimeException("Project key should be defined");
        }

        Optional<PropertyUserCredentials> credOpt = jiraProjectPropertyService.get(projectKey);

        // Credentials are checked before the try, so a missing configuration reaches the batch
        // caller with its own message rather than the fetch-failure message.
        if (!credOpt.isPresent()) {
            throw new AddonRuntimeException(AddonConstants.NO_CREDS_FOR_PROJECT);
        }

        List<ApiLatestTestCaseExecution> resultOfTestCaseExec;
        List<ApiLatestTestSetExecution> resultOfSetExec;

        try {
            final AuthRequest authRequest = new AuthRequest(credOpt.get());

            // References from all of the project's mappings go into one pair of requests;
            // duplicate references stay in the lists passed to the API service.
            final Map<BundleType, List<ConfigData>> collect = issueMappings
                    .stream()
                    .flatMap(issueMappingDto -> issueMappingDto.getTestReference().stream())
                    .collect(Collectors.groupingBy(ConfigData::getBundleType,
                            Collectors.mapping(Function.identity(), Collectors.toList())));

            // Same parallel pair of requests as in the single-issue path, but for the whole
            // project at once.
            final CompletableFuture<List<ApiLatestTestCaseExecution>> futureTestCases = CompletableFuture
                    .supplyAsync(() -> {
                        final List<ConfigData> testCaseNames = collect.get(BundleType.TEST_CASE);
                        return proofApiService.getLatestExecutionsByTestCaseNames(authRequest, testCaseNames);
                    });
            final CompletableFuture<List<ApiLatestTestSetExecution>> futureExecSets = CompletableFuture
                    .supplyAsync(() -> {
                        final List<ConfigData> execSetNames = collect.get(BundleType.EXECUTION_SET);
                        return proofApiService.getLatestExecutionsByExecSetNames(authRequest, execSetNames);
                    });
            resultOfTestCaseExec = futureTestCases.join();
            resultOfSetExec = futureExecSets.join();

            final List<LatestExecutionResult> results = new ArrayList<>(resultOfTestCaseExec.size() + resultOfSetExec.size());

            resultOfTestCaseExec.stream().map(apiTestCaseExecution -> {
                final LatestExecutionResult latestExecutionResult = new LatestExecutionResult();

                // ConfigData is rebuilt from the execution itself with no templates, and these
                // fields are what getUpdateReason compares against each issue's references.
                final ConfigData configData =
                        new ConfigData(apiTestCaseExecution.getName(), BundleType.TEST_CASE, apiTestCaseExecution.getProject(), apiTestCaseExecution.getVersion(), Collections.emptySet());
                latestExecutionResult.setExecutionId(apiTestCaseExecution.getId());
                // Converted to milliseconds from whole epoch seconds, so the fraction of a second
                // is lost here.
                latestExecutionResult.setExecutionDate(new Date(apiTestCaseExecution.getExecutionDate().toEpochSecond() * 1000L));
                latestExecutionResult.setConfigData(configData);
                latestExecutionResult.setLatestStatus(apiTestCaseExecution.getStatus());

                // Only test-case executions carry data templates; each one is stored as template
                // name to data-set name so the template matching can look it up by key.
                if (apiTestCaseExecution.getDataTemplates() != null) {
                    apiTestCaseExecution.getDataTemplates().forEach(dt -> latestExecutionResult.getDataSets().put(dt.getTemplateName(), dt.getDataSetName()));
                }

                return latestExecutionResult;
            }).forEach(results::add);

            // Execution-set results get no data sets, which fits the matching for that type, since
            // it never compares templates.
            resultOfSetExec.stream().map(apiTestSetExecution -> {
                final LatestExecutionResult latestExecutionResult = new LatestExecutionResult();

                final ConfigData configData =
                        new ConfigData(apiTestSetExecution.getName(), BundleType.EXECUTION_SET, apiTestSetExecution.getProject(), apiTestSetExecution.getVersion(), Collections.emptySet());
                latestExecutionResult.setExecutionId(apiTestSetExecution.getId());
                latestExecutionResult.setExecutionDate(new Date(apiTestSetExecution.getExecutionDate().toEpochSecond() * 1000L));
                latestExecutionResult.setConfigData(configData);
                latestExecutionResult.setLatestStatus(apiTestSetExecution.getStatus());

                return latestExecutionResult;
            }).forEach(results::add);


            return results;
        } catch (Exception e) {
            Throwable cause = e.getCause();
            String errMsg = cause != null ? cause.getMessage() : e.getMessage();
            throw new AddonRuntimeException(String.format(FAIL_GET_LATEST_EXEC_FORMAT, errMsg));
        }
    }

    /**
     * True only for a non-blank key and a user who exists, is active and has BROWSE_PROJECTS on
     * the project looked up by that key.
     */
    private boolean isUserHasAccessToProject(String projectKey, ApplicationUser applicationUser) {
        if (StringUtils.isBlank(projectKey) || applicationUser == null) {
            return false;
        }
        if (!userManager.isUserExisting(applicationUser) || !applicationUser.isActive()) {
            return false;
        }
        Project projectObjByKey = projectManager.getProjectObjByKey(projectKey);
        return permissionManager.hasPermission(ProjectPermissions.BROWSE_PROJECTS, projectObjByKey, applicationUser);
    }
}
