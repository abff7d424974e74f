/*
 * Carries one status change record: project, issue, bundle name and type, execution id, resulting
 * status and date; Lombok generates accessors, equality, constructors and a builder.
 */
package com.cyvavan.addon.jira.model.jira;

import com.cyvavan.addon.jira.model.BundleType;
import com.cyvavan.addon.jira.model.proof.ExecutionStatus;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.codehaus.jackson.annotate.JsonAutoDetect;

@Data
@AllArgsConstructor
@NoArgsConstructor
@JsonAutoDetect
@Builder
public class ChangesReason {

    String projectKey;
    String issueKey;
    String bundleName;
    BundleType bundleType;
    Long executionId;
    /**
     * bundle status
     */
    ExecutionStatus bundleStatus;
    Date date;
}
