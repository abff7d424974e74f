// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.jira.jql.builder;

import com.atlassian.query.Query;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Builds a query of AND-ed clauses; where() starts the clauses, a field given twice keeps the values of both. */
public class JqlQueryBuilder {
    private final Map<String, Set<String>> clauses = new LinkedHashMap<>();

    public static JqlQueryBuilder newBuilder() {
        return new JqlQueryBuilder();
    }

    public JqlQueryBuilder where() {
        return this;
    }

    public JqlQueryBuilder project(String... projectKeys) {
        return clause("project", projectKeys);
    }

    public JqlQueryBuilder issue(String... issueKeys) {
        return clause("issue", issueKeys);
    }

    public JqlQueryBuilder and() {
        return this;
    }

    public Query buildQuery() {
        return new Query(clauses);
    }

    private JqlQueryBuilder clause(String field, String... values) {
        clauses.merge(field, new LinkedHashSet<>(List.of(values)), (before, added) -> {
            before.retainAll(added);
            return before;
        });
        return this;
    }
}
