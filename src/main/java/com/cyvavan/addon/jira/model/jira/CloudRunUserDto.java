/*
 * Mutable bean with a user's Jira key, login, display name and encrypted password.
 */
package com.cyvavan.addon.jira.model.jira;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.codehaus.jackson.annotate.JsonAutoDetect;

@Getter
@Setter
@ToString(exclude = {"encryptedPassword"})
@JsonAutoDetect
public class CloudRunUserDto {

    String jiraUserKey;
    String username;
    String jiraUserDisplayName;
    String encryptedPassword;
}
