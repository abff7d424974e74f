/*
 * Lists the two ways a test can be executed, each carrying a fixed caption returned by getCaption.
 */
package com.cyvavan.addon.jira.model.proof;

public enum TestExecutionType {
    INDEPENDENT("Independent"),
    EXECUTION_SET("Set");

    private final String caption;

    TestExecutionType(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }
}
