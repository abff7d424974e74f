/*
 * ActiveObjects entity in the "issue_mapping" table with one row per Jira issue. It links the
 * issue to its bundles and holds the workflow settings applied on pass or fail, plus the execution
 * and date of the last status change.
 */
package com.cyvavan.jira.entities;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.OneToMany;
import net.java.ao.schema.Table;

@Table("issue_mapping")
public interface IssueMapping extends Entity {
    String getUserKey();

    void setUserKey(String userKey);

    boolean isWorkflowEnabled();

    void setWorkflowEnabled(boolean workflowEnabled);

    /**
     * Workflow ids are stored as strings; a newly created mapping gets
     * IssueMappingRepositoryAO.DO_NOTHING_ID for both.
     */
    String getOnFailWorkflow();

    void setOnFailWorkflow(String onFailWorkflow);

    String getOnPassWorkflow();

    void setOnPassWorkflow(String onPassWorkflow);

    String getProjectKey();

    void setProjectKey(String projectKey);

    String getIssueKey();

    void setIssueKey(String issueKey);

    /**
     * Read-only reverse side of Bundle.getIssueMapping; it is filled from bundle rows, so it has
     * no setter.
     */
    @OneToMany(reverse = "getIssueMapping")
    Bundle[] getMapping();

    Long getExecutionIdChangedBy();

    void setExecutionIdChangedBy(Long executionId);

    Date getLastStatusUpdateDate();

    void setLastStatusUpdateDate(Date date);

}
