// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.plugin;

/** A loaded plugin, known by its key. */
public class Plugin {
    private final String key;

    public Plugin(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
