/*
 * Runs the plugin in StandInHost on a temporary project that holds one mapper interface, lets the
 * plugin's own startup activity start the MCP server, and then talks to the server over HTTP as an
 * MCP client does. startPlugin sets the port and the enabled flag before running the activity, and
 * every test reuses the URL it records. Tests that stop the server start it again so the other
 * tests still reach it. The tests cover the JSON-RPC handshake and tool list, the mapper and
 * generator-profile tools, the error codes for refused requests, the start/stop action and the
 * .mcp.json writer.
 */
package com.lorveno.codegenerator.mcp;

import com.google.gson.JsonObject;
import com.intellij.openapi.ide.CopyPasteManager;
import com.google.gson.JsonParser;
import com.intellij.openapi.startup.ProjectActivity;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInCoroutines;
import standin.host.StandInHost;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Starts the plugin in the stand-in host and talks to its MCP server over HTTP on 127.0.0.1. */
class McpServerTest {
    /**
     * The field is static, so one directory serves the whole class and the host opened on it.
     */
    @TempDir
    static Path projectDir;

    private static StandInHost host;
    private static String url;
    private static final HttpClient client = HttpClient.newHttpClient();

    @BeforeAll
    static void startPlugin() throws Exception {
        // The interface overloads insert, so the tools' method lists show whether overloads are
        // listed once.
        Path pkg = Files.createDirectories(projectDir.resolve("src/main/java/com/example"));
        Files.writeString(pkg.resolve("UserMapper.java"),
                "package com.example;\npublic interface UserMapper {\n  Object findById(long id);\n  int insert(Object u);\n  int insert(Object u, boolean selective);\n}\n");
        // The test roots exist, but src/main/resources is never created; a later test checks that
        // CRUD generation leaves it absent.
        Files.createDirectories(projectDir.resolve("src/test/java"));
        Files.createDirectories(projectDir.resolve("src/test/resources"));
        host = StandInHost.start(projectDir);
        // No failure recorded at host start may concern a class of the .mcp. package.
        assertTrue(host.getFailures().stream().noneMatch(f -> f.contains(".mcp.")), host.getFailures().toString());
        McpSettings settings = McpSettings.Companion.getInstance();
        settings.setPort(freePort());
        // The port and the enabled flag are set before the activity runs, since the activity is
        // what starts the server.
        settings.setEnabled(true);
        // the plugin's own startup activity starts the server, as at project open
        for (Object activity : host.getExtensions("com.intellij.postStartupActivity")) {
            if (activity instanceof McpPostStartupActivity) {
                StandInCoroutines.runProjectActivity((ProjectActivity) activity, host.getProject());
            }
        }
        McpServer server = McpServer.Companion.getInstance();
        assertTrue(server.isRunning(), "server started by McpPostStartupActivity");
        // The URL is kept for every test, so the server must be on this port whenever a test runs.
        url = server.getUrl();
        assertEquals("http://127.0.0.1:" + settings.getPort() + "/mcp", url);
    }

    @AfterAll
    static void stop() {
        McpServer.Companion.getInstance().stop();
        // the settings outlive the host in this JVM: a later host start must not start the server again
        McpSettings.Companion.getInstance().setEnabled(false);
        host.close();
    }

    @Test
    void initializeListAndCallATool() throws Exception {
        JsonObject init = rpc("{\"jsonrpc\":\"2.0\",\"id\":1,\"method\":\"initialize\",\"params\":{\"protocolVersion\":\"2025-03-26\"}}");
        assertEquals(1, init.get("id").getAsInt());
        // The server echoes in its result the protocol version that was sent.
        assertEquals("2025-03-26", init.getAsJsonObject("result").get("protocolVersion").getAsString());
        assertEquals("mybatis-code-helper", init.getAsJsonObject("result").getAsJsonObject("serverInfo").get("name").getAsString());

        JsonObject list = rpc("{\"jsonrpc\":\"2.0\",\"id\":2,\"method\":\"tools/list\"}");
        String names = list.getAsJsonObject("result").getAsJsonArray("tools").toString();
        // All eleven tool names must be present, and each is searched with its quotes so that one
        // name cannot match as part of another.
        for (String tool : new String[]{"find_mapper_xml", "find_mapper_interface", "list_mapper_statements", "list_tables",
                "list_data_sources", "get_mybatis_generator_profile", "set_mybatis_generator_profile", "generate_crud",
                "generate_mapper_testcase", "run_mybatis_sql", "get_table_columns"}) {
            assertTrue(names.contains("\"" + tool + "\""), names);
        }

        // projectPath is resolved to the open project through the file system
        JsonObject args = new JsonObject();
        // The arguments are built with Gson so that the path is escaped as a JSON string.
        args.addProperty("projectPath", projectDir.toString());
        JsonObject call = rpc("{\"jsonrpc\":\"2.0\",\"id\":3,\"method\":\"tools/call\",\"params\":{\"name\":\"list_tables\",\"arguments\":" + args + "}}");
        JsonObject result = call.getAsJsonObject("result");
        // A tool that answers with an error message in its JSON text still does not produce an
        // isError result.
        assertFalse(result.has("isError"), result.toString());
        String text = result.getAsJsonArray("content").get(0).getAsJsonObject().get("text").getAsString();
        assertEquals("no data sources configured in the Database tool window",
                JsonParser.parseString(text).getAsJsonObject().get("error").getAsString());
    }

    @Test
    void mapperToolsReadTheMapperInterface() throws Exception {
        JsonObject found = JsonParser.parseString(callText("find_mapper_xml", "{\"mapper\":\"com.example.UserMapper\"}")).getAsJsonObject();
        assertEquals("com.example.UserMapper", found.get("mapper").getAsString());
        String path = projectDir.resolve("src/main/java/com/example/UserMapper.java").toString();
        // Here the mapper argument is a path to the .java file, given as a JSON string through
        // JsonPrimitive.
        JsonObject listed = JsonParser.parseString(callText("list_mapper_statements", "{\"mapper\":" + new com.google.gson.JsonPrimitive(path) + "}")).getAsJsonObject();
        // insert is listed once despite its two overloads.
        assertEquals("[\"findById\",\"insert\"]", listed.getAsJsonArray("methods").toString());
        assertEquals("mapper class not found: com.example.Nope",
                JsonParser.parseString(callText("find_mapper_xml", "{\"mapper\":\"com.example.Nope\"}")).getAsJsonObject().get("error").getAsString());
        // the reverse lookup reads a mapper XML, which a .java file is not
        assertEquals("xml file not found or not an xml: " + path,
                JsonParser.parseString(callText("find_mapper_interface", "{\"xmlPath\":" + new com.google.gson.JsonPrimitive(path) + "}")).getAsJsonObject().get("error").getAsString());
        assertEquals("provide either 'mapper' or 'xmlPath'",
                JsonParser.parseString(callText("list_mapper_statements", "{}")).getAsJsonObject().get("error").getAsString());
        // run_mybatis_sql looks at the method's annotations, then the mapper XML files (none here)
        assertEquals("Statement / method 'count' not found in mapper 'com.example.UserMapper' (checked annotations and linked XML files). Available methods: [findById, insert]",
                JsonParser.parseString(callText("run_mybatis_sql", "{\"mapper\":\"com.example.UserMapper\",\"methodName\":\"count\"}")).getAsJsonObject().get("error").getAsString());
        // a test case goes to the test roots of the mapper's module, for a statement of its XML or annotations (none here)
        assertEquals("can't find mapper xml or mybatis annotation for com.example.UserMapper",
                JsonParser.parseString(callText("generate_mapper_testcase", "{\"mapper\":\"com.example.UserMapper\",\"methodName\":\"findById\"}")).getAsJsonObject().get("error").getAsString());
    }

    /** A JSON null argument is one not given, as the tools read them: projectPath and xmlPath too. */
    @Test
    void nullArgumentsAreNotGiven() throws Exception {
        // The nulls behave as absent keys, so the lookup goes by mapper and reaches the same
        // not-found message as the earlier test.
        String text = callText("run_mybatis_sql", "{\"projectPath\":null,\"xmlPath\":null,\"mapper\":\"com.example.UserMapper\",\"methodName\":\"count\"}");
        assertTrue(JsonParser.parseString(text).getAsJsonObject().get("error").getAsString().startsWith("Statement / method 'count' not found"), text);
    }

    @Test
    void generatorProfileIsSetAndReadBack() throws Exception {
        // The values include spaces and string booleans: modelPackage is trimmed, while the blank
        // mapperSuffix and noJdbcType given as TRUE do not appear among the changed fields.
        JsonObject set = JsonParser.parseString(callText("set_mybatis_generator_profile",
                "{\"modelPackage\":\" com.example.domain \",\"mapperSuffix\":\" \",\"useLombok\":\"true\",\"noJdbcType\":\"TRUE\",\"moduleName\":\"app\"}"))
                .getAsJsonObject();
        // Exactly three changes come back, in this order, and moduleName app adds an entry for
        // that module.
        assertEquals("[\"modelPackage\",\"useLombok\",\"moduleNameToPackageAndPathMap[app]\"]", set.getAsJsonArray("changedFields").toString());

        JsonObject profile = JsonParser.parseString(callText("get_mybatis_generator_profile", "{}")).getAsJsonObject();
        assertEquals("com.example.domain", profile.get("javaModelPackage").getAsString());
        assertTrue(profile.get("useLombok").getAsBoolean());
        // noJdbcType reads back false, so the TRUE string did not set it.
        assertFalse(profile.get("noJdbcType").getAsBoolean());
        // The module entry carries the same trimmed model package.
        assertEquals("com.example.domain", profile.getAsJsonObject("moduleNameToPackageAndPathMap").getAsJsonObject("app").get("modelPackage").getAsString());
        String missing = profile.getAsJsonArray("possiblyMissingFields").toString();
        // Fields that were just set are no longer reported as possibly missing, while the mapper
        // package, never set, still is.
        assertFalse(missing.contains("javaModelPackage") || missing.contains("moduleNameToPackageAndPathMap"), missing);
        assertTrue(missing.contains("javaMapperPackage"), missing);
    }

    @Test
    void dataSourcesAndCrudGenerationNeedTheIde() throws Exception {
        // The host has no data sources, so the list comes back empty rather than as an error.
        assertEquals("{\"dataSources\":[]}", callText("list_data_sources", "{}"));
        // the licence check stays in force: its class hides its strings and fails at load, so nothing is generated
        JsonObject crud = rpc("{\"id\":8,\"method\":\"tools/call\",\"params\":{\"name\":\"generate_crud\",\"arguments\":{\"table\":\"user\"}}}");
        // -32603 is the JSON-RPC internal error, which is answered in place of a tool result.
        assertEquals(-32603, crud.getAsJsonObject("error").get("code").getAsInt(), crud.toString());
        assertEquals(8, crud.get("id").getAsInt(), "an internal error answers the request's id");
        // Generation wrote nothing into the project.
        assertTrue(Files.notExists(projectDir.resolve("src/main/resources")));
        // the column reader starts from the application profile, whose class hides its strings and fails at load
        assertEquals("missing 'table' argument",
                JsonParser.parseString(callText("get_table_columns", "{}")).getAsJsonObject().get("error").getAsString());
        JsonObject columns = rpc("{\"id\":10,\"method\":\"tools/call\",\"params\":{\"name\":\"get_table_columns\",\"arguments\":{\"table\":\"user\"}}}");
        // With a table named, the call reaches the profile and fails as an internal error.
        assertEquals(-32603, columns.getAsJsonObject("error").get("code").getAsInt(), columns.toString());
    }

    @Test
    void rejectsWhatTheHandlerDoesNotServe() throws Exception {
        // Only POST is served, so a GET gets 405 and a JSON error body.
        HttpResponse<String> get = client.send(HttpRequest.newBuilder(URI.create(url)).GET().build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(405, get.statusCode());
        assertEquals("{\"error\":\"only POST is supported\"}", get.body());

        // A request carrying a foreign Origin header is refused with 403.
        HttpResponse<String> foreign = client.send(HttpRequest.newBuilder(URI.create(url)).header("Origin", "http://evil.example")
                .POST(HttpRequest.BodyPublishers.ofString("{}")).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(403, foreign.statusCode());

        // -32700 is the JSON-RPC parse error; the id cannot be read, so it comes back as null.
        JsonObject badJson = rpc("{not json");
        assertEquals(-32700, badJson.getAsJsonObject("error").get("code").getAsInt());
        assertTrue(badJson.get("id").isJsonNull());

        // -32600 means invalid request: the body has an id but no method.
        assertEquals(-32600, rpc("{\"id\":4}").getAsJsonObject("error").get("code").getAsInt());
        // -32601 means method not found, because resources/list is not served.
        assertEquals(-32601, rpc("{\"id\":5,\"method\":\"resources/list\"}").getAsJsonObject("error").get("code").getAsInt());
        // A notification has no id and gets 202; post is used here because rpc asserts 200.
        assertEquals(202, post("{\"method\":\"notifications/initialized\"}").statusCode());
    }

    @Test
    void toolCallErrorsComeBackAsToolResults() throws Exception {
        // An unknown tool comes back as a tool result with isError true, not as a JSON-RPC error.
        JsonObject unknown = rpc("{\"id\":6,\"method\":\"tools/call\",\"params\":{\"name\":\"drop_everything\"}}").getAsJsonObject("result");
        assertTrue(unknown.get("isError").getAsBoolean());
        assertEquals("unknown tool: drop_everything", unknown.getAsJsonArray("content").get(0).getAsJsonObject().get("text").getAsString());

        JsonObject noName = rpc("{\"id\":7,\"method\":\"tools/call\",\"params\":{}}").getAsJsonObject("result");
        assertEquals("missing tool name", noName.getAsJsonArray("content").get(0).getAsJsonObject().get("text").getAsString());
    }

    @Test
    void aSecondServerCannotTakeTheBoundPort() {
        McpServer server = McpServer.Companion.getInstance();
        int port = McpSettings.Companion.getInstance().getPort();
        // Calling start on a running server does not rebind; it returns the port already bound.
        assertEquals(port, server.start(), "start while running keeps the bound port");
        server.stop();
        try (ServerSocket taken = new ServerSocket(port, 0, java.net.InetAddress.getByName("127.0.0.1"))) {
            // The failure surfaces as an IOException that names the port.
            IOException e = assertThrows(IOException.class, server::start);
            assertTrue(e.getMessage().contains("could not bind port " + port), e.getMessage());
            assertFalse(server.isRunning());
        } catch (IOException e) {
            throw new AssertionError(e);
        } finally {
            // The server is restarted in any case, since the other tests share url and run in no
            // fixed order.
            server.start();
        }
    }

    @Test
    void theStartStopActionTogglesTheServer() throws Exception {
        McpServer server = McpServer.Companion.getInstance();
        String action = "com.lorveno.codegenerator.mcp.StartStopMcpAction";
        // The server is running, so the first toggle stops it and clears the enabled flag.
        assertTrue(host.performAction(action, null));
        assertFalse(server.isRunning());
        assertFalse(McpSettings.Companion.getInstance().getEnabled());
        // The second toggle starts the server again and sets the flag.
        assertTrue(host.performAction(action, null));
        assertTrue(server.isRunning());
        assertTrue(McpSettings.Companion.getInstance().getEnabled());
        // Starting the server from the action puts a banner on the clipboard with the add command
        // for this URL.
        String banner = (String) CopyPasteManager.getInstance().getContents().getTransferData(DataFlavor.stringFlavor);
        assertTrue(banner.contains("claude mcp add --transport http mybatis " + url), banner);
    }

    @Test
    void anMcpJsonThatIsNoJsonIsReportedAndKept() throws Exception {
        Path json = projectDir.resolve(".mcp.json");
        Files.writeString(json, "not json");
        // The first element of the returned pair is false, and the invalid file is left as
        // written.
        assertFalse(McpConfigFileUtil.INSTANCE.generateOrUpdateMcpJson(host.getProject(), url).getFirst());
        assertEquals("not json", Files.readString(json));
    }

    private static String callText(String tool, String arguments) throws Exception {
        JsonObject result = rpc("{\"jsonrpc\":\"2.0\",\"id\":9,\"method\":\"tools/call\",\"params\":{\"name\":\"" + tool
                + "\",\"arguments\":" + arguments + "}}").getAsJsonObject("result");
        // Every call through this helper expects a normal tool result, so an isError result fails
        // the test.
        assertFalse(result.has("isError"), result.toString());
        return result.getAsJsonArray("content").get(0).getAsJsonObject().get("text").getAsString();
    }

    private static JsonObject rpc(String body) throws Exception {
        HttpResponse<String> response = post(body);
        // Any status other than 200 fails the test, with the body as the message; responses
        // expected to differ go through post instead.
        assertEquals(200, response.statusCode(), response.body());
        return JsonParser.parseString(response.body()).getAsJsonObject();
    }

    private static HttpResponse<String> post(String body) throws Exception {
        return client.send(HttpRequest.newBuilder(URI.create(url)).POST(HttpRequest.BodyPublishers.ofString(body)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    /**
     * The port is free when read and is released when the socket closes, so the server can bind
     * it.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
