/*
 * Drives MybatisGeneratorConfigurer end to end against a MariaDB server that must be reachable at
 * URL. The test creates a commented table and fills a GeneratorConfig the way the dialog panel
 * does. It hands that config, empty MyBatis Generator configuration objects and an inline table
 * source to configureGenerator, then attaches the filled objects to a context and runs the
 * generator, which writes into a temp folder. Last it reads the entity, mapper, mapper XML and
 * controller files and checks that each option left its mark, and that the options were copied
 * back into the ProjectProfile.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.mybatisGenerator.tablesource.TableInfoSource;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.lorveno.codegenerator.myconfigurable.TableGenerateConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mybatis.generator.api.IntellijTableInfo;
import org.mybatis.generator.api.MyBatisGenerator;
import org.mybatis.generator.config.Configuration;
import org.mybatis.generator.config.Context;
import org.mybatis.generator.config.JDBCConnectionConfiguration;
import org.mybatis.generator.config.JavaClientGeneratorConfiguration;
import org.mybatis.generator.config.JavaModelGeneratorConfiguration;
import org.mybatis.generator.config.ModelType;
import org.mybatis.generator.config.SqlMapGeneratorConfiguration;
import org.mybatis.generator.config.TableConfiguration;
import org.mybatis.generator.internal.DefaultShellCallback;

import standin.host.StandInHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The 005 generator dialog's set-up: the options its panel collects, through MybatisGeneratorConfigurer, run by
 * MyBatis Generator on a MariaDB table.
 */
class MybatisGeneratorConfigurerTest {

    /**
     * Used both for the set-up connection and for the generator's JDBC configuration, so both work
     * on the same mybatis_test schema.
     */
    private static final String URL = "jdbc:mariadb://127.0.0.1:3306/mybatis_test";

    @Test
    void dialogOptionsGenerateFromMariaDbTable(@TempDir Path dir) throws Exception {
        // Dropping and recreating the table gives every run the same schema; the id column comment
        // and the table comment are read back later in the Label annotation and the controller
        // header.
        try (Connection connection = DriverManager.getConnection(URL, "mybatis", "mybatis");
             Statement statement = connection.createStatement()) {
            statement.execute("DROP TABLE IF EXISTS configurer_order");
            statement.execute("CREATE TABLE configurer_order (id BIGINT NOT NULL PRIMARY KEY COMMENT 'order id',"
                    + " created DATETIME, amount DECIMAL(10,2), remark VARCHAR(64)) COMMENT 'orders'");
        }
        GeneratorConfig options = new GeneratorConfig();
        options.setJavaModelPackage("com.demo.model");
        options.setJavaModelFolder(dir.toString());
        options.setXmlPackage("mapper");
        options.setXmlFolder(dir.toString());
        options.setJavaMapperPackage("com.demo.mapper");
        options.setJavaClientFolder(dir.toString());
        // With suffix Dao the mapper interface is written as ConfigurerOrderDao.java.
        options.setMybatisGeneratorMapperSuffix("Dao");
        options.setMybatisMapperPrefix("");
        options.setGenComment(true);
        // Together with the insert switch below, these make the mapper checks expect no Example
        // types and no insert method.
        options.setUseExample(false);
        options.setInsertMethodEnabled(false);
        // Produces deleteByPrimaryKeyIn, checked in both the mapper and the XML "where id in"
        // foreach.
        options.setDeleteByPrimaryKeyIn(true);
        // Multi-query batch update makes the XML foreach join statements with ";", as the later
        // assertion expects.
        options.setUpdateBatchUseMultiQuery(true);
        options.setUseCustomizedTypeAnnotation(true);
        // Two mapping lines: DECIMAL columns (java.math.BigDecimal) get @Money(scale = 2), and
        // every column gets @Label with $remark replaced by the column comment, so id becomes
        // @Label("order id").
        options.setCustomizedTypeAnnotationValue("java.math.BigDecimal=@com.demo.Money(scale = 2)\nany=@com.demo.Label(\"$remark\")");
        options.setCustomizedLombokAnnotation(true);
        options.setCustomizedLombokValue("@lombok.experimental.Accessors(chain = true)");
        // The controller is written to the temp folder in package com.demo.web.
        options.setGenerateController(true);
        options.setControllerPackage("com.demo.web");
        options.setControllerFolderPath(dir.toString());
        // blank: the default controller template
        options.setControllerTemplateString("");
        options.setModuleName("demo");
        // the panel hands the profile's if-test option on under this name
        options.setIfTestStringNullAndEmpty(true);
        // the "openapi swagger3" box
        options.setUseOpenApi(true);
        options.setSelectedMethodNames(new ArrayList<>());
        // the panel's text fields give "" where nothing is typed
        for (java.util.function.Consumer<String> blank : List.<java.util.function.Consumer<String>>of(options::setServiceOgnlName,
                options::setServiceInterfaceOgnlName, options::setGlobalIgnoreColumns, options::setRegexString, options::setReplacement,
                options::setMybatisXmlPrefix, options::setMybatisModelPrefix, options::setMybatisPlusIdType)) {
            blank.accept("");
        }
        // the mapper XML gets its own suffix
        options.setMybatisXmlSuffix("Sql");

        // The context gets only its id, runtime, JDBC settings and dbType here; packages and
        // folders come from configureGenerator.
        Context context = new Context(ModelType.FLAT);
        context.setId("test");
        context.setTargetRuntime("MyBatis3");
        JDBCConnectionConfiguration jdbc = new JDBCConnectionConfiguration();
        jdbc.setDriverClass("org.mariadb.jdbc.Driver");
        jdbc.setConnectionURL(URL);
        jdbc.setUserId("mybatis");
        jdbc.setPassword("mybatis");
        // useInformationSchema is passed through to the MariaDB driver along with the connection
        // settings.
        jdbc.addProperty("useInformationSchema", "true");
        context.setJdbcConnectionConfiguration(jdbc);
        context.addProperty("dbType", "MySql");
        // These three configurations and the table start out empty; configureGenerator fills them
        // from the options, and only afterwards are they attached to the context.
        JavaModelGeneratorConfiguration model = new JavaModelGeneratorConfiguration();
        SqlMapGeneratorConfiguration sqlMap = new SqlMapGeneratorConfiguration();
        JavaClientGeneratorConfiguration client = new JavaClientGeneratorConfiguration();
        TableConfiguration table = new TableConfiguration(context);
        table.setTableName("configurer_order");
        table.setDomainObjectName("ConfigurerOrder");
        ProjectProfile projectProfile = new ProjectProfile();
        TableGenerateConfig tableConfig = new TableGenerateConfig();
        // Opens the host over the sample project; its project is passed to the configurer and
        // closed in the finally block.
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        try {
            MybatisGeneratorConfigurer.INSTANCE.configureGenerator(context, model, sqlMap, client, table, tableConfig, options,
                    projectProfile, new Profile(), tableSource("configurer_order", "MySql"), host.getProject());
            // Set just before generation and removed in finally, so the project does not carry
            // over into other tests.
            ProjectHolder.currentProject.set(host.getProject());
            context.setJavaModelGeneratorConfiguration(model);
            context.setSqlMapGeneratorConfiguration(sqlMap);
            context.setJavaClientGeneratorConfiguration(client);
            context.addTableConfiguration(table);
            Configuration configuration = new Configuration();
            configuration.addContext(context);
            List<String> warnings = new ArrayList<>();
            // The one-argument generate runs with no progress callback and writes the files;
            // DefaultShellCallback(true) lets it overwrite files already there.
            new MyBatisGenerator(configuration, new DefaultShellCallback(true), warnings).generate(null);
        } finally {
            ProjectHolder.currentProject.remove();
            host.close();
        }

        // Output paths are the target folder plus the package turned into directories, so
        // com.demo.model becomes com/demo/model.
        String entity = Files.readString(dir.resolve("com/demo/model/ConfigurerOrder.java"));
        String mapper = Files.readString(dir.resolve("com/demo/mapper/ConfigurerOrderDao.java"));
        String xml = Files.readString(dir.resolve("mapper/ConfigurerOrderSql.xml"));
        String controller = Files.readString(dir.resolve("com/demo/web/ConfigurerOrderController.java"));

        assertTrue(entity.contains("@Money(scale = 2)"), entity);
        assertTrue(entity.contains("import com.demo.Money;"), entity);
        // The exact text, a newline and four spaces before the field, shows that the Label
        // annotation sits right above the id field.
        assertTrue(entity.contains("@Label(\"order id\")\n    private Long id;"), entity);
        assertTrue(entity.contains("@Accessors(chain = true)"), entity);
        assertTrue(entity.contains("import io.swagger.v3.oas.annotations.media.Schema;"), entity);
        assertTrue(mapper.contains("int deleteByPrimaryKeyIn(@Param(\"list\") List<Long> list);"), mapper);
        assertTrue(mapper.contains("int updateBatch(@Param(\"list\") List<ConfigurerOrder> list);"), mapper);
        assertFalse(mapper.contains("int insert(ConfigurerOrder"), mapper);
        assertFalse(mapper.contains("Example"), mapper);
        assertTrue(xml.contains("delete from configurer_order where id in"), xml);
        assertTrue(xml.contains("<foreach close=\")\" collection=\"list\" item=\"item\" open=\"(\" separator=\",\">"), xml);
        assertTrue(xml.contains("#{item,jdbcType=BIGINT}"), xml);
        assertTrue(xml.contains("<foreach collection=\"list\" item=\"item\" separator=\";\">"), xml);
        assertTrue(xml.contains("where id = #{item.id,jdbcType=BIGINT}"), xml);
        // The if-test option set on the GeneratorConfig reaches the context as the
        // checkEmptyForString property.
        assertEquals("true", context.getProperty("checkEmptyForString"));
        assertTrue(controller.startsWith("package com.demo.web;\n"), controller);
        // "orders" is the table comment from the CREATE statement, placed in the bundled
        // controller template's header.
        assertTrue(controller.contains(" * orders: the controller of configurer_order (ConfigurerOrder)."), controller);
        assertTrue(controller.contains("public class ConfigurerOrderController {"), controller);
        assertTrue(controller.contains("    private ConfigurerOrderService service;"), controller);
        // the run's options are kept in the project profile for the next run
        assertEquals("com.demo.model", projectProfile.getJavaModelPackage());
        assertTrue(projectProfile.getDeleteByPrimaryKeyIn());
        assertEquals("demo", projectProfile.getLastDatabaseCrudChooseModuleName());
    }

    /** One table of the given database type, as the generator dialog's table source hands it on. */
    static TableInfoSource tableSource(String table, String databaseType) {
        return new TableInfoSource() {
            public List<String> getTableNames() {
                return List.of(table);
            }

            public TableDetails getTableInfo(String tableName) {
                return null;
            }

            public NewDatabaseInfo getDatabaseInfo() {
                return new NewDatabaseInfo();
            }

            public IntellijTableInfo getIntellijTableInfo(String tableName) {
                return null;
            }

            public List<String> getSequence() {
                return List.of();
            }

            public String getDatabaseType() {
                return databaseType;
            }

            public String getDatabaseName() {
                return "mybatis_test";
            }
        };
    }
}
