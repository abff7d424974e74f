/*
 * Pairs a workflow setting with a list of Ref mappings, with Lombok-generated accessors.
 */
package com.cyvavan.addon.jira.model.jira;

import com.cyvavan.addon.jira.model.addon.Ref;

import java.util.List;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonAutoDetect;

@Data
@JsonAutoDetect
public class RefDataDto {

    private WorkflowDto workflow;
    private List<Ref> mapping;
}
