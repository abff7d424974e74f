/*
 * Contract for moving Jira issue statuses from their mapped tests' latest execution results.
 */
package com.cyvavan.addon.jira.service;

public interface JiraProofFacade {

    void updateIssueStatusesBasedOnLatestExecutions();

    boolean updateIssueStatusBasedOnLatestExecutions(String projectKey, String issueKey);
}
