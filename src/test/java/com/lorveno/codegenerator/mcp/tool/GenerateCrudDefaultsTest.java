/*
 * Runs HeadlessCrudGenerator against a live PostgreSQL table and checks which locations and
 * settings it uses when arguments are left null. @BeforeAll recreates the umcp_item table, writes
 * one "pg" data source entry into the temporary project, starts the host on that directory and
 * stores the login under the JDBC URL. Every test then shares that one host and that one table.
 * Tests that change the shared ProjectProfile set the value back in a finally block so the change
 * does not reach the other tests. Each test finds generated files by path suffix in the result's
 * list and reads them from disk.
 */
package com.lorveno.codegenerator.mcp.tool;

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

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * generate_crud's generator as a user runs it (on PostgreSQL): the defaults its arguments describe and the
 * switches' settings it hands to their plugins.
 */
class GenerateCrudDefaultsTest {
    /**
     * The PostgreSQL database must be running at this address. The same string is written as the
     * data source's URL and used as the key for its stored login.
     */
    private static final String URL = "jdbc:postgresql://127.0.0.1:5432/mybatis_test";

    @TempDir
    static Path projectDir;

    private static StandInHost host;

    @BeforeAll
    static void openProject() throws Exception {
        // Dropping and recreating the table means a table left over from an earlier run cannot
        // change the columns the generator reads.
        try (Connection connection = DriverManager.getConnection(URL, "mybatis", "mybatis");
             Statement statement = connection.createStatement()) {
            statement.execute("DROP TABLE IF EXISTS umcp_item");
            statement.execute("CREATE TABLE umcp_item (id BIGSERIAL PRIMARY KEY, item_name VARCHAR(32))");
        }
        // The entry is given as name, JDBC URL and driver class; "pg" is the name the tests pass
        // as the dataSource argument.
        TestDataSources.write(projectDir, new String[]{"pg", URL, "org.postgresql.Driver"});
        host = StandInHost.start(projectDir);
        // Logins are kept in the project state under the exact JDBC URL, so this key must match
        // the URL written above.
        ProjectDatasourceService.getInstance(host.getProject()).getProjectState().getIntellijDatabaseUserNameAndPasswordMap()
                .put(URL, new IntellijDatabaseUserNameAndPassword("mybatis", "mybatis"));
    }

    @AfterAll
    static void close() throws Exception {
        host.close();
        try (Connection connection = DriverManager.getConnection(URL, "mybatis", "mybatis");
             Statement statement = connection.createStatement()) {
            statement.execute("DROP TABLE IF EXISTS umcp_item");
        }
    }

    /**
     * servicePackage "defaults to a sibling of modelPackage", serviceSrcRoot "to the model source root", the interface's to the
     * service's; without an xmlPackage the mapper XML goes into the resources root.
     */
    @Test
    void theServiceGoesBesideTheModelWhenNoServiceLocationIsGiven() throws Exception {
        // Only the model source root is given; the service paths asserted below are expected to
        // land under it.
        String modelRoot = projectDir.resolve("model-src").toString();
        // Location sets only the model package, the model source root and the mapper package. The
        // trailing true makes this a dry run, so files land under a temporary directory, and find
        // therefore matches only the end of each path.
        HeadlessCrudGenerator.Result result = new HeadlessCrudGenerator(host.getProject()).generate("umcp_item", "pg", null, null,
                new HeadlessCrudGenerator.Location("com.shop.domain", modelRoot, "com.shop.mapper", null, null, null, null, null, null, null),
                styles(true, null), true);
        // The service package is derived from the model package: com.shop.domain gives the sibling
        // com.shop.service, under the model-src root.
        String service = find(result, "/model-src/com/shop/service/UmcpItemServiceImpl.java");
        assertTrue(service.contains("package com.shop.service;"), service);
        assertTrue(find(result, "/model-src/com/shop/service/UmcpItemService.java").contains("public interface UmcpItemService"));
        // no xmlPackage given nor in the profile: the mapper XML goes into the resources root
        assertTrue(find(result, "/src/main/resources/UmcpItemMapper.xml").contains("namespace=\"com.shop.mapper.UmcpItemMapper\""));
    }

    /** mybatisFlex: the mapper extends MyBatis-Flex's BaseMapper, and the profile's key type reaches the model's @Id. */
    @Test
    void theFlexMapperExtendsBaseMapperWithTheProfilesKeyType() throws Exception {
        // The profile is the project's shared one, so the key type set next is what generate reads
        // during this call.
        ProjectProfile profile = ProjectDatasourceService.getProfile(host.getProject());
        profile.setMybatisFlexKeyType("Generator");
        HeadlessCrudGenerator.Result result;
        try {
            result = new HeadlessCrudGenerator(host.getProject()).generate("umcp_item", "pg", null, null,
                    new HeadlessCrudGenerator.Location("com.shop.domain", null, "com.shop.mapper", null, null, null, null, null, null, null),
                    styles(false, true), true);
        } finally {
            // This runs even if generate throws, so the other tests never see the Generator key
            // type.
            profile.setMybatisFlexKeyType("Auto");
        }
        String mapper = find(result, "/UmcpItemMapper.java");
        assertTrue(mapper.contains("public interface UmcpItemMapper extends BaseMapper<UmcpItem> {"), mapper);
        assertTrue(mapper.contains("import com.mybatisflex.core.BaseMapper;"), mapper);
        // The leading slash keeps the suffix from matching a longer file name that also ends in
        // UmcpItem.java.
        String model = find(result, "/UmcpItem.java");
        // The profile's "Generator" key type comes out as the KeyType constant of the same name.
        assertTrue(model.contains("@Id(keyType = KeyType.Generator)"), model);
    }

    /** The profile's XML prefix/suffix, as set_mybatis_generator_profile sets and get_mybatis_generator_profile reads them, name the XML. */
    @Test
    void theProfilesXmlPrefixAndSuffixNameTheMapperXml() throws Exception {
        ProjectProfile profile = ProjectDatasourceService.getProfile(host.getProject());
        // With prefix T and suffix Dao, the model UmcpItem gives TUmcpItemDao.xml, while the
        // namespace below still names UmcpItemMapper, so only the XML file name follows the
        // profile.
        profile.setMybatisXmlPrefix("T");
        profile.setMybatisXmlSuffix("Dao");
        HeadlessCrudGenerator.Result result;
        try {
            result = new HeadlessCrudGenerator(host.getProject()).generate("umcp_item", "pg", null, null,
                    new HeadlessCrudGenerator.Location("com.shop.domain", null, "com.shop.mapper", null, "mappers", null, null, null, null, null),
                    styles(false, null), true);
        } finally {
            profile.setMybatisXmlPrefix("");
            profile.setMybatisXmlSuffix("");
        }
        assertTrue(find(result, "/mappers/TUmcpItemDao.xml").contains("namespace=\"com.shop.mapper.UmcpItemMapper\""));
    }

    private static HeadlessCrudGenerator.StyleOverrides styles(boolean serviceAndInterface, Boolean flex) {
        return new HeadlessCrudGenerator.StyleOverrides(null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, false, flex, serviceAndInterface, serviceAndInterface, null, false, null, null, null, null, null, null, null);
    }

    /**
     * Returns the text of the first generated file whose path ends with suffix, in list order.
     * When none matches, the test fails with every generated path in the message.
     */
    private static String find(HeadlessCrudGenerator.Result result, String suffix) throws Exception {
        String path = result.getGeneratedFiles().stream().filter(f -> f.endsWith(suffix)).findFirst()
                .orElseThrow(() -> new AssertionError(suffix + " not in " + result.getGeneratedFiles()));
        return Files.readString(Path.of(path));
    }
}
