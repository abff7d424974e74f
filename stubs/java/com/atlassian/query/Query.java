// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.query;

import java.util.Map;
import java.util.Set;

/** A built JQL query: every field must take one of its values (project = X AND issue IN (...)). */
public class Query {
    private final Map<String, Set<String>> clauses;

    public Query(Map<String, Set<String>> clauses) {
        this.clauses = clauses;
    }

    public Map<String, Set<String>> getClauses() {
        return clauses;
    }
}
