// Stand-in for the PROOF test-automation server that the add-on calls (the real one cannot be had
// here): a small working replacement of the API paths the add-on uses, holding its data in memory.
package stub.proof;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves /api/v2 from proof-seed.json: users (HTTP Basic), projects and versions, the test and
 * execution set library trees, data sets, and test case and execution set runs. Lists are
 * filtered, sorted ("-" before a field name for descending) and paged, with X-Total-Count counting
 * the matches before paging. Dates go out as epoch seconds, but the executionDate of the latest
 * runs goes out as ISO-8601. A cloud run adds a run that has not started yet.
 */
public class ProofStandIn {
    private static final Logger LOGGER = LoggerFactory.getLogger(ProofStandIn.class);
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Pattern TEST_GROUPS = Pattern.compile("/api/v2/executions/([^/]+)/test-groups");
    private static final Pattern VERSIONS = Pattern.compile("/api/v2/projects/([^/]+)/versions");

    private final JsonNode seed;
    private final List<ObjectNode> testCaseExecutions = new ArrayList<>();
    private final List<ObjectNode> setExecutions = new ArrayList<>();
    private final HttpServer server;
    private long lastId;

    private ProofStandIn(String host, int port) throws IOException {
        seed = JSON.readTree(Objects.requireNonNull(ProofStandIn.class.getResourceAsStream("/proof-seed.json")));
        seed.get("testCaseExecutions").forEach(run -> testCaseExecutions.add((ObjectNode) run));
        seed.get("executionSetExecutions").forEach(run -> setExecutions.add((ObjectNode) run));
        lastId = nodes(seed.get("testCaseExecutions"), seed.get("executionSetExecutions"))
                .mapToLong(run -> run.get("id").asLong()).max().orElse(0);
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/api/v2/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ProofStandIn proof = start(System.getProperty("proof.host", "127.0.0.1"), Integer.getInteger("proof.port", 8090));
        LOGGER.info("PROOF stand-in is up at {}", proof.getUrl());
    }

    /**
     * Starts serving on host:port; port 0 takes a free one.
     */
    public static ProofStandIn start(String host, int port) throws IOException {
        return new ProofStandIn(host, port);
    }

    public String getUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            if (!authenticated(exchange)) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"PROOF\"");
                send(exchange, 401, error("Bad credentials"));
                return;
            }
            Map<String, List<String>> query = query(exchange.getRequestURI().getRawQuery());
            String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            JsonNode body = exchange.getRequestMethod().equals("POST") ? JSON.readTree(exchange.getRequestBody()) : null;
            Matcher testGroups = TEST_GROUPS.matcher(exchange.getRequestURI().getPath());
            Matcher versions = VERSIONS.matcher(exchange.getRequestURI().getPath());
            switch (route) {
                case "GET /api/v2/health-check":
                    exchange.sendResponseHeaders(204, -1);
                    exchange.close();
                    return;
                case "GET /api/v2/test-library":
                    send(exchange, 200, page(exchange, query, library(seed.get("testLibrary"), query, true)));
                    return;
                case "GET /api/v2/executionset-library":
                    send(exchange, 200, page(exchange, query, library(seed.get("executionSetLibrary"), query, false)));
                    return;
                case "GET /api/v2/projects":
                    send(exchange, 200, JSON.valueToTree(iterable(seed.get("projects").fieldNames())));
                    return;
                case "GET /api/v2/data-sets":
                    send(exchange, 200, page(exchange, query, nodes(seed.get("dataSets"))
                            .filter(dataSet -> matches(dataSet, "name", query, "dataSetName"))
                            .map(ObjectNode.class::cast).collect(Collectors.toList())));
                    return;
                case "POST /api/v2/test-case-executions/jira":
                    send(exchange, 200, page(exchange, query, testCaseExecutions.stream()
                            .filter(run -> matches(run, "testCaseName", query, "test-case") && inScope(run, query)
                                    && query.getOrDefault("type", List.of()).contains(run.path("executionType").asText())
                                    && fits(run, body))
                            .collect(Collectors.toList())));
                    return;
                case "GET /api/v2/executions/jira":
                    send(exchange, 200, page(exchange, query, setExecutions.stream()
                            .filter(run -> matches(run, "executionSetName", query, "execution-set") && inScope(run, query))
                            .collect(Collectors.toList())));
                    return;
                case "POST /api/v2/test-library/allowed-data-sets":
                    send(exchange, 200, allowedDataSets(body));
                    return;
                case "POST /api/v2/test-case-executions/latest":
                    send(exchange, 200, latestTestCaseExecutions(body));
                    return;
                case "POST /api/v2/executions/latest":
                    send(exchange, 200, latestSetExecutions(body));
                    return;
                case "POST /api/v2/test-case-executions":
                    send(exchange, 201, runTestCase(body));
                    return;
                case "POST /api/v2/executions":
                    send(exchange, 201, runExecutionSet(body));
                    return;
                default:
                    if (exchange.getRequestMethod().equals("GET") && testGroups.matches()) {
                        send(exchange, 200, testGroups(exchange, query, testGroups.group(1)));
                    } else if (exchange.getRequestMethod().equals("GET") && versions.matches()) {
                        JsonNode projectVersions = seed.get("projects").get(decode(versions.group(1)));
                        send(exchange, projectVersions == null ? 404 : 200,
                                projectVersions == null ? error("Project not found") : projectVersions);
                    } else {
                        send(exchange, 404, error("No resource at " + route));
                    }
            }
        } catch (Refused e) {
            send(exchange, e.status, error(e.getMessage()));
        } catch (RuntimeException e) {
            LOGGER.error("PROOF stand-in failed", e);
            send(exchange, 500, error(String.valueOf(e.getMessage())));
        }
    }

    private boolean authenticated(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return false;
        }
        String[] pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        return pair.length == 2 && seed.get("users").has(pair[0]) && seed.get("users").get(pair[0]).asText().equals(pair[1]);
    }

    private List<ObjectNode> library(JsonNode tree, Map<String, List<String>> query, boolean withParentType) {
        Map<Long, String> typesById = new HashMap<>();
        tree.forEach(node -> typesById.put(node.get("id").asLong(), node.get("inodeType").asText()));
        String name = first(query, "name");
        String parentId = first(query, "parentId");
        String parentType = withParentType ? first(query, "parentType") : null;
        return nodes(tree)
                .filter(node -> name == null || node.get("title").asText().toLowerCase().contains(name.toLowerCase()))
                .filter(node -> parentId == null || node.get("parentId").asText().equals(parentId))
                .filter(node -> parentType == null || parentType.equals(typesById.get(node.get("parentId").asLong())))
                .filter(node -> matches(node, "projectName", query, "projectName") && matches(node, "versionName", query, "versionName"))
                .map(node -> ((ObjectNode) node.deepCopy()).without("templates"))
                .map(ObjectNode.class::cast)
                .collect(Collectors.toList());
    }

    private JsonNode testGroups(HttpExchange exchange, Map<String, List<String>> query, String setExecutionId) {
        if (setExecutions.stream().noneMatch(run -> run.get("id").asText().equals(setExecutionId))) {
            throw new Refused(404, "Execution " + setExecutionId + " not found");
        }
        List<ObjectNode> groups = new ArrayList<>();
        testCaseExecutions.stream().filter(run -> run.path("executionSetExecutionId").asText().equals(setExecutionId)).forEach(run -> {
            ObjectNode group = JSON.createObjectNode();
            group.set("testCaseId", testCase(run.get("testCaseName").asText(), run.get("projectName").asText(),
                    run.get("versionName").asText()).get("id"));
            group.set("executionId", run.get("id"));
            group.set("testCaseName", run.get("testCaseName"));
            group.set("status", run.get("status"));
            group.set("state", run.get("state"));
            group.set("date", run.get("executionDate"));
            group.set("dataSets", run.get("dataSets"));
            groups.add(group);
        });
        return page(exchange, query, groups);
    }

    private JsonNode allowedDataSets(JsonNode requests) {
        ArrayNode answers = JSON.createArrayNode();
        requests.forEach(request -> {
            JsonNode testCase = testCase(request.path("testCaseName").asText(), request.path("projectName").asText(),
                    request.path("versionName").asText());
            ObjectNode answer = answers.addObject();
            answer.set("testCaseName", testCase.get("title"));
            answer.set("projectName", testCase.get("projectName"));
            ArrayNode templates = answer.putArray("dataTemplates");
            testCase.path("templates").forEach(templateName -> {
                ObjectNode template = templates.addObject();
                template.set("templateName", templateName);
                template.set("project", testCase.get("projectName"));
                template.set("version", testCase.get("versionName"));
                ArrayNode names = template.putArray("dataSetNames");
                nodes(seed.get("dataSets")).filter(dataSet -> dataSet.get("dataTemplateName").equals(templateName))
                        .forEach(dataSet -> names.add(dataSet.get("name")));
            });
        });
        return answers;
    }

    /**
     * For each request, the latest run of the test case for each combination of data sets that fits
     * the request's templates.
     */
    private JsonNode latestTestCaseExecutions(JsonNode requests) {
        ArrayNode answers = JSON.createArrayNode();
        requests.forEach(request -> {
            Map<JsonNode, ObjectNode> latestByDataSets = new LinkedHashMap<>();
            testCaseExecutions.stream()
                    .filter(run -> run.get("testCaseName").asText().equals(request.path("testCaseName").asText())
                            && sameScope(run, request) && fits(run, request.get("dataTemplates")))
                    .forEach(run -> latestByDataSets.merge(run.get("dataSets"), run,
                            (one, other) -> one.get("id").asLong() > other.get("id").asLong() ? one : other));
            latestByDataSets.values().forEach(run -> {
                ObjectNode answer = latest(answers, run, "testCaseName", "status", "requestDate");
                ArrayNode templates = answer.putArray("dataTemplates");
                run.get("dataSets").fields().forEachRemaining(pair ->
                        templates.addObject().put("templateName", pair.getKey()).set("dataSetName", pair.getValue()));
            });
        });
        return answers;
    }

    private JsonNode latestSetExecutions(JsonNode requests) {
        ArrayNode answers = JSON.createArrayNode();
        requests.forEach(request -> setExecutions.stream()
                .filter(run -> run.get("executionSetName").asText().equals(request.path("executionSetName").asText())
                        && sameScope(run, request))
                .max(Comparator.comparingLong(run -> run.get("id").asLong()))
                .ifPresent(run -> latest(answers, run, "executionSetName", "executionStatus", "requested")));
        return answers;
    }

    private ObjectNode latest(ArrayNode answers, ObjectNode run, String nameField, String statusField, String requestedField) {
        ObjectNode answer = answers.addObject();
        answer.set("id", run.get("id"));
        answer.set(nameField, run.get(nameField));
        answer.set(statusField, run.get(statusField));
        answer.set("projectName", run.get("projectName"));
        answer.set("versionName", run.get("versionName"));
        long date = run.path("executionDate").isNumber() ? run.get("executionDate").asLong() : run.get(requestedField).asLong();
        answer.put("executionDate", OffsetDateTime.ofInstant(Instant.ofEpochSecond(date), ZoneOffset.UTC).toString());
        return answer;
    }

    private JsonNode runTestCase(JsonNode request) {
        JsonNode configuration = request.path("configuration");
        JsonNode testCase = testCase(request.path("name").asText(), checkedProject(configuration),
                configuration.path("versionName").asText());
        ObjectNode dataSets = JSON.createObjectNode();
        configuration.path("dataSetSelection").forEach(selection -> {
            String template = selection.path("templateName").asText();
            String dataSet = selection.path("dataSetName").asText();
            if (nodes(seed.get("dataSets")).noneMatch(each -> each.get("name").asText().equals(dataSet)
                    && each.get("dataTemplateName").asText().equals(template))) {
                throw new Refused(400, "Data set '" + dataSet + "' of template '" + template + "' not found");
            }
            dataSets.put(template, dataSet);
        });
        ObjectNode run = JSON.createObjectNode();
        run.put("id", ++lastId);
        run.set("testCaseName", testCase.get("title"));
        run.put("status", "NOT_EXECUTED").put("state", "QUEUED").put("executionType", "INDEPENDENT");
        run.set("projectName", testCase.get("projectName"));
        run.set("versionName", testCase.get("versionName"));
        run.put("requestDate", Instant.now().getEpochSecond()).putNull("executionDate");
        run.set("dataSets", dataSets);
        testCaseExecutions.add(run);
        return run;
    }

    private JsonNode runExecutionSet(JsonNode request) {
        JsonNode configuration = request.path("configuration");
        String project = checkedProject(configuration);
        JsonNode set = nodes(seed.get("executionSetLibrary"))
                .filter(node -> node.get("inodeType").asText().equals("EXECUTION_SET") && node.get("title").asText().equals(request.path("name").asText())
                        && node.get("projectName").asText().equals(project)
                        && node.get("versionName").asText().equals(configuration.path("versionName").asText()))
                .findFirst().orElseThrow(() -> new Refused(404, "Execution set '" + request.path("name").asText() + "' not found"));
        ObjectNode run = JSON.createObjectNode();
        run.put("id", ++lastId);
        run.set("executionSetName", set.get("title"));
        run.put("executionStatus", "NOT_EXECUTED").put("executionState", "QUEUED").put("executionType", "MANUAL");
        run.set("projectName", set.get("projectName"));
        run.set("versionName", set.get("versionName"));
        run.put("requested", Instant.now().getEpochSecond());
        setExecutions.add(run);
        return run;
    }

    private String checkedProject(JsonNode configuration) {
        String project = configuration.path("projectName").asText();
        String version = configuration.path("versionName").asText();
        JsonNode versions = seed.get("projects").get(project);
        if (versions == null || nodes(versions).noneMatch(each -> each.asText().equals(version))) {
            throw new Refused(400, "Project '" + project + "' with version '" + version + "' not found");
        }
        return project;
    }

    private JsonNode testCase(String name, String project, String version) {
        return nodes(seed.get("testLibrary"))
                .filter(node -> node.get("inodeType").asText().equals("TEST_CASE") && node.get("title").asText().equals(name)
                        && node.get("projectName").asText().equals(project)
                        && (version.isEmpty() || node.get("versionName").asText().equals(version)))
                .findFirst().orElseThrow(() -> new Refused(404, "Test case '" + name + "' not found"));
    }

    /**
     * A run fits the templates when, for each template that names data sets, it used one of them.
     */
    private static boolean fits(JsonNode run, JsonNode templates) {
        return templates == null || nodes(templates).allMatch(template -> template.path("dataSetNames").isEmpty()
                || nodes(template.get("dataSetNames")).anyMatch(name -> name.equals(run.path("dataSets").get(template.path("templateName").asText()))));
    }

    private static boolean sameScope(JsonNode run, JsonNode request) {
        String version = request.path("versionName").asText();
        return run.get("projectName").asText().equals(request.path("projectName").asText())
                && (version.isEmpty() || run.get("versionName").asText().equals(version));
    }

    /**
     * Same project and, unless the versionName parameter is empty, the same version.
     */
    private static boolean inScope(JsonNode run, Map<String, List<String>> query) {
        return matches(run, "projectName", query, "projectName") && matches(run, "versionName", query, "versionName");
    }

    private static boolean matches(JsonNode node, String field, Map<String, List<String>> query, String parameter) {
        String value = first(query, parameter);
        return value == null || value.isEmpty() || node.path(field).asText().equals(value);
    }

    /**
     * Sorts by the sort parameter, counts the matches into X-Total-Count, then takes offset and limit.
     */
    private static JsonNode page(HttpExchange exchange, Map<String, List<String>> query, List<ObjectNode> items) {
        String sort = first(query, "sort");
        if (sort != null && !sort.isEmpty()) {
            String field = sort.replaceFirst("^[-+]", "");
            Comparator<ObjectNode> order = Comparator.comparing(item -> sortKey(item, field),
                    Comparator.nullsLast(Comparator.naturalOrder()));
            items.sort(sort.startsWith("-") ? order.reversed() : order);
        }
        exchange.getResponseHeaders().set("X-Total-Count", String.valueOf(items.size()));
        int offset = Integer.parseInt(Objects.requireNonNullElse(first(query, "offset"), "0"));
        int limit = Integer.parseInt(Objects.requireNonNullElse(first(query, "limit"), String.valueOf(Integer.MAX_VALUE)));
        return JSON.valueToTree(items.stream().skip(offset).limit(limit).collect(Collectors.toList()));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Comparable sortKey(ObjectNode item, String field) {
        for (String name : iterable(item.fieldNames())) {
            if (name.equalsIgnoreCase(field)) {
                JsonNode value = item.get(name);
                return value.isNull() ? null : value.isNumber() ? (Comparable) value.numberValue().doubleValue() : value.asText();
            }
        }
        return null;
    }

    private static Map<String, List<String>> query(String rawQuery) {
        Map<String, List<String>> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.computeIfAbsent(decode(parts[0]), key -> new ArrayList<>()).add(parts.length > 1 ? decode(parts[1]) : "");
        }
        return query;
    }

    private static String first(Map<String, List<String>> query, String parameter) {
        return query.containsKey(parameter) ? query.get(parameter).get(0) : null;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static Stream<JsonNode> nodes(JsonNode... arrays) {
        return Arrays.stream(arrays).flatMap(array -> StreamSupport.stream(array.spliterator(), false));
    }

    private static <T> List<T> iterable(Iterator<T> iterator) {
        List<T> items = new ArrayList<>();
        iterator.forEachRemaining(items::add);
        return items;
    }

    private static JsonNode error(String message) {
        return JSON.createObjectNode().put("message", message);
    }

    /**
     * Sends the body chunked, as an application server sends JSON.
     */
    private static void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(JSON.writeValueAsBytes(body));
        }
    }

    /**
     * A request the server refuses, answered with its status and {"message": ...}.
     */
    private static class Refused extends RuntimeException {
        private final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
