// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.jira.user;

/** A Jira user; the key is also the name it logs in with. */
public class ApplicationUser {
    private final String key;
    private final String displayName;
    private final boolean active;

    public ApplicationUser(String key, String displayName, boolean active) {
        this.key = key;
        this.displayName = displayName;
        this.active = active;
    }

    public String getKey() {
        return key;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isActive() {
        return active;
    }
}
