package com.lorveno.codegenerator.mcp.tool;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.lorveno.codegenerator.mcp.McpServer;
import com.lorveno.codegenerator.mcp.McpSettings;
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
import static org.junit.jupiter.api.Assertions.assertTrue;

/** validate_mybatis_mapper over the plugin's MCP server, on a mapper interface and its (faulty) mapper XML. */
class ValidateMybatisMapperToolTest {
    @TempDir
    Path projectDir;

    @Test
    void theToolIsListedAndAnswersOnAMapperXml() throws Exception {
        Path pkg = Files.createDirectories(projectDir.resolve("src/main/java/com/example"));
        Files.writeString(pkg.resolve("UserMapper.java"), "package com.example;\npublic interface UserMapper {\n  Object findById(long id);\n}\n");
        Path xml = Files.createDirectories(projectDir.resolve("src/main/resources/mapper")).resolve("UserMapper.xml");
        Files.writeString(xml, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<mapper namespace=\"com.example.UserMapper\">\n"
                + "  <select id=\"findById\" resultMap=\"noSuchMap\">select * from user where id = #{idd}</select>\n</mapper>\n");
        StandInHost host = StandInHost.start(projectDir);
        // the inspections the tool runs are registered and created (MapperInspection hides its strings and fails at class load)
        assertTrue(host.getFailures().stream().noneMatch(f -> f.matches("(?s).*(MybatisParam|MybatisOgnl|MapperScan)Inspection.*")),
                host.getFailures().toString());
        try (ServerSocket free = new ServerSocket(0)) {
            McpSettings.Companion.getInstance().setPort(free.getLocalPort());
        }
        try {
            McpServer server = McpServer.Companion.getInstance();
            server.start();
            try {
                String url = server.getUrl();
                assertTrue(rpc(url, "{\"id\":1,\"method\":\"tools/list\"}").toString().contains("\"validate_mybatis_mapper\""));
                // the mapper XML, by its path or by the interface's namespace, is checked: its statement names a resultMap it lacks
                assertTrue(call(url, "{\"xmlPath\":" + new JsonPrimitive(xml.toString()) + "}").contains("\"errors\":[\"Referenced resultMap 'noSuchMap' is not defined in this XML file\"]"));
                assertTrue(call(url, "{\"mapper\":\"com.example.UserMapper\"}").contains("\"valid\":false"));
                assertTrue(call(url, "{}").contains("Provide either 'mapper' (FQN or .java path) or 'xmlPath'"));
            } finally {
                server.stop();
            }
        } finally {
            host.close();
        }
    }

    private static String call(String url, String arguments) throws Exception {
        JsonObject result = rpc(url, "{\"id\":2,\"method\":\"tools/call\",\"params\":{\"name\":\"validate_mybatis_mapper\",\"arguments\":"
                + arguments + "}}").getAsJsonObject("result");
        // the tool's answer, compact
        return JsonParser.parseString(result.getAsJsonArray("content").get(0).getAsJsonObject().get("text").getAsString()).toString();
    }

    private static JsonObject rpc(String url, String body) throws Exception {
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url))
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode(), response.body());
        return JsonParser.parseString(response.body()).getAsJsonObject();
    }
}
