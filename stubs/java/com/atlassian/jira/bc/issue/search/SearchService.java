// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.jira.bc.issue.search;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/** Answers a query from the seeded issues that the user may browse. */
public class SearchService {
    private static final Map<String, Function<MutableIssue, String>> FIELDS =
            Map.of("project", MutableIssue::getProjectKey, "issue", MutableIssue::getKey);

    private final Collection<MutableIssue> issues;
    private final PermissionManager permissionManager;
    private final ProjectManager projectManager;

    public SearchService(Collection<MutableIssue> issues, PermissionManager permissionManager, ProjectManager projectManager) {
        this.issues = issues;
        this.permissionManager = permissionManager;
        this.projectManager = projectManager;
    }

    public SearchResults<Issue> search(ApplicationUser user, Query query, PagerFilter pager) throws SearchException {
        // Only the project and issue fields are known here, and any other field throws, whereas
        // Jira accepts all its JQL fields.
        for (String field : query.getClauses().keySet()) {
            if (!FIELDS.containsKey(field)) {
                throw new SearchException("Field '" + field + "' does not exist.");
            }
        }
        List<Issue> found = issues.stream()
                .filter(issue -> permissionManager.hasPermission(ProjectPermissions.BROWSE_PROJECTS,
                        projectManager.getProjectObjByKey(issue.getProjectKey()), user))
                .filter(issue -> query.getClauses().entrySet().stream().allMatch(clause -> matches(issue, clause)))
                .limit(pager.getMax() < 0 ? Long.MAX_VALUE : pager.getMax())
                .collect(Collectors.toList());
        return new SearchResults<>(found);
    }

    private static boolean matches(MutableIssue issue, Map.Entry<String, Set<String>> clause) {
        return clause.getValue().contains(FIELDS.get(clause.getKey()).apply(issue));
    }
}
