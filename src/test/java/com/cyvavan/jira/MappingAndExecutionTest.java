package com.cyvavan.jira;

import static com.cyvavan.jira.AddonHarness.json;
import static com.cyvavan.jira.AddonHarness.ref;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Linking test cases and execution sets to an issue, and viewing their executions.
 */
class MappingAndExecutionTest extends AddonTestCase {
    @BeforeEach
    void connectShop() throws Exception {
        addon.connect(admin, "SHOP");
    }

    @Test
    void linksBundlesToAnIssueAndDeletesTheMappingWithItsLastBundle() throws Exception {
        assertEquals(204, addon.link(admin, "SHOP-1", "[" + ref("Pay by card", "TEST_CASE", "Shop", "1.0",
                "[{\"templateName\":\"Card\",\"dataSetNames\":[\"Visa\"]}]") + "," + ref("Smoke", "EXECUTION_SET", "Shop", "1.0", "[]") + "]").statusCode());

        JsonNode issue = json(admin.get("projects/SHOP/issues/SHOP-1/properties"));
        assertEquals("admin", issue.get("userKey").asText());
        assertEquals("10002", issue.get("workflow").get("onFail").asText());
        assertEquals("Visa", issue.get("testReference").get(0).get("dataTemplates").get(0).get("dataSetNames").get(0).asText());
        assertEquals("Smoke", issue.get("testReference").get(1).get("bundleName").asText());

        JsonNode mapping = json(admin.get("projects/SHOP/mapping"));
        assertEquals(1, mapping.size());
        assertEquals("SHOP-1", mapping.get(0).get("key").asText());
        assertEquals("Customer can check out", mapping.get(0).get("name").asText());
        JsonNode refs = mapping.get(0).get("ref");
        assertEquals(2, refs.size());

        // Saved again without a mapping: the bundles go, the workflow stays.
        assertEquals(204, admin.put("projects/SHOP/issues/SHOP-1/properties/test-ref", "{\"workflow\":{\"updateStatus\":true,"
                + "\"onPass\":\"10001\",\"onFail\":\"10002\"}}").statusCode());
        issue = json(admin.get("projects/SHOP/issues/SHOP-1/properties"));
        assertEquals(0, issue.get("testReference").size());
        assertEquals("10001", issue.get("workflow").get("onPass").asText());
        addon.link(admin, "SHOP-1", "[" + ref("Pay by card", "TEST_CASE", "Shop", "1.0", "[]") + ","
                + ref("Smoke", "EXECUTION_SET", "Shop", "1.0", "[]") + "]");
        refs = json(admin.get("projects/SHOP/mapping")).get(0).get("ref");

        admin.delete("projects/SHOP/bundle?ids=" + refs.get(0).get("id").asInt(), null);
        assertEquals("Smoke", json(admin.get("projects/SHOP/mapping")).get(0).get("ref").get(0).get("bundleName").asText());
        admin.delete("projects/SHOP/bundle?ids=" + refs.get(1).get("id").asInt(), null);
        assertEquals(0, json(admin.get("projects/SHOP/mapping")).size());
        assertTrue(json(admin.get("projects/SHOP/issues/SHOP-1/properties")).get("userKey").isNull());
    }

    @Test
    void showsTheExecutionsOfTestCasesAndExecutionSets() throws Exception {
        HttpResponse<String> testCase = admin.post("projects/SHOP/executions?bundleName=Pay%20by%20card&bundleType=TEST_CASE"
                + "&proofProject=Shop&proofProjectVersion=1.0", "[{\"templateName\":\"Card\",\"dataSetNames\":[\"Amex\"]}]");
        assertEquals("1", testCase.headers().firstValue("X-Total-Count").orElseThrow());
        JsonNode amex = json(testCase).get("executions").get(0);
        assertEquals(1001, amex.get("id").asInt());
        assertEquals("FAIL", amex.get("status").asText());
        assertEquals("2026-01-01 07:10", amex.get("executionDate").asText());

        JsonNode nightly = json(admin.post("projects/SHOP/executions?bundleName=Nightly&bundleType=EXECUTION_SET"
                + "&proofProject=Shop&proofProjectVersion=1.0", "[]"));
        assertEquals("EXECUTION_SET", nightly.get("bundleType").asText());
        assertEquals(500, nightly.get("executions").get(0).get("id").asInt());

        HttpResponse<String> groups = admin.get("projects/SHOP/executions/500/test-groups");
        assertEquals("2", groups.headers().firstValue("X-Total-Count").orElseThrow());
        assertEquals("Log out", json(groups).get("executions").get(0).get("testCaseName").asText());

        assertEquals("Card", json(admin.get("projects/SHOP/data-sets?dataSetName=Visa")).get(0).get("dataTemplateName").asText());
        JsonNode allowed = json(admin.get("projects/SHOP/allowed-data-sets?testCaseName=Log%20in&projectName=Shop&projectVersionName=1.0"));
        assertEquals("[\"Admin\",\"Guest\"]", allowed.get("dataTemplates").get(0).get("dataSetNames").toString());
    }
}
