/*
 * Drives MyBatis Generator end to end against a live MariaDB table and checks the text of the
 * files it writes. createTable rebuilds gen_order once before all tests. Each test then builds a
 * fresh Context with context(), adds context properties and registers plugins with plugin() in the
 * order it lists them, and calls generate(). generate() adds the table and runs the generator into
 * the per-test temporary folder, and read() loads the results from there. The assertions match the
 * exact spaces and newlines of the formatted output, so any change in a plugin's layout fails
 * here.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mybatis.generator.api.MyBatisGenerator;
import org.mybatis.generator.config.CommentGeneratorConfiguration;
import org.mybatis.generator.config.Configuration;
import org.mybatis.generator.config.Context;
import org.mybatis.generator.config.GeneratedKey;
import org.mybatis.generator.config.JDBCConnectionConfiguration;
import org.mybatis.generator.config.JavaClientGeneratorConfiguration;
import org.mybatis.generator.config.JavaModelGeneratorConfiguration;
import org.mybatis.generator.config.ModelType;
import org.mybatis.generator.config.PluginConfiguration;
import org.mybatis.generator.config.SqlMapGeneratorConfiguration;
import org.mybatis.generator.config.TableConfiguration;
import org.mybatis.generator.internal.DefaultShellCallback;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs MyBatis Generator on a MariaDB table into a temporary folder with the plugins of the generator set-up,
 * configured by the keys the generator configurers give them.
 */
class GeneratorSetPluginsTest {

    /**
     * Both the JDBC set-up in createTable and the generator's own introspection in context()
     * connect here, so a MariaDB server must be reachable on the local port before any test runs.
     */
    private static final String URL = "jdbc:mariadb://127.0.0.1:3306/mybatis_test";

    /**
     * Each test method gets its own empty folder, so files written by one test's generate() never
     * satisfy another test's read(). context() uses this folder as the target project of all three
     * generators.
     */
    @TempDir
    Path dir;

    /**
     * Runs once before all tests. The drop lets the create succeed on a database left over from an
     * earlier run. The expected SQL in the tests is written against this exact shape: an
     * auto-increment key plus two plain columns.
     */
    @BeforeAll
    static void createTable() throws Exception {
        try (Connection connection = DriverManager.getConnection(URL, "mybatis", "mybatis");
             Statement statement = connection.createStatement()) {
            statement.execute("DROP TABLE IF EXISTS gen_order");
            statement.execute("CREATE TABLE gen_order (id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,"
                    + " order_no VARCHAR(32) NOT NULL, amount INT)");
        }
    }

    @Test
    void entityMapperAndXmlCarryThePluginsEffects() throws Exception {
        Context context = context();
        // The trailing comma leaves an empty last entry in the list. The model assertion below
        // expects only @Data and @NoArgsConstructor directly above the class, so that empty entry
        // must add no annotation.
        context.addProperty(AddModelClassAnnotationPlugin.classAnnotationsKey, "lombok.Data,lombok.NoArgsConstructor,");
        // dbType picks the batch insert form. With MySql the XML gets one insert whose foreach
        // emits comma-separated value tuples, while the Oracle test below expects insert all ...
        // select 1 from dual.
        context.addProperty("dbType", "MySql");
        plugin(context, AddModelClassAnnotationPlugin.class, Map.of());
        // The mapper superclass is given with a type variable <T>. The expected output binds it to
        // the model, as BaseMapper<GenOrder>, and imports only the raw name com.demo.BaseMapper.
        plugin(context, BaseClassPlugin.class, Map.of(BaseClassPlugin.modelSuperClassKey, "com.demo.BaseEntity",
                BaseClassPlugin.mapperSuperClassKey, "com.demo.BaseMapper<T>"));
        plugin(context, BatchInsertPlugin.class, Map.of());
        plugin(context, P3CCommentPlugin.class, Map.of());
        // Turning insert and delete off keeps insertSelective but drops insert and
        // deleteByPrimaryKey, and the assertions below check this in both the mapper and the XML.
        plugin(context, CustomzedMethodsPlugin.class, Map.of(CustomzedMethodsPlugin.insertMethodKey, "false",
                CustomzedMethodsPlugin.deleteMethodKey, "false"));
        generate(context);

        String model = read("com/demo/model/GenOrder.java");
        assertTrue(model.contains("import lombok.NoArgsConstructor;"), model);
        // Each annotation is expected on its own line, in the order given in the property,
        // directly above a class that extends BaseEntity.
        assertTrue(model.contains("@Data\n@NoArgsConstructor\npublic class GenOrder extends BaseEntity {"), model);
        assertTrue(model.contains("import com.demo.BaseEntity;"), model);

        String mapper = read("com/demo/mapper/GenOrderMapper.java");
        assertTrue(mapper.contains("public interface GenOrderMapper extends BaseMapper<GenOrder> {"), mapper);
        assertTrue(mapper.contains("import com.demo.BaseMapper;"), mapper);
        assertTrue(mapper.contains("int batchInsert(@Param(\"list\") List<GenOrder> list);"), mapper);
        // The five-space indent is that of the generator's formatted Javadoc inside the interface,
        // so the expected text must match it exactly.
        assertTrue(mapper.contains("     * select by primary key\n     * @param id primary key"), mapper);
        assertTrue(mapper.contains("insert record to table selective"), mapper);
        assertTrue(mapper.contains("int insertSelective(GenOrder record);"), mapper);
        assertFalse(mapper.contains("int insert(GenOrder record);"), mapper);
        assertFalse(mapper.contains("deleteByPrimaryKey"), mapper);

        String xml = read("mapper/GenOrderMapper.xml");
        // The generated key set in generate() (id, JDBC, identity) carries over to the batch
        // insert as useGeneratedKeys, with keyColumn and keyProperty both id.
        assertTrue(xml.contains("<insert id=\"batchInsert\" keyColumn=\"id\" keyProperty=\"id\" parameterType=\"map\" useGeneratedKeys=\"true\">"), xml);
        // id is left out of the column and value lists because it is the identity key. Each row
        // becomes #{item.property,jdbcType=...} inside a comma-separated foreach over the list
        // parameter.
        assertTrue(xml.contains("insert into gen_order\n    (order_no, amount)\n    values\n"
                + "    <foreach collection=\"list\" item=\"item\" separator=\",\">\n"
                + "      (#{item.orderNo,jdbcType=VARCHAR}, #{item.amount,jdbcType=INTEGER})\n    </foreach>"), xml);
        assertTrue(xml.contains("<insert id=\"insertSelective\""), xml);
        assertFalse(xml.contains("<insert id=\"insert\""), xml);
        assertFalse(xml.contains("deleteByPrimaryKey"), xml);
    }

    @Test
    void oracleBatchInsertIsOneInsertAll() throws Exception {
        Context context = context();
        context.addProperty("dbType", "Oracle");
        plugin(context, BatchInsertPlugin.class, Map.of());
        generate(context);

        String xml = read("mapper/GenOrderMapper.xml");
        // Expected shape: insert all, then a foreach with one into clause per item and no
        // separator, then select 1 from dual. The space after "insert all" is part of the expected
        // text.
        assertTrue(xml.contains("insert all \n    <foreach collection=\"list\" item=\"item\">\n      into gen_order\n"
                + "      (order_no, amount)\n      values\n      (#{item.orderNo,jdbcType=VARCHAR}, #{item.amount,jdbcType=INTEGER})\n"
                + "    </foreach>\n    select 1 from dual"), xml);
    }

    @Test
    void commonMapperExtendsTheGivenMappersWithMapperAnnotation() throws Exception {
        Context context = context();
        CommentGeneratorConfiguration comments = new CommentGeneratorConfiguration();
        // The comment generator is named by class and loaded by that name, so tk.mybatis must be
        // on the test classpath.
        comments.setConfigurationType("tk.mybatis.mapper.generator.MapperCommentGenerator");
        context.setCommentGeneratorConfiguration(comments);
        // as the configurers set it up with the mapper annotation option: MyBatis Generator's plugin first
        plugin(context, org.mybatis.generator.plugins.MapperAnnotationPlugin.class, Map.of());
        // The backtick delimiters are what wrap the table name in the @Table annotation checked on
        // the model below.
        plugin(context, MyCommonMapperPlugin.class, Map.of("mappers", "tk.mybatis.mapper.common.Mapper",
                "beginningDelimiter", "`", "endingDelimiter", "`", "hasMapperAnnotation", "true"));
        generate(context);

        String mapper = read("com/demo/mapper/GenOrderMapper.java");
        // tk.mybatis' Mapper holds the simple name, so MyBatis' annotation is written in full (two imports of Mapper don't compile)
        assertTrue(mapper.contains("@org.apache.ibatis.annotations.Mapper\npublic interface GenOrderMapper extends Mapper<GenOrder> {"), mapper);
        assertTrue(mapper.contains("import tk.mybatis.mapper.common.Mapper;"), mapper);
        assertFalse(mapper.contains("import org.apache.ibatis.annotations.Mapper;"), mapper);
        String model = read("com/demo/model/GenOrder.java");
        assertTrue(model.contains("@Table(name = \"`gen_order`\")"), model);
    }

    /**
     * Builds a FLAT-model MyBatis3 context that reads the table over JDBC and writes every file
     * under the temp folder. The model goes to com.demo.model, the XML to the mapper folder and
     * the interface to com.demo.mapper, which are the paths read() is given. XMLMAPPER makes the
     * interface pair with a separate XML file.
     */
    private Context context() {
        Context context = new Context(ModelType.FLAT);
        context.setId("test");
        context.setTargetRuntime("MyBatis3");
        JDBCConnectionConfiguration jdbc = new JDBCConnectionConfiguration();
        jdbc.setDriverClass("org.mariadb.jdbc.Driver");
        jdbc.setConnectionURL(URL);
        jdbc.setUserId("mybatis");
        jdbc.setPassword("mybatis");
        context.setJdbcConnectionConfiguration(jdbc);
        JavaModelGeneratorConfiguration model = new JavaModelGeneratorConfiguration();
        model.setTargetPackage("com.demo.model");
        model.setTargetProject(dir.toString());
        context.setJavaModelGeneratorConfiguration(model);
        SqlMapGeneratorConfiguration sqlMap = new SqlMapGeneratorConfiguration();
        sqlMap.setTargetPackage("mapper");
        sqlMap.setTargetProject(dir.toString());
        context.setSqlMapGeneratorConfiguration(sqlMap);
        JavaClientGeneratorConfiguration client = new JavaClientGeneratorConfiguration();
        client.setConfigurationType("XMLMAPPER");
        client.setTargetPackage("com.demo.mapper");
        client.setTargetProject(dir.toString());
        context.setJavaClientGeneratorConfiguration(client);
        return context;
    }

    /**
     * Registers one plugin by class name with its properties. Map.of iterates in no fixed order,
     * which does not matter because each property is set under its own key.
     */
    private static void plugin(Context context, Class<?> type, Map<String, String> properties) {
        PluginConfiguration plugin = new PluginConfiguration();
        plugin.setConfigurationType(type.getName());
        properties.forEach(plugin::addProperty);
        context.addPluginConfiguration(plugin);
    }

    /**
     * Adds gen_order with all four ByExample statements off, so no example statements are
     * generated, and with id as a JDBC identity key that the batch insert picks up. It must be
     * called after every plugin is added, because the context is put into a new Configuration and
     * run at once. DefaultShellCallback(true) overwrites existing files, warnings go to a list
     * nobody reads, and generate(null) reports no progress.
     */
    private static void generate(Context context) throws Exception {
        TableConfiguration table = new TableConfiguration(context);
        table.setTableName("gen_order");
        table.setCountByExampleStatementEnabled(false);
        table.setSelectByExampleStatementEnabled(false);
        table.setUpdateByExampleStatementEnabled(false);
        table.setDeleteByExampleStatementEnabled(false);
        table.setGeneratedKey(new GeneratedKey("id", "JDBC", true, null));
        context.addTableConfiguration(table);
        Configuration configuration = new Configuration();
        configuration.addContext(context);
        new MyBatisGenerator(configuration, new DefaultShellCallback(true), new ArrayList<>()).generate(null);
    }

    /**
     * Reads a generated file by its path under the temp folder, package folders included. It
     * throws an I/O exception if the generator did not write that file.
     */
    private String read(String file) throws Exception {
        return Files.readString(dir.resolve(file));
    }
}
