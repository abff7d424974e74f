// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.jira.entity.property;

/** A stored entity property: JSON text under a key. */
public class EntityProperty {
    private final String key;
    private final String value;

    public EntityProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
