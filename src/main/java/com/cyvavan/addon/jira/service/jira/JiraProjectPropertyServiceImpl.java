/*
 * Stores one credentials record per Jira project as a JSON project property under a fixed key.
 * saveOrUpdate encrypts the password with EncryptionUtils, serialises the record, has the set
 * validated for the logged-in user and only then writes it. get reads the same key back as that
 * user and deserialises it into PropertyUserCredentials. Both directions go through
 * ProjectPropertyService, so Jira's own property checks apply to each read and write.
 */
package com.cyvavan.addon.jira.service.jira;

import com.atlassian.jira.bc.project.property.ProjectPropertyService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.entity.property.EntityProperty;
import com.atlassian.jira.entity.property.EntityPropertyService;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.cyvavan.addon.jira.constants.JiraConstants;
import com.cyvavan.addon.jira.exceptions.AddonRuntimeException;
import com.cyvavan.addon.jira.model.jira.PropertyUserCredentials;
import com.cyvavan.addon.jira.util.EncryptionUtils;
import com.cyvavan.addon.jira.util.RestUtils;

import java.io.IOException;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JiraProjectPropertyServiceImpl implements JiraProjectPropertyService {

    private static final Logger LOGGER = LoggerFactory.getLogger(JiraProjectPropertyServiceImpl.class);

    private ProjectPropertyService projectPropertyService;

    @Autowired
    public JiraProjectPropertyServiceImpl(@ComponentImport ProjectPropertyService projectPropertyService) {
        this.projectPropertyService = projectPropertyService;
    }

    @Override
    public Optional<PropertyUserCredentials> get(String projectKey) {
        // A null or empty key is logged and rejected before any property lookup.
        if (StringUtils.isEmpty(projectKey)) {
            LOGGER.error("No required params. issueIdOrKey: {}", projectKey);
            throw new AddonRuntimeException("Project key/id is mandatory");
        }
        ApplicationUser user = ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser();
        EntityPropertyService.PropertyResult property = projectPropertyService.getProperty(user, projectKey, JiraConstants.ISSUE_PROPERTY_USER_CRED);
        // getOrNull turns an absent property into null, which is answered with an empty Optional.
        EntityProperty entityProperty = property.getEntityProperty().getOrNull();
        if (entityProperty == null) return Optional.empty();

        String value = entityProperty.getValue();

        PropertyUserCredentials propValue = null;
        try {
            propValue = RestUtils.getObjectMapper().readValue(value, PropertyUserCredentials.class);
        } catch (IOException e) {
            LOGGER.error("Can not parse property value");
        }

        return Optional.ofNullable(propValue);
    }

    @Override
    public boolean saveOrUpdate(String projectIdOrKey, String proofUrl, String username, String pass) {
        // The URL is not checked and is stored as given, even when null or empty.
        if (StringUtils.isEmpty(projectIdOrKey)
                || StringUtils.isEmpty(username) || StringUtils.isEmpty(pass)) {
            throw new AddonRuntimeException("saveUserCredentials Required params");
        }
        LOGGER.info("Saving credentials into jira");
        PropertyUserCredentials credentials = new PropertyUserCredentials();
        credentials.setProofUrl(proofUrl);
        credentials.setUsername(username);
        // Only the encrypted form of the password is written, and get returns it as stored in the
        // same field.
        credentials.setEncodedPass(EncryptionUtils.encryptText(pass));

        String propertyAsString = "";
        try {
            // The empty initial value is never stored, because a serialisation failure throws
            // before the property is set.
            propertyAsString = RestUtils.getObjectMapper().writeValueAsString(credentials);
        } catch (IOException e) {
            throw new AddonRuntimeException("Can not parse credentials.");
        }

        ApplicationUser user = ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser();
        EntityPropertyService.PropertyInput propertyInput = new EntityPropertyService.PropertyInput(propertyAsString, JiraConstants.ISSUE_PROPERTY_USER_CRED);
        // setProperty takes the validation result, so validation has to run first; a failed
        // validation throws, while a passed one returns whether the write itself succeeded.
        EntityPropertyService.SetPropertyValidationResult validationResult = projectPropertyService.validateSetProperty(user, projectIdOrKey, propertyInput);
        if (validationResult.isValid()) {
            EntityPropertyService.PropertyResult propertyResult = projectPropertyService.setProperty(user, validationResult);
            return propertyResult.isValid();
        }
        throw new AddonRuntimeException("Can not create cred property.");
    }
}
