/*
 * Exercises the list_data_sources and list_tables tools through McpToolRegistry,
 * HeadlessCrudGenerator.generate and HeadlessSqlRunner.executeSql against a MariaDB database that
 * must be running. @BeforeAll recreates crud_user, writes the single "local" data source, starts
 * the host and stores the login under the URL. Every test shares that host, and tests that change
 * the profile, the data source file or the file templates restore them in finally blocks. generate
 * takes table, data source name, model name, reference mapper XML path, a Location, StyleOverrides
 * and a dry-run flag; true sends files to a temporary directory, false writes into the project.
 */
package com.lorveno.codegenerator.mcp.tool;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.lorveno.codegenerator.myconfigurable.IntellijDatabaseUserNameAndPassword;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The data-source tools and the CRUD generator behind generate_crud (its licence check stays in force, so the
 * generator is called directly) on a project whose Database tool window holds one MariaDB data source.
 */
class HeadlessCrudGeneratorTest {
    private static final String URL = "jdbc:mariadb://127.0.0.1:3306/mybatis_test";

    @TempDir
    static Path projectDir;

    private static StandInHost host;
    /**
     * Holds the name, JDBC URL and driver class of the one data source. It is reused to restore
     * the file after a test writes two entries.
     */
    private static final String[] LOCAL = {"local", URL, "org.mariadb.jdbc.Driver"};

    @BeforeAll
    static void openProject() throws Exception {
        try (Connection connection = DriverManager.getConnection(URL, "mybatis", "mybatis");
             Statement statement = connection.createStatement()) {
            statement.execute("DROP TABLE IF EXISTS crud_user");
            // BIGINT id gives the Long key seen in selectByPrimaryKey(Long id), and user_name
            // gives the userName field checked in the model.
            statement.execute("CREATE TABLE crud_user (id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY, user_name VARCHAR(32) NOT NULL)");
        }
        // The source root exists before the host starts; the write test expects generated code
        // under it.
        Files.createDirectories(projectDir.resolve("src/main/java"));
        TestDataSources.write(projectDir, LOCAL);
        host = StandInHost.start(projectDir);
        ProjectDatasourceService.getInstance(host.getProject()).getProjectState().getIntellijDatabaseUserNameAndPasswordMap()
                .put(URL, new IntellijDatabaseUserNameAndPassword("mybatis", "mybatis"));
    }

    @AfterAll
    static void close() {
        host.close();
    }

    @Test
    void listDataSourcesGivesTheConfiguredConnection() {
        // Each tool is looked up by name and called with the project and an empty argument object,
        // and it returns a JSON string.
        JsonObject result = JsonParser.parseString(McpToolRegistry.INSTANCE.find("list_data_sources")
                .call(host.getProject(), new JsonObject())).getAsJsonObject();
        JsonObject source = result.getAsJsonArray("dataSources").get(0).getAsJsonObject();
        assertEquals("local", source.get("name").getAsString());
        // A MariaDB URL is reported with the dbType MySql.
        assertEquals("MySql", source.get("dbType").getAsString());
        assertEquals("org.mariadb.jdbc.Driver", source.get("driverClass").getAsString());
        // The username is the login stored under the URL in @BeforeAll.
        assertEquals("mybatis", source.get("username").getAsString());
    }

    /** list_tables: the tables of each data source of .idea/dataSources.xml, as the database holds them. */
    @Test
    void listTablesGivesTheTablesOfTheDatabase() {
        JsonObject source = JsonParser.parseString(McpToolRegistry.INSTANCE.find("list_tables").call(host.getProject(), new JsonObject()))
                .getAsJsonObject().getAsJsonArray("dataSources").get(0).getAsJsonObject();
        assertEquals("local", source.get("name").getAsString());
        // The schema reported is the database name from the URL, mybatis_test.
        assertTrue(source.getAsJsonArray("tables").contains(JsonParser.parseString("{\"name\":\"crud_user\",\"schema\":\"mybatis_test\"}")), source.toString());
    }

    @Test
    void dryRunGeneratesEntityMapperAndXmlIntoATempDirectory() throws Exception {
        // The table is given in upper case and still resolves. The result reports it as the
        // database holds it, crud_user, with the model name CrudUser in camel case.
        HeadlessCrudGenerator.Result result = new HeadlessCrudGenerator(host.getProject()).generate("CRUD_USER", null, null, null,
                new HeadlessCrudGenerator.Location("com.example.domain", null, "com.example.mapper", null, "mapper", null, null, null, null, null),
                styles(true), true);
        assertEquals("crud_user", result.getTable());
        assertEquals("CrudUser", result.getModelName());
        // Every generated path starts with the temporary directory; the check below confirms the
        // project's source root got nothing.
        assertTrue(result.getGeneratedFiles().stream().allMatch(f -> f.startsWith(result.getTempDirectory())), result.getGeneratedFiles().toString());
        String mapper = Files.readString(find(result, "CrudUserMapper.java"));
        assertTrue(mapper.contains("package com.example.mapper;"), mapper);
        assertTrue(mapper.contains("@Mapper"), mapper);
        assertTrue(mapper.contains("CrudUser selectByPrimaryKey(Long id);"), mapper);
        assertTrue(Files.readString(find(result, "CrudUser.java")).contains("private String userName;"));
        String xml = Files.readString(find(result, "CrudUserMapper.xml"));
        assertTrue(xml.contains("namespace=\"com.example.mapper.CrudUserMapper\""), xml);
        // The XML location "mapper" from Location puts the XML under a mapper directory.
        assertTrue(find(result, "CrudUserMapper.xml").toString().contains("/mapper/CrudUserMapper.xml"));
        assertTrue(Files.notExists(projectDir.resolve("src/main/java/com/example")), "a dry run writes nothing into the project");
        // The result's Location carries the derived defaults: with no service package given,
        // com.example.domain yields com.example.service.
        assertEquals("com.example.service", result.getLocation().getServicePackage());
    }

    @Test
    void writesIntoTheProjectWhereTheReferenceXmlAndTheProfileSay() throws Exception {
        ProjectProfile profile = ProjectDatasourceService.getProfile(host.getProject());
        profile.setJavaModelPackage("com.acme.model");
        profile.setJavaMapperPackage("com.acme.dao");
        // A reference mapper XML: its namespace com.ref.mapper.OtherMapper supplies the mapper
        // package, and its directory under resources supplies the XML location "mappers".
        Path reference = Files.createDirectories(projectDir.resolve("src/main/resources/mappers")).resolve("OtherMapper.xml");
        Files.writeString(reference, "<mapper namespace=\"com.ref.mapper.OtherMapper\"></mapper>");

        HeadlessCrudGenerator.Result result;
        try {
            // The Location is empty. The model package comes from the profile, while the mapper
            // package comes from the reference XML even though the profile names com.acme.dao.
            // false writes into the project.
            result = new HeadlessCrudGenerator(host.getProject()).generate("crud_user", "local", "Account",
                    reference.toString(), new HeadlessCrudGenerator.Location(), styles(false), false);
        } finally {
            // Both are set back to null; unknownTableAndMissingPackageAreArgumentErrors expects no
            // model package in the profile.
            profile.setJavaModelPackage(null);
            profile.setJavaMapperPackage(null);
        }
        // A real write has no temporary directory.
        assertNull(result.getTempDirectory());
        assertEquals("com.acme.model", result.getLocation().getModelPackage());
        assertEquals("com.ref.mapper", result.getLocation().getMapperPackage());
        assertEquals("mappers", result.getLocation().getXmlPackage());
        // The model name argument Account names both the model and AccountMapper.
        assertTrue(Files.readString(projectDir.resolve("src/main/java/com/acme/model/Account.java")).contains("public class Account"));
        assertTrue(Files.exists(projectDir.resolve("src/main/java/com/ref/mapper/AccountMapper.java")));
        assertTrue(Files.readString(projectDir.resolve("src/main/resources/mappers/AccountMapper.xml"))
                .contains("namespace=\"com.ref.mapper.AccountMapper\""));
    }

    @Test
    void batchInsertAndLombokAnnotationsAreGeneratedAndAHiddenPluginsSwitchIsAWarning() throws Exception {
        // Four switches are set true. The checks show that the batch insert and the Lombok builder
        // and no-args annotations appear, while the useLombok switch comes back as a warning.
        HeadlessCrudGenerator.Result result = new HeadlessCrudGenerator(host.getProject()).generate("crud_user", "local", null, null,
                new HeadlessCrudGenerator.Location("com.example.domain", null, "com.example.mapper", null, "mapper", null, null, null, null, null),
                new HeadlessCrudGenerator.StyleOverrides(null, null, null, null, null, null, true, null, null, true, null, true, null, true,
                        null, false, null, null, null, null, false, null, null, null, null, null, null, null), true);
        String model = Files.readString(find(result, "CrudUser.java"));
        // The annotations are expected directly above the class line, with no blank line between
        // them.
        assertTrue(model.contains("@Builder\n@NoArgsConstructor\npublic class CrudUser {"), model);
        assertTrue(Files.readString(find(result, "CrudUserMapper.java")).contains("int batchInsert(@Param(\"list\") List<CrudUser> list);"));
        assertTrue(Files.readString(find(result, "CrudUserMapper.xml")).contains("<insert id=\"batchInsert\""));
        // The equality needs exactly one warning naming only useLombok; any other switch that was
        // not applied would change the list.
        assertEquals(List.of("not applied (their generator plugins hide their strings and fail at class load): useLombok"), result.getWarnings());
    }

    @Test
    void unknownTableAndMissingPackageAreArgumentErrors() {
        HeadlessCrudGenerator generator = new HeadlessCrudGenerator(host.getProject());
        HeadlessCrudGenerator.Location location = new HeadlessCrudGenerator.Location("com.example.domain", null, "com.example.mapper", null, null, null, null, null, null, null);
        // The messages are compared exactly, so rewording them in the generator fails these
        // checks.
        IllegalArgumentException noTable = assertThrows(IllegalArgumentException.class,
                () -> generator.generate("no_such_table", "local", null, null, location, styles(false), true));
        assertEquals("table 'no_such_table' not found in data source 'local'", noTable.getMessage());
        IllegalArgumentException noSource = assertThrows(IllegalArgumentException.class,
                () -> generator.generate("crud_user", "other", null, null, location, styles(false), true));
        assertEquals("data source 'other' not found; known: local", noSource.getMessage());
        // This relies on the profile's model package being null, as the write test leaves it, so
        // neither the argument nor the profile supplies one.
        IllegalArgumentException noPackage = assertThrows(IllegalArgumentException.class,
                () -> generator.generate("crud_user", null, null, null, new HeadlessCrudGenerator.Location(), styles(false), true));
        assertEquals("no modelPackage: pass it or set it in the generator profile", noPackage.getMessage());
    }

    /** Without a dataSource argument the first data source holding the table is taken: one that refuses the login is passed over. */
    @Test
    void aDataSourceThatRefusesTheLoginIsPassedOver() throws Exception {
        // The query parameter makes a different URL string, so this entry can carry its own login
        // with a wrong password.
        String refusing = URL + "?connectTimeout=5000";
        ProjectDatasourceService.getInstance(host.getProject()).getProjectState().getIntellijDatabaseUserNameAndPasswordMap()
                .put(refusing, new IntellijDatabaseUserNameAndPassword("mybatis", "refused"));
        // Two entries are written, the refusing one first and with no driver class. With no data
        // source named, generate has to pass it over and use local.
        TestDataSources.write(projectDir, new String[]{"old", refusing, null}, LOCAL);
        try {
            HeadlessCrudGenerator.Result result = new HeadlessCrudGenerator(host.getProject()).generate("crud_user", null, null, null,
                    new HeadlessCrudGenerator.Location("com.example.domain", null, "com.example.mapper", null, "mapper", null, null, null, null, null),
                    styles(false), true);
            assertTrue(Files.readString(find(result, "CrudUser.java")).contains("private String userName;"));
        } finally {
            // Restores the single-source file even if generate throws, so later tests see only
            // local.
            TestDataSources.write(projectDir, LOCAL);
        }
    }

    /** The services open with the project's "File Header" template (as the IDE keeps it in .idea/fileTemplates), rendered. */
    @Test
    void generateServiceWritesTheServiceAndItsInterfaceFromTheDefaultTemplates() throws Exception {
        // The IDE keeps its "File Header" include template at this path in the project.
        Path header = Files.createDirectories(projectDir.resolve(".idea/fileTemplates/includes")).resolve("File Header.java");
        // A Velocity template: NAME and PACKAGE_NAME are filled in, and the #if adds ", by" and
        // the user only when USER is not empty.
        Files.writeString(header, "/**\n * ${NAME} of ${PACKAGE_NAME}#if (${USER} != \"\"), by ${USER}#end\n */\n");
        HeadlessCrudGenerator.Result result;
        try {
            // Location's seventh entry is the service class package and its ninth the interface
            // package. The 18th and 19th overrides turn both on.
            result = new HeadlessCrudGenerator(host.getProject()).generate("crud_user", "local", null, null,
                    new HeadlessCrudGenerator.Location("com.example.domain", null, "com.example.mapper", null, "mapper", null,
                            "com.example.service.impl", null, "com.example.service", null),
                    new HeadlessCrudGenerator.StyleOverrides(null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                            null, null, null, true, true, null, false, null, null, null, null, null, null, null), true);
        } finally {
            // The header is deleted in finally so no other test's generated files get it.
            Files.delete(header);
        }
        // An empty warning list means both service switches were applied.
        assertTrue(result.getWarnings().isEmpty(), result.getWarnings().toString());
        String service = Files.readString(find(result, "CrudUserServiceImpl.java"));
        assertTrue(service.startsWith("/**\n * CrudUserServiceImpl of com.example.service.impl, by " + System.getProperty("user.name") + "\n */\n"), service);
        assertTrue(service.contains("package com.example.service.impl;"), service);
        assertTrue(service.contains("CrudUserMapper"), service);
        assertTrue(Files.readString(find(result, "CrudUserService.java")).contains("package com.example.service;"));
    }

    @Test
    void columnsNamedByKeywordsAreDelimitedAsInTheProjectsGenerator() throws Exception {
        try (Connection connection = DriverManager.getConnection(URL, "mybatis", "mybatis");
             Statement statement = connection.createStatement()) {
            statement.execute("DROP TABLE IF EXISTS crud_note");
            // desc is a reserved word, so the column has to be created with backticks.
            statement.execute("CREATE TABLE crud_note (id BIGINT NOT NULL PRIMARY KEY, `desc` VARCHAR(20))");
        }
        HeadlessCrudGenerator.Result result = new HeadlessCrudGenerator(host.getProject()).generate("crud_note", "local", null, null,
                new HeadlessCrudGenerator.Location("com.example.domain", null, "com.example.mapper", null, "mapper", null, null, null, null, null),
                styles(false), true);
        String xml = Files.readString(find(result, "CrudNoteMapper.xml"));

        // `desc` undelimited is a syntax error on MariaDB
        assertTrue(xml.contains("insert into crud_note (id, `desc`)"), xml);
        // Only the column name is delimited; the property inside #{desc,jdbcType=VARCHAR} stays
        // plain.
        assertTrue(xml.contains("set `desc` = #{desc,jdbcType=VARCHAR}"), xml);
    }

    /** run_mybatis_sql with execute=true: the rendered SQL runs on the data source; a dry run rolls an update back. */
    @Test
    void runMybatisSqlExecutesOnTheDataSourceAndADryRunRollsBack() {
        HeadlessSqlRunner runner = new HeadlessSqlRunner(host.getProject());
        // The insert reports one affected row and is flagged as rolled back. The count below shows
        // that the row was not kept.
        HeadlessSqlRunner.SqlExecutionResult insert = runner.executeSql("INSERT INTO crud_user (user_name) VALUES ('dry')", null, 10, true, null, null);
        assertEquals(1, insert.getAffectedRows());
        assertTrue(insert.isDryRunRolledBack());
        // Counting the 'dry' rows on the named source gives one row with one column n holding 0L,
        // so the insert above left nothing behind.
        HeadlessSqlRunner.SqlExecutionResult count = runner.executeSql("SELECT COUNT(*) AS n FROM crud_user WHERE user_name = 'dry'", "local", 10, true, null, null);
        assertTrue(count.getExecuted());
        assertEquals(List.of("n"), count.getColumns());
        assertEquals(List.of(List.of(0L)), count.getRows());
        // A bad column does not throw. The result has executed false and SQLSTATE 42S22, the
        // standard code for a column not found.
        HeadlessSqlRunner.SqlExecutionResult bad = runner.executeSql("SELECT nope FROM crud_user", null, 10, true, null, null);
        assertEquals(false, bad.getExecuted());
        assertEquals("42S22", bad.getSqlState());
    }

    private static HeadlessCrudGenerator.StyleOverrides styles(boolean mapperAnnotation) {
        return new HeadlessCrudGenerator.StyleOverrides(null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, mapperAnnotation, null, null, null, null, false, null, null, null, null, null, null, null);
    }

    /**
     * The leading slash makes name match a whole file name, so CrudUser.java does not match a path
     * ending in BaseCrudUser.java. It returns a Path, not contents, because one test checks the
     * path itself.
     */
    private static Path find(HeadlessCrudGenerator.Result result, String name) {
        return result.getGeneratedFiles().stream().filter(f -> f.endsWith("/" + name)).map(Path::of).findFirst()
                .orElseThrow(() -> new AssertionError(name + " not in " + result.getGeneratedFiles()));
    }
}
