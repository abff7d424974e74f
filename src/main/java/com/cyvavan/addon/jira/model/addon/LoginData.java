package com.cyvavan.addon.jira.model.addon;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonAutoDetect;

/**
 * The project's PROOF connection settings as the settings page reads and saves them.
 */
@Data
@JsonAutoDetect
public class LoginData {

    private String url;
    private String username;
    private String pass;
}
