// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.jira.web.action;

/** Base of a webwork action: the host calls execute and renders the view named by its result. */
public abstract class JiraWebActionSupport {
    public static final String SUCCESS = "success";

    public abstract String execute() throws Exception;
}
