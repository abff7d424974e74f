package com.cyvavan.jira;

import static com.cyvavan.jira.AddonHarness.json;
import static com.cyvavan.jira.AddonHarness.ref;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.scheduler.JobRunnerRequest;
import com.cyvavan.addon.jira.model.addon.Ref;
import com.cyvavan.addon.jira.model.jira.RefDataDto;
import com.cyvavan.addon.jira.model.jira.WorkflowDto;
import com.cyvavan.addon.jira.service.jira.JiraMappingService;
import com.cyvavan.jira.schedule.job.UpdateIssueStatusJob;
import com.fasterxml.jackson.databind.JsonNode;

import java.net.http.HttpResponse;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The issue workflow, the on-demand status update, the background one and its interval.
 */
class IssueStatusTest extends AddonTestCase {
    private static final String PAY_BY_CARD = ref("Pay by card", "TEST_CASE", "Shop", "1.0", "[]");

    @BeforeEach
    void connectShop() throws Exception {
        addon.connect(admin, "SHOP");
    }

    @Test
    void movesAnIssueAlongItsWorkflow() throws Exception {
        assertEquals(List.of("Open", "In Progress", "Passed", "Failed"),
                AddonHarness.texts(admin.get("projects/SHOP/issues/SHOP-3/statuses"), "name"));
        assertEquals(204, admin.put("projects/SHOP/issues/SHOP-3/statuses/3", null).statusCode());
        assertEquals("3", addon.statusOf("SHOP-3"));

        addon.link(admin, "SHOP-3", "[" + PAY_BY_CARD + "]");
        assertEquals(204, admin.put("projects/SHOP/issues/SHOP-3/workflow",
                "{\"updateStatus\":false,\"onPass\":\"1\",\"onFail\":\"3\"}").statusCode());
        JsonNode workflow = json(admin.get("projects/SHOP/issues/SHOP-3/properties")).get("workflow");
        assertEquals("{\"updateStatus\":false,\"onPass\":\"1\",\"onFail\":\"3\"}", workflow.toString());
    }

    @Test
    void choosesAGlobalActionElseOneFromTheCurrentStep() throws Exception {
        HttpResponse<String> none = admin.put("projects/SHOP/issues/SHOP-3/statuses/10001", null);
        assertEquals("There is no action for setting target status from the current state", json(none).get("message").asText());
        assertEquals("1", addon.statusOf("SHOP-3"));

        admin.put("projects/SHOP/issues/SHOP-3/statuses/10002", null);
        assertEquals("10002", addon.statusOf("SHOP-3"));
        admin.put("projects/SHOP/issues/SHOP-1/statuses/10001", null);
        assertEquals("10001", addon.statusOf("SHOP-1"));

        HttpResponse<String> hidden = addon.login("bob").get("projects/BANK/issues/BANK-1/statuses");
        assertEquals("Issue with key BANK-1 does not exist", json(hidden).get("message").asText());
    }

    @Test
    void setsTheStatusFromTheLatestExecutionsOnDemand() throws Exception {
        addon.link(admin, "SHOP-1", "[" + ref("Pay by card", "TEST_CASE", "Shop", "1.0",
                "[{\"templateName\":\"Card\",\"dataSetNames\":[\"Visa\",\"Amex\"]}]") + "]");

        assertEquals("{\"isUpdated\":true}", admin.put("projects/SHOP/issues/SHOP-1/statuses/executions", null).body());
        assertEquals("10002", addon.statusOf("SHOP-1"));
        assertEquals(1001, json(admin.get("projects/SHOP/issues/SHOP-1/properties")).get("executionIdChangedBy").asInt());
        assertEquals("{\"isUpdated\":false}", admin.put("projects/BANK/issues/BANK-1/statuses/executions", null).body());
    }

    @Test
    void updatesMappedIssuesInTheBackgroundWhenTheJobIsRescheduled() throws Exception {
        addon.link(admin, "SHOP-2", "[" + ref("Log in", "TEST_CASE", "Shop", "1.0",
                "[{\"templateName\":\"Credentials\",\"dataSetNames\":[\"Admin\"]}]") + "]");

        assertEquals(200, admin.put("plugin/config", "{\"cronMinutes\":10}").statusCode());
        for (int wait = 0; wait < 100 && !addon.statusOf("SHOP-2").equals("10001"); wait++) {
            Thread.sleep(100);
        }
        assertEquals("10001", addon.statusOf("SHOP-2"));
    }

    @Test
    void keepsTheJobIntervalAtTenMinutesOrMore() throws Exception {
        assertEquals("{\"cronMinutes\":30}", admin.get("plugin/config").body());
        HttpResponse<String> tooShort = admin.put("plugin/config", "{\"cronMinutes\":9}");
        assertEquals("Minimal value for cron minutes should be 10", json(tooShort).get("message").asText());
        assertEquals("{\"cronMinutes\":30}", admin.get("plugin/config").body());
        admin.put("plugin/config", "{\"cronMinutes\":45}");
        assertEquals("{\"cronMinutes\":45}", admin.get("plugin/config").body());
    }

    @Test
    void decidesEachBackgroundUpdateFromTheMatchingLatestExecutions() throws Exception {
        addon.connect(admin, "BANK");
        // per reference the latest matching execution (Amex FAIL after Visa PASS) decides
        addon.link(admin, "SHOP-1", "[" + PAY_BY_CARD + "]");
        // every configured data template must match: only the Visa run counts
        addon.link(admin, "SHOP-2", "[" + ref("Pay by card", "TEST_CASE", "Shop", "1.0",
                "[{\"templateName\":\"Card\",\"dataSetNames\":[\"Visa\"]}]") + "]");
        // an ERROR wins over a PASS
        addon.link(admin, "SHOP-4", "[" + ref("Smoke", "EXECUTION_SET", "Shop", "1.0", "[]") + ","
                + ref("Log in", "TEST_CASE", "Shop", "1.0", "[{\"templateName\":\"Credentials\",\"dataSetNames\":[\"Guest\"]}]") + "]");
        // a run not finished yet hides the older failed one
        addon.link(admin, "SHOP-5", "[" + ref("Nightly", "EXECUTION_SET", "Shop", "1.0", "[]") + "]");
        addon.postToProof("/api/v2/executions", "{\"name\":\"Nightly\",\"configuration\":{\"projectName\":\"Shop\",\"versionName\":\"1.0\"}}");
        // no matching result
        addon.link(admin, "BANK-1", "[" + ref("Transfer", "TEST_CASE", "Bank", "9.9", "[]") + "]");
        // a mapping user who may not browse the project, and an inactive one, are skipped
        addon.link(addon.login("bob"), "BANK-2", "[" + ref("Transfer", "TEST_CASE", "Bank", "main", "[]") + "]");
        linkAs("ivan", "SHOP-3", PAY_BY_CARD);

        addon.jira.getComponent(UpdateIssueStatusJob.class).runJob(new JobRunnerRequest(UpdateIssueStatusJob.JOB_ID));

        assertEquals("10002", addon.statusOf("SHOP-1"));
        assertEquals("10001", addon.statusOf("SHOP-2"));
        assertEquals("10002", addon.statusOf("SHOP-4"));
        assertEquals("3", addon.statusOf("SHOP-5"));
        assertEquals("3", addon.statusOf("BANK-1"));
        assertEquals("3", addon.statusOf("BANK-2"));
        assertEquals("1", addon.statusOf("SHOP-3"));
        assertTrue(json(admin.get("projects/SHOP/issues/SHOP-3/properties")).get("executionIdChangedBy").isNull());
    }

    private void linkAs(String userKey, String issueKey, String refJson) throws Exception {
        RefDataDto refData = new RefDataDto();
        refData.setMapping(List.of(AddonHarness.JSON.readValue(refJson, Ref.class)));
        refData.setWorkflow(new WorkflowDto());
        refData.getWorkflow().setUpdateStatus(true);
        refData.getWorkflow().setOnFail("10002");
        ComponentAccessor.getJiraAuthenticationContext().setLoggedInUser(addon.jira.getComponent(UserManager.class).getUserByKey(userKey));
        try {
            addon.jira.getComponent(JiraMappingService.class).saveMapping(issueKey.split("-")[0], issueKey, refData);
        } finally {
            ComponentAccessor.getJiraAuthenticationContext().clearLoggedInUser();
        }
    }
}
