// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.jira.component;

import com.atlassian.jira.security.JiraAuthenticationContext;

/** Static access to the host's components for code that is not handed them. */
public final class ComponentAccessor {
    private static final JiraAuthenticationContext AUTHENTICATION_CONTEXT = new JiraAuthenticationContext();

    private ComponentAccessor() {
    }

    public static JiraAuthenticationContext getJiraAuthenticationContext() {
        return AUTHENTICATION_CONTEXT;
    }
}
