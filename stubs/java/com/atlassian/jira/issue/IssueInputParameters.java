// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.jira.issue;

/** Field values for a transition's screen; the stand-in's workflow has no screens, so it holds none. */
public class IssueInputParameters {
}
