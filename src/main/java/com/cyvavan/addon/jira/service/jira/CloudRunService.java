/*
 * Declares per-project management of users' personal cloud run credentials and the cloud run of
 * the test items mapped to an issue.
 */
package com.cyvavan.addon.jira.service.jira;

import com.cyvavan.addon.jira.model.jira.CloudRunUserDto;

import java.util.Collection;

public interface CloudRunService {

    Collection<CloudRunUserDto> getUsersByProject(String projectKey);

    void saveCredentials(String projectKey, String username, String password);

    void deleteUserCredentials(String projectKey, Collection<String> jiraUserKeys);

    void execute(String projectKey, String issueKey);
}
