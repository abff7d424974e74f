/*
 * ActiveObjects entity in the "CloudRunUser" table that keeps per-project login details for a Jira
 * user. The password is stored only in the encrypted form the caller passes in.
 */
package com.cyvavan.jira.entities;

import net.java.ao.Entity;
import net.java.ao.schema.StringLength;
import net.java.ao.schema.Table;

@Table("CloudRunUser")
public interface CloudRunUser extends Entity {

    @StringLength(StringLength.UNLIMITED)
    String getJiraUserKey();
    void setJiraUserKey(String jiraUserKey);

    @StringLength(StringLength.UNLIMITED)
    String getJiraUserDisplayName();
    void setJiraUserDisplayName(String jiraUserDisplayName);

    @StringLength(StringLength.UNLIMITED)
    String getUsername();
    void setUsername(String username);

    @StringLength(StringLength.UNLIMITED)
    String getEncryptedPassword();
    void setEncryptedPassword(String encryptedPassword);

    /**
     * Unlike the other columns this one keeps the default length, and the repository matches it by
     * equality in every query.
     */
    String getProjectKey();
    void setProjectKey(String projectKey);

}
