/*
 * Exercises the mapper XML tools of the MCP server against the UserMapper and OrderMapper files of
 * the sample project. One host and one server are started before all tests and shared by them.
 * Each test sends a JSON-RPC tools/call over HTTP through call and reads the tool's JSON answer.
 * The tests cover lookup in both directions between interface and XML, the listing of statements
 * and methods, and validation of an XML against its interface. They also cover rendering of SQL,
 * including execution on the sample tables created first.
 */
package com.lorveno.codegenerator.mcp;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import com.lorveno.codegenerator.mcp.tool.TestDataSources;
import standin.host.StandInHost;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The MCP tools on mapper XML, over the plugin's server, on the sample project's mappers (parsed as XML PSI). */
class MapperXmlToolsTest {
    /**
     * The path is absolute because the tools answer with absolute paths and the assertions compare
     * against them.
     */
    private static final Path PROJECT = Path.of("src/test/resources/sample-project").toAbsolutePath();
    private static final String USER_XML = PROJECT.resolve("src/main/resources/com/example/mapper/UserMapper.xml").toString();
    private static final String ORDER_XML = PROJECT.resolve("src/main/resources/com/example/mapper/OrderMapper.xml").toString();
    private static StandInHost host;
    private static McpServer server;

    @BeforeAll
    static void start() throws Exception {
        TestDataSources.createSampleTables(PROJECT); // validate_mybatis_mapper checks the statements' tables on the data source
        host = StandInHost.start(PROJECT);
        // the inspections validate_mybatis_mapper runs are registered and created (MapperInspection hides its strings and fails at class load)
        assertTrue(host.getFailures().stream().noneMatch(f -> f.matches("(?s).*(MybatisParam|MybatisOgnl|MapperScan)Inspection.*")),
                host.getFailures().toString());
        // A free port is taken from the system and released before the server starts on it.
        try (ServerSocket free = new ServerSocket(0)) {
            McpSettings.Companion.getInstance().setPort(free.getLocalPort());
        }
        server = McpServer.Companion.getInstance();
        server.start();
    }

    @AfterAll
    static void stop() {
        server.stop();
        host.close();
    }

    @Test
    void findMapperXmlFindsTheXmlOfTheInterfacesNamespace() throws Exception {
        assertEquals("[\"" + USER_XML + "\"]", call("find_mapper_xml", "{\"mapper\":\"com.example.mapper.UserMapper\"}").getAsJsonArray("xmlFiles").toString());
    }

    @Test
    void findMapperInterfaceFindsTheClassTheNamespaceNames() throws Exception {
        JsonObject found = call("find_mapper_interface", "{\"xmlPath\":\"" + USER_XML + "\"}");
        assertEquals(PROJECT.resolve("src/main/java/com/example/mapper/UserMapper.java").toString(), found.get("interfaceFile").getAsString());
    }

    @Test
    void listMapperStatementsListsTheStatementsAndTheMethods() throws Exception {
        JsonObject listed = call("list_mapper_statements", "{\"xmlPath\":\"" + ORDER_XML + "\"}");
        assertEquals("selectById select 4, selectLatest select 7", listed.getAsJsonArray("statements").asList().stream()
                .map(s -> s.getAsJsonObject().get("id").getAsString() + " " + s.getAsJsonObject().get("type").getAsString() + " " + s.getAsJsonObject().get("line"))
                .reduce((a, b) -> a + ", " + b).orElse(""));
        // The methods come from the interface and are listed apart from the statements: five
        // methods against two statements, with only selectById in both lists.
        assertEquals("[\"insert\",\"selectById\",\"selectByUserIdAndStatus\",\"updateStatus\",\"selectByStatus\"]", listed.getAsJsonArray("methods").toString());
    }

    /** A sound mapper passes; a #{…} no parameter names and a statement no method has are reported. */
    @Test
    void validateMybatisMapperChecksTheXmlAgainstItsInterface() throws Exception {
        // The mapper is named by class here and by xmlPath below, and both forms reach the same
        // check.
        assertTrue(call("validate_mybatis_mapper", "{\"mapper\":\"com.example.mapper.UserMapper\"}").get("valid").getAsBoolean());
        JsonObject order = call("validate_mybatis_mapper", "{\"xmlPath\":\"" + ORDER_XML + "\"}");
        // Statements keep XML order, so index 0 is selectById and index 1 is selectLatest, as in
        // the listing test.
        JsonObject selectById = order.getAsJsonArray("statements").get(0).getAsJsonObject();
        assertEquals("[\"Parameter '#{orderId}' does not match any @Param declared on method 'selectById' (declared: id)\"]",
                selectById.getAsJsonArray("errors").toString());
        // A statement with no method is reported as a warning, whereas a #{…} that names no
        // parameter is reported as an error.
        assertEquals("[\"Statement 'selectLatest' has no corresponding method in the Java interface\"]",
                order.getAsJsonArray("statements").get(1).getAsJsonObject().getAsJsonArray("warnings").toString());
    }

    /** A statementId that names no statement of the mapper (a typo) is an error, not a pass over no statement. */
    @Test
    void validateMybatisMapperReportsAStatementIdTheXmlLacks() throws Exception {
        // selectByld differs from selectById by one letter.
        JsonObject result = call("validate_mybatis_mapper", "{\"mapper\":\"com.example.mapper.UserMapper\",\"statementId\":\"selectByld\"}");
        // The missing statement is reported under globalErrors, not per statement, and it makes
        // valid false.
        assertEquals("[\"Statement 'selectByld' not found in mapper XML\"]", result.getAsJsonArray("globalErrors").toString());
        assertFalse(result.get("valid").getAsBoolean());
    }

    /** The statement of the XML rendered and executed on the project's data source (.idea/dataSources.xml, its password saved by the plugin). */
    @Test
    void runMybatisSqlRendersAndExecutesTheStatementOfTheXml() throws Exception {
        // With execute true the rendered SQL is sent to the data source, and the list [1,2] fills
        // the foreach in selectByIds.
        JsonObject run = call("run_mybatis_sql", "{\"xmlPath\":\"" + USER_XML + "\",\"methodName\":\"selectByIds\",\"params\":{\"ids\":[1,2]},\"format\":false,\"execute\":true}");
        // Whitespace is collapsed because the statement's dynamic tags leave line breaks and
        // indents in the rendered text.
        assertEquals("select id, name, email from user WHERE id in (1, 2)", run.get("renderedSql").getAsString().replaceAll("\\s+", " ").trim());
        JsonObject execution = run.getAsJsonObject("execution");
        assertEquals("mybatis_test@127.0.0.1", execution.get("dataSource").getAsString(), run.toString());
        // Rows come back as arrays of column values in select order; the pattern fixes id and name
        // and allows any email.
        assertTrue(execution.get("rows").toString().matches("\\[\\[1,\"ann\",.*],\\[2,\"bob\",.*]]"), run.toString());
    }

    /** A <foreach> over objects binds each as its item (#{u.name}); over an empty collection it renders nothing, open and close included. */
    @Test
    void runMybatisSqlRepeatsAForeachForEachObjectAndNoneForAnEmptyCollection() throws Exception {
        // Both calls below use rawXml in place of a mapper or xmlPath, with formatting and the
        // syntax check turned off.
        JsonObject args = JsonParser.parseString("{\"params\":{\"users\":[{\"name\":\"ann\"},{\"name\":\"O'Neil\"}]},\"format\":false,\"checkSyntax\":false}").getAsJsonObject();
        // addProperty lets Gson escape the quotes of the XML inside the JSON string.
        args.addProperty("rawXml", "<select id=\"byNames\">select id from user where name in"
                + " <foreach collection=\"users\" item=\"u\" open=\"(\" separator=\",\" close=\")\">#{u.name}</foreach></select>");
        JsonObject run = call("run_mybatis_sql", args.toString());
        // Each object gives its name through u.name. The quote in O'Neil is doubled inside the SQL
        // literal, and open and close wrap the joined items.
        assertEquals("select id from user where name in ('ann', 'O''Neil')", run.get("renderedSql").getAsString());
        // The parameter's valueUsed is the joined list of literals, without the parentheses that
        // open and close add.
        assertEquals("'ann', 'O''Neil'", run.getAsJsonArray("parameters").get(0).getAsJsonObject().get("valueUsed").getAsString());
        // The same arguments are sent again, with users replaced by an empty JSON array.
        args.getAsJsonObject("params").add("users", new com.google.gson.JsonArray());
        assertEquals("select id from user where name in", call("run_mybatis_sql", args.toString()).get("renderedSql").getAsString());
    }

    private static JsonObject call(String tool, String arguments) throws Exception {
        String body = "{\"jsonrpc\":\"2.0\",\"id\":1,\"method\":\"tools/call\",\"params\":{\"name\":\"" + tool + "\",\"arguments\":" + arguments + "}}";
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.getUrl()))
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
        JsonObject result = JsonParser.parseString(response.body()).getAsJsonObject().getAsJsonObject("result");
        // The tool's result is JSON text inside content[0].text, hence the second parse.
        return JsonParser.parseString(result.getAsJsonArray("content").get(0).getAsJsonObject().get("text").getAsString()).getAsJsonObject();
    }
}
