/*
 * Holds the reply sent when a cloud run is refused for bad credentials: a status message, the
 * username that was tried, and whether the credentials form should be shown. Lombok generates
 * equals, hashCode and toString over all three fields. The no-argument constructor and the
 * accessors let a JSON mapper build or write it.
 */
package com.cyvavan.addon.jira.model.proof;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.codehaus.jackson.annotate.JsonAutoDetect;

@JsonAutoDetect
@EqualsAndHashCode
@ToString
public class CloudRunBadCredentialsResponse {
    private String statusMessage;
    private String usedUsername;
    /**
     * Starts true in every constructor, so only the three-argument constructor or the setter can
     * turn it off.
     */
    private boolean showCredentialsForm = true;

    public CloudRunBadCredentialsResponse(String statusMessage, String usedUsername) {
        this.statusMessage = statusMessage;
        this.usedUsername = usedUsername;
    }

    public String getStatusMessage() {
        return this.statusMessage;
    }

    public String getUsedUsername() {
        return this.usedUsername;
    }

    public boolean isShowCredentialsForm() {
        return this.showCredentialsForm;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setUsedUsername(String usedUsername) {
        this.usedUsername = usedUsername;
    }

    public void setShowCredentialsForm(boolean showCredentialsForm) {
        this.showCredentialsForm = showCredentialsForm;
    }

    public CloudRunBadCredentialsResponse() {
    }

    public CloudRunBadCredentialsResponse(String statusMessage, String usedUsername, boolean showCredentialsForm) {
        this.statusMessage = statusMessage;
        this.usedUsername = usedUsername;
        this.showCredentialsForm = showCredentialsForm;
    }
}
