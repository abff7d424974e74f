// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.jira.project;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** The host's projects, by key. */
public class ProjectManager {
    private final Map<String, Project> projects = new LinkedHashMap<>();

    public ProjectManager(Collection<Project> projects) {
        projects.forEach(project -> this.projects.put(project.getKey(), project));
    }

    public Project getProjectObjByKey(String key) {
        return projects.get(key);
    }
}
