// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.jira.project;

/** A Jira project, known by its key. */
public class Project {
    private final String key;

    public Project(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
