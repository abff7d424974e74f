/*
 * Holds a URL, username and encoded password, each starting as an empty string rather than null.
 */
package com.cyvavan.addon.jira.model.jira;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.codehaus.jackson.annotate.JsonAutoDetect;

/**
 * The encoded password never appears in toString output.
 */
@ToString(includeFieldNames = true, exclude = {"encodedPass"})
@JsonAutoDetect
public class PropertyUserCredentials {
    @Getter @Setter
    private String proofUrl = "";
    @Getter @Setter
    private String username = "";
    @Getter @Setter
    private String encodedPass = "";
}
