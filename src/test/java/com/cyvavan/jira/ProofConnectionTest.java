/*
 * Drives the add-on's REST endpoints and its settings page for project SHOP through an admin
 * session and the harness's Proof server, checking that connection settings are saved only with
 * credentials that server accepts, that libraries are paged and filtered, that remote projects and
 * versions are listed, and that the page needs a login.
 */
package com.cyvavan.jira;

import static com.cyvavan.jira.AddonHarness.json;
import static com.cyvavan.jira.AddonHarness.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.http.HttpResponse;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Project connection settings, the libraries, the remote projects and the settings page.
 */
class ProofConnectionTest extends AddonTestCase {
    @Test
    void savesConnectionSettingsTheServerAccepts() throws Exception {
        // The harness's Proof server address. The first put succeeds only because that server
        // accepts this username and password.
        String url = addon.proof.getUrl();
        assertEquals(204, admin.put("projects/SHOP/properties",
                "{\"url\":\"" + url + "\",\"username\":\"proof\",\"pass\":\"proof-secret\"}").statusCode());

        // A password the server refuses fails with 500 and a JSON message. The get below shows the
        // settings saved by the first put were kept.
        HttpResponse<String> refused = admin.put("projects/SHOP/properties",
                "{\"url\":\"" + url + "\",\"username\":\"proof\",\"pass\":\"wrong\"}");
        assertEquals(500, refused.statusCode());
        assertEquals("Not Correct Credentials", json(refused).get("message").asText());

        JsonNode saved = json(admin.get("projects/SHOP/properties"));
        assertEquals(url, saved.get("url").asText());
        assertEquals("proof", saved.get("username").asText());
        // The read gives url and username back as saved but the password as JSON null.
        assertTrue(saved.get("pass").isNull());
    }

    @Test
    void browsesTheLibrariesOfTheConnectedServer() throws Exception {
        // Before connect, library calls fail with 500 and a message about missing settings.
        HttpResponse<String> unconnected = admin.get("projects/SHOP/test-library");
        assertEquals(500, unconnected.statusCode());
        assertTrue(json(unconnected).get("message").asText().startsWith("There is no Proof settings"));
        addon.connect(admin, "SHOP");

        // limit=2 caps the body at two entries, while X-Total-Count still reports all 8.
        HttpResponse<String> firstPage = admin.get("projects/SHOP/test-library?limit=2");
        assertEquals(2, json(firstPage).size());
        assertEquals("8", firstPage.headers().firstValue("X-Total-Count").orElseThrow());
        // parentId, parentType FOLDER and proofProjectName together narrow the list to one
        // folder's tests, in the order the server returns them.
        assertEquals(List.of("Sign up", "Log out", "Log in"),
                texts(admin.get("projects/SHOP/test-library?parentId=4&parentType=FOLDER&proofProjectName=Shop"), "title"));
        assertEquals(List.of("Smoke", "Nightly"), texts(admin.get("projects/SHOP/executionset-library?parentId=101"), "title"));
        // The caller's own credentials stay with Jira.
        assertEquals(List.of("Pay by voucher", "Pay by card"), texts(admin.get("projects/SHOP/test-library?name=Pay%20by",
                "Authorization", "Basic Ym9iOmJvYg=="), "title"));
    }

    @Test
    void listsRemoteProjectsAndTheirVersions() throws Exception {
        addon.connect(admin, "SHOP");
        // Bodies are compared as exact JSON text, so name order and spacing both matter.
        assertEquals("[\"Shop\",\"Bank\"]", admin.get("projects/SHOP/proof-projects").body());
        assertEquals("[\"1.0\",\"2.0\"]", admin.get("projects/SHOP/proof-projects/Shop/versions").body());
    }

    @Test
    void showsTheSettingsPageToALoggedInUser() throws Exception {
        HttpResponse<String> page = admin.page("/secure/ProofProjectSettings.jspa?projectKey=SHOP");
        assertEquals(200, page.statusCode());
        assertTrue(page.body().contains("<form id=\"proof-settings\">"));
        assertTrue(page.body().contains("'/rest/proof/1.0/projects/' + encodeURIComponent(projectKey) + '/properties'"));
        // A new Session that has not logged in gets 401 for the same page.
        assertEquals(401, addon.new Session().page("/secure/ProofProjectSettings.jspa?projectKey=SHOP").statusCode());
    }
}
