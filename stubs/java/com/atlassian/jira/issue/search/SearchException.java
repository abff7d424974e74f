// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.jira.issue.search;

/** A search that could not be run. */
public class SearchException extends Exception {
    public SearchException(String message) {
        super(message);
    }
}
