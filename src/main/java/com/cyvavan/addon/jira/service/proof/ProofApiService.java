/*
 * Declares the operations the add-on uses against the PROOF API: a health check, reading test-case
 * and execution-set executions with their groups and data sets, finding the data sets a test case
 * allows, fetching latest executions for many configs, listing projects and their versions, and
 * starting cloud runs. Every method takes an AuthRequest, so each call carries the credentials
 * that PROOF should see. Some methods return a ResponseEntity, which gives the caller status and
 * headers as well as the body. The others return bare bodies.
 */
package com.cyvavan.addon.jira.service.proof;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.cyvavan.addon.jira.model.addon.ConfigData;
import com.cyvavan.addon.jira.model.addon.RequestParameters;
import com.cyvavan.addon.jira.model.proof.AuthRequest;
import com.cyvavan.addon.jira.model.proof.DataSet;
import com.cyvavan.addon.jira.model.proof.executions.ApiExecutionTestGroupResult;
import com.cyvavan.addon.jira.model.proof.executions.ApiLatestTestCaseExecution;
import com.cyvavan.addon.jira.model.proof.executions.ApiLatestTestSetExecution;
import com.cyvavan.addon.jira.model.proof.executions.ApiTestCaseExecution;
import com.cyvavan.addon.jira.model.proof.executions.ApiTestSetExecution;
import com.cyvavan.addon.jira.model.proof.executions.datasets.ApiTemplateInfo;
import com.cyvavan.addon.jira.model.proof.executions.datasets.ApiTestCaseDataSetInfo;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.http.ResponseEntity;

public interface ProofApiService {

    boolean checkHealth(AuthRequest authRequest);

    /**
     * Both name filters and the version go in as plain strings, and the set of ApiTemplateInfo is
     * passed along with them.
     */
    ResponseEntity<List<ApiTestCaseExecution>> getExecutionsByTestCaseName(AuthRequest filterRequest, String testCaseName, String projectName, String versionName, RequestParameters requestParams, Set<ApiTemplateInfo> templates);

    ResponseEntity<List<ApiTestSetExecution>> getTestSetExecutions(AuthRequest filterRequest, String execSetName, String projectName, String versionName, RequestParameters requestParams);

    ResponseEntity<List<ApiExecutionTestGroupResult>> getTestGroupByExecutionId(AuthRequest fr, String id, RequestParameters requestParams);

    ResponseEntity<List<DataSet>> getExecutionDataSets(AuthRequest fr, String id);

    ApiTestCaseDataSetInfo getTestCaseAllowedDataSets(AuthRequest authRequest, String projectName, String versionName, String testCaseName);

    /**
     * Takes a whole collection of ConfigData and returns one flat list, so a single call covers
     * many configs.
     */
    List<ApiLatestTestCaseExecution> getLatestExecutionsByTestCaseNames(AuthRequest authRequest, Collection<ConfigData> configs);

    List<ApiLatestTestSetExecution> getLatestExecutionsByExecSetNames(AuthRequest authRequest, Collection<ConfigData> configs);

    List<String> getProjects(AuthRequest authRequest);

    List<String> getProjectVersions(AuthRequest authRequest, String projectName);

    void doTestCaseCloudRun(ConfigData configData, AuthRequest authRequest);
    /**
     * Unlike the test-case run above, this one declares Jackson's checked JsonProcessingException,
     * so callers must catch or rethrow it.
     */
    void doExecutionSetCloudRun(ConfigData configData, AuthRequest authRequest) throws JsonProcessingException;
}
