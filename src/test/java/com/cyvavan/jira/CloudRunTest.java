package com.cyvavan.jira;

import static com.cyvavan.jira.AddonHarness.json;
import static com.cyvavan.jira.AddonHarness.ref;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.http.HttpResponse;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Cloud-run credentials, and cloud runs of an issue's linked items.
 */
class CloudRunTest extends AddonTestCase {
    private static final String RUNNER = "{\"username\":\"runner\",\"password\":\"runner-secret\"}";

    @BeforeEach
    void connectShop() throws Exception {
        addon.connect(admin, "SHOP");
    }

    @Test
    void keepsEachUsersCloudRunCredentials() throws Exception {
        assertEquals(204, admin.put("projects/SHOP/cloudRun/users/", RUNNER).statusCode());
        JsonNode users = json(admin.get("projects/SHOP/cloudRun/users/"));
        assertEquals(1, users.size());
        assertEquals("admin", users.get(0).get("jiraUserKey").asText());
        assertEquals("runner", users.get(0).get("username").asText());
        assertEquals("Ada Admin", users.get(0).get("jiraUserDisplayName").asText());
        assertEquals(0, json(admin.get("projects/BANK/cloudRun/users/")).size());

        assertEquals(204, admin.delete("projects/SHOP/cloudRun/users/", "[\"admin\"]").statusCode());
        assertEquals(0, json(admin.get("projects/SHOP/cloudRun/users/")).size());
    }

    @Test
    void refusesCredentialsThatAreEmptyTakenOrWrong() throws Exception {
        assertRefused(admin.put("projects/SHOP/cloudRun/users/", "{\"username\":\"runner\",\"password\":\"\"}"),
                "Saving cloud run user credentials error: credential fields should be not empty.");
        admin.put("projects/SHOP/cloudRun/users/", RUNNER);
        assertRefused(addon.login("bob").put("projects/SHOP/cloudRun/users/", RUNNER),
                "username 'runner' is used by Jira user with name 'Ada Admin'.");
        assertRefused(admin.put("projects/SHOP/cloudRun/users/", "{\"username\":\"tester\",\"password\":\"wrong\"}"),
                "personal credentials are not correct. Please, update it.");
        assertEquals("runner", json(admin.get("projects/SHOP/cloudRun/users/")).get(0).get("username").asText());
    }

    @Test
    void runsEveryLinkedItemWithTheUsersCredentials() throws Exception {
        admin.put("projects/SHOP/cloudRun/users/", RUNNER);
        addon.link(admin, "SHOP-1", "[" + ref("Pay by card", "TEST_CASE", "Shop", "1.0",
                "[{\"templateName\":\"Card\",\"dataSetNames\":[\"Visa\",\"Amex\"]}]") + "," + ref("Smoke", "EXECUTION_SET", "Shop", "1.0", "[]") + ","
                + ref("Log in", "TEST_CASE", "Shop", "1.0", "[{\"templateName\":\"Credentials\",\"dataSetNames\":[]}]") + "]");

        assertEquals(204, admin.post("projects/SHOP/issues/SHOP-1/cloudRun/execute", null).statusCode());

        JsonNode cardRuns = json(admin.post("projects/SHOP/executions?bundleName=Pay%20by%20card&bundleType=TEST_CASE"
                + "&proofProject=Shop&proofProjectVersion=1.0&limit=2", "[]")).get("executions");
        Set<String> dataSets = new HashSet<>();
        cardRuns.forEach(run -> {
            assertEquals("NOT_EXECUTED", run.get("status").asText());
            dataSets.add(run.get("dataSets").get("Card").asText());
        });
        assertEquals(Set.of("Visa", "Amex"), dataSets);
        assertEquals("QUEUED", latestSmokeRun().get("executionState").asText());
        assertEquals("NOT_EXECUTED", json(admin.post("projects/SHOP/executions?bundleName=Log%20in&bundleType=TEST_CASE"
                + "&proofProject=Shop&proofProjectVersion=1.0&limit=1", "[]")).get("executions").get(0).get("status").asText());
    }

    @Test
    void reportsItemsThatCouldNotRunAndStillRunsTheOthers() throws Exception {
        assertRefused(admin.post("projects/SHOP/issues/SHOP-1/cloudRun/execute", null),
                "personal credentials are not correct. Please, update it and do cloud run again.");
        admin.put("projects/SHOP/cloudRun/users/", RUNNER);
        assertEquals("There is no items linked to this Jira ticket.",
                json(admin.post("projects/SHOP/issues/SHOP-1/cloudRun/execute", null)).get("message").asText());

        addon.link(admin, "SHOP-1", "[" + ref("Ghost", "TEST_CASE", "Shop", "1.0", "[]") + ","
                + ref("Smoke", "EXECUTION_SET", "Shop", "1.0", "[]") + "]");
        HttpResponse<String> partly = admin.post("projects/SHOP/issues/SHOP-1/cloudRun/execute", null);
        assertEquals(500, partly.statusCode());
        assertEquals("Execution for test case 'Ghost' from project 'Shop' was not created. Reason: Test case 'Ghost' not found",
                json(partly).get("message").asText());
        assertEquals("NOT_EXECUTED", latestSmokeRun().get("executionStatus").asText());
    }

    private JsonNode latestSmokeRun() throws Exception {
        return json(admin.post("projects/SHOP/executions?bundleName=Smoke&bundleType=EXECUTION_SET"
                + "&proofProject=Shop&proofProjectVersion=1.0&limit=1", "[]")).get("executions").get(0);
    }

    private static void assertRefused(HttpResponse<String> response, String message) throws Exception {
        assertEquals(400, response.statusCode());
        String actual = json(response).get("statusMessage").asText();
        assertTrue(actual.endsWith(message), actual);
    }
}
