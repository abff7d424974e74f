// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.jira.bc;

import com.atlassian.jira.util.ErrorCollection;

/** A service call's outcome: valid when it holds no error. */
public class ServiceResult {
    private final ErrorCollection errorCollection;

    public ServiceResult(ErrorCollection errorCollection) {
        this.errorCollection = errorCollection;
    }

    public boolean isValid() {
        return errorCollection.getErrorMessages().isEmpty();
    }

    public ErrorCollection getErrorCollection() {
        return errorCollection;
    }
}
