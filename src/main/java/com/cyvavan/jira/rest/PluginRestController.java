/*
 * Serves the per-project REST API under projects/{projectKey}. Most endpoints read the
 * remote-service credentials stored for the Jira project through jiraProjectPropertyService.get,
 * wrap them in an AuthRequest, call proofApiService or proofInodeNavigator, and turn the Spring
 * ResponseEntity into a JAX-RS Response, copying its total-count header or all of its headers.
 * Credentials must first be saved through PUT properties, which stores them only after a health
 * check succeeds. Without them, most credential-based endpoints throw AddonRuntimeException;
 * getExecutions instead returns an empty result and getProperties returns an empty LoginData.
 * Issue mapping, status, workflow and CloudRun endpoints delegate by issue key or project key to
 * their own services.
 */
package com.cyvavan.jira.rest;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.cyvavan.addon.jira.constants.AddonConstants;
import com.cyvavan.addon.jira.exceptions.AddonRuntimeException;
import com.cyvavan.addon.jira.exceptions.cloudrun.CloudRunBadUserCredentialsException;
import com.cyvavan.addon.jira.model.BundleType;
import com.cyvavan.addon.jira.model.addon.BundleExecutions;
import com.cyvavan.addon.jira.model.addon.CloudRunUserData;
import com.cyvavan.addon.jira.model.addon.LoginData;
import com.cyvavan.addon.jira.model.addon.MappingInf;
import com.cyvavan.addon.jira.model.addon.RequestParameters;
import com.cyvavan.addon.jira.model.jira.CloudRunUserDto;
import com.cyvavan.addon.jira.model.jira.IssueMappingDto;
import com.cyvavan.addon.jira.model.jira.IssueStatus;
import com.cyvavan.addon.jira.model.jira.PropertyUserCredentials;
import com.cyvavan.addon.jira.model.jira.RefDataDto;
import com.cyvavan.addon.jira.model.jira.WorkflowDto;
import com.cyvavan.addon.jira.model.proof.AuthRequest;
import com.cyvavan.addon.jira.model.proof.CloudRunBadCredentialsResponse;
import com.cyvavan.addon.jira.model.proof.DataSet;
import com.cyvavan.addon.jira.model.proof.executions.ApiExecutionTestGroupResult;
import com.cyvavan.addon.jira.model.proof.executions.ApiTestCaseExecution;
import com.cyvavan.addon.jira.model.proof.executions.ApiTestSetExecution;
import com.cyvavan.addon.jira.model.proof.executions.datasets.ApiTemplateInfo;
import com.cyvavan.addon.jira.model.proof.executions.datasets.ApiTestCaseDataSetInfo;
import com.cyvavan.addon.jira.model.proof.inode.ExecutionSetLibraryInode;
import com.cyvavan.addon.jira.model.proof.inode.ExecutionSetLibraryInodeRequest;
import com.cyvavan.addon.jira.model.proof.inode.TestLibraryInode;
import com.cyvavan.addon.jira.model.proof.inode.TestLibraryInodeRequest;
import com.cyvavan.addon.jira.model.proof.inode.TestLibraryInodeType;
import com.cyvavan.addon.jira.service.JiraProofFacade;
import com.cyvavan.addon.jira.service.jira.CloudRunService;
import com.cyvavan.addon.jira.service.jira.JiraIssueService;
import com.cyvavan.addon.jira.service.jira.JiraMappingService;
import com.cyvavan.addon.jira.service.jira.JiraProjectPropertyService;
import com.cyvavan.addon.jira.service.proof.ProofApiService;
import com.cyvavan.addon.jira.service.proof.ProofInodeNavigator;
import com.cyvavan.addon.jira.util.RestUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

@Component
@Path("projects/{projectKey}")
public class PluginRestController {

    private static final Logger LOGGER = LoggerFactory.getLogger(PluginRestController.class);

    private final JiraProjectPropertyService jiraProjectPropertyService;
    private final ProofInodeNavigator proofInodeNavigator;
    private final ProofApiService proofApiService;
    private final JiraMappingService jiraMappingService;
    private final JiraIssueService jiraIssueService;
    private final JiraProofFacade jiraProofFacade;
    private final CloudRunService cloudRunService;

    /**
     * Every collaborator is null-checked, so a missing bean fails at construction with that bean's
     * class name as the message.
     */
    @Autowired
    public PluginRestController(JiraProjectPropertyService jiraProjectPropertyService,
                                ProofInodeNavigator inodeNavigator,
                                ProofApiService proofApiService,
                                JiraMappingService jiraMappingService,
                                JiraIssueService jiraIssueService,
                                JiraProofFacade jiraProofFacade,
                                CloudRunService cloudRunService) {
        this.jiraProjectPropertyService = Objects.requireNonNull(jiraProjectPropertyService, JiraProjectPropertyService.class::getName);
        this.proofInodeNavigator = Objects.requireNonNull(inodeNavigator, ProofInodeNavigator.class::getName);
        this.proofApiService = Objects.requireNonNull(proofApiService, ProofApiService.class::getName);
        this.jiraMappingService = Objects.requireNonNull(jiraMappingService, JiraMappingService.class::getName);
        this.jiraIssueService = Objects.requireNonNull(jiraIssueService, JiraIssueService.class::getName);
        this.jiraProofFacade = Objects.requireNonNull(jiraProofFacade, JiraProofFacade.class::getName);
        this.cloudRunService = Objects.requireNonNull(cloudRunService, CloudRunService.class::getName);

    }

    /**
     * Proxies one page of the remote test library. offset defaults to 0, limit to 20 and sort to
     * "-ID". name, parentId and parentType are optional and are passed on as null when absent.
     */
    @GET
    @Path("test-library")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getTestNodes(@PathParam("projectKey") String projectKey,
                                 @QueryParam("proofProjectName") String proofProjectName,
                                 @QueryParam("proofProjectVersionName") String proofProjectVersionName,
                                 @QueryParam("name") String name,
                                 @QueryParam("parentId") Long parentId,
                                 @DefaultValue("0") @QueryParam("offset") Integer offset,
                                 @DefaultValue("20") @QueryParam("limit") Integer limit,
                                 @QueryParam("sort") @DefaultValue("-ID") String sort,
                                 @QueryParam("parentType") TestLibraryInodeType parentType,
                                 @Context HttpHeaders headers) throws JsonProcessingException {


        // Checked before any remote call, so a project with no saved credentials never reaches the
        // navigator.
        Optional<PropertyUserCredentials> credOpt = jiraProjectPropertyService.get(projectKey);
        if (!credOpt.isPresent()) {
            throw new AddonRuntimeException(AddonConstants.NO_CREDS_FOR_PROJECT);
        }

        // The caller's HttpHeaders travel inside the request, so the navigator can see the
        // incoming headers along with the paging and filter values.
        TestLibraryInodeRequest.TestLibraryInodeRequestBuilder builder = TestLibraryInodeRequest.builder();
        builder.userCredentials(credOpt.get());
        builder.name(name);
        builder.parentId(parentId);
        builder.parentType(parentType);
        builder.offset(offset);
        builder.limit(limit);
        builder.sort(sort);
        builder.projectName(proofProjectName);
        builder.versionName(proofProjectVersionName);
        builder.headers(headers);

        TestLibraryInodeRequest testLibraryInodeRequest = builder.build();

        ResponseEntity<List<TestLibraryInode>> proofInodesRespEntity = proofInodeNavigator
            .getTestInodes(testLibraryInodeRequest);

        // The body is serialized to a JSON string with the shared RestUtils mapper, so the entity
        // is already text. The status is 200 whatever status the remote response carried.
        Response.ResponseBuilder pluginRespBuilder = Response.status(Response.Status.OK)
            .entity(RestUtils.getObjectMapper().writeValueAsString(proofInodesRespEntity.getBody()));

        org.springframework.http.HttpHeaders proofRespHeaders = proofInodesRespEntity.getHeaders();
        // Copies every remote response header onto the reply, paging headers included.
        // toSingleValueMap keeps only the first value of a multi-valued header.
        proofRespHeaders.toSingleValueMap().forEach(pluginRespBuilder::header);

        return pluginRespBuilder.build();
    }

    /**
     * Same flow as getTestNodes but against the execution-set library, and without a parentType
     * filter.
     */
    @GET
    @Path("executionset-library")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getSetNodes(@PathParam("projectKey") String projectKey,
                                @QueryParam("proofProjectName") String proofProjectName,
                                @QueryParam("proofProjectVersionName") String proofProjectVersionName,
                                @QueryParam("name") String name,
                                @QueryParam("parentId") Long parentId,
                                @DefaultValue("0") @QueryParam("offset") Integer offset,
                                @DefaultValue("20") @QueryParam("limit") Integer limit,
                                @QueryParam("sort") @DefaultValue("-ID") String sort,
                                @Context HttpHeaders headers) throws JsonProcessingException {


        Optional<PropertyUserCredentials> credOpt = jiraProjectPropertyService.get(projectKey);
        if (!credOpt.isPresent()) {
            throw new AddonRuntimeException(AddonConstants.NO_CREDS_FOR_PROJECT);
        }

        ExecutionSetLibraryInodeRequest.ExecutionSetLibraryInodeRequestBuilder builder = ExecutionSetLibraryInodeRequest.builder();
        builder.userCredentials(credOpt.get());
        builder.name(name);
        builder.parentId(parentId);
        builder.offset(offset);
        builder.limit(limit);
        builder.sort(sort);
        builder.projectName(proofProjectName);
        builder.versionName(proofProjectVersionName);
        builder.headers(headers);

        ExecutionSetLibraryInodeRequest setLibraryInodeRequest = builder.build();

        // Serialization and header copying below mirror getTestNodes; a JsonProcessingException
        // from the mapper propagates to the caller.
        ResponseEntity<List<ExecutionSetLibraryInode>> proofInodesRespEntity = proofInodeNavigator
            .getSetInodes(setLibraryInodeRequest);

        Response.ResponseBuilder pluginRespBuilder = Response.status(Response.Status.OK)
            .entity(RestUtils.getObjectMapper().writeValueAsString(proofInodesRespEntity.getBody()));

        org.springframework.http.HttpHeaders proofRespHeaders = proofInodesRespEntity.getHeaders();
        proofRespHeaders.toSingleValueMap().forEach(pluginRespBuilder::header);

        return pluginRespBuilder.build();
    }

    /**
     * Returns only the stored URL and username and never the password. When nothing is stored, an
     * empty LoginData is returned with 200 instead of an error.
     */
    @GET
    @Path("properties")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getProperties(@PathParam("projectKey") String projectKey) {
        Optional<PropertyUserCredentials> propertyUserCredentials = jiraProjectPropertyService.get(projectKey);
        LoginData loginData = new LoginData();

        if (propertyUserCredentials.isPresent()) {
            PropertyUserCredentials credentials = propertyUserCredentials.get();
            loginData.setUrl(credentials.getProofUrl());
            loginData.setUsername(credentials.getUsername());
        }

        return Response.ok(loginData).build();
    }

    /**
     * Stores credentials only if the remote health check accepts them. On success it answers 204;
     * otherwise it throws, and nothing is saved.
     */
    @PUT
    @Path("properties")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response saveProjectCreds(@PathParam("projectKey") String projectKey, LoginData loginData) {
        // loginData must be present: a missing body makes these getters throw
        // NullPointerException.
        String proofUrl = loginData.getUrl();
        String username = loginData.getUsername();
        String pass = loginData.getPass();

        if (proofApiService.checkHealth(new AuthRequest(proofUrl, username, pass))) {
            jiraProjectPropertyService.saveOrUpdate(projectKey, proofUrl, username, pass);
            return Response.noContent().build();
        }
        // Reached only when checkHealth returns false, so earlier stored credentials stay
        // unchanged.
        throw new AddonRuntimeException("Not Correct Credentials");
    }

    /**
     * Uses POST because the body carries the set of data templates used to filter test-case
     * executions. bundleType must exactly match a BundleType constant name, or valueOf throws
     * IllegalArgumentException.
     */
    @POST
    @Path("executions")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getExecutions(@PathParam("projectKey") String projectKey,
                                  @QueryParam("bundleName") String bundleName,
                                  @QueryParam("bundleType") String type,
                                  @QueryParam("proofProject") String proofProject,
                                  @QueryParam("proofProjectVersion") String proofProjectVersion,
                                  @DefaultValue("0") @QueryParam("offset") Integer offset,
                                  @DefaultValue("20") @QueryParam("limit") Integer limit,
                                  @QueryParam("sort") @DefaultValue("-ID") String sort,
                                  Set<ApiTemplateInfo> dataTemplates) throws JsonProcessingException {

        Optional<PropertyUserCredentials> credOpt = jiraProjectPropertyService.get(projectKey);
        BundleExecutions bundleExecutions = new BundleExecutions();

        // Stays 0 when credentials are missing or no bundleType is given; the reply is then an
        // empty BundleExecutions with a total-count header of "0".
        int totalCount = 0;

        if (credOpt.isPresent() && type != null) {
            PropertyUserCredentials userCredentials = credOpt.get();
            BundleType bundleType = BundleType.valueOf(type);

            RequestParameters requestParameters = new RequestParameters(offset, limit, sort);
            // Only TEST_CASE uses dataTemplates. Every other BundleType goes to the test-set
            // branch, where the templates are ignored.
            if (BundleType.TEST_CASE.equals(bundleType)) {
                ResponseEntity<List<ApiTestCaseExecution>> executions = proofApiService
                    .getExecutionsByTestCaseName(new AuthRequest(userCredentials), bundleName, proofProject,
                        proofProjectVersion, requestParameters, dataTemplates);

                bundleExecutions.setExecutions(executions.getBody());

                // The remote reply must carry the total-count header. If it is absent, getFirst
                // yields null and parseInt throws NumberFormatException. For example, a header of
                // "37" becomes 37 and is echoed back as "37".
                totalCount = Integer.parseInt(executions.getHeaders().getFirst(AddonConstants.HEADER_TOTAL_COUNT));
            } else {
                ResponseEntity<List<ApiTestSetExecution>> testSetExecutions = proofApiService.getTestSetExecutions(
                    new AuthRequest(userCredentials), bundleName, proofProject, proofProjectVersion, requestParameters);
                bundleExecutions.setExecutions(testSetExecutions.getBody());

                totalCount = Integer.parseInt(testSetExecutions.getHeaders().getFirst(AddonConstants.HEADER_TOTAL_COUNT));
            }
            // Set only on the populated path, so the empty reply leaves bundleType unset.
            bundleExecutions.setBundleType(bundleType);
        }

        return Response.status(Response.Status.OK).header(AddonConstants.HEADER_TOTAL_COUNT, String.valueOf(totalCount))
            .entity(RestUtils.getObjectMapper().writeValueAsString(bundleExecutions)).build();
    }

    /**
     * Overload of getProperties for an issue. The mapping is looked up by issue key alone, and
     * projectKey is not used.
     */
    @GET
    @Path("issues/{issueKey}/properties")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getProperties(@PathParam("projectKey") String projectKey, @PathParam("issueKey") String issueKey) {
        IssueMappingDto issueMapping = jiraMappingService.getIssueMapping(issueKey);
        return Response.ok(issueMapping, MediaType.APPLICATION_JSON_TYPE).build();
    }

    @PUT
    @Path("issues/{issueKey}/properties/test-ref")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response saveTestReference(@PathParam("projectKey") String projectKey, @PathParam("issueKey") String issueKey,
                                      RefDataDto refDataDto) {
        // refDataDto and its workflow must be non-null. A workflow that asks for a status update
        // but names neither an onFail nor an onPass target gets 400. For example, updateStatus
        // true with only onPass set passes, while updateStatus true with both null is rejected.
        if (refDataDto.getWorkflow()
                      .isUpdateStatus() && refDataDto.getWorkflow().getOnFail() == null && refDataDto.getWorkflow()
                .getOnPass() == null) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }
        // Saved only after the workflow check, so a rejected request changes nothing.
        jiraMappingService.saveMapping(projectKey, issueKey, refDataDto);
        return Response.noContent().build();
    }

    @GET
    @Path("mapping")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getProjectMapping(@PathParam("projectKey") String projectKey) {
        List<MappingInf> mappingByProject = jiraMappingService.getMappingByProject(projectKey);
        return Response.ok(mappingByProject).build();
    }

    /**
     * dataSetName is passed on as given, even when it is null.
     */
    @GET
    @Path("data-sets")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getDataSets(@PathParam("projectKey") String projectKey, @QueryParam("dataSetName") String dataSetName) {
        Optional<PropertyUserCredentials> credOpt = jiraProjectPropertyService.get(projectKey);
        if (!credOpt.isPresent()) {
            throw new AddonRuntimeException(AddonConstants.NO_CREDS_FOR_PROJECT);
        }
        PropertyUserCredentials userCredentials = credOpt.get();
        ResponseEntity<List<DataSet>> dataSetResp = proofApiService
            .getExecutionDataSets(new AuthRequest(userCredentials), dataSetName);
        // The remote total-count header is copied as is. If it is missing, the null value makes
        // the JAX-RS builder drop the header. The list is serialized by the JAX-RS provider.
        return Response.status(Response.Status.OK)
            .header(AddonConstants.HEADER_TOTAL_COUNT, dataSetResp.getHeaders().getFirst(AddonConstants.HEADER_TOTAL_COUNT))
            .entity(dataSetResp.getBody()).build();
    }

    /**
     * ids come from repeated query parameters such as ids=1&ids=2, and JAX-RS supplies an empty
     * list when none are given. The deletion is not scoped by projectKey.
     */
    @DELETE
    @Path("bundle")
    public Response deleteBundle(@QueryParam("ids") List<Integer> ids) {
        jiraMappingService.deleteBundle(ids);
        return Response.status(Response.Status.OK).build();
    }

    /**
     * Lists the test groups of one remote execution. limit defaults to 100 here rather than 20.
     */
    @GET
    @Path("executions/{executionId}/test-groups")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getTestGroupByExecution(@PathParam("projectKey") String projectKey,
                                            @PathParam("executionId") String executionId,
                                            @DefaultValue("0") @QueryParam("offset") Integer offset,
                                            @DefaultValue("100") @QueryParam("limit") Integer limit,
                                            @QueryParam("sort") @DefaultValue("-ID") String sort) throws JsonProcessingException {

        Optional<PropertyUserCredentials> credOpt = jiraProjectPropertyService.get(projectKey);
        BundleExecutions bundleExecutions = new BundleExecutions();
        if (!credOpt.isPresent()) {
            throw new AddonRuntimeException(AddonConstants.NO_CREDS_FOR_PROJECT);
        }

        PropertyUserCredentials userCredentials = credOpt.get();
        RequestParameters requestParameters = new RequestParameters(offset, limit, sort);

        ResponseEntity<List<ApiExecutionTestGroupResult>> testGroupByExecution = proofApiService.getTestGroupByExecutionId(
            new AuthRequest(userCredentials), executionId, requestParameters);
        // The groups are wrapped as a TEST_CASE bundle, so the client reads them in the same shape
        // as test-case executions.
        bundleExecutions.setExecutions(testGroupByExecution.getBody());
        bundleExecutions.setBundleType(BundleType.TEST_CASE);

        // Total-count handling matches getDataSets, but the entity is pre-serialized with the
        // RestUtils mapper.
        return Response.status(Response.Status.OK)
            .header(AddonConstants.HEADER_TOTAL_COUNT, testGroupByExecution.getHeaders().getFirst(AddonConstants.HEADER_TOTAL_COUNT))
            .entity(RestUtils.getObjectMapper().writeValueAsString(bundleExecutions)).build();
    }

    /**
     * Returns the statuses the issue service reports for the issue; projectKey is not used.
     */
    @GET
    @Path("issues/{issueKey}/statuses")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getAvailableIssueStatuses(@PathParam("projectKey") String projectKey, @PathParam("issueKey") String issueKey) {
        List<IssueStatus> issueAvailableStatuses = jiraIssueService.getIssueAvailableStatuses(issueKey);
        return Response.status(Response.Status.OK).entity(issueAvailableStatuses).build();
    }

    /**
     * statusId is forwarded as a string, and any check of it is left to jiraIssueService. Success
     * answers 204.
     */
    @PUT
    @Path("issues/{issueKey}/statuses/{statusId}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response updateIssueStatus(@PathParam("projectKey") String projectKey, @PathParam("issueKey") String issueKey,
                                      @PathParam("statusId") String statusId) {
        jiraIssueService.updateIssueStatus(issueKey, statusId);
        return Response.noContent().build();
    }


    /**
     * Applies the same rule as saveTestReference directly to a WorkflowDto. A missing body throws
     * NullPointerException at the check.
     */
    @PUT
    @Path("issues/{issueKey}/workflow")
    @Produces(MediaType.APPLICATION_JSON)
    public Response updateIssueWorkflow(@PathParam("projectKey") String projectKey, @PathParam("issueKey") String issueKey,
                                        WorkflowDto workflowDto) {

        if (workflowDto.isUpdateStatus() && workflowDto.getOnFail() == null && workflowDto.getOnPass() == null) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }
        jiraMappingService.updateMappingWorkflow(projectKey, issueKey, workflowDto);

        return Response.noContent().build();
    }

    /**
     * The facade decides whether the latest executions lead to a status change. Both outcomes
     * answer 200 with a single-key map, for example {"isUpdated": false}.
     */
    @PUT
    @Path("issues/{issueKey}/statuses/executions")
    @Produces(MediaType.APPLICATION_JSON)
    public Response updateIssueStatusBasedOnExecutions(@PathParam("projectKey") String projectKey, @PathParam("issueKey") String issueKey) {
        boolean statusUpdated = jiraProofFacade.updateIssueStatusBasedOnLatestExecutions(projectKey, issueKey);
        return Response.status(Response.Status.OK).entity(Collections.singletonMap("isUpdated", statusUpdated)).build();
    }

    /**
     * Lists remote project names for the stored credentials; the leading slash in the path is
     * ignored by JAX-RS matching.
     */
    @GET
    @Path("/proof-projects")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getProofProjects(@PathParam("projectKey") String projectKey) {

        Optional<PropertyUserCredentials> credOpt = jiraProjectPropertyService.get(projectKey);
        if (!credOpt.isPresent()) {
            throw new AddonRuntimeException(AddonConstants.NO_CREDS_FOR_PROJECT);
        }
        List<String> proofProjects = proofApiService.getProjects(new AuthRequest(credOpt.get()));
        return Response.status(Response.Status.OK).entity(proofProjects).build();
    }

    @GET
    @Path("/proof-projects/{proofProjectName}/versions")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getProofProjectVersions(@PathParam("projectKey") String projectKey, @PathParam("proofProjectName") String proofProjectName) {

        Optional<PropertyUserCredentials> credOpt = jiraProjectPropertyService.get(projectKey);
        if (!credOpt.isPresent()) {
            throw new AddonRuntimeException(AddonConstants.NO_CREDS_FOR_PROJECT);
        }

        // proofProjectName comes from the path and is forwarded unchanged to select whose versions
        // are listed.
        List<String> proofProjectVersions = proofApiService.getProjectVersions(new AuthRequest(credOpt.get()), proofProjectName);
        return Response.status(Response.Status.OK).entity(proofProjectVersions).build();
    }

    /**
     * The remote project and version are read here from the projectName and projectVersionName
     * query parameters, not the proof-prefixed names the other endpoints use.
     */
    @GET
    @Path("/allowed-data-sets")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getTestCaseAllowedDataSets(@PathParam("projectKey") String projectKey,
                                               @QueryParam("testCaseName") String testCaseName,
                                               @QueryParam("projectName") String projectName,
                                               @QueryParam("projectVersionName") String projectVersionName) {

        Optional<PropertyUserCredentials> credOpt = jiraProjectPropertyService.get(projectKey);
        if (!credOpt.isPresent()) {
            throw new AddonRuntimeException(AddonConstants.NO_CREDS_FOR_PROJECT);
        }

        ApiTestCaseDataSetInfo info =
            proofApiService.getTestCaseAllowedDataSets(new AuthRequest(credOpt.get()), testCaseName, projectName, projectVersionName);
        return Response.status(Response.Status.OK).entity(info).build();
    }


    /**
     * Needs no remote-service credentials; the CloudRun service looks users up by Jira project key
     * only.
     */
    @GET
    @Path("cloudRun/users/")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getCloudRunUsers(@PathParam("projectKey") String projectKey) {
        Collection<CloudRunUserDto> users = cloudRunService.getUsersByProject(projectKey);
        return Response.ok(users).build();
    }

    /**
     * A CloudRunBadUserCredentialsException becomes a 400 carrying its message and the offending
     * username. Any other exception propagates, and success answers 204.
     */
    @PUT
    @Path("cloudRun/users/")
    @Produces(MediaType.APPLICATION_JSON)
    public Response updateCurrentUserCloudRunCredentials(@PathParam("projectKey") String projectKey, CloudRunUserData cloudRunUserData) {
        try {
            cloudRunService.saveCredentials(projectKey,
                    cloudRunUserData.getUsername(),
                    cloudRunUserData.getPassword());
        } catch (CloudRunBadUserCredentialsException e) {
            return Response.status(Response.Status.BAD_REQUEST).entity(new CloudRunBadCredentialsResponse(e.getMessage(), e.getUsername())).build();
        }
        return Response.noContent().build();
    }

    /**
     * The Jira user keys to remove arrive as the JSON request body of the DELETE. Errors map to
     * responses as in the PUT above.
     */
    @DELETE
    @Path("cloudRun/users/")
    @Produces(MediaType.APPLICATION_JSON)
    public Response deleteCurrentUserCloudRunCredentials(@PathParam("projectKey") String projectKey, Collection<String> jiraUserKeys) {
        try {
            cloudRunService.deleteUserCredentials(projectKey, jiraUserKeys);
        } catch (CloudRunBadUserCredentialsException e) {
            return Response.status(Response.Status.BAD_REQUEST).entity(new CloudRunBadCredentialsResponse(e.getMessage(), e.getUsername())).build();
        }
        return Response.noContent().build();
    }

    /**
     * Starts a CloudRun execution for the issue and answers 204 when execute returns. Bad CloudRun
     * credentials yield the same 400 body as the credential endpoints.
     */
    @POST
    @Path("issues/{issueKey}/cloudRun/execute")
    @Produces(MediaType.APPLICATION_JSON)
    public Response doCloudRun(@PathParam("projectKey") String projectKey, @PathParam("issueKey") String issueKey) {
        try {
            cloudRunService.execute(projectKey, issueKey);
        } catch (CloudRunBadUserCredentialsException e) {
            return Response.status(Response.Status.BAD_REQUEST).entity(new CloudRunBadCredentialsResponse(e.getMessage(), e.getUsername())).build();
        }
        return Response.noContent().build();
    }

}
