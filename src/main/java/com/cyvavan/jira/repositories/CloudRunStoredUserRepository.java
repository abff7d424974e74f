/*
 * Contract for storing and finding per-project credentials of Jira users. A row is identified by
 * project plus Jira user key. Lookups by username return arrays because several rows in a project
 * can share a username.
 */
package com.cyvavan.jira.repositories;

import com.cyvavan.jira.entities.CloudRunUser;

import java.util.Collection;

public interface CloudRunStoredUserRepository {
    CloudRunUser[] getAllByProject(String projectKey);

    CloudRunUser getByProjectAndJiraUserKey(String projectKey, String jiraUserKey);

    CloudRunUser[] getByProjectAndUsername(String projectKey, String username);

    /**
     * Acts as an upsert keyed by project and Jira user key.
     */
    void saveCredentials(String projectKey, String jiraUserKey, String jiraUserDisplayName, String username, String encryptedPassword);

    void delete(String projectKey, Collection<String> jiraUserKeys);

}
