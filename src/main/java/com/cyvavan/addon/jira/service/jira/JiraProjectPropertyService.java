/*
 * Contract for reading and saving a project's stored credentials and URL, kept as a Jira project
 * property.
 */
package com.cyvavan.addon.jira.service.jira;

import com.cyvavan.addon.jira.model.jira.PropertyUserCredentials;

import java.util.Optional;

public interface JiraProjectPropertyService {

    Optional<PropertyUserCredentials> get(String projectKey);

    boolean saveOrUpdate(String projectIdOrKey, String proofUrl, String username, String pass);

}
