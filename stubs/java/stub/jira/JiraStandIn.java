// Stand-in for Jira Server, the host that loads the add-on (Jira itself cannot be had here): it does
// the host's part and no more.
package stub.jira;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.bc.project.property.ProjectPropertyService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.jira.workflow.JiraWorkflow;
import com.atlassian.jira.workflow.WorkflowManager;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.event.events.PluginDisablingEvent;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.scheduler.SchedulerService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.opensymphony.workflow.loader.WorkflowLoader;
import com.sun.jersey.api.container.ContainerFactory;
import com.sun.jersey.api.core.DefaultResourceConfig;
import com.sun.jersey.api.core.ResourceConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.ws.rs.Path;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.xml.parsers.DocumentBuilderFactory;

import net.java.ao.EntityManager;
import net.java.ao.RawEntity;
import net.java.ao.atlassian.AtlassianFieldNameConverter;
import net.java.ao.atlassian.AtlassianTableNameConverter;
import net.java.ao.builder.EntityManagerBuilder;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.codehaus.jackson.jaxrs.JacksonJsonProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads the add-on from its atlassian-plugin.xml as Jira does: migrates its ActiveObjects entities
 * into an embedded database, builds its Spring components with the host's services handed in,
 * serves its REST resources and webwork actions over HTTP for the seeded users (log in with
 * os_username and os_password, then the session cookie), and publishes its enabled and disabling
 * events. Users, projects, issues and the workflow come from jira-seed.json and jira-workflow.xml.
 */
public class JiraStandIn {
    private static final Logger LOGGER = LoggerFactory.getLogger(JiraStandIn.class);
    private static final String SESSION_COOKIE = "JSESSIONID";

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, ApplicationUser> sessions = new ConcurrentHashMap<>();
    private final Map<String, Element> actionsByAlias = new HashMap<>();
    private final EventPublisher eventPublisher = new EventPublisher();
    private final SchedulerService schedulerService = new SchedulerService();
    private final ExecutorService requestThreads = Executors.newCachedThreadPool();
    private final VelocityEngine velocity = new VelocityEngine();
    private final String contextPath;
    private UserManager userManager;
    private Plugin plugin;
    private AnnotationConfigApplicationContext context;
    private HttpServer server;
    private String restPath;

    private JiraStandIn(String contextPath) {
        this.contextPath = contextPath;
    }

    public static void main(String[] args) throws Exception {
        JiraStandIn jira = start(System.getProperty("jira.host", "127.0.0.1"),
                Integer.getInteger("jira.port", 2990), System.getProperty("jira.context", "/jira"));
        Runtime.getRuntime().addShutdownHook(new Thread(jira::stop));
        LOGGER.info("Jira stand-in is up at {}, the add-on's REST at {}", jira.getBaseUrl(), jira.getRestUrl());
    }

    /**
     * Starts the host on host:port with the add-on loaded; port 0 takes a free one.
     */
    public static JiraStandIn start(String host, int port, String contextPath) throws Exception {
        JiraStandIn jira = new JiraStandIn(contextPath);
        jira.load(host, port);
        return jira;
    }

    public String getBaseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + contextPath;
    }

    public String getRestUrl() {
        return getBaseUrl() + restPath;
    }

    public <T> T getComponent(Class<T> type) {
        return context.getBean(type);
    }

    /**
     * Disables the add-on, as Jira does on shutdown, then stops serving.
     */
    public void stop() {
        eventPublisher.publish(new PluginDisablingEvent(plugin));
        context.close();
        schedulerService.shutdown();
        server.stop(0);
        requestThreads.shutdownNow();
    }

    private void load(String host, int port) throws Exception {
        Element descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(resource("/atlassian-plugin.xml")).getDocumentElement();
        plugin = new Plugin(descriptor.getAttribute("key"));

        JsonNode seed = new ObjectMapper().readTree(resource("/jira-seed.json"));
        List<ApplicationUser> users = new ArrayList<>();
        seed.get("users").forEach(user -> {
            users.add(new ApplicationUser(user.get("key").asText(), user.get("displayName").asText(), user.get("active").asBoolean()));
            passwords.put(user.get("key").asText(), user.get("password").asText());
        });
        userManager = new UserManager(users);
        List<Project> projects = new ArrayList<>();
        Map<String, Set<String>> browsers = new HashMap<>();
        seed.get("projects").forEach(project -> {
            projects.add(new Project(project.get("key").asText()));
            Set<String> keys = browsers.computeIfAbsent(project.get("key").asText(), key -> new HashSet<>());
            project.get("browsers").forEach(key -> keys.add(key.asText()));
        });
        ProjectManager projectManager = new ProjectManager(projects);
        PermissionManager permissionManager = new PermissionManager(browsers);
        Map<String, Status> statuses = new LinkedHashMap<>();
        seed.get("statuses").forEach(status -> statuses.put(status.get("id").asText(),
                new Status(status.get("id").asText(), status.get("name").asText())));
        List<MutableIssue> issues = new ArrayList<>();
        seed.get("issues").forEach(issue -> issues.add(new MutableIssue(issue.get("id").asLong(), issue.get("key").asText(),
                issue.get("summary").asText(), issue.get("project").asText(), statuses.get(issue.get("status").asText()))));
        JiraWorkflow workflow = new JiraWorkflow(WorkflowLoader.load(resource("/jira-workflow.xml")), statuses);

        context = new AnnotationConfigApplicationContext();
        for (Object component : List.of(activeObjects(descriptor), userManager, projectManager, permissionManager,
                new IssueService(issues, workflow, permissionManager, projectManager),
                new SearchService(issues, permissionManager, projectManager),
                new WorkflowManager(workflow), new ProjectPropertyService(permissionManager, projectManager),
                ComponentAccessor.getJiraAuthenticationContext(), schedulerService, eventPublisher)) {
            context.getBeanFactory().registerSingleton(component.getClass().getName(), component);
        }
        context.scan("com.cyvavan");
        context.refresh();

        Element rest = (Element) descriptor.getElementsByTagName("rest").item(0);
        restPath = "/rest" + rest.getAttribute("path") + "/" + rest.getAttribute("version");
        String restPackage = rest.getElementsByTagName("package").item(0).getTextContent().trim();
        DefaultResourceConfig resources = new DefaultResourceConfig();
        resources.getFeatures().put(ResourceConfig.FEATURE_DISABLE_WADL, true);
        context.getBeansWithAnnotation(Path.class).values().stream()
                .filter(bean -> bean.getClass().getPackageName().equals(restPackage))
                .forEach(resources.getSingletons()::add);
        resources.getSingletons().add(new JacksonJsonProvider());
        resources.getSingletons().add(new ErrorMapper());

        NodeList actions = descriptor.getElementsByTagName("action");
        for (int i = 0; i < actions.getLength(); i++) {
            Element action = (Element) actions.item(i);
            actionsByAlias.put(action.getAttribute("alias"), action);
        }
        velocity.setProperty(RuntimeConstants.RESOURCE_LOADERS, "classpath");
        velocity.setProperty("resource.loader.classpath.class", ClasspathResourceLoader.class.getName());
        velocity.init();

        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.setExecutor(requestThreads);
        server.createContext(contextPath + restPath, authenticated(ContainerFactory.createContainer(HttpHandler.class, resources)));
        server.createContext(contextPath + "/secure/", authenticated(this::webwork));
        server.start();
        eventPublisher.publish(new PluginEnabledEvent(plugin));
    }

    @SuppressWarnings("unchecked")
    private ActiveObjects activeObjects(Element descriptor) throws Exception {
        byte[] hash = MessageDigest.getInstance("MD5").digest(plugin.getKey().getBytes(StandardCharsets.UTF_8));
        String hex = String.format("%032x", new BigInteger(1, hash));
        String prefix = "AO_" + hex.substring(hex.length() - 6).toUpperCase() + "_";
        EntityManager entityManager = EntityManagerBuilder.url("jdbc:h2:mem:jira-" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1")
                .username("sa").password("").auto()
                .tableNameConverter(new AtlassianTableNameConverter(name -> prefix + name))
                .fieldNameConverter(new AtlassianFieldNameConverter())
                .build();
        NodeList entities = ((Element) descriptor.getElementsByTagName("ao").item(0)).getElementsByTagName("entity");
        List<Class<? extends RawEntity<?>>> types = new ArrayList<>();
        for (int i = 0; i < entities.getLength(); i++) {
            types.add((Class<? extends RawEntity<?>>) Class.forName(entities.item(i).getTextContent().trim()));
        }
        entityManager.migrate(types.toArray(new Class[0]));
        return new ActiveObjects(entityManager);
    }

    /**
     * Runs a webwork action, /secure/ALIAS.jspa, and renders the Velocity view of its result.
     */
    private void webwork(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Element action = actionsByAlias.get(path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.jspa$", ""));
        if (action == null) {
            send(exchange, 404, "text/plain", "No action at " + path);
            return;
        }
        try {
            JiraWebActionSupport instance = (JiraWebActionSupport) context.getAutowireCapableBeanFactory()
                    .createBean(Class.forName(action.getAttribute("name")));
            String result = instance.execute();
            NodeList views = action.getElementsByTagName("view");
            for (int i = 0; i < views.getLength(); i++) {
                Element view = (Element) views.item(i);
                if (view.getAttribute("name").equals(result)) {
                    VelocityContext values = new VelocityContext();
                    values.put("action", instance);
                    StringWriter page = new StringWriter();
                    velocity.getTemplate(view.getTextContent().trim().substring(1), "UTF-8").merge(values, page);
                    send(exchange, 200, "text/html;charset=UTF-8", page.toString());
                    return;
                }
            }
            send(exchange, 500, "text/plain", "No view for result " + result);
        } catch (Exception e) {
            LOGGER.error("Action failed", e);
            send(exchange, 500, "text/plain", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Runs the handler as the request's user, or answers 401 when there is none.
     */
    private HttpHandler authenticated(HttpHandler handler) {
        return exchange -> {
            ApplicationUser user = login(exchange);
            if (user == null) {
                send(exchange, 401, MediaType.APPLICATION_JSON,
                        "{\"message\":\"Client must be authenticated to access this resource.\",\"status-code\":401}");
                return;
            }
            ComponentAccessor.getJiraAuthenticationContext().setLoggedInUser(user);
            try {
                handler.handle(exchange);
            } finally {
                ComponentAccessor.getJiraAuthenticationContext().clearLoggedInUser();
            }
        };
    }

    private ApplicationUser login(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        String username = query.get("os_username");
        if (username != null) {
            ApplicationUser user = userManager.getUserByKey(username);
            if (user == null || !user.isActive() || !Objects.equals(passwords.get(username), query.get("os_password"))) {
                return null;
            }
            String session = UUID.randomUUID().toString();
            sessions.put(session, user);
            exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=" + contextPath + "; HttpOnly");
            return user;
        }
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : header.split(";")) {
                String[] parts = cookie.trim().split("=", 2);
                if (parts[0].equals(SESSION_COOKIE) && parts.length > 1 && sessions.containsKey(parts[1])) {
                    return sessions.get(parts[1]);
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static InputStream resource(String name) {
        return Objects.requireNonNull(JiraStandIn.class.getResourceAsStream(name), name);
    }

    /**
     * An uncaught exception becomes a 500 whose JSON body carries its message, as in Jira's REST.
     */
    public static class ErrorMapper implements ExceptionMapper<Throwable> {
        @Override
        public Response toResponse(Throwable e) {
            if (e instanceof WebApplicationException) {
                return ((WebApplicationException) e).getResponse();
            }
            LOGGER.error("REST call failed", e);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).type(MediaType.APPLICATION_JSON_TYPE)
                    .entity(Map.of("message", String.valueOf(e.getMessage()), "status-code", 500)).build();
        }
    }
}
