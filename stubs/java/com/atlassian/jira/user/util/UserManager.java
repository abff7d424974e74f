// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.jira.user.util;

import com.atlassian.jira.user.ApplicationUser;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** The host's users, by key. */
public class UserManager {
    private final Map<String, ApplicationUser> users = new LinkedHashMap<>();

    public UserManager(Collection<ApplicationUser> users) {
        users.forEach(user -> this.users.put(user.getKey(), user));
    }

    public ApplicationUser getUserByKey(String key) {
        return users.get(key);
    }

    public boolean isUserExisting(ApplicationUser user) {
        return user != null && users.get(user.getKey()) == user;
    }
}
