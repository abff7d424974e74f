// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.jira.security.plugin;

/** Names a project permission. */
public class ProjectPermissionKey {
    private final String permissionKey;

    public ProjectPermissionKey(String permissionKey) {
        this.permissionKey = permissionKey;
    }

    /**
     * Unlike Jira's, no equals here: keys match only by identity.
     */
    @Override
    public String toString() {
        return permissionKey;
    }
}
