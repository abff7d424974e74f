package com.cyvavan.addon.jira.model.addon;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonAutoDetect;

/**
 * Personal cloud run credentials sent by the current Jira user.
 */
@Data
@JsonAutoDetect
public class CloudRunUserData {

    private String username;
    private String password;
}
