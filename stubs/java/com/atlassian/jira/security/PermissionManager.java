// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.jira.security;

import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Map;
import java.util.Set;

/** Who may browse each project; an inactive user has no permission, as in Jira. */
public class PermissionManager {
    private final Map<String, Set<String>> browsersByProject;

    public PermissionManager(Map<String, Set<String>> browsersByProject) {
        this.browsersByProject = browsersByProject;
    }

    public boolean hasPermission(ProjectPermissionKey permission, Project project, ApplicationUser user) {
        // Other permissions always fail here; Jira checks the permission scheme.
        return permission == ProjectPermissions.BROWSE_PROJECTS && project != null && user != null && user.isActive()
                && browsersByProject.getOrDefault(project.getKey(), Set.of()).contains(user.getKey());
    }
}
