package com.cyvavan.addon.jira.model.proof;

import com.cyvavan.addon.jira.model.jira.PropertyUserCredentials;
import com.cyvavan.addon.jira.util.EncryptionUtils;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * PROOF server URL with the plain credentials a call authenticates with.
 */
@Getter
@Setter
@AllArgsConstructor
@ToString(exclude = {"pass"})
public class AuthRequest {

    private String url;
    private String username;
    private String pass;

    public AuthRequest(PropertyUserCredentials credentials) {
        this(credentials.getProofUrl(), credentials.getUsername(), EncryptionUtils.decryptText(credentials.getEncodedPass()));
    }
}
