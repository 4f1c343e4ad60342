/*
 * Drives the generate_mapper_testcase tool over HTTP, as an MCP client would, against a copy of
 * the sample project. @BeforeAll creates the sample tables, copies the sample sources and writes a
 * pom that adds a JUnit Jupiter dependency. It also saves one MariaDB data source in the plugin's
 * settings file, starts the host, binds the MCP server to a free port, and makes one call for
 * UserMapper.selectById whose parsed reply is kept in userMapperTest. The tests then compile the
 * project and load the written configuration with MyBatis, read the generated test class, and call
 * the tool again. A later call on UserMapper adds to the same file the other tests read; their
 * checks use contains, so they still hold in any test order.
 */
package com.lorveno.codegenerator.mcp.tool;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorveno.codegenerator.mcp.McpServer;
import com.lorveno.codegenerator.mcp.McpSettings;
import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.tools.ToolProvider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * MCP generate_mapper_testcase on the sample project's mappers, its database one of the plugin's own data sources (the
 * IDE's data sources are read by 004 TestConfigurationBuilder, which calls 004 TableInfoConverter, which hides its strings and
 * fails at class load), its pom naming JUnit 5.
 */
class GenerateMapperTestcaseToolTest {
    /**
     * The path is resolved against the JVM's working directory.
     */
    private static final Path SAMPLE = Path.of("src/test/resources/sample-project");

    @TempDir
    static Path projectDir;

    private static StandInHost host;
    /**
     * Holds the parsed reply of the first call; the tests read its configurationPath and
     * testClassPath.
     */
    private static JsonObject userMapperTest;

    @BeforeAll
    static void generate() throws Exception {
        TestDataSources.createSampleTables(SAMPLE);
        // Only the src tree is copied; the pom is written below with an added dependency instead.
        try (var files = Files.walk(SAMPLE.resolve("src"))) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                // Parent directories are created for each file because Files.copy does not create
                // them.
                Files.createDirectories(projectDir.resolve(SAMPLE.relativize(file)).getParent());
                Files.copy(file, projectDir.resolve(SAMPLE.relativize(file)));
            }
        }
        // The replace needs a </dependencies> tag in the sample pom; without one the pom is
        // written unchanged and names no JUnit 5 dependency.
        Files.writeString(projectDir.resolve("pom.xml"), Files.readString(SAMPLE.resolve("pom.xml")).replace("</dependencies>",
                "<dependency><groupId>org.junit.jupiter</groupId><artifactId>junit-jupiter-api</artifactId><version>5.11.3</version></dependency></dependencies>"));
        // Both test roots exist before the host starts, even if the copied sample holds neither.
        Files.createDirectories(projectDir.resolve("src/test/java"));
        Files.createDirectories(projectDir.resolve("src/test/resources"));
        // the plugin's data source, as its settings save it
        Files.createDirectories(projectDir.resolve(".idea"));
        // This is java.beans.XMLDecoder format: a ProjectState whose databaseInfos list gets one
        // NewDatabaseInfo. Host and port go in url and the database name is kept apart.
        Files.writeString(projectDir.resolve(".idea/MyBatisCodeHelperDatasource.xml"), """
                <java class="java.beans.XMLDecoder">
                 <object class="com.lorveno.codegenerator.myconfigurable.ProjectState">
                  <void property="databaseInfos"><void method="add"><object class="com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo">
                   <void property="databaseType"><string>MariaDB</string></void>
                   <void property="url"><string>127.0.0.1:3306</string></void>
                   <void property="database"><string>mybatis_test</string></void>
                   <void property="userName"><string>mybatis</string></void>
                   <void property="password"><string>mybatis</string></void>
                  </object></void></void>
                 </object>
                </java>
                """);
        host = StandInHost.start(projectDir);
        // Binding port 0 asks the OS for a free port, which is handed to the MCP settings.
        // Try-with-resources closes this probe socket before the server binds the port.
        try (ServerSocket free = new ServerSocket(0)) {
            McpSettings.Companion.getInstance().setPort(free.getLocalPort());
        }
        // The server is started after the port is set, so it listens where getUrl later points.
        McpServer.Companion.getInstance().start();
        userMapperTest = call("{\"mapper\":\"com.example.mapper.UserMapper\",\"methodName\":\"selectById\"}");
        // A reply without a status field fails with the whole JSON as the actual value instead of
        // a null pointer.
        assertEquals("success", userMapperTest.has("status") ? userMapperTest.get("status").getAsString() : userMapperTest.toString());
    }

    @AfterAll
    static void stop() {
        McpServer.Companion.getInstance().stop();
        host.close();
    }

    @Test
    void theWrittenConfigurationConnectsAndLoadsTheMapperXml() throws Exception {
        // the generated test runs on the project's built classes and resources
        Path classes = Files.createDirectories(projectDir.resolve("target/classes"));
        // Compiling against the test JVM's own class path lets the sample's MyBatis imports
        // resolve.
        List<String> javac = new ArrayList<>(List.of("-d", classes.toString(), "-cp", System.getProperty("java.class.path")));
        try (var sources = Files.walk(projectDir.resolve("src/main/java"))) {
            sources.filter(file -> file.toString().endsWith(".java")).forEach(file -> javac.add(file.toString()));
        }
        // The system compiler's run returns 0 only when compilation succeeds.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])));
        // MyBatis Resources loads classes and mapper XML through this loader, so the compiled
        // classes and src/main/resources become visible to the configuration.
        Resources.setDefaultClassLoader(new URLClassLoader(new URL[]{classes.toUri().toURL(), projectDir.resolve("src/main/resources").toUri().toURL()}));
        // configurationPath is a file path in the reply; openSession(true) opens an autocommitting
        // session.
        try (InputStream configuration = Files.newInputStream(Path.of(userMapperTest.get("configurationPath").getAsString()));
             SqlSession session = new SqlSessionFactoryBuilder().build(configuration).openSession(true)) {
            // The statement id is the mapper's namespace plus the method name; the test expects
            // row 1 to be named ann.
            Map<String, Object> ann = session.selectOne("com.example.mapper.UserMapper.selectById", 1L);
            assertEquals("ann", ann.get("name"));
        } finally {
            // Setting the loader back to null keeps this project's classes out of later MyBatis
            // use in the same JVM.
            Resources.setDefaultClassLoader(null);
        }
    }

    @Test
    void theSetUpAndTestMethodsFollowTheJUnitVersionAndTheMapperLibrary() throws Exception {
        String junit5 = Files.readString(Path.of(userMapperTest.get("testClassPath").getAsString()));
        // The check compares the exact import block, blank lines and indentation, so any change to
        // the generated layout fails it.
        assertTrue(junit5.contains("import org.apache.ibatis.session.SqlSessionFactoryBuilder;\nimport org.junit.jupiter.api.BeforeAll;\n"
                + "import org.junit.jupiter.api.Test;\n\npublic class UserMapperTest {\n    private static UserMapper mapper;\n\n"
                + "    @BeforeAll\n    public static void setUpMybatisDatabase() {\n"
                + "        InputStream configuration = UserMapperTest.class.getClassLoader().getResourceAsStream(\"mybatisTestConfiguration/UserMapperTestConfiguration.xml\");\n"
                + "        SqlSessionFactory sessionFactory = new SqlSessionFactoryBuilder().build(configuration);\n"), junit5);
        // The generated test method calls the mapper with the placeholder argument 0L.
        assertTrue(junit5.contains("    @Test\n    public void testSelectById() {\n        mapper.selectById(0L);\n    }\n"), junit5);
        // the framework asked for wins over the one the project's libraries give
        JsonObject junit4 = call("{\"mapper\":\"com.example.mapper.OrderMapper\",\"methodName\":\"insert\",\"testFramework\":\"junit4\"}");
        String orderMapperTest = Files.readString(Path.of(junit4.get("testClassPath").getAsString()));
        // The JUnit 4 annotations are written fully qualified, @org.junit.BeforeClass and
        // @org.junit.Test, not imported.
        assertTrue(orderMapperTest.contains("    @org.junit.BeforeClass\n    public static void setUpMybatisDatabase() {\n"), orderMapperTest);
        assertTrue(orderMapperTest.contains("    @org.junit.Test\n    public void testInsert() {\n"), orderMapperTest);
    }

    @Test
    void aSecondCallOnTheSameMapperAddsOnlyItsTestMethod() throws Exception {
        call("{\"mapper\":\"com.example.mapper.UserMapper\",\"methodName\":\"deleteById\"}");
        String test = Files.readString(Path.of(userMapperTest.get("testClassPath").getAsString()));
        // A split with limit -1 keeps trailing empty pieces, so pieces minus one counts
        // occurrences. For example, "a(b(" split on "(" gives 3 pieces, that is 2 occurrences. One
        // here means the set-up method was not added a second time.
        assertEquals(1, test.split("setUpMybatisDatabase\\(", -1).length - 1, test);
        assertEquals(1, test.split("UserMapper mapper;", -1).length - 1, test);
        assertTrue(test.contains("    public void testSelectById() {\n        mapper.selectById(0L);\n    }\n"), test);
        // The new method is expected as the last one, right before the closing brace of the class.
        assertTrue(test.contains("    public void testDeleteById() {\n        mapper.deleteById(0L);\n    }\n}\n"), test);
    }

    /**
     * Posts a JSON-RPC tools/call request for generate_mapper_testcase. The tool's reply arrives
     * as JSON text inside the first content item, so it is parsed a second time.
     */
    private static JsonObject call(String arguments) throws Exception {
        String body = "{\"jsonrpc\":\"2.0\",\"id\":1,\"method\":\"tools/call\",\"params\":{\"name\":\"generate_mapper_testcase\",\"arguments\":" + arguments + "}}";
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(McpServer.Companion.getInstance().getUrl()))
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
        JsonObject result = JsonParser.parseString(response.body()).getAsJsonObject().getAsJsonObject("result");
        // A missing result or an isError flag fails the test with the raw response body as the
        // message.
        assertTrue(result != null && !result.has("isError"), response.body());
        return JsonParser.parseString(result.getAsJsonArray("content").get(0).getAsJsonObject().get("text").getAsString()).getAsJsonObject();
    }
}
