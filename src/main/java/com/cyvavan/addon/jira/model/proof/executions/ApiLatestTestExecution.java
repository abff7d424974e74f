/*
 * Extends ApiTestExecution with the execution date and the data templates, so callers can handle
 * single test case and set executions alike.
 */
package com.cyvavan.addon.jira.model.proof.executions;

import com.cyvavan.addon.jira.model.proof.executions.datasets.ApiLatestResponseTemplateInfo;

import java.time.OffsetDateTime;
import java.util.List;

public interface ApiLatestTestExecution extends ApiTestExecution {
    OffsetDateTime getExecutionDate();
    List<ApiLatestResponseTemplateInfo> getDataTemplates();
}
