/*
 * Talks to a remote Proof REST API over HTTP with Basic authentication. It checks server health,
 * pages through test case and execution set runs, reads data sets, projects and versions, fetches
 * latest runs in bulk and starts cloud runs. Each call that reaches the server builds a fresh
 * RestTemplate with a Basic auth interceptor and joins the base url with a fixed path. It then
 * sends the request, reads the body as text and parses it as JSON, turning an empty body into an
 * empty list, and removes the interceptor in finally. Most read methods first pass the credentials
 * through validateAuthInfo. Within a request, connection failures surface as
 * ProofApiServerException and other failures as ProofApiClientException.
 */
package com.cyvavan.addon.jira.service.proof;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Sets;
import com.cyvavan.addon.jira.constants.AddonConstants;
import com.cyvavan.addon.jira.exceptions.AddonRuntimeException;
import com.cyvavan.addon.jira.exceptions.proof.ProofApiClientException;
import com.cyvavan.addon.jira.exceptions.proof.ProofApiServerException;
import com.cyvavan.addon.jira.model.BundleType;
import com.cyvavan.addon.jira.model.addon.ConfigData;
import com.cyvavan.addon.jira.model.addon.RequestParameters;
import com.cyvavan.addon.jira.model.proof.AuthRequest;
import com.cyvavan.addon.jira.model.proof.DataSet;
import com.cyvavan.addon.jira.model.proof.executions.ApiExecutionTestGroupResult;
import com.cyvavan.addon.jira.model.proof.executions.ApiLatestTestCaseExecution;
import com.cyvavan.addon.jira.model.proof.executions.ApiLatestTestCaseExecutionRequest;
import com.cyvavan.addon.jira.model.proof.executions.ApiLatestTestSetExecution;
import com.cyvavan.addon.jira.model.proof.executions.ApiLatestTestSetExecutionRequest;
import com.cyvavan.addon.jira.model.proof.executions.ApiTestCaseExecution;
import com.cyvavan.addon.jira.model.proof.executions.ApiTestSetExecution;
import com.cyvavan.addon.jira.model.proof.executions.cloudrun.ApiCloudRunExecutionSetRequest;
import com.cyvavan.addon.jira.model.proof.executions.cloudrun.ApiCloudRunFailResponse;
import com.cyvavan.addon.jira.model.proof.executions.cloudrun.ApiCloudRunTestCaseConfig;
import com.cyvavan.addon.jira.model.proof.executions.cloudrun.ApiCloudRunTestCaseDataSetSelection;
import com.cyvavan.addon.jira.model.proof.executions.cloudrun.ApiCloudRunTestCaseRequest;
import com.cyvavan.addon.jira.model.proof.executions.datasets.ApiAllowedDataSetsRequest;
import com.cyvavan.addon.jira.model.proof.executions.datasets.ApiTemplateInfo;
import com.cyvavan.addon.jira.model.proof.executions.datasets.ApiTestCaseDataSetInfo;
import com.cyvavan.addon.jira.util.RestUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.support.BasicAuthorizationInterceptor;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * A Spring singleton with only static final fields; per-call state lives in locals, so concurrent
 * calls share no RestTemplate or credentials.
 */
@Component
public class ProofApiServiceImpl implements ProofApiService {

    /**
     * Logged only when a ResourceAccessException shows the server could not be reached, which is
     * an I/O failure such as a refused connection or a timeout.
     */
    private static final String NO_PROOF_SERVER_CONNECTION = "No remote Proof server connection";
    /**
     * Used by validateAuthInfo both for a null AuthRequest and for a request missing any of url,
     * username or password.
     */
    private static final String PROOF_AUTH_INFO_NOT_FOUND = "Not found required Proof authentication information";
    private static final String CALLING_PROOF_URL_FORMAT = "Calling PROOF Url: %s";
    /**
     * Wraps the message of any non-connection failure, including HTTP error statuses and JSON read
     * or write errors, before it is rethrown as ProofApiClientException.
     */
    private static final String REST_EXCEPTION_FORMAT = "Proof REST exception: %s";

    private static final String URL_HEALTH_CHECK = "/api/v2/health-check";
    private static final String URL_TEST_CASE_EXECUTIONS_JIRA = "/api/v2/test-case-executions/jira";
    private static final String URL_TEST_SET_EXECUTIONS_JIRA = "/api/v2/executions/jira";
    private static final String URL_TEST_CASE_ALLOWED_DATA_SETS = "/api/v2/test-library/allowed-data-sets";
    /**
     * Same path as URL_CLOUD_RUN_EXECUTION_SET: GET on a child path reads the test groups of one
     * run, while POST on the bare path starts a new execution set run.
     */
    private static final String URL_TEST_SET_EXECUTIONS = "/api/v2/executions";
    private static final String URL_TEST_CASE_LATEST_EXECUTIONS = "/api/v2/test-case-executions/latest";
    private static final String URL_TEST_SET_LATEST_EXECUTIONS = "/api/v2/executions/latest";
    private static final String URL_DATASETS = "/api/v2/data-sets";
    private static final String URL_PROJECTS = "/api/v2/projects";
    /**
     * {projectName} is a URI template variable, filled only by buildAndExpand in
     * getProjectVersions; the other paths contain no variables.
     */
    private static final String URL_PROJECT_VERSIONS = "/api/v2/projects/{projectName}/versions";
    private static final String URL_CLOUD_RUN_EXECUTION_SET = "/api/v2/executions";
    private static final String URL_CLOUD_RUN_TEST_CASE = "/api/v2/test-case-executions";

    private static final Logger LOGGER = LoggerFactory.getLogger(ProofApiServiceImpl.class);

    @Override
    public boolean checkHealth(AuthRequest authRequest) {
        // Runs before any network call, so bad credentials fail with AddonRuntimeException outside
        // the try and are not mapped to a Proof exception.
        validateAuthInfo(authRequest);

        String url = authRequest.getUrl();
        String username = authRequest.getUsername();
        String pass = authRequest.getPass();
        // Plain concatenation without a UriComponentsBuilder, so the health check URL is passed to
        // RestTemplate as a string.
        String proofHealthCheckUrl = url + URL_HEALTH_CHECK;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format(CALLING_PROOF_URL_FORMAT, proofHealthCheckUrl));
        }
        RestTemplate proofRestTemplate = new RestTemplate();
        // The interceptor adds an Authorization: Basic header to every request this template
        // sends.
        BasicAuthorizationInterceptor authInterceptor = new BasicAuthorizationInterceptor(username, pass);
        try {
            proofRestTemplate.getInterceptors().add(authInterceptor);
            // Only 204 No Content counts as healthy. A 200 with a body also returns false; 4xx
            // statuses arrive as HttpClientErrorException because RestTemplate's default error
            // handler throws on them.
            ResponseEntity<Void> respEntity = proofRestTemplate.getForEntity(proofHealthCheckUrl, Void.class);
            return HttpStatus.NO_CONTENT.equals(respEntity.getStatusCode());
        }
        catch (ResourceAccessException e) {
            String message = e.getMessage();
            LOGGER.error(NO_PROOF_SERVER_CONNECTION);
            throw new ProofApiServerException(message);
        }
        catch (HttpClientErrorException e) {
            String message = e.getMessage();
            // Wrong credentials are reported as an unhealthy connection rather than an error, so a
            // settings check can show "not connected" without handling an exception.
            if (HttpStatus.UNAUTHORIZED.equals(e.getStatusCode())) {
                return false;
            }
            LOGGER.error(String.format(REST_EXCEPTION_FORMAT, message));
            throw new ProofApiClientException(message);
        }
        catch (Exception e) {
            String message = e.getMessage();
            LOGGER.error(String.format(REST_EXCEPTION_FORMAT, message));
            throw new ProofApiClientException(message);
        }
        finally {
            // Runs on every exit path, including the early return false on 401.
            proofRestTemplate.getInterceptors().remove(authInterceptor);
        }
    }

    @Override
    public ResponseEntity<List<ApiTestCaseExecution>> getExecutionsByTestCaseName(AuthRequest authRequest, String testCaseName, String projectName,
                                                                                  String proofProjectVersion, RequestParameters requestParameters,
                                                                                  Set<ApiTemplateInfo> dataTemplates) {
        // Validated before the template is built; a null authRequest fails here with
        // AddonRuntimeException, not with a NullPointerException.
        validateAuthInfo(authRequest);

        String url = authRequest.getUrl();
        String username = authRequest.getUsername();
        String pass = authRequest.getPass();

        RestTemplate proofRestTemplate = new RestTemplate();
        BasicAuthorizationInterceptor authInterceptor = new BasicAuthorizationInterceptor(username, pass);
        String totalCountHeader;
        List<ApiTestCaseExecution> apiTestCaseExecutions;
        try {
            proofRestTemplate.getInterceptors().add(authInterceptor);

            // A null set is replaced with an empty one so the POST body is always a JSON array,
            // "[]" in that case, rather than the literal null.
            if (dataTemplates == null) {
                dataTemplates = new HashSet<>();
            }

            // The "type" parameter is repeated, giving type=INDEPENDENT&type=EXECUTION_SET. A
            // blank version becomes an empty value, so "versionName=" is still sent. Paging comes
            // from requestParameters, which must be non-null here or the call fails as
            // ProofApiClientException. toUriString returns the encoded form.
            String executionsUrl = UriComponentsBuilder
                    .fromHttpUrl(url + URL_TEST_CASE_EXECUTIONS_JIRA)
                    .queryParam("test-case", testCaseName)
                    .queryParam("sort", requestParameters.getSort())
                    .queryParam("offset", requestParameters.getOffset())
                    .queryParam("limit", requestParameters.getLimit())
                    .queryParam("type", "INDEPENDENT", "EXECUTION_SET")
                    .queryParam("projectName", projectName)
                    .queryParam("versionName", StringUtils.isBlank(proofProjectVersion) ? "" : proofProjectVersion)
                    .toUriString();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(AddonConstants.CALLING_PROOF_LOGGER_FORMAT, executionsUrl);
            }

            ObjectMapper objectMapper = RestUtils.getObjectMapper();
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
            // Despite being a search, this request is a POST: the data templates travel as the
            // JSON body and the filters as query parameters.
            HttpEntity<String> entity = new HttpEntity<>(objectMapper.writeValueAsString(dataTemplates), headers);

            // Passing a URI makes RestTemplate send the already encoded string unchanged; a String
            // argument would be treated as a template and expanded again.
            ResponseEntity<String> stringRespEntity = proofRestTemplate.postForEntity(URI.create(executionsUrl), entity, String.class);
            // The server's total-count header is read before the body is parsed. It is null when
            // absent and is copied unchanged onto the returned response so the caller can page.
            totalCountHeader = stringRespEntity.getHeaders().getFirst(AddonConstants.HEADER_TOTAL_COUNT);

            String strBody = stringRespEntity.getBody();
            // An empty or null body yields an immutable empty list instead of a JSON parse error.
            if (StringUtils.isEmpty(strBody)) {
                apiTestCaseExecutions = Collections.emptyList();
            }
            else {
                apiTestCaseExecutions = RestUtils.getObjectMapper().readValue(strBody, new TypeReference<List<ApiTestCaseExecution>>() {});
            }
        }
        catch (ResourceAccessException e) {
            String message = e.getMessage();
            LOGGER.error(NO_PROOF_SERVER_CONNECTION);
            throw new ProofApiServerException(message);
        }
        catch (Exception e) {
            String message = e.getMessage();
            LOGGER.error(String.format(REST_EXCEPTION_FORMAT, message));
            throw new ProofApiClientException(message);
        }
        finally {
            proofRestTemplate.getInterceptors().remove(authInterceptor);
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Test case executions by test case name. Size: {}", totalCountHeader);
        }
        // The result is rebuilt with status 200 whatever 2xx the server sent, keeping just the
        // count header and the parsed list.
        return ResponseEntity.status(HttpStatus.OK)
                .header(AddonConstants.HEADER_TOTAL_COUNT, totalCountHeader)
                .body(apiTestCaseExecutions);
    }

    @Override
    public ResponseEntity<List<ApiTestSetExecution>> getTestSetExecutions(AuthRequest authRequest, String testSetName, String projectName,
                                                                          String proofProjectVersion, RequestParameters requestParameters) {
        // Like the test case variant, but a plain GET with no body and no "type" filter; the set
        // is matched by the execution-set parameter.
        validateAuthInfo(authRequest);

        String url = authRequest.getUrl();
        String username = authRequest.getUsername();
        String pass = authRequest.getPass();

        RestTemplate proofRestTemplate = new RestTemplate();
        BasicAuthorizationInterceptor authInterceptor = new BasicAuthorizationInterceptor(username, pass);
        String totalCountHeader;
        List<ApiTestSetExecution> apiTestSetExecutions;
        try {
            proofRestTemplate.getInterceptors().add(authInterceptor);
            // A blank proofProjectVersion is sent as an empty versionName. A null testSetName or
            // projectName becomes a parameter with no value.
            String executionsUrl = UriComponentsBuilder.fromHttpUrl(url + URL_TEST_SET_EXECUTIONS_JIRA)
                    .queryParam("execution-set", testSetName)
                    .queryParam("sort", requestParameters.getSort())
                    .queryParam("offset", requestParameters.getOffset())
                    .queryParam("limit", requestParameters.getLimit())
                    .queryParam("projectName", projectName)
                    .queryParam("versionName", StringUtils.isBlank(proofProjectVersion) ? "" : proofProjectVersion)
                    .toUriString();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(AddonConstants.CALLING_PROOF_LOGGER_FORMAT, executionsUrl);
            }

            // HttpEntity.EMPTY sends no body or extra headers; only the interceptor's
            // Authorization header is added.
            ResponseEntity<String> stringRespEntity = proofRestTemplate.exchange(URI.create(executionsUrl), HttpMethod.GET, HttpEntity.EMPTY, String.class);
            totalCountHeader = stringRespEntity.getHeaders().getFirst(AddonConstants.HEADER_TOTAL_COUNT);

            String strBody = stringRespEntity.getBody();
            if (StringUtils.isEmpty(strBody)) {
                apiTestSetExecutions = Collections.emptyList();
            }
            else {
                apiTestSetExecutions = RestUtils.getObjectMapper().readValue(strBody, new TypeReference<List<ApiTestSetExecution>>() {});
            }
        }
        catch (ResourceAccessException e) {
            String message = e.getMessage();
            LOGGER.error(NO_PROOF_SERVER_CONNECTION);
            throw new ProofApiServerException(message);
        }
        catch (Exception e) {
            String message = e.getMessage();
            LOGGER.error(String.format(REST_EXCEPTION_FORMAT, message));
            throw new ProofApiClientException(message);
        }
        finally {
            proofRestTemplate.getInterceptors().remove(authInterceptor);
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Test set executions by test case name. Size: {}", totalCountHeader);
        }
        return ResponseEntity.status(HttpStatus.OK)
                .header(AddonConstants.HEADER_TOTAL_COUNT, totalCountHeader)
                .body(apiTestSetExecutions);
    }

    @Override
    public ResponseEntity<List<ApiExecutionTestGroupResult>> getTestGroupByExecutionId(AuthRequest authRequest, String executionId,
                            RequestParameters requestParameters) {
        // Reads the test groups of one run identified by executionId, paged by requestParameters.
        validateAuthInfo(authRequest);

        String url = authRequest.getUrl();
        String username = authRequest.getUsername();
        String pass = authRequest.getPass();

        RestTemplate proofRestTemplate = new RestTemplate();
        BasicAuthorizationInterceptor authInterceptor = new BasicAuthorizationInterceptor(username, pass);
        String totalCountHeader;
        List<ApiExecutionTestGroupResult> testGroupResults;
        try {
            proofRestTemplate.getInterceptors().add(authInterceptor);

            // The execution id is added as a single path segment, so a slash inside it cannot add
            // path levels. excludeParentTree=false is sent explicitly on every call.
            String executionsUrl = UriComponentsBuilder
                    .fromHttpUrl(url + URL_TEST_SET_EXECUTIONS)
                    .pathSegment(executionId)
                    .path("test-groups")
                    .queryParam("sort", requestParameters.getSort())
                    .queryParam("offset", requestParameters.getOffset())
                    .queryParam("limit", requestParameters.getLimit())
                    .queryParam("excludeParentTree", false)
                    .toUriString();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(AddonConstants.CALLING_PROOF_LOGGER_FORMAT, executionsUrl);
            }

            // Unlike the neighbouring methods, this passes the URL as a String, so RestTemplate
            // treats it as a URI template before sending.
            ResponseEntity<String> stringRespEntity = proofRestTemplate.exchange(executionsUrl, HttpMethod.GET, HttpEntity.EMPTY, String.class);
            totalCountHeader = stringRespEntity.getHeaders().getFirst(AddonConstants.HEADER_TOTAL_COUNT);

            String strBody = stringRespEntity.getBody();
            if (StringUtils.isEmpty(strBody)) {
                testGroupResults = Collections.emptyList();
            }
            else {
                testGroupResults = RestUtils.getObjectMapper().readValue(strBody, new TypeReference<List<ApiExecutionTestGroupResult>>() {});
            }
        }
        catch (ResourceAccessException e) {
            String message = e.getMessage();
            LOGGER.error(NO_PROOF_SERVER_CONNECTION);
            throw new ProofApiServerException(message);
        }
        catch (Exception e) {
            String message = e.getMessage();
            LOGGER.error(String.format(REST_EXCEPTION_FORMAT, message));
            throw new ProofApiClientException(message);
        }
        finally {
            proofRestTemplate.getInterceptors().remove(authInterceptor);
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Test case executions size: {}", totalCountHeader);
        }
        return ResponseEntity.status(HttpStatus.OK)
                .header(AddonConstants.HEADER_TOTAL_COUNT, totalCountHeader)
                .body(testGroupResults);
    }

    @Override
    public ResponseEntity<List<DataSet>> getExecutionDataSets(AuthRequest authRequest, String datasetsName) {
        // Looks up data sets by name with one GET and returns them with the server's total-count
        // header.
        validateAuthInfo(authRequest);

        String url = authRequest.getUrl();
        String username = authRequest.getUsername();
        String pass = authRequest.getPass();

        RestTemplate proofRestTemplate = new RestTemplate();
        BasicAuthorizationInterceptor authInterceptor = new BasicAuthorizationInterceptor(username, pass);
        String totalCountHeader;
        List<DataSet> dataSetList;
        try {
            proofRestTemplate.getInterceptors().add(authInterceptor);
            // The only filter is dataSetName; no paging parameters are sent.
            String dataSetsUrl = UriComponentsBuilder.fromHttpUrl(url + URL_DATASETS)
                    .queryParam("dataSetName", datasetsName)
                    .toUriString();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(AddonConstants.CALLING_PROOF_LOGGER_FORMAT, dataSetsUrl);
            }

            // The count header is copied even though no paging was requested, so it reports what
            // the server counted.
            ResponseEntity<String> stringRespEntity = proofRestTemplate.exchange(URI.create(dataSetsUrl), HttpMethod.GET, HttpEntity.EMPTY, String.class);
            totalCountHeader = stringRespEntity.getHeaders().getFirst(AddonConstants.HEADER_TOTAL_COUNT);

            String strBody = stringRespEntity.getBody();
            if (StringUtils.isEmpty(strBody)) {
                dataSetList = Collections.emptyList();
            }
            else {
                dataSetList = RestUtils.getObjectMapper().readValue(strBody, new TypeReference<List<DataSet>>() {});
            }
        }
        catch (ResourceAccessException e) {
            String message = e.getMessage();
            LOGGER.error(NO_PROOF_SERVER_CONNECTION);
            throw new ProofApiServerException(message);
        }
        catch (Exception e) {
            String message = e.getMessage();
            LOGGER.error(String.format(REST_EXCEPTION_FORMAT, message));
            throw new ProofApiClientException(message);
        }
        finally {
            proofRestTemplate.getInterceptors().remove(authInterceptor);
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Test case executions size: {}", totalCountHeader);
        }
        return ResponseEntity.status(HttpStatus.OK)
                .header(AddonConstants.HEADER_TOTAL_COUNT, totalCountHeader)
                .body(dataSetList);
    }

    @Override
    public ApiTestCaseDataSetInfo getTestCaseAllowedDataSets(AuthRequest authRequest, String testCaseName, String projectName, String projectVersionName) {
        // Built before the checks so that every early or empty outcome returns an object that
        // still carries the requested test case and project names.
        ApiTestCaseDataSetInfo defaultInfo = new ApiTestCaseDataSetInfo();
        defaultInfo.setTestCaseName(testCaseName);
        defaultInfo.setProjectName(projectName);
        // With a blank test case or project name there is no HTTP call and no credential check;
        // the default info is returned at once.
        if (StringUtils.isBlank(testCaseName) || StringUtils.isBlank(projectName)) {
            return defaultInfo;
        }

        // Credentials are checked only after the blank-name shortcut, so an invalid AuthRequest
        // goes unnoticed when the names are blank.
        validateAuthInfo(authRequest);

        String url = authRequest.getUrl();
        String username = authRequest.getUsername();
        String pass = authRequest.getPass();

        RestTemplate proofRestTemplate = new RestTemplate();
        BasicAuthorizationInterceptor authInterceptor = new BasicAuthorizationInterceptor(username, pass);
        List<ApiTestCaseDataSetInfo> infos;
        try {
            proofRestTemplate.getInterceptors().add(authInterceptor);
            String dataSetsUrl = UriComponentsBuilder.fromHttpUrl(url + URL_TEST_CASE_ALLOWED_DATA_SETS)
                    .toUriString();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(AddonConstants.CALLING_PROOF_LOGGER_FORMAT, dataSetsUrl);
                LOGGER.debug("Get Data Sets Of Used Templates In Test Cases CALL");
            }
            // The endpoint accepts a list of requests; this method sends a list of exactly one and
            // reads back a list.
            ApiAllowedDataSetsRequest request = new ApiAllowedDataSetsRequest();
            request.setTestCaseName(testCaseName);
            request.setProjectName(projectName);
            request.setVersionName(projectVersionName);

            ObjectMapper objectMapper = RestUtils.getObjectMapper();
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
            // Serialising Collections.singletonList(request) produces a one-element JSON array, as
            // the endpoint expects.
            HttpEntity<String> entity = new HttpEntity<>(objectMapper.writeValueAsString(Collections.singletonList(request)), headers);

            ResponseEntity<String> stringRespEntity = proofRestTemplate.postForEntity(dataSetsUrl, entity, String.class);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Get Data Sets Of Used Templates In Test Cases AFTER CALL");
            }
            String strBody = stringRespEntity.getBody();
            if (StringUtils.isEmpty(strBody)) {
                infos = Collections.emptyList();
            }
            else {
                // The same objectMapper instance is reused for writing the request and reading the
                // response.
                infos = objectMapper.readValue(strBody, new TypeReference<List<ApiTestCaseDataSetInfo>>() {});
            }
        }
        catch (ResourceAccessException e) {
            String message = e.getMessage();
            LOGGER.error(NO_PROOF_SERVER_CONNECTION);
            throw new ProofApiServerException(message);
        }
        catch (Exception e) {
            String message = e.getMessage();
            LOGGER.error(String.format(REST_EXCEPTION_FORMAT, message));
            throw new ProofApiClientException(message);
        }
        finally {
            proofRestTemplate.getInterceptors().remove(authInterceptor);
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Get Data Sets Of Used Templates In Test Cases RETURN RESPONSE");
        }
        // An empty reply falls back to the default info; otherwise only the first element is used
        // and any others are ignored.
        if (infos.isEmpty()) return defaultInfo;
        return infos.get(0);
    }

    @Override
    public List<ApiLatestTestCaseExecution> getLatestExecutionsByTestCaseNames(AuthRequest authRequest, Collection<ConfigData> testCaseNames) {
        // A null or empty collection returns an immutable empty list before validation or any HTTP
        // call.
        if (CollectionUtils.isEmpty(testCaseNames)) return Collections.emptyList();
        validateAuthInfo(authRequest);

        String url = authRequest.getUrl();
        String username = authRequest.getUsername();
        String pass = authRequest.getPass();

        RestTemplate proofRestTemplate = new RestTemplate();
        BasicAuthorizationInterceptor authInterceptor = new BasicAuthorizationInterceptor(username, pass);
        List<ApiLatestTestCaseExecution> latestTestCaseExecutions;
        try {
            proofRestTemplate.getInterceptors().add(authInterceptor);
            String latestExecutionsUrl = UriComponentsBuilder.fromHttpUrl(url + URL_TEST_CASE_LATEST_EXECUTIONS)
                    .toUriString();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(AddonConstants.CALLING_PROOF_LOGGER_FORMAT, latestExecutionsUrl);
                LOGGER.debug("Get Latest Executions By Test Case Names CALL");
            }

            // Each ConfigData becomes one request entry, so a single POST covers all test cases.
            // Bundle name, Proof project and version map to testCaseName, projectName and
            // versionName.
            List<ApiLatestTestCaseExecutionRequest> collect = testCaseNames.stream().map(configData -> {
                ApiLatestTestCaseExecutionRequest apiLatestTestCaseExecutionRequest = new ApiLatestTestCaseExecutionRequest();
                apiLatestTestCaseExecutionRequest.setTestCaseName(configData.getBundleName());
                apiLatestTestCaseExecutionRequest.setProjectName(configData.getProofProject());
                apiLatestTestCaseExecutionRequest.setVersionName(configData.getProofProjectVersion());
                // Data templates are forwarded per test case so the server can match runs by data
                // set choice; the execution set request has no such field.
                apiLatestTestCaseExecutionRequest.setDataTemplates(configData.getDataTemplates());
                return apiLatestTestCaseExecutionRequest;
            }).collect(Collectors.toList());

            ObjectMapper objectMapper = RestUtils.getObjectMapper();
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
            HttpEntity<String> entity = new HttpEntity<>(objectMapper.writeValueAsString(collect), headers);

            // One round trip for the whole collection; the reply list is returned as parsed, with
            // no mapping back to the input order.
            ResponseEntity<String> stringRespEntity = proofRestTemplate.postForEntity(latestExecutionsUrl, entity, String.class);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Get Latest Executions By Test Case Names AFTER CALL");
            }
            String strBody = stringRespEntity.getBody();
            if (StringUtils.isEmpty(strBody)) {
                latestTestCaseExecutions = Collections.emptyList();
            }
            else {
                latestTestCaseExecutions = objectMapper.readValue(strBody, new TypeReference<List<ApiLatestTestCaseExecution>>() {});
            }
        }
        catch (ResourceAccessException e) {
            String message = e.getMessage();
            LOGGER.error(NO_PROOF_SERVER_CONNECTION);
            throw new ProofApiServerException(message);
        }
        catch (Exception e) {
            String message = e.getMessage();
            LOGGER.error(String.format(REST_EXCEPTION_FORMAT, message));
            throw new ProofApiClientException(message);
        }
        finally {
            proofRestTemplate.getInterceptors().remove(authInterceptor);
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Get Latest Executions By Test Case Names RETURN RESPONSE");
        }
        return latestTestCaseExecutions;
    }

    @Override
    public List<ApiLatestTestSetExecution> getLatestExecutionsByExecSetNames(AuthRequest authRequest, Collection<ConfigData> execSetNames) {
        // As with test cases, a null or empty input returns before validation and no request is
        // made.
        if (CollectionUtils.isEmpty(execSetNames)) return Collections.emptyList();
        validateAuthInfo(authRequest);

        String url = authRequest.getUrl();
        String username = authRequest.getUsername();
        String pass = authRequest.getPass();

        RestTemplate proofRestTemplate = new RestTemplate();
        BasicAuthorizationInterceptor authInterceptor = new BasicAuthorizationInterceptor(username, pass);
        List<ApiLatestTestSetExecution> latestSetExecutions;
        try {
            proofRestTemplate.getInterceptors().add(authInterceptor);
            String latestExecutionsUrl = UriComponentsBuilder.fromHttpUrl(url + URL_TEST_SET_LATEST_EXECUTIONS)
                    .toUriString();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(AddonConstants.CALLING_PROOF_LOGGER_FORMAT, latestExecutionsUrl);
                LOGGER.debug("Get Latest Executions By Exec Set Names CALL");
            }
            // The bundle name is sent as executionSetName here rather than testCaseName; project
            // and version map as in the test case variant.
            List<ApiLatestTestSetExecutionRequest> collect = execSetNames.stream().map(configData -> {
                ApiLatestTestSetExecutionRequest apiLatestTestSetExecutionRequest = new ApiLatestTestSetExecutionRequest();
                apiLatestTestSetExecutionRequest.setExecutionSetName(configData.getBundleName());
                apiLatestTestSetExecutionRequest.setProjectName(configData.getProofProject());
                apiLatestTestSetExecutionRequest.setVersionName(configData.getProofProjectVersion());
                return apiLatestTestSetExecutionRequest;
            }).collect(Collectors.toList());

            ObjectMapper objectMapper = RestUtils.getObjectMapper();
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
            HttpEntity<String> entity = new HttpEntity<>(objectMapper.writeValueAsString(collect), headers);

            // One POST for all execution sets; no count header is read because the result is not
            // paged.
            ResponseEntity<String> stringRespEntity = proofRestTemplate.postForEntity(latestExecutionsUrl, entity, String.class);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Get Latest Executions By Exec Set Names AFTER CALL");
            }
            String strBody = stringRespEntity.getBody();
            if (StringUtils.isEmpty(strBody)) {
                latestSetExecutions = Collections.emptyList();
            }
            else {
                latestSetExecutions = objectMapper.readValue(strBody, new TypeReference<List<ApiLatestTestSetExecution>>() {});
            }
        }
        catch (ResourceAccessException e) {
            String message = e.getMessage();
            LOGGER.error(NO_PROOF_SERVER_CONNECTION);
            throw new ProofApiServerException(message);
        }
        catch (Exception e) {
            String message = e.getMessage();
            LOGGER.error(String.format(REST_EXCEPTION_FORMAT, message));
            throw new ProofApiClientException(message);
        }
        finally {
            proofRestTemplate.getInterceptors().remove(authInterceptor);
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Get Latest Executions By Exec Set Names RETURN RESPONSE");
        }
        return latestSetExecutions;
    }

    @Override
    public List<String> getProjects(AuthRequest authRequest) {
        // Returns the names of the projects visible to these credentials as plain strings.
        validateAuthInfo(authRequest);

        String url = authRequest.getUrl();
        String username = authRequest.getUsername();
        String pass = authRequest.getPass();

        RestTemplate proofRestTemplate = new RestTemplate();
        BasicAuthorizationInterceptor authInterceptor = new BasicAuthorizationInterceptor(username, pass);
        List<String> proofProjects;
        try {
            proofRestTemplate.getInterceptors().add(authInterceptor);
            String proofProjectsUrl = UriComponentsBuilder.fromHttpUrl(url + URL_PROJECTS)
                    .toUriString();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(AddonConstants.CALLING_PROOF_LOGGER_FORMAT, proofProjectsUrl);
            }

            // The URL has no parameters, so passing it as a String adds no encoding concerns.
            ResponseEntity<String> stringRespEntity = proofRestTemplate.exchange(proofProjectsUrl,
                    HttpMethod.GET, HttpEntity.EMPTY, String.class);
            String strBody = stringRespEntity.getBody();
            if (StringUtils.isEmpty(strBody)) {
                proofProjects = Collections.emptyList();
            } else {
                // The reply must be a JSON array of strings; any other shape fails parsing and
                // becomes ProofApiClientException.
                proofProjects = RestUtils.getObjectMapper().readValue(strBody, new TypeReference<List<String>>() {});
            }
        }
        catch (ResourceAccessException e) {
            String message = e.getMessage();
            LOGGER.error(NO_PROOF_SERVER_CONNECTION);
            throw new ProofApiServerException(message);
        }
        catch (Exception e) {
            String message = e.getMessage();
            LOGGER.error(String.format(REST_EXCEPTION_FORMAT, message));
            throw new ProofApiClientException(message);
        }
        finally {
            proofRestTemplate.getInterceptors().remove(authInterceptor);
        }

        return proofProjects;
    }

    /**
     * The project name is encoded as a single path segment of the versions URL.
     */
    @Override
    public List<String> getProjectVersions(AuthRequest authRequest, String projectName) {
        // Same credential check and error mapping as getProjects.
        validateAuthInfo(authRequest);

        String url = authRequest.getUrl();
        String username = authRequest.getUsername();
        String pass = authRequest.getPass();

        RestTemplate proofRestTemplate = new RestTemplate();
        BasicAuthorizationInterceptor authInterceptor = new BasicAuthorizationInterceptor(username, pass);
        List<String> projectVersions;
        try {
            proofRestTemplate.getInterceptors().add(authInterceptor);
            // encode() before buildAndExpand encodes the template, then encodes the variable value
            // strictly, reserved characters included. A project named "Team A/B" gives
            // ".../projects/Team%20A%2FB/versions".
            String projectVersionsUrl = UriComponentsBuilder.fromHttpUrl(url + URL_PROJECT_VERSIONS)
                    .encode().buildAndExpand(projectName).toUriString();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(AddonConstants.CALLING_PROOF_LOGGER_FORMAT, projectVersionsUrl);
            }

            // A URI is passed so the %2F produced above is not re-encoded by RestTemplate into
            // %252F.
            ResponseEntity<String> stringRespEntity = proofRestTemplate.exchange(URI.create(projectVersionsUrl),
                    HttpMethod.GET, HttpEntity.EMPTY, String.class);

            String strBody = stringRespEntity.getBody();
            if (StringUtils.isEmpty(strBody)) {
                projectVersions = Collections.emptyList();
            } else {
                projectVersions = RestUtils.getObjectMapper().readValue(strBody, new TypeReference<List<String>>() {});
            }
        }
        catch (ResourceAccessException e) {
            String message = e.getMessage();
            LOGGER.error(NO_PROOF_SERVER_CONNECTION);
            throw new ProofApiServerException(message);
        }
        catch (Exception e) {
            String message = e.getMessage();
            LOGGER.error(String.format(REST_EXCEPTION_FORMAT, message));
            throw new ProofApiClientException(message);
        }
        finally {
            proofRestTemplate.getInterceptors().remove(authInterceptor);
        }

        return projectVersions;
    }

    @Override
    public void doTestCaseCloudRun(ConfigData configData, AuthRequest authRequest) {
        // This method reads the credentials directly and does not call validateAuthInfo before
        // using them.
        String url = authRequest.getUrl();
        String username = authRequest.getUsername();
        String pass = authRequest.getPass();

        ObjectMapper objectMapper = RestUtils.getObjectMapper();
        RestTemplate proofRestTemplate = new RestTemplate();
        BasicAuthorizationInterceptor authInterceptor = new BasicAuthorizationInterceptor(username, pass);
        try {
            proofRestTemplate.getInterceptors().add(authInterceptor);
            String proofCloudRunUrl = UriComponentsBuilder.fromHttpUrl(url + URL_CLOUD_RUN_TEST_CASE).toUriString();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(AddonConstants.CALLING_PROOF_LOGGER_FORMAT, proofCloudRunUrl);
            }

            // The request is built once and reused; only its configuration changes between the
            // POSTs below.
            ApiCloudRunTestCaseRequest crRequest = new ApiCloudRunTestCaseRequest(
                    configData.getBundleName(), configData.getProofProject(), configData.getProofProjectVersion());

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));

            // With templates present, the test case runs once per combination of chosen data sets;
            // without them, a single run with no configuration is started.
            if (configData.getDataTemplates() != null && !configData.getDataTemplates().isEmpty()) {
                // Templates T1 with data sets {a,b} and T2 with {x} give two configs, (T1:a, T2:x)
                // and (T1:b, T2:x), so two POSTs are sent.
                List<ApiCloudRunTestCaseConfig> configs = getTestCaseDataSetsCombinationsConfigs(configData);
                for (ApiCloudRunTestCaseConfig config : configs) {
                    // Overwrites the previous configuration, so each serialised request carries
                    // exactly one combination.
                    crRequest.setConfiguration(config);
                    HttpEntity<String> entity = new HttpEntity<>(objectMapper.writeValueAsString(crRequest), headers);
                    // The reply is not checked. If a POST in the loop throws, the earlier POSTs
                    // stay sent and the remaining combinations are skipped.
                    proofRestTemplate.postForEntity(proofCloudRunUrl, entity, String.class);
                }
            }
            else {
                HttpEntity<String> entity = new HttpEntity<>(objectMapper.writeValueAsString(crRequest), headers);
                proofRestTemplate.postForEntity(proofCloudRunUrl, entity, String.class);
            }
        }
        catch (ResourceAccessException e) {
            String message = e.getMessage();
            LOGGER.error(NO_PROOF_SERVER_CONNECTION);
            throw new ProofApiServerException(message);
        }
        catch (HttpClientErrorException e) {
            // For a 4xx the server's JSON error body is turned into a readable message naming the
            // bundle and project.
            String message = getCloudExecutionFailMessage(e, configData);
            LOGGER.error(String.format(REST_EXCEPTION_FORMAT, message));
            throw new ProofApiClientException(message);
        }
        catch (Exception e) {
            String message = e.getMessage();
            LOGGER.error(String.format(REST_EXCEPTION_FORMAT, message));
            throw new ProofApiClientException(message);
        }finally {
            proofRestTemplate.getInterceptors().remove(authInterceptor);
        }
    }

    /**
     * Starts one cloud run of an execution set; unlike test cases there is no data set fan-out, so
     * exactly one POST is sent.
     */
    @Override
    public void doExecutionSetCloudRun(ConfigData configData, AuthRequest authRequest) throws JsonProcessingException {
        String url = authRequest.getUrl();
        String username = authRequest.getUsername();
        String pass = authRequest.getPass();

        ObjectMapper objectMapper = RestUtils.getObjectMapper();
        RestTemplate proofRestTemplate = new RestTemplate();
        BasicAuthorizationInterceptor authInterceptor = new BasicAuthorizationInterceptor(username, pass);
        try {
            proofRestTemplate.getInterceptors().add(authInterceptor);
            String proofCloudRunUrl = UriComponentsBuilder.fromHttpUrl(url + URL_CLOUD_RUN_EXECUTION_SET).toUriString();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(AddonConstants.CALLING_PROOF_LOGGER_FORMAT, proofCloudRunUrl);
            }

            // Built from the same three ConfigData fields as the test case request: bundle name,
            // Proof project and version.
            ApiCloudRunExecutionSetRequest crRequest = new ApiCloudRunExecutionSetRequest(
                    configData.getBundleName(), configData.getProofProject(), configData.getProofProjectVersion());

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));

            // JSON write errors are caught by the generic handler below and become
            // ProofApiClientException, not the declared JsonProcessingException.
            HttpEntity<String> entity = new HttpEntity<>(objectMapper.writeValueAsString(crRequest), headers);
            proofRestTemplate.postForEntity(proofCloudRunUrl, entity, String.class);
        }
        catch (ResourceAccessException e) {
            String message = e.getMessage();
            LOGGER.error(NO_PROOF_SERVER_CONNECTION);
            throw new ProofApiServerException(message);
        }
        catch (HttpClientErrorException e) {
            // Shares the message builder with the test case run; getBundleType decides whether the
            // text says "test case" or "execution set".
            String message = getCloudExecutionFailMessage(e, configData);
            LOGGER.error(String.format(REST_EXCEPTION_FORMAT, message));
            throw new ProofApiClientException(message);
        }
        catch (Exception e) {
            String message = e.getMessage();
            LOGGER.error(String.format(REST_EXCEPTION_FORMAT, message));
            throw new ProofApiClientException(message);
        }finally {
            proofRestTemplate.getInterceptors().remove(authInterceptor);
        }
    }

    private void validateAuthInfo(AuthRequest authRequest) {
        // A null request is rejected first so the getters below cannot throw NullPointerException.
        if (authRequest == null) {
            LOGGER.error(PROOF_AUTH_INFO_NOT_FOUND);
            throw new AddonRuntimeException(PROOF_AUTH_INFO_NOT_FOUND);
        }
        String url = authRequest.getUrl();
        String username = authRequest.getUsername();
        String pass = authRequest.getPass();

        // StringUtils.isEmpty rejects only null and "". A whitespace-only username or password
        // passes this check and reaches the server.
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(username) || StringUtils.isEmpty(pass)) {
            LOGGER.error(PROOF_AUTH_INFO_NOT_FOUND);
            throw new AddonRuntimeException(PROOF_AUTH_INFO_NOT_FOUND);
        }
    }

    private String getCloudExecutionFailMessage(HttpClientErrorException e, ConfigData configData) {
        // Any bundle type other than TEST_CASE is worded as "execution set".
        String bundleType = configData.getBundleType().equals(BundleType.TEST_CASE) ? "test case" : "execution set";
        // For bundle "Login" in project "Web" this starts "Execution for test case 'Login' from
        // project 'Web' was not created. Reason: ".
        String errorMessage = String.format("Execution for %s '%s' from project '%s' was not created. Reason: ",
                bundleType, configData.getBundleName(), configData.getProofProject());
        try {
            ApiCloudRunFailResponse response = RestUtils.getObjectMapper().
                    readValue(e.getResponseBodyAsString(), new TypeReference<ApiCloudRunFailResponse>() {});
            errorMessage += response.getMessage();
        }
        catch (Exception exception) {
            errorMessage += exception.getMessage();
        }
        return errorMessage;
    }

    /*
    * Collect all allowed combinations of templates and datasets for a test case
    * */
    private List<ApiCloudRunTestCaseConfig> getTestCaseDataSetsCombinationsConfigs(ConfigData configData) {
        Map<String, Set<ApiCloudRunTestCaseDataSetSelection>> datasetsByTemplate = new HashMap<>();
        // Entries are grouped by template name, so two entries with the same name merge into one
        // dimension of the product.
        for (ApiTemplateInfo dataTemplate: configData.getDataTemplates()) {
            // Starts from any set already stored for this name, so data set names from a repeated
            // template are added to the same set.
            Set<ApiCloudRunTestCaseDataSetSelection> dataSets = datasetsByTemplate.get(dataTemplate.getTemplateName());
            for (String dataSetName: dataTemplate.getDataSetNames()) {
                // A set is created only on the first data set name, so a template with an empty
                // list leaves dataSets null and stored sets are never empty.
                if (dataSets == null) dataSets = new HashSet<>();
                dataSets.add(new ApiCloudRunTestCaseDataSetSelection(dataTemplate.getTemplateName(), dataSetName));
            }
            // The set is stored again under the same key; when the name was seen before, this is
            // the same set, now extended. A template with no data sets chosen adds no dimension.
            if (dataSets != null) {
                datasetsByTemplate.put(dataTemplate.getTemplateName(), dataSets);
            }
        }
        // HashMap values have no fixed order, so the order of templates inside each combination,
        // and the order of the runs, is not stable between calls.
        List<Set<ApiCloudRunTestCaseDataSetSelection>> variants = new ArrayList<>(datasetsByTemplate.values());
        List<ApiCloudRunTestCaseConfig> combinations = new ArrayList<>();
        // Each combination is turned into one config, with the test case's project and version,
        // and appended in the order the product yields them.
        collectCombinations(variants, combination -> combinations.add(convertCloudRunCombinationsToConfig(
                combination, configData.getProofProject(), configData.getProofProjectVersion())));

        return combinations;
    }

    /*
    * Pass each combination of the cartesian product of the variants to the consumer
    * */
    private <T> void collectCombinations(List<? extends Set<T>> variants, Consumer<Collection<T>> combinations) {
        // Guava yields one list per choice of one element from each set. Sizes 2 and 3 give 6
        // lists. An empty variants list gives exactly one empty list, so one config with no data
        // set selections is still produced.
        Set<List<T>> result = Sets.cartesianProduct(variants);
        result.forEach(combinations::accept);
    }

    /*
    * Create Configuration for a combination of templates and datasets
    * */
    private ApiCloudRunTestCaseConfig convertCloudRunCombinationsToConfig(
            Collection<ApiCloudRunTestCaseDataSetSelection> dataSets,
            String testCaseProjectName,
            String versionName
    ) {
        // Each combination gets its own config object, so the configs in the returned list do not
        // share selection collections.
        ApiCloudRunTestCaseConfig config = new ApiCloudRunTestCaseConfig(
                testCaseProjectName,
                versionName
            );
        // Adds every selection of the combination to the config's selection collection, one from
        // each template.
        config.getDataSetSelection().addAll(dataSets);

        return config;
    }
}
