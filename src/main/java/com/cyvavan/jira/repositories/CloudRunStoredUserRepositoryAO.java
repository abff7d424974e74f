/*
 * ActiveObjects implementation of the credentials repository. Every query filters on the
 * upper-case PROJECT_KEY column. saveCredentials reuses getByProjectAndJiraUserKey to update an
 * existing row or create one, and delete removes a batch of users in one SQL statement.
 */
package com.cyvavan.jira.repositories;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.base.Preconditions;
import com.cyvavan.jira.entities.CloudRunUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import net.java.ao.Query;

import org.springframework.stereotype.Component;

@Component
public class CloudRunStoredUserRepositoryAO implements CloudRunStoredUserRepository {

    private final ActiveObjects ao;

    @Inject
    public CloudRunStoredUserRepositoryAO(@ComponentImport ActiveObjects ao) {
        this.ao = Preconditions.checkNotNull(ao);
    }

    @Override
    public CloudRunUser[] getAllByProject(String projectKey) {
        // Sorting on lower(JIRA_USER_DISPLAY_NAME) makes the order case-insensitive, so "alice"
        // comes before "Bob".
        return ao.find(CloudRunUser.class, Query.select().where("PROJECT_KEY = ?", projectKey).order("lower(JIRA_USER_DISPLAY_NAME) ASC"));
    }

    @Override
    public CloudRunUser getByProjectAndJiraUserKey(String projectKey, String jiraUserKey) {
        CloudRunUser[] users = ao.find(CloudRunUser.class, Query.select().where("PROJECT_KEY = ? AND JIRA_USER_KEY = ?", projectKey, jiraUserKey));
        // Returns null when nothing matches. If several rows match, only the first one returned by
        // the query is used.
        return users != null && users.length > 0 ? users[0] : null;
    }

    @Override
    public CloudRunUser[] getByProjectAndUsername(String projectKey, String username) {
        return ao.find(CloudRunUser.class, Query.select().where("PROJECT_KEY = ? AND USERNAME = ?", projectKey, username));
    }

    @Override
    public void saveCredentials(String projectKey, String jiraUserKey, String jiraUserDisplayName, String username, String encryptedPassword) {
        CloudRunUser loadedUser = getByProjectAndJiraUserKey(projectKey, jiraUserKey);
        CloudRunUser cloudRunUser;
        // Project and Jira user key are set only on creation because they are the lookup key. An
        // existing row keeps them and only has its other fields overwritten.
        if (loadedUser == null) {
            cloudRunUser = ao.create(CloudRunUser.class);
            cloudRunUser.setProjectKey(projectKey);
            cloudRunUser.setJiraUserKey(jiraUserKey);
        } else {
            cloudRunUser = loadedUser;
        }
        cloudRunUser.setJiraUserDisplayName(jiraUserDisplayName);
        cloudRunUser.setUsername(username);
        cloudRunUser.setEncryptedPassword(encryptedPassword);
        // Setter changes are not persisted until save is called.
        cloudRunUser.save();
    }

    @Override
    public void delete(String projectKey, Collection<String> jiraUserKeys) {
        // first parameter is the project key, the rest fill the IN list
        List<Object> params = new ArrayList<>();
        params.add(projectKey);
        params.addAll(jiraUserKeys);
        // There is one placeholder per key, in the same order as params. For example, keys
        // ["a","b"] give "PROJECT_KEY = ? AND JIRA_USER_KEY IN (?,?)" with params
        // [project,"a","b"].
        ao.deleteWithSQL(CloudRunUser.class, "PROJECT_KEY = ? AND JIRA_USER_KEY IN (" + String.join(",", Collections.nCopies(jiraUserKeys.size(), "?")) + ")", params.toArray());
    }
}
