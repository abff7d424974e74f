// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.jira.issue.status;

/** A workflow status; each id has one instance in the host. */
public class Status implements SimpleStatus {
    private final String id;
    private final String name;

    public Status(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public SimpleStatus getSimpleStatus() {
        return this;
    }
}
