// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.jira.web.bean;

/** How many search results to give; -1 for all of them. */
public class PagerFilter {
    private final int max;

    public PagerFilter(int max) {
        this.max = max;
    }

    public static PagerFilter getUnlimitedFilter() {
        return new PagerFilter(-1);
    }

    public int getMax() {
        return max;
    }
}
