package com.cyvavan.addon.jira.model.proof;

import org.codehaus.jackson.annotate.JsonAutoDetect;

@JsonAutoDetect
public class CloudRunBadCredentialsResponse {
    private String statusMessage;
    private String usedUsername;
    /**
     * Defaults to true so both two-argument and no-argument construction ask the client to show
     * the credentials form again.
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

    public boolean equals(Object o) {
        if(o == this) return true;
        if(!(o instanceof CloudRunBadCredentialsResponse)) return false;
        CloudRunBadCredentialsResponse other = (CloudRunBadCredentialsResponse)o;
        // Symmetry guard: a subclass that overrides canEqual can refuse equality, so a.equals(b)
        // and b.equals(a) agree.
        if(!other.canEqual(this)) return false;
        // Two null status messages count as equal; otherwise String.equals decides.
        label35: {
            Object this$statusMessage = this.getStatusMessage();
            Object other$statusMessage = other.getStatusMessage();
            if(this$statusMessage == null) {
                if(other$statusMessage == null) break label35;
            } else if(this$statusMessage.equals(other$statusMessage)) break label35;

            return false;
        }

        Object this$usedUsername = this.getUsedUsername();
        Object other$usedUsername = other.getUsedUsername();
        if(this$usedUsername == null) {
            if(other$usedUsername != null) return false;
        } else if(!this$usedUsername.equals(other$usedUsername)) return false;

        if(this.isShowCredentialsForm() != other.isShowCredentialsForm()) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof CloudRunBadCredentialsResponse;
    }

    public int hashCode() {
        // Unused; the multiplier actually applied below is 59.
        boolean PRIME = true;
        byte result = 1;
        Object $statusMessage = this.getStatusMessage();
        // A null field contributes 43, so null and empty strings hash differently.
        int result1 = result * 59 + ($statusMessage == null?43:$statusMessage.hashCode());
        Object $usedUsername = this.getUsedUsername();
        result1 = result1 * 59 + ($usedUsername == null?43:$usedUsername.hashCode());
        // True and false contribute 79 and 97, keeping the flag in the hash with fixed distinct
        // values.
        result1 = result1 * 59 + (this.isShowCredentialsForm()?79:97);
        return result1;
    }

    public String toString() {
        return "CloudRunBadCredentialsResponse(statusMessage=" + this.getStatusMessage() + ", usedUsername=" + this.getUsedUsername() + ", showCredentialsForm=" + this.isShowCredentialsForm() + ")";
    }

    /**
     * No-argument constructor for Jackson; the credentials form flag keeps its default of true.
     */
    public CloudRunBadCredentialsResponse() {
    }

    public CloudRunBadCredentialsResponse(String statusMessage, String usedUsername, boolean showCredentialsForm) {
        this.statusMessage = statusMessage;
        this.usedUsername = usedUsername;
        this.showCredentialsForm = showCredentialsForm;
    }
}
