// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.jira.issue.search;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/** One page of search results. */
public class SearchResults<T> {
    private final List<T> results;

    public SearchResults(List<T> results) {
        this.results = results;
    }

    public List<T> getResults() {
        return results;
    }

    public <R> SearchResults<R> transform(Function<T, R> function) {
        return new SearchResults<>(results.stream().map(function).collect(Collectors.toList()));
    }
}
