/*
 * Jira web action whose execute always returns SUCCESS without doing any work.
 */
package com.cyvavan.jira.webwork;

import com.atlassian.jira.web.action.JiraWebActionSupport;

public class ProjectPropertiesPluginIntegrationWebworkAction extends JiraWebActionSupport {

    @Override
    public String execute() throws Exception {
        return SUCCESS;
    }
}
