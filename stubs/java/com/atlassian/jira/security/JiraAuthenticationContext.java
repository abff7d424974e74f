// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.jira.security;

import com.atlassian.jira.user.ApplicationUser;

/** The user the current thread acts for: the request's user, or one a background job sets. */
public class JiraAuthenticationContext {
    private final ThreadLocal<ApplicationUser> user = new ThreadLocal<>();

    public ApplicationUser getLoggedInUser() {
        return user.get();
    }

    public void setLoggedInUser(ApplicationUser user) {
        this.user.set(user);
    }

    public void clearLoggedInUser() {
        user.remove();
    }
}
