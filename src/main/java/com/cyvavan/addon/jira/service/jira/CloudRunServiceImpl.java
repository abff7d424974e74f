/*
 * Stores each Jira user's personal cloud run credentials per project and launches cloud runs for
 * the test items mapped to an issue. The repository looks credentials up by project, by Jira user
 * key and by username. The password goes through EncryptionUtils before storage and is decrypted
 * again when a run starts. Both saveCredentials and execute need the project-level login data from
 * JiraProjectPropertyService, whose proof URL is where ProofApiService checks credentials. Both
 * also reject a username that another Jira user in the same project already holds. A run checks,
 * in order, the arguments, the project config, the caller's stored credentials, username
 * uniqueness, a health check and the issue mapping, and only then calls ProofApiService once per
 * mapped item.
 */
package com.cyvavan.addon.jira.service.jira;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.user.ApplicationUser;
import com.cyvavan.addon.jira.exceptions.AddonRuntimeException;
import com.cyvavan.addon.jira.exceptions.cloudrun.CloudRunBadUserCredentialsException;
import com.cyvavan.addon.jira.model.BundleType;
import com.cyvavan.addon.jira.model.addon.ConfigData;
import com.cyvavan.addon.jira.model.jira.CloudRunUserDto;
import com.cyvavan.addon.jira.model.jira.IssueMappingDto;
import com.cyvavan.addon.jira.model.jira.PropertyUserCredentials;
import com.cyvavan.addon.jira.model.proof.AuthRequest;
import com.cyvavan.addon.jira.service.proof.ProofApiService;
import com.cyvavan.addon.jira.util.EncryptionUtils;
import com.cyvavan.jira.entities.CloudRunUser;
import com.cyvavan.jira.repositories.CloudRunStoredUserRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CloudRunServiceImpl implements CloudRunService {
        private static final Logger LOGGER = LoggerFactory.getLogger(CloudRunServiceImpl.class);

        /**
         * Holds the stored cloud run users per project; it is read for listings and runs and
         * written by saveCredentials and deleteUserCredentials.
         */
        private final CloudRunStoredUserRepository userRepository;

        /**
         * Supplies the project-level login data; when it is absent, both saving and running throw.
         */
        private final JiraProjectPropertyService jiraProjectPropertyService;

        /**
         * Tests credentials through checkHealth and starts the test case or execution set runs.
         */
        private final ProofApiService proofApiService;

        /**
         * Provides the issue mapping whose test references execute runs.
         */
        private final JiraMappingService mappingService;

        @Autowired
        public CloudRunServiceImpl(CloudRunStoredUserRepository userRepository,
                        ProofApiService proofApiService,
                        JiraProjectPropertyService jiraProjectPropertyService,
                        JiraMappingService mappingService) {
                // Each requireNonNull fails construction at once, with the missing dependency's
                // class name as the message, instead of failing later on first use.
                this.userRepository = Objects.requireNonNull(userRepository, CloudRunStoredUserRepository.class::getName);
                this.jiraProjectPropertyService = Objects.requireNonNull(jiraProjectPropertyService,
                                JiraProjectPropertyService.class::getName);
                this.proofApiService = Objects.requireNonNull(proofApiService, ProofApiService.class::getName);
                this.mappingService = Objects.requireNonNull(mappingService, JiraMappingService.class::getName);
        }

        @Override
        public Collection<CloudRunUserDto> getUsersByProject(String projectKey) {
                List<CloudRunUserDto> users = new ArrayList<>();
                CloudRunUser[] allByProject = userRepository.getAllByProject(projectKey);
                // A null or empty result returns the immutable empty list, while the found case
                // returns a fresh ArrayList, so only a non-empty result can be modified by the
                // caller.
                if (allByProject == null || allByProject.length == 0) {
                        return Collections.emptyList();
                }

                Arrays.stream(allByProject).sequential().forEach(cr -> {
                        CloudRunUserDto cloudRunUserDto = new CloudRunUserDto();
                        cloudRunUserDto.setJiraUserKey(cr.getJiraUserKey());
                        cloudRunUserDto.setJiraUserDisplayName(cr.getJiraUserDisplayName());
                        cloudRunUserDto.setUsername(cr.getUsername());
                        users.add(cloudRunUserDto);
                });
                return users;
        }

        @Override
        public void saveCredentials(String projectKey, String username, String password) {
                // The project key and username need non-whitespace content, but the password only
                // has to be non-empty, so a password of three spaces passes this check while a
                // username of three spaces throws.
                if (StringUtils.isBlank(projectKey) || StringUtils.isBlank(username) || StringUtils.isEmpty(password)) {
                        throw new CloudRunBadUserCredentialsException(
                                        "Saving cloud run user credentials error: credential fields should be not empty.",
                                        username);
                }
                LOGGER.info("Saving cloud run user credentials into jira");

                // Credentials are saved for whichever Jira user is logged in, never for a user
                // chosen by the caller.
                ApplicationUser user = ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser();
                String jiraUserKey = user.getKey();
                String jiraUserDisplayName = user.getDisplayName();

                // The caller's own row is filtered out, so re-saving your own username succeeds,
                // while the same username held by another Jira user in the project throws and
                // names that user.
                CloudRunUser[] usernameDuplicates = userRepository.getByProjectAndUsername(projectKey, username);
                Optional<CloudRunUser> duplicate = Arrays.stream(usernameDuplicates)
                                .filter(d -> !d.getJiraUserKey().equals(jiraUserKey))
                                .findFirst();
                if (duplicate.isPresent()) {
                        throw new CloudRunBadUserCredentialsException(
                                        String.format("Subject7 username '%s' is used by Jira user with name '%s'.",
                                                        username, duplicate.get().getJiraUserDisplayName()),
                                        username);
                }

                // The project login data must exist because its proof URL is where the personal
                // credentials are tested.
                Optional<PropertyUserCredentials> loginData = jiraProjectPropertyService.get(projectKey);
                if (!loginData.isPresent()) {
                        throw new AddonRuntimeException(
                                        "Plugin project credentials are not configured. Please, set it up in project page.");
                }

                // Credentials are stored only after checkHealth accepts them against that URL, and
                // the plain password is passed through EncryptionUtils.encryptText before it
                // reaches the repository.
                if (proofApiService.checkHealth(
                                new AuthRequest(loginData.get().getProofUrl(), username, password))) {
                        userRepository.saveCredentials(projectKey, jiraUserKey, jiraUserDisplayName, username,
                                        EncryptionUtils.encryptText(password));
                } else {
                        throw new CloudRunBadUserCredentialsException(
                                        "Subject7 personal credentials are not correct. Please, update it.",
                                        username);
                }
        }

        @Override
        public void deleteUserCredentials(String projectKey, Collection<String> jiraUserKeys) {
                // A blank project key is an error, but a null or empty key collection returns
                // without touching the repository.
                if (StringUtils.isBlank(projectKey)) {
                        throw new AddonRuntimeException(
                                        "Deleting cloud run user credentials error: project key should be not empty.");
                }
                if (jiraUserKeys == null || jiraUserKeys.isEmpty()) {
                        return;
                }
                userRepository.delete(projectKey, jiraUserKeys);
        }

        @Override
        public void execute(String projectKey, String issueKey) {
                // Both keys are checked before any lookup, and each blank key logs and throws its
                // own message.
                if (StringUtils.isBlank(projectKey)) {
                        LOGGER.error("No required params. Project Key is empty: {}", projectKey);
                        throw new AddonRuntimeException("Project key/id is mandatory");
                }
                if (StringUtils.isBlank(issueKey)) {
                        LOGGER.error("No required params. Issue Key is empty: {}", issueKey);
                        throw new AddonRuntimeException("Issue key/id is mandatory");
                }

                Optional<PropertyUserCredentials> loginData = jiraProjectPropertyService.get(projectKey);
                if (!loginData.isPresent()) {
                        throw new AddonRuntimeException(
                                        "Plugin project credentials are not configured. Please, set it up in project page.");
                }

                // Runs always use the stored credentials of the logged-in Jira user in this
                // project; a user with none saved gets an exception carrying an empty username.
                String jiraUserKey = ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser().getKey();
                CloudRunUser userCredentials = userRepository.getByProjectAndJiraUserKey(projectKey, jiraUserKey);

                if (userCredentials == null) {
                        throw new CloudRunBadUserCredentialsException(
                                        "Subject7 personal credentials are not correct. Please, update it and do cloud run again.",
                                        "");
                }

                /* Validate username is not duplicated */
                CloudRunUser[] usernameDuplicates = userRepository.getByProjectAndUsername(projectKey,
                                userCredentials.getUsername());
                // Repeats the save-time check at run time, so a username that another Jira user
                // also has stored in this project stops the run before any remote call.
                Optional<CloudRunUser> duplicate = Arrays.stream(usernameDuplicates)
                                .filter(d -> !d.getJiraUserKey().equals(jiraUserKey))
                                .findFirst();
                if (duplicate.isPresent()) {
                        throw new CloudRunBadUserCredentialsException(
                                        String.format("Subject7 username '%s' is used by Jira user with name '%s'.",
                                                        userCredentials.getUsername(),
                                                        duplicate.get().getJiraUserDisplayName()),
                                        userCredentials.getUsername());
                }

                // The request is built from the project login data, then its username and password
                // are overwritten with the caller's stored username and the decrypted stored
                // password.
                AuthRequest authRequest = new AuthRequest(loginData.get());
                authRequest.setUsername(userCredentials.getUsername());
                authRequest.setPass(EncryptionUtils.decryptText(userCredentials.getEncryptedPassword()));

                /* Validate user credentials */
                if (!proofApiService.checkHealth(authRequest)) {
                        throw new CloudRunBadUserCredentialsException(
                                        "Subject7 personal credentials are not correct. Please, update it.",
                                        authRequest.getUsername());
                }
                // A missing mapping, or one without test references, means nothing can run, and it
                // is reported as an error rather than returning quietly.
                IssueMappingDto issueMappingDto = mappingService.getIssueMapping(issueKey);
                if (issueMappingDto == null || issueMappingDto.getTestReference() == null
                                || issueMappingDto.getTestReference().isEmpty()) {
                        throw new AddonRuntimeException("There is no items linked to this Jira ticket.");
                }
                // Failures are collected instead of thrown, so every mapped item is attempted;
                // items that started successfully stay started even when the method throws
                // afterwards.
                List<String> failedRequestsMessages = new ArrayList<>();
                for (ConfigData configData : issueMappingDto.getTestReference()) {
                        try {
                                // Only EXECUTION_SET goes to the execution set call; every other
                                // bundle type is run as a test case.
                                if (configData.getBundleType().equals(BundleType.EXECUTION_SET)) { // execution set
                                        proofApiService.doExecutionSetCloudRun(configData, authRequest);
                                } else { // test case
                                        proofApiService.doTestCaseCloudRun(configData, authRequest);
                                }
                        } catch (Exception e) {
                                // Any exception type is caught and only its message is kept;
                                // StringUtils.join renders a null message as an empty string.
                                failedRequestsMessages.add(e.getMessage());
                        }
                }

                // All collected messages are thrown together, so failures with messages A and B
                // give one message of A, then a comma, a line break and B.
                if (!failedRequestsMessages.isEmpty()) {
                        throw new AddonRuntimeException(StringUtils.join(failedRequestsMessages, ",\n"));
                }

        }
}
