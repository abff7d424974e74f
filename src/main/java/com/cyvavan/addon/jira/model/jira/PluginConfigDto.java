/*
 * Holds a single nullable cronMinutes setting with Lombok accessors.
 */
package com.cyvavan.addon.jira.model.jira;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonAutoDetect;

@Data
@JsonAutoDetect
public class PluginConfigDto {

    private Long cronMinutes;
}
