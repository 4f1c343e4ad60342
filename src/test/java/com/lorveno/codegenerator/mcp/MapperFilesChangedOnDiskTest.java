/*
 * Checks that the MCP tools see mapper files edited on disk while the server keeps running. The
 * sample project is copied into a temporary directory so its files can be rewritten, and the host
 * and the server are started on that copy. list_mapper_statements is called once before any edit
 * to fix the baseline. The XML and the interface are then rewritten with java.nio, outside the
 * host, and the following tool calls must report the new statement, the new method and the
 * narrowed SQL.
 */
package com.lorveno.codegenerator.mcp;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** While the host runs, a mapper XML and interface changed on disk by another program are what the MCP tools read next. */
class MapperFilesChangedOnDiskTest {

    @Test
    void theToolsReadTheMapperFilesAsChangedOnDisk(@TempDir Path project) throws Exception {
        // The copy matters because the test overwrites UserMapper.xml and UserMapper.java, which
        // would otherwise change the shared sample project for other tests.
        FileUtils.copyDirectory(Path.of("src/test/resources/sample-project").toFile(), project.toFile());
        Path xml = project.resolve("src/main/resources/com/example/mapper/UserMapper.xml");
        Path java = project.resolve("src/main/java/com/example/mapper/UserMapper.java");
        StandInHost host = StandInHost.start(project);
        McpServer server = McpServer.Companion.getInstance();
        try {
            // Port 0 lets the system pick a free port, and the socket is closed at the end of this
            // block, releasing the port before the server binds it.
            try (ServerSocket free = new ServerSocket(0)) {
                McpSettings.Companion.getInstance().setPort(free.getLocalPort());
            }
            server.start();
            String list = "{\"xmlPath\":\"" + xml + "\"}";
            assertEquals("[\"selectById\",\"selectByName\",\"selectByIds\",\"insert\",\"deleteById\"]", call(server, "list_mapper_statements", list).getAsJsonArray("methods").toString());

            // Two edits on the XML: selectById loses the email column, and a selectByEmail
            // statement is placed right before the insert statement.
            Files.writeString(xml, Files.readString(xml).replace("select id, name, email from user where id", "select id, name from user where id")
                    .replace("    <insert id=", "    <select id=\"selectByEmail\">select id from user where email = #{email}</select>\n    <insert id="));
            // The matching interface method is added before insert, so both lists gain
            // selectByEmail at the same place.
            Files.writeString(java, Files.readString(java).replace("    int insert(", "    Long selectByEmail(@Param(\"email\") String email);\n\n    int insert("));

            JsonObject listed = call(server, "list_mapper_statements", list);
            // The ids are joined by spaces in XML order, so selectByEmail sits between selectByIds
            // and insert, where it was written.
            assertEquals("selectById selectByName selectByIds selectByEmail insert deleteById", listed.getAsJsonArray("statements").asList().stream()
                    .map(s -> s.getAsJsonObject().get("id").getAsString()).reduce((a, b) -> a + " " + b).orElse(""));
            assertEquals("[\"selectById\",\"selectByName\",\"selectByIds\",\"selectByEmail\",\"insert\",\"deleteById\"]", listed.getAsJsonArray("methods").toString());
            JsonObject run = call(server, "run_mybatis_sql", "{\"xmlPath\":\"" + xml + "\",\"methodName\":\"selectById\",\"params\":{\"id\":1},\"format\":false,\"checkSyntax\":false}");
            // With format and checkSyntax off, #{id} becomes 1 and only surrounding whitespace is
            // trimmed, so the SQL must lack email as edited above.
            assertEquals("select id, name from user where id = 1", run.get("renderedSql").getAsString().trim());
        } finally {
            // The server is an application-wide instance, so it is stopped before the host closes,
            // for the tests that run after this one.
            server.stop();
            host.close();
        }
    }

    private static JsonObject call(McpServer server, String tool, String arguments) throws Exception {
        String body = "{\"jsonrpc\":\"2.0\",\"id\":1,\"method\":\"tools/call\",\"params\":{\"name\":\"" + tool + "\",\"arguments\":" + arguments + "}}";
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.getUrl()))
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
        JsonObject result = JsonParser.parseString(response.body()).getAsJsonObject().getAsJsonObject("result");
        // The tool's answer is itself JSON, carried as the text of the first content item, so it
        // is parsed a second time.
        return JsonParser.parseString(result.getAsJsonArray("content").get(0).getAsJsonObject().get("text").getAsString()).getAsJsonObject();
    }
}
