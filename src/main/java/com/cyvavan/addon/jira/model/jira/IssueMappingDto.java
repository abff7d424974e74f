/*
 * Links a user, project and issue to a workflow, a list of test references, the execution that
 * last changed it and the time of that update.
 */
package com.cyvavan.addon.jira.model.jira;

import com.cyvavan.addon.jira.model.addon.ConfigData;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.codehaus.jackson.annotate.JsonAutoDetect;

@JsonAutoDetect
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class IssueMappingDto {

    private String userKey;
    private String projectKey;
    private String issueKey;
    private WorkflowDto workflow;
    private List<ConfigData> testReference;
    private Long executionIdChangedBy;
    private Date lastStatusUpdateDate;

}
