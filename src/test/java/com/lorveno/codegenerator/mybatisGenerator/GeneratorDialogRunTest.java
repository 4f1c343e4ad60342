/*
 * Runs MyBatis Generator end to end on table ugen_item and checks the text of the files it writes.
 * Before any test, createTables drops and recreates the table on MariaDB and on PostgreSQL, and
 * dropTables removes it afterwards. generate fills a GeneratorConfig with packages and folders
 * under the test's directory and blanks its text options. It then applies the test's choices and
 * builds a Context with the JDBC settings, the dbType property and that type's delimiters.
 * MybatisGeneratorConfigurer fills the model, XML, client and table configurations against a
 * project opened from sample-project, and MyBatisGenerator runs while ProjectHolder.currentProject
 * holds that project. The third test configures no JDBC connection and hands
 * MybatisGeneratorBridge column metadata built by hand.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.lorveno.codegenerator.myconfigurable.TableGenerateConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mybatis.generator.api.IntellijTableInfo;
import org.mybatis.generator.api.MyBatisGenerator;
import org.mybatis.generator.api.MybatisGeneratorBridge;
import org.mybatis.generator.api.intellij.IntellijColumnInfo;
import org.mybatis.generator.config.Configuration;
import org.mybatis.generator.config.Context;
import org.mybatis.generator.config.GeneratedKey;
import org.mybatis.generator.config.JDBCConnectionConfiguration;
import org.mybatis.generator.config.JavaClientGeneratorConfiguration;
import org.mybatis.generator.config.JavaModelGeneratorConfiguration;
import org.mybatis.generator.config.ModelType;
import org.mybatis.generator.config.SqlMapGeneratorConfiguration;
import org.mybatis.generator.config.TableConfiguration;
import org.mybatis.generator.internal.DefaultShellCallback;

import standin.host.StandInHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The generator dialog's OK path as MybatisGeneratorUtils.generateCode sets it up (the data source type's
 * delimiters, then MybatisGeneratorConfigurer with the panel's options), on a table with a composite key and
 * reserved-word columns, on MariaDB and PostgreSQL, and its other branch for a table of the IDE's Database tool window.
 * generateCode itself can't be called: it reads 004 SettingsProvider, which hides its strings and fails at class load.
 */
class GeneratorDialogRunTest {

    private static final String MARIADB = "jdbc:mariadb://127.0.0.1:3306/mybatis_test";
    private static final String POSTGRESQL = "jdbc:postgresql://127.0.0.1:5432/mybatis_test";
    /**
     * Written with double quotes for PostgreSQL; MariaDB gets the same statement with the quotes
     * replaced by backquotes.
     */
    private static final String TABLE = "CREATE TABLE ugen_item (order_id BIGINT NOT NULL, item_no INT NOT NULL, \"desc\" VARCHAR(40),"
            + " status VARCHAR(10) DEFAULT 'new', PRIMARY KEY (order_id, item_no))";

    /**
     * An instance field, so each test gets a fresh directory and never reads files written by
     * another test.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void createTables() throws Exception {
        // Dropping first lets the create succeed even if a previous run left the table behind.
        execute(MARIADB, "DROP TABLE IF EXISTS ugen_item", TABLE.replace('"', '`'));
        execute(POSTGRESQL, "DROP TABLE IF EXISTS ugen_item", TABLE);
    }

    @AfterAll
    static void dropTables() throws Exception {
        execute(MARIADB, "DROP TABLE ugen_item");
        execute(POSTGRESQL, "DROP TABLE ugen_item");
    }

    @Test
    void mariaDbDataSourceDelimitsReservedWordsWithBackQuotesAlsoInTheUpsert() throws Exception {
        generate(MARIADB, "org.mariadb.jdbc.Driver", "MariaDB", options -> {
            options.setBatchInsertOnDuplicate(true);
            // selectByDesc is a method name the panel lists; it should add a statement that
            // filters on desc.
            options.setSelectedMethodNames(List.of("selectByDesc"));
        });
        String xml = Files.readString(dir.resolve("mapper/UgenItemMapper.xml"));

        // Under MariaDB both desc and status come out backquoted in the column list.
        assertTrue(xml.contains("order_id, item_no, `desc`, `status`"), xml);
        // The batch insert with on-duplicate update repeats the delimited column inside
        // values(...).
        assertTrue(xml.contains("`desc`=values(`desc`),"), xml);
        // the statement of a method name the panel lists
        assertTrue(xml.contains("where `desc` = #{desc,jdbcType=VARCHAR}"), xml);
    }

    @Test
    void tkMapperWithMapperAnnotationOnPostgreSqlAnnotatesTheMapperOnce() throws Exception {
        generate(POSTGRESQL, "org.postgresql.Driver", "PostgreSql", options -> {
            options.setUseCommonMapper(true);
            options.setCommonMapperBaseClass("tk.mybatis.mapper.common.BaseMapper");
            options.setMapperAnnotation(true);
        });
        String mapper = Files.readString(dir.resolve("com/demo/mapper/UgenItemMapper.java"));
        String model = Files.readString(dir.resolve("com/demo/model/UgenItem.java"));

        assertTrue(mapper.contains("@Mapper\npublic interface UgenItemMapper extends BaseMapper<UgenItem> {"), mapper);
        // split with limit -1 keeps trailing empty pieces, so pieces minus one counts every
        // occurrence; exactly one @Mapper is expected.
        assertEquals(1, mapper.split("@Mapper", -1).length - 1, mapper);
        // The PostgreSQL double quotes are kept inside the @Column name, escaped in the Java
        // source as \".
        assertTrue(model.contains("@Column(name = \"\\\"desc\\\"\")"), model);
    }

    @Test
    void tableOfTheIdeDatabaseToolWindowDelimitsKeywordsAndLeavesTheGeneratedKeyOutOfTheInsert() throws Exception {
        Context context = new Context(ModelType.FLAT);
        context.setId("test");
        // MyBatis3Simple, unlike the MyBatis3 runtime that generate uses.
        context.setTargetRuntime("MyBatis3Simple");
        // as generateCode sets it up for a PostgreSQL table read from the IDE's data source
        MybatisGeneratorUtils.configureDelimiters(context, "PostgreSql");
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
        TableConfiguration table = new TableConfiguration(context);
        table.setTableName("ugen_item");
        // the dialog's generated key: read back by JDBC, so left out of the insert
        table.setGeneratedKey(new GeneratedKey("id", "JDBC", false, null));
        context.addTableConfiguration(table);
        Configuration configuration = new Configuration();
        configuration.addContext(context);
        IntellijTableInfo tableInfo = new IntellijTableInfo();
        tableInfo.setTableName("ugen_item");
        // Column metadata is given directly, as read from the tool window: id as BIGINT, desc as
        // VARCHAR, and id alone as the primary key.
        IntellijColumnInfo id = new IntellijColumnInfo();
        id.setName("id");
        id.setDataType(Types.BIGINT);
        IntellijColumnInfo desc = new IntellijColumnInfo();
        desc.setName("desc");
        desc.setDataType(Types.VARCHAR);
        tableInfo.getColumnInfos().addAll(List.of(id, desc));
        tableInfo.getPrimaryKeyColumns().add(id);

        // Generates from tableInfo instead of reading the table from a database.
        new MybatisGeneratorBridge(configuration, new DefaultShellCallback(true), new ArrayList<>()).generate(null, tableInfo);
        String xml = Files.readString(dir.resolve("mapper/UgenItemMapper.xml"));

        assertTrue(xml.contains("id, \"desc\""), xml);
        assertTrue(xml.contains("set \"desc\" = #{desc,jdbcType=VARCHAR}"), xml);
        assertTrue(xml.contains("useGeneratedKeys=\"true\">"), xml);
        // Only desc is inserted, because id is the generated key.
        assertTrue(xml.contains("insert into ugen_item (\"desc\")"), xml);
    }

    private void generate(String url, String driver, String dbType, Consumer<GeneratorConfig> choices) throws Exception {
        GeneratorConfig options = new GeneratorConfig();
        options.setJavaModelPackage("com.demo.model");
        options.setJavaModelFolder(dir.toString());
        options.setXmlPackage("mapper");
        options.setXmlFolder(dir.toString());
        options.setJavaMapperPackage("com.demo.mapper");
        options.setJavaClientFolder(dir.toString());
        options.setMybatisGeneratorMapperSuffix("Mapper");
        options.setModuleName("demo");
        options.setGenComment(true);
        options.setInsertMethodEnabled(true);
        options.setSelectByPrimaryKeyEnabled(true);
        // No extra method names by default; a test's choices may replace this list.
        options.setSelectedMethodNames(new ArrayList<>());
        // the panel's text fields give "" where nothing is typed
        for (Consumer<String> blank : List.<Consumer<String>>of(options::setMybatisMapperPrefix, options::setMybatisXmlPrefix,
                options::setMybatisModelPrefix, options::setMybatisXmlSuffix, options::setServiceOgnlName, options::setServiceInterfaceOgnlName,
                options::setGlobalIgnoreColumns, options::setRegexString, options::setReplacement, options::setMybatisPlusIdType,
                options::setControllerPackage, options::setControllerFolderPath, options::setCustomizedLombokValue,
                options::setCustomizedTypeAnnotationValue)) {
            blank.accept("");
        }
        // Applied after the defaults, so a test's choices override them.
        choices.accept(options);

        Context context = new Context(ModelType.FLAT);
        context.setId("test");
        context.setTargetRuntime("MyBatis3");
        JDBCConnectionConfiguration jdbc = new JDBCConnectionConfiguration();
        jdbc.setDriverClass(driver);
        jdbc.setConnectionURL(url);
        jdbc.setUserId("mybatis");
        jdbc.setPassword("mybatis");
        context.setJdbcConnectionConfiguration(jdbc);
        // as generateCode: the data source's type and its delimiters for keywords
        context.addProperty("dbType", dbType);
        // Runs after dbType is added to the context, in the same order as the comment above
        // describes.
        MybatisGeneratorUtils.configureDelimiters(context, dbType);
        JavaModelGeneratorConfiguration model = new JavaModelGeneratorConfiguration();
        SqlMapGeneratorConfiguration sqlMap = new SqlMapGeneratorConfiguration();
        JavaClientGeneratorConfiguration client = new JavaClientGeneratorConfiguration();
        TableConfiguration table = new TableConfiguration(context);
        table.setTableName("ugen_item");
        table.setDomainObjectName("UgenItem");
        // A relative path, resolved against the working directory the tests run in.
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        try {
            MybatisGeneratorConfigurer.INSTANCE.configureGenerator(context, model, sqlMap, client, table, new TableGenerateConfig(), options,
                    new ProjectProfile(), new Profile(), MybatisGeneratorConfigurerTest.tableSource("ugen_item", dbType), host.getProject());
            // Set after configuring and before generating; removed in the finally block so the
            // thread does not keep a closed project.
            ProjectHolder.currentProject.set(host.getProject());
            context.setJavaModelGeneratorConfiguration(model);
            context.setSqlMapGeneratorConfiguration(sqlMap);
            context.setJavaClientGeneratorConfiguration(client);
            context.addTableConfiguration(table);
            Configuration configuration = new Configuration();
            configuration.addContext(context);
            // DefaultShellCallback(true) lets the generator overwrite files that already exist in
            // the directory.
            new MyBatisGenerator(configuration, new DefaultShellCallback(true), new ArrayList<>()).generate(null);
        } finally {
            ProjectHolder.currentProject.remove();
            host.close();
        }
    }

    /**
     * Runs each statement in the given order on one connection, which is closed even when a
     * statement fails.
     */
    private static void execute(String url, String... sql) throws Exception {
        try (Connection connection = DriverManager.getConnection(url, "mybatis", "mybatis");
             Statement statement = connection.createStatement()) {
            for (String each : sql) {
                statement.execute(each);
            }
        }
    }
}
