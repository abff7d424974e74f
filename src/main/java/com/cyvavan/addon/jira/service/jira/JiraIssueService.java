/*
 * Declares lookup of the statuses in an issue's workflow and a status change by id.
 */
package com.cyvavan.addon.jira.service.jira;

import com.cyvavan.addon.jira.model.jira.IssueStatus;

import java.util.List;

public interface JiraIssueService {

    List<IssueStatus> getIssueAvailableStatuses(String issueKey);

    boolean updateIssueStatus(String issueKey, String statusId);

}
