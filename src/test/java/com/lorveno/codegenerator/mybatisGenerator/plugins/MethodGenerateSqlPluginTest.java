/*
 * Checks MethodGenerateSqlPlugin, which turns method names from its methodnames property into
 * mapper methods and matching XML select statements. Table set-up, the context and the run are
 * borrowed from GeneratorPluginsTest, and the MyBatis3 runtime is set on top of them. Output is
 * read from the generator's in-memory results, not from disk. The second test goes further: it
 * loads the generated XML into a MyBatis Configuration over the same database to show the
 * statement runs.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.builder.xml.XMLMapperBuilder;
import org.apache.ibatis.datasource.unpooled.UnpooledDataSource;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.jupiter.api.Test;
import org.mybatis.generator.api.MyBatisGenerator;
import org.mybatis.generator.config.Context;
import org.mybatis.generator.config.PluginConfiguration;
import org.mybatis.generator.config.TableConfiguration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * MyBatis Generator on a MariaDB table with the plugin that adds mapper methods and statements named in
 * its "methodnames" property.
 */
class MethodGenerateSqlPluginTest {

    private static final String URL = "jdbc:mariadb://127.0.0.1:3306/mybatis_test";

    @Test
    void methodAndStatementFromTheMethodName() throws Exception {
        // Rebuilds the table that GeneratorPluginsTest's context reads, because this class has no
        // set-up method of its own.
        GeneratorPluginsTest.createTable();
        Context context = GeneratorPluginsTest.context(false);
        context.setTargetRuntime("MyBatis3");
        PluginConfiguration plugin = new PluginConfiguration();
        plugin.setConfigurationType(MethodGenerateSqlPlugin.class.getName());
        // The list mixes a parsable name, a blank entry and a name with no matching property. Only
        // the first is expected to produce code.
        plugin.addProperty("methodnames", "selectByUserNameAndAgeOrderByIdDesc, ,findByNickName");
        context.addPluginConfiguration(plugin);

        MyBatisGenerator generator = GeneratorPluginsTest.run(context);
        // Picks the mapper interface by file name, since the generated list also holds the model.
        // get() fails the test if no such file was generated.
        String mapper = generator.getGeneratedJavaFiles().stream()
                .filter(f -> f.getFileName().equals("PluginUserMapper.java")).findFirst().get().getFormattedContent();
        // A single table gives a single XML file, so index 0 is its mapper XML.
        String xml = generator.getGeneratedXmlFiles().get(0).getFormattedContent();

        // The name reads as selectBy, then properties joined by And, then OrderBy with a column
        // and direction. Each property becomes a @Param argument of its Java type, and the method
        // returns a List of the model.
        assertTrue(mapper.contains("List<PluginUser> selectByUserNameAndAgeOrderByIdDesc(@Param(\"userName\") String userName, @Param(\"age\") Integer age);"), mapper);
        assertTrue(mapper.contains("import java.util.List;") && mapper.contains("import org.apache.ibatis.annotations.Param;"), mapper);
        // Each property maps back to its column (userName to user_name) with its jdbcType, and the
        // conditions are joined by "and". OrderByIdDesc becomes "order by id desc".
        assertTrue(xml.contains("  <select id=\"selectByUserNameAndAgeOrderByIdDesc\" resultMap=\"BaseResultMap\">\n"
                + "    select\n"
                + "    <include refid=\"Base_Column_List\"/>\n"
                + "    from plugin_user\n"
                + "    where user_name = #{userName,jdbcType=VARCHAR}\n"
                + "    and age = #{age,jdbcType=INTEGER}\n"
                + "    order by id desc\n"
                + "  </select>"), xml);
        // no property nickName: the name builds nothing
        assertFalse(mapper.contains("findByNickName") || xml.contains("findByNickName"), xml);
    }

    @Test
    void statementOfATableWithoutKeyRunsThroughMyBatis() throws Exception {
        try (Connection connection = DriverManager.getConnection(URL, "mybatis", "mybatis");
             Statement statement = connection.createStatement()) {
            statement.execute("DROP TABLE IF EXISTS plugin_log");
            // The table has no primary key, so no key-based statements are generated. The one
            // inserted row is what the query below must find.
            statement.execute("CREATE TABLE plugin_log (name VARCHAR(30), d DATE)");
            statement.execute("INSERT INTO plugin_log VALUES ('a', '2024-01-02')");
        }
        Context context = GeneratorPluginsTest.context(false);
        context.setTargetRuntime("MyBatis3");
        // The shared context holds a single table configuration, and renaming it points generation
        // at plugin_log.
        TableConfiguration table = context.getTableConfigurations().get(0);
        table.setTableName("plugin_log");
        // the generator dialog's default: no example
        table.setSelectByExampleStatementEnabled(false);
        table.setCountByExampleStatementEnabled(false);
        table.setUpdateByExampleStatementEnabled(false);
        table.setDeleteByExampleStatementEnabled(false);
        PluginConfiguration plugin = new PluginConfiguration();
        plugin.setConfigurationType(MethodGenerateSqlPlugin.class.getName());
        plugin.addProperty("methodnames", "findByName");
        context.addPluginConfiguration(plugin);
        String xml = GeneratorPluginsTest.run(context).getGeneratedXmlFiles().get(0).getFormattedContent();

        // no key and no example: MyBatis Generator writes no Base_Column_List for the statement to include
        org.apache.ibatis.session.Configuration configuration = new org.apache.ibatis.session.Configuration(new Environment("test",
                new JdbcTransactionFactory(), new UnpooledDataSource("org.mariadb.jdbc.Driver", URL, "mybatis", "mybatis")));
        // the rows as maps: the model class is not compiled here
        String mapped = xml.replace("com.lorveno.demo.model.PluginLog", "map");
        // Registers the XML's statements under its namespace, the mapper interface's full name,
        // which is the prefix selectList uses below.
        new XMLMapperBuilder(new ByteArrayInputStream(mapped.getBytes(StandardCharsets.UTF_8)), configuration, "PluginLogMapper.xml",
                configuration.getSqlFragments()).parse();
        try (SqlSession session = new SqlSessionFactoryBuilder().build(configuration).openSession()) {
            // The name parameter is passed as a map key. The select must return exactly the one
            // row inserted above.
            List<Object> rows = session.selectList("com.lorveno.demo.mapper.PluginLogMapper.findByName", Map.of("name", "a"));
            assertEquals(1, rows.size(), xml);
        }
    }
}
