/*
 * Sets up a temporary project from the sample's pom.xml and .idea files, adds an ItemMapper
 * interface with its XML and a TagMapper XML, starts the host, and then starts the plugin's MCP
 * server on a free port. Each test sends a JSON-RPC tools/call over HTTP. run_mybatis_sql returns
 * rendered SQL, built either from raw XML with inline params or from a statement id in the mapper
 * XML. validate_mybatis_mapper returns per-statement errors and warnings, expected empty here.
 * Server and host are shared by all tests and stopped in that order after them.
 */
package com.lorveno.codegenerator.mcp;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorveno.codegenerator.mcp.tool.TestDataSources;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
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

/** run_mybatis_sql and validate_mybatis_mapper over the plugin's server on dynamic SQL of a mapper of its own, as MyBatis reads it. */
class MapperDynamicSqlToolsTest {
    /**
     * The sample project supplies the data source tables, the pom and the IDE settings copied into
     * the temporary project.
     */
    private static final Path SAMPLE = Path.of("src/test/resources/sample-project");
    @TempDir
    static Path project;
    private static String xml;
    private static StandInHost host;
    private static McpServer server;

    @BeforeAll
    static void start() throws Exception {
        TestDataSources.createSampleTables(SAMPLE); // the table check reads the data source's tables
        // The pom and the .idea files are copied so the temporary project starts with the sample's
        // settings.
        Files.copy(SAMPLE.resolve("pom.xml"), project.resolve("pom.xml"));
        Files.createDirectories(project.resolve(".idea"));
        try (var files = Files.list(SAMPLE.resolve(".idea"))) {
            for (Path file : files.toList()) Files.copy(file, project.resolve(".idea").resolve(file.getFileName()));
        }
        // The interface's @Param names match what the XML statements read; all() takes no
        // parameter.
        Files.writeString(Files.createDirectories(project.resolve("src/main/java/com/example")).resolve("ItemMapper.java"), """
                package com.example;
                import org.apache.ibatis.annotations.Param;
                public interface ItemMapper {
                    Object byName(@Param("name") String name);
                    Object byId(@Param("id") Long id);
                    Object all();
                    Object some(@Param("id") Long id);
                }
                """);
        // The absolute path of the written XML is kept as a string and passed as xmlPath to both
        // tools.
        xml = Files.writeString(Files.createDirectories(project.resolve("src/main/resources/com/example")).resolve("ItemMapper.xml"), """
                <mapper namespace="com.example.ItemMapper">
                    <sql id="table">user</sql>
                    <sql id="cols">${alias}.id, ${alias}.name</sql>
                    <select id="byName" resultType="map"><bind name="pattern" value="'%' + name + '%'"/>select id from user where name like #{pattern}</select>
                    <select id="byId" resultType="map">select id from user where id = #{param1}</select>
                    <select id="all" resultType="map">select id from <include refid="com.example.ItemMapper.table"/> where id > 0</select>
                    <select id="some" resultType="map">select id from user<if test="@java.util.Objects@nonNull(id)"> where id = #{id}</if></select>
                    <select id="cols" resultType="map">select <include refid="cols"><property name="alias" value="u"/></include> from user u</select>
                    <select id="tagCols" resultType="map">select <include refid="com.example.TagMapper.cols"><property name="alias" value="t"/></include> from user t</select>
                </mapper>
                """).toString();
        // A second namespace whose cols fragment selects label, so tagCols can show which fragment
        // was taken.
        Files.writeString(project.resolve("src/main/resources/com/example/TagMapper.xml"),
                "<mapper namespace=\"com.example.TagMapper\"><sql id=\"cols\">${alias}.id, ${alias}.label</sql></mapper>");
        host = StandInHost.start(project);
        // Port 0 lets the system pick a free port; the socket is closed at the end of the try,
        // before the server is started on that port.
        try (ServerSocket free = new ServerSocket(0)) {
            McpSettings.Companion.getInstance().setPort(free.getLocalPort());
        }
        // The server is started only after the port setting is in place.
        server = McpServer.Companion.getInstance();
        server.start();
    }

    @AfterAll
    static void stop() {
        // The server is stopped before the host is closed.
        server.stop();
        host.close();
    }

    /** An <if> in a <foreach> is decided for each element, its item bound (not once for the statement). */
    @Test
    void runMybatisSqlDecidesAnIfInAForeachForEachElement() throws Exception {
        // The second user is an empty object, so u.name is null for it; format and syntax check
        // are off so the raw rendering is compared.
        JsonObject args = JsonParser.parseString("{\"params\":{\"users\":[{\"name\":\"ann\"},{}]},\"format\":false,\"checkSyntax\":false}").getAsJsonObject();
        args.addProperty("rawXml", "<insert id=\"add\">insert into user (name) values <foreach collection=\"users\" item=\"u\" separator=\",\">"
                + "(<if test=\"u.name != null\">#{u.name}</if><if test=\"u.name == null\">'none'</if>)</foreach></insert>");
        // Each element renders its own branch: ( 'ann' ) for the first, ( 'none' ) for the second.
        assertEquals("insert into user (name) values ( 'ann' ), ( 'none' )", call("run_mybatis_sql", args.toString()).get("renderedSql").getAsString());
    }

    /** An element of a <foreach> whose body renders nothing takes no separator. */
    @Test
    void runMybatisSqlSeparatesOnlyTheElementsThatRender() throws Exception {
        // With ids 1, 2 and 3 and the test i > 1, the element 1 renders nothing.
        JsonObject args = JsonParser.parseString("{\"params\":{\"ids\":[1,2,3]},\"format\":false,\"checkSyntax\":false}").getAsJsonObject();
        args.addProperty("rawXml", "<select id=\"s\">select id from user where <foreach collection=\"ids\" item=\"i\" separator=\"or\">"
                + "<if test=\"i > 1\">id = #{i}</if></foreach></select>");
        // Only 2 and 3 render, so a single "or" stands between them.
        assertEquals("select id from user where id = 2 or id = 3", call("run_mybatis_sql", args.toString()).get("renderedSql").getAsString());
    }

    /** A <trim>'s suffixOverrides ", " drops a trailing "," as MyBatis' TrimSqlNode does. */
    @Test
    void runMybatisSqlTrimsASuffixOverrideWrittenWithABlank() throws Exception {
        JsonObject args = JsonParser.parseString("{\"params\":{\"name\":\"ann\"},\"format\":false,\"checkSyntax\":false}").getAsJsonObject();
        args.addProperty("rawXml", "<update id=\"u\">update user <trim prefix=\"set\" suffixOverrides=\", \">name = #{name}, </trim> where id = 1</update>");
        // The rendered text keeps no trailing comma before "where".
        assertEquals("update user set name = 'ann' where id = 1", call("run_mybatis_sql", args.toString()).get("renderedSql").getAsString());
    }

    /** A <bind>'s name takes the value of its expression. */
    @Test
    void runMybatisSqlBindsABindsName() throws Exception {
        // With name "nn", the bind expression '%' + name + '%' gives '%nn%', which fills
        // #{pattern}.
        assertEquals("select id from user where name like '%nn%'", run("byName", "{\"name\":\"nn\"}"));
    }

    /** An <include>'s <property> fills the ${} of the fragment. */
    @Test
    void runMybatisSqlFillsAFragmentWithTheIncludesProperties() throws Exception {
        // The property alias=u fills ${alias} in cols, giving "u.id, u.name".
        assertEquals("select u.id, u.name from user u", run("cols", "{}"));
    }

    /** An <include> whose refid is written with another mapper's namespace takes that mapper's fragment, not its own. */
    @Test
    void runMybatisSqlRendersAFragmentOfAnotherMapper() throws Exception {
        // TagMapper's cols is taken, hence t.label; ItemMapper's own cols would give t.name.
        assertEquals("select t.id, t.label from user t", run("tagCols", "{}"));
    }

    @Test
    void validateMybatisMapperTakesABindsNameAsAParameter() throws Exception {
        // The errors array must be empty, which serialises as "[]".
        assertEquals("[]", validationErrors("byName"));
    }

    /** MyBatis names the parameters param1, param2, … too. */
    @Test
    void validateMybatisMapperTakesTheGenericParameterNames() throws Exception {
        // byId reads #{param1}, although its only parameter is annotated with @Param("id").
        assertEquals("[]", validationErrors("byId"));
    }

    /** The table of a fragment whose refid is written with its namespace is read (not "where"). */
    @Test
    void validateMybatisMapperReadsTheTableOfANamespacedFragment() throws Exception {
        assertEquals("[]", validationErrors("all"));
    }

    /** A test calling a static method (@class@method) names no parameter of the class. */
    @Test
    void validateMybatisMapperTakesAStaticCallInATest() throws Exception {
        // Only warnings are checked here, since a misread static call would show up as a warning.
        assertEquals("[]", validation("some").getAsJsonArray("warnings").toString());
    }

    /**
     * Serialises the errors array of the one statement checked.
     */
    private static String validationErrors(String statementId) throws Exception {
        return validation(statementId).getAsJsonArray("errors").toString();
    }

    private static JsonObject validation(String statementId) throws Exception {
        // The tool answers with a statements array; with one statementId the first entry is that
        // statement.
        return call("validate_mybatis_mapper", "{\"xmlPath\":\"" + xml + "\",\"statementId\":\"" + statementId + "\"}")
                .getAsJsonArray("statements").get(0).getAsJsonObject();
    }

    private static String run(String statementId, String params) throws Exception {
        // Renders one statement of the mapper XML with the given JSON params, formatting off, and
        // returns the renderedSql field.
        return call("run_mybatis_sql", "{\"xmlPath\":\"" + xml + "\",\"statementId\":\"" + statementId + "\",\"params\":" + params + ",\"format\":false}")
                .get("renderedSql").getAsString();
    }

    /**
     * Posts a JSON-RPC 2.0 tools/call request to the server's URL and returns the tool's reply
     * parsed as JSON.
     */
    private static JsonObject call(String tool, String arguments) throws Exception {
        // The tool name and the arguments are spliced into the body as they are, so arguments must
        // already be valid JSON text.
        String body = "{\"jsonrpc\":\"2.0\",\"id\":1,\"method\":\"tools/call\",\"params\":{\"name\":\"" + tool + "\",\"arguments\":" + arguments + "}}";
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.getUrl()))
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
        JsonObject result = JsonParser.parseString(response.body()).getAsJsonObject().getAsJsonObject("result");
        // The tool's reply is itself JSON carried as a string in result.content[0].text, so it is
        // parsed a second time.
        return JsonParser.parseString(result.getAsJsonArray("content").get(0).getAsJsonObject().get("text").getAsString()).getAsJsonObject();
    }
}
