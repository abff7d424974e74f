// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.jira.bc.project.property;

import com.atlassian.jira.entity.property.EntityProperty;
import com.atlassian.jira.entity.property.EntityPropertyService;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;

import io.atlassian.fugue.Option;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Project properties as JSON text per project and key, for users who may browse the project. */
public class ProjectPropertyService implements EntityPropertyService {
    private final Map<String, Map<String, String>> properties = new ConcurrentHashMap<>();
    private final PermissionManager permissionManager;
    private final ProjectManager projectManager;

    public ProjectPropertyService(PermissionManager permissionManager, ProjectManager projectManager) {
        this.permissionManager = permissionManager;
        this.projectManager = projectManager;
    }

    public PropertyResult getProperty(ApplicationUser user, String projectKey, String propertyKey) {
        ErrorCollection errors = check(user, projectKey);
        String value = errors.getErrorMessages().isEmpty()
                ? properties.getOrDefault(projectKey, Map.of()).get(propertyKey) : null;
        return new PropertyResult(errors, Option.option(value).map(text -> new EntityProperty(propertyKey, text)));
    }

    /**
     * Writes need only browse permission here, and any text is stored as the value, whereas Jira
     * requires project administration rights and rejects a value that is not valid JSON.
     */
    public SetPropertyValidationResult validateSetProperty(ApplicationUser user, String projectKey, PropertyInput input) {
        return new SetPropertyValidationResult(check(user, projectKey), projectKey, input);
    }

    public PropertyResult setProperty(ApplicationUser user, SetPropertyValidationResult validation) {
        if (!validation.isValid()) {
            return new PropertyResult(validation.getErrorCollection(), Option.none());
        }
        PropertyInput input = validation.getInput();
        properties.computeIfAbsent(validation.getEntityKey(), key -> new ConcurrentHashMap<>()).put(input.getKey(), input.getValue());
        return new PropertyResult(validation.getErrorCollection(), Option.some(new EntityProperty(input.getKey(), input.getValue())));
    }

    private ErrorCollection check(ApplicationUser user, String projectKey) {
        ErrorCollection errors = new ErrorCollection();
        if (!permissionManager.hasPermission(ProjectPermissions.BROWSE_PROJECTS, projectManager.getProjectObjByKey(projectKey), user)) {
            errors.addErrorMessage("Project " + projectKey + " does not exist or you may not see it.");
        }
        return errors;
    }
}
