/*
 * Fetches one page of PROOF's test library or execution-set library as typed inode lists. Each
 * call decrypts the stored password, builds a fresh RestTemplate with basic auth, and adds only
 * the non-null filters as query parameters. It then copies the caller's request headers except
 * those in NOT_FORWARDED_HEADERS and sends a GET. The JSON body is parsed with the shared
 * RestUtils mapper. Connection failures become ProofApiServerException, and every other failure
 * inside the try becomes ProofApiClientException.
 */
package com.cyvavan.addon.jira.service.proof;

import com.fasterxml.jackson.core.type.TypeReference;
import com.cyvavan.addon.jira.constants.AddonConstants;
import com.cyvavan.addon.jira.exceptions.AddonRuntimeException;
import com.cyvavan.addon.jira.exceptions.proof.ProofApiClientException;
import com.cyvavan.addon.jira.exceptions.proof.ProofApiServerException;
import com.cyvavan.addon.jira.model.jira.PropertyUserCredentials;
import com.cyvavan.addon.jira.model.proof.inode.ExecutionSetLibraryInode;
import com.cyvavan.addon.jira.model.proof.inode.ExecutionSetLibraryInodeRequest;
import com.cyvavan.addon.jira.model.proof.inode.TestLibraryInode;
import com.cyvavan.addon.jira.model.proof.inode.TestLibraryInodeRequest;
import com.cyvavan.addon.jira.model.proof.inode.TestLibraryInodeType;
import com.cyvavan.addon.jira.util.EncryptionUtils;
import com.cyvavan.addon.jira.util.RestUtils;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

import javax.ws.rs.core.HttpHeaders;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.support.BasicAuthorizationInterceptor;
import org.springframework.stereotype.Component;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

@Component
public class ProofInodeNavigatorImpl implements ProofInodeNavigator {
    /**
     * Both paths are appended directly to the credentials' PROOF URL, so that URL is expected to
     * have no trailing path of its own.
     */
    private static final String URL_TEST_CASES = "/api/v2/test-library";
    private static final String URL_EXECUTION_SETS = "/api/v2/executionset-library";
    private static final Logger LOGGER = LoggerFactory.getLogger(ProofInodeNavigatorImpl.class);
    // The caller's Jira credentials and host are not passed on: PROOF gets the project's own credentials.
    private static final List<String> NOT_FORWARDED_HEADERS = Arrays.asList(HttpHeaders.AUTHORIZATION, HttpHeaders.COOKIE, HttpHeaders.HOST);

    /**
     * The TypeReference keeps the generic element type, so Jackson builds TestLibraryInode objects
     * rather than a list of maps.
     */
    final TypeReference<List<TestLibraryInode>> testLibraryInodeTypeRef = new TypeReference<List<TestLibraryInode>>() {};
    final TypeReference<List<ExecutionSetLibraryInode>> executionSetLibraryInodeTypeRef = new TypeReference<List<ExecutionSetLibraryInode>>() {};

    /**
     * The null check and credential decryption happen before the try block. Their exceptions, such
     * as AddonRuntimeException from decryptText or a NullPointerException when credentials are
     * missing, reach the caller unwrapped.
     */
    @Override
    public ResponseEntity<List<TestLibraryInode>> getTestInodes(TestLibraryInodeRequest request) {
        if (null == request) {
            throw new AddonRuntimeException("Test Library Inode Request should be defined");
        }

        PropertyUserCredentials userCredentials = request.getUserCredentials();
        String proofUrl = userCredentials.getProofUrl();
        String username = userCredentials.getUsername();
        String pass = EncryptionUtils.decryptText(userCredentials.getEncodedPass());
        // A new RestTemplate is created on every call, so the interceptor holding this request's
        // user and password never attaches to any other request.
        RestTemplate proofRestTemplate = new RestTemplate();
        BasicAuthorizationInterceptor authInterceptor = new BasicAuthorizationInterceptor(username, pass);

        try {
            // The interceptor writes the Authorization header when the request is sent, which
            // happens after the forwarded copy was stripped below. As a result, the only
            // Authorization header PROOF receives is this basic-auth one.
            proofRestTemplate.getInterceptors().add(authInterceptor);
            String name = request.getName();
            Long parentId = request.getParentId();
            TestLibraryInodeType parentType = request.getParentType();
            Integer offset = request.getOffset();
            Integer limit = request.getLimit();
            String sort = request.getSort();
            String projectName = request.getProjectName();
            String versionName = request.getVersionName();

            HttpHeaders headers = request.getHeaders();

            // fromHttpUrl rejects a URL that is not http or https with IllegalArgumentException.
            // That exception falls into the generic catch and surfaces as ProofApiClientException.
            UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(proofUrl + URL_TEST_CASES);
            // A filter is added only when it is non-null, so absent filters are left out entirely.
            // For example, name "login" and limit 20 with everything else null yields
            // ".../api/v2/test-library?name=login&limit=20".
            if (null != name) {
                builder.queryParam("name", name);
            }
            if (null != parentId) {
                builder.queryParam("parentId", parentId);
            }
            if (null != parentType) {
                // The enum is added as its string form.
                builder.queryParam("parentType", parentType);
            }
            if (null != offset) {
                builder.queryParam("offset", offset);
            }
            if (null != limit) {
                builder.queryParam("limit", limit);
            }
            if (null != sort) {
                builder.queryParam("sort", sort);
            }
            if (null != projectName) {
                builder.queryParam("projectName", projectName);
            }
            if (null != versionName) {
                builder.queryParam("versionName", versionName);
            }
            // toUriString encodes the components, for example a space becomes %20. Passing a URI
            // rather than a String to exchange keeps RestTemplate from encoding the result a
            // second time.
            String uri = builder.toUriString();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(AddonConstants.CALLING_PROOF_LOGGER_FORMAT, uri);
            }
            // The Spring HttpHeaders is fully qualified because the imported HttpHeaders is the
            // JAX-RS type that holds the caller's incoming headers. Each header name is copied
            // with its full list of values.
            org.springframework.http.HttpHeaders proofRequestHeaders = new org.springframework.http.HttpHeaders();
            headers.getRequestHeaders().forEach(proofRequestHeaders::addAll);
            // Spring's HttpHeaders matches names case-insensitively, so a lower-case "cookie" sent
            // by the caller is removed as well.
            NOT_FORWARDED_HEADERS.forEach(proofRequestHeaders::remove);
            HttpEntity<String> entity = new HttpEntity<>(proofRequestHeaders);
            // With the default error handler, a 4xx or 5xx reply throws an
            // HttpStatusCodeException, not a ResourceAccessException. Both therefore end in the
            // generic catch as ProofApiClientException.
            ResponseEntity<String> respEntity = proofRestTemplate.exchange(URI.create(uri), HttpMethod.GET, entity, String.class);
            String body = respEntity.getBody();
            // A body that is not valid JSON for this type makes readValue throw, and that is
            // reported as ProofApiClientException. A single object instead of an array is still
            // accepted as a one-element list because of the mapper's settings.
            List<TestLibraryInode> testLibraryInodes = RestUtils.getObjectMapper().readValue(body, testLibraryInodeTypeRef);
            // The status is always set to 200 whatever 2xx code PROOF returned, while PROOF's
            // response headers are passed through to the caller.
            return ResponseEntity.status(HttpStatus.OK).headers(respEntity.getHeaders()).body(testLibraryInodes);
        } catch (ResourceAccessException e) {
            Throwable cause = e.getCause();
            String message = cause == null ? e.getMessage() : cause.getMessage();
            LOGGER.error("No remote PROOF server connection");
            throw new ProofApiServerException(message);
        } catch (Exception e) {
            String message = e.getMessage();
            LOGGER.error("PROOF REST exception");
            LOGGER.error(message);
            throw new ProofApiClientException(message);
        }
    }

    /**
     * Same flow as getTestInodes against the execution-set path, except that it has no parentType
     * filter and adds the parameters in the order offset, limit, sort, name, parentId,
     * projectName, versionName.
     */
    @Override
    public ResponseEntity<List<ExecutionSetLibraryInode>> getSetInodes(ExecutionSetLibraryInodeRequest request) {
        if (null == request) {
            throw new AddonRuntimeException("Execution Set Library Inode Request should be defined");
        }

        PropertyUserCredentials userCredentials = request.getUserCredentials();
        String proofUrl = userCredentials.getProofUrl();
        String username = userCredentials.getUsername();
        String pass = EncryptionUtils.decryptText(userCredentials.getEncodedPass());
        RestTemplate proofRestTemplate = new RestTemplate();
        BasicAuthorizationInterceptor authInterceptor = new BasicAuthorizationInterceptor(username, pass);

        try {
            proofRestTemplate.getInterceptors().add(authInterceptor);

            Integer offset = request.getOffset();
            Integer limit = request.getLimit();
            String sort = request.getSort();
            String name = request.getName();
            Long parentId = request.getParentId();
            String projectName = request.getProjectName();
            String versionName = request.getVersionName();

            HttpHeaders headers = request.getHeaders();

            // The same rule on http or https URLs applies here, and any failure is reported as
            // ProofApiClientException.
            UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(proofUrl + URL_EXECUTION_SETS);
            if (null != offset) {
                builder.queryParam("offset", offset);
            }
            if (null != limit) {
                builder.queryParam("limit", limit);
            }
            if (null != sort) {
                builder.queryParam("sort", sort);
            }
            if (null != name) {
                builder.queryParam("name", name);
            }
            if (null != parentId) {
                builder.queryParam("parentId", parentId);
            }
            if (null != projectName) {
                builder.queryParam("projectName", projectName);
            }
            if (null != versionName) {
                builder.queryParam("versionName", versionName);
            }
            String uri = builder.toUriString();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(AddonConstants.CALLING_PROOF_LOGGER_FORMAT, uri);
            }
            org.springframework.http.HttpHeaders proofRequestHeaders = new org.springframework.http.HttpHeaders();
            headers.getRequestHeaders().forEach(proofRequestHeaders::addAll);
            // Removal runs after copying, so forwarded credentials, cookies and Host are dropped
            // before the basic-auth interceptor adds its own header.
            NOT_FORWARDED_HEADERS.forEach(proofRequestHeaders::remove);
            HttpEntity<String> entity = new HttpEntity<>(proofRequestHeaders);
            ResponseEntity<String> respEntity = proofRestTemplate.exchange(URI.create(uri), HttpMethod.GET, entity, String.class);
            String body = respEntity.getBody();
            // This uses the execution-set TypeReference, so the list elements are
            // ExecutionSetLibraryInode.
            List<ExecutionSetLibraryInode> executionSetLibraryInodes = RestUtils.getObjectMapper().readValue(body, executionSetLibraryInodeTypeRef);
            return ResponseEntity.status(HttpStatus.OK).headers(respEntity.getHeaders()).body(executionSetLibraryInodes);
        } catch (ResourceAccessException e) {
            Throwable cause = e.getCause();
            String message = cause == null ? e.getMessage() : cause.getMessage();
            LOGGER.error("No remote PROOF server connection");
            throw new ProofApiServerException(message);
        } catch (Exception e) {
            String message = e.getMessage();
            LOGGER.error("PROOF REST exception");
            LOGGER.error(message);
            throw new ProofApiClientException(message);
        }
    }
}
