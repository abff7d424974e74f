package com.cyvavan.jira;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.user.util.UserManager;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

import stub.jira.JiraStandIn;
import stub.proof.ProofStandIn;

/**
 * Both stand-ins on free loopback ports, with the add-on loaded in the Jira one, and HTTP sessions
 * of its seeded users.
 */
final class AddonHarness implements AutoCloseable {
    static final ObjectMapper JSON = new ObjectMapper();

    final ProofStandIn proof;
    final JiraStandIn jira;

    AddonHarness() throws Exception {
        proof = ProofStandIn.start("127.0.0.1", 0);
        jira = JiraStandIn.start("127.0.0.1", 0, "/jira");
    }

    /**
     * A session of a seeded user, logged in as a browser is: credentials once, then the cookie.
     */
    Session login(String user) throws Exception {
        Session session = new Session();
        session.call("GET", "plugin/config?os_username=" + user + "&os_password=" + user, null);
        return session;
    }

    /**
     * Saves the project's PROOF connection as the given session.
     */
    void connect(Session session, String projectKey) throws Exception {
        session.put("projects/" + projectKey + "/properties",
                "{\"url\":\"" + proof.getUrl() + "\",\"username\":\"proof\",\"pass\":\"proof-secret\"}");
    }

    /**
     * Links bundles to an issue with status updating on.
     */
    HttpResponse<String> link(Session session, String issueKey, String mappingJson) throws Exception {
        return session.put("projects/" + issueKey.split("-")[0] + "/issues/" + issueKey + "/properties/test-ref",
                "{\"workflow\":{\"updateStatus\":true,\"onPass\":\"10001\",\"onFail\":\"10002\"},\"mapping\":" + mappingJson + "}");
    }

    static String ref(String name, String type, String project, String version, String templatesJson) {
        return "{\"bundleName\":\"" + name + "\",\"bundleType\":\"" + type + "\",\"proofProject\":\"" + project
                + "\",\"proofProjectVersion\":\"" + version + "\",\"dataTemplates\":" + templatesJson + "}";
    }

    String statusOf(String issueKey) {
        return jira.getComponent(IssueService.class)
                .getIssue(jira.getComponent(UserManager.class).getUserByKey("admin"), issueKey).getIssue().getStatus().getId();
    }

    /**
     * Posts to the PROOF stand-in directly, as another PROOF user would.
     */
    HttpResponse<String> postToProof(String path, String json) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(proof.getUrl() + path))
                .header("Authorization", "Basic cHJvb2Y6cHJvb2Ytc2VjcmV0")
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(json)).build(), HttpResponse.BodyHandlers.ofString());
    }

    static JsonNode json(HttpResponse<String> response) throws IOException {
        return JSON.readTree(response.body());
    }

    /**
     * One text field of each element of a JSON array answer.
     */
    static List<String> texts(HttpResponse<String> response, String field) throws IOException {
        List<String> texts = new ArrayList<>();
        json(response).forEach(node -> texts.add(node.get(field).asText()));
        return texts;
    }

    @Override
    public void close() {
        jira.stop();
        proof.stop();
    }

    final class Session {
        private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

        HttpResponse<String> get(String path, String... headers) throws Exception {
            return call("GET", path, null, headers);
        }

        HttpResponse<String> put(String path, String json) throws Exception {
            return call("PUT", path, json);
        }

        HttpResponse<String> post(String path, String json) throws Exception {
            return call("POST", path, json);
        }

        HttpResponse<String> delete(String path, String json) throws Exception {
            return call("DELETE", path, json);
        }

        HttpResponse<String> page(String path) throws Exception {
            return client.send(HttpRequest.newBuilder(URI.create(jira.getBaseUrl() + path)).build(),
                    HttpResponse.BodyHandlers.ofString());
        }

        private HttpResponse<String> call(String method, String path, String json, String... headers) throws Exception {
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(jira.getRestUrl() + "/" + path));
            if (headers.length > 0) {
                request.headers(headers);
            }
            if (json == null) {
                request.method(method, HttpRequest.BodyPublishers.noBody());
            } else {
                request.header("Content-Type", "application/json").method(method, HttpRequest.BodyPublishers.ofString(json));
            }
            return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
        }
    }
}
