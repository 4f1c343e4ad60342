/*
 * Runs MyBatis Generator against the plugin_user table on a local MariaDB server with project
 * plugins added by class name, and checks the Java and XML text they produce. The context helper
 * builds a MyBatis3Simple context for plugin_user; tests may change its table or add plugins and a
 * comment generator before calling run. run generates without writing files, so most checks read
 * generated content from the generator object through javaFiles or the XML list. Tests whose
 * plugins need the project set ProjectHolder.currentProject around the run and always clear it.
 * One test parses the generated XML with MyBatis and runs the batch update against real rows.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.mybatisGenerator.ProjectHolder;
import com.lorveno.codegenerator.mybatisGenerator.config.ConfigKeys;

import java.nio.file.Files;
import java.nio.file.Path;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.apache.ibatis.builder.xml.XMLMapperBuilder;
import org.apache.ibatis.datasource.unpooled.UnpooledDataSource;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mybatis.generator.api.GeneratedJavaFile;
import org.mybatis.generator.api.MyBatisGenerator;
import org.mybatis.generator.config.CommentGeneratorConfiguration;
import org.mybatis.generator.config.Configuration;
import org.mybatis.generator.config.Context;
import org.mybatis.generator.config.JDBCConnectionConfiguration;
import org.mybatis.generator.config.JavaClientGeneratorConfiguration;
import org.mybatis.generator.config.JavaModelGeneratorConfiguration;
import org.mybatis.generator.config.ModelType;
import org.mybatis.generator.config.PluginConfiguration;
import org.mybatis.generator.config.SqlMapGeneratorConfiguration;
import org.mybatis.generator.config.TableConfiguration;
import org.mybatis.generator.internal.DefaultShellCallback;

import standin.host.StandInHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs MyBatis Generator on a MariaDB table with the plugins the generator configurer loads by name.
 */
class GeneratorPluginsTest {

    /**
     * Shared by the set-up, the per-test tables, the generator's JDBC settings and the MyBatis
     * data source.
     */
    private static final String URL = "jdbc:mariadb://127.0.0.1:3306/mybatis_test";

    /**
     * Runs once before all tests. Columns are chosen to drive the validation checks: user_name is
     * NOT NULL with a comment and length 32, age is NOT NULL without a comment, and note is
     * nullable with length 200.
     */
    @BeforeAll
    static void createTable() throws Exception {
        try (Connection connection = DriverManager.getConnection(URL, "mybatis", "mybatis");
             Statement statement = connection.createStatement()) {
            statement.execute("DROP TABLE IF EXISTS plugin_user");
            statement.execute("CREATE TABLE plugin_user (id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,"
                    + " user_name VARCHAR(32) NOT NULL COMMENT 'user name', age INT NOT NULL, note VARCHAR(200))");
        }
    }

    @Test
    void validationAndFlexAnnotationsOnModel() throws Exception {
        // The jakarta flag adds the USE_JAKARTA property, so the validation imports come from
        // jakarta.validation.
        Map<String, String> files = generate(true, NotNullMaxLengthPlugin.class.getName(), MybatisFlexPlugin.class.getName());

        String model = files.get("PluginUser");
        assertTrue(model.contains("@Table(value = \"plugin_user\")"), model);
        assertTrue(model.contains("@Id(keyType = KeyType.Auto)"), model);
        // age has no column comment, so the message begins with an empty name and then " can not
        // be null"; NotNull rather than NotBlank because age is an Integer.
        assertTrue(model.contains("@NotNull(message = \" can not be null\")\n    private Integer age;"), model);
        assertTrue(model.contains("@Size(max = 32,message = \"user name max length is 32\")"), model);
        // A NOT NULL string column gets NotBlank, with the comment "user name" as the name in the
        // message.
        assertTrue(model.contains("@NotBlank(message = \"user name can not be blank\")\n    private String userName;"), model);
        assertTrue(model.contains("import jakarta.validation.constraints.NotBlank;"), model);
        // note is nullable, so it gets only Size, and with no comment its message also starts with
        // a space.
        assertTrue(model.contains("@Size(max = 200,message = \" max length is 200\")\n    private String note;"), model);
        assertTrue(files.get("PluginUserMapper").contains("import com.lorveno.demo.model.PluginUser;"));
    }

    @Test
    void updateBatchSelectiveStatementAndMapperMethod() throws Exception {
        // Uses generator() directly instead of generate() because the XML is needed as well as the
        // Java files.
        MyBatisGenerator generator = generator(false, UpdateBatchSelectivePlugin.class.getName());
        String mapper = javaFiles(generator).get("PluginUserMapper");
        String xml = generator.getGeneratedXmlFiles().get(0).getFormattedContent();

        assertTrue(mapper.contains("int updateBatchSelective(@Param(\"list\") List<PluginUser> list);"), mapper);
        assertTrue(mapper.contains("import org.apache.ibatis.annotations.Param;"), mapper);
        assertTrue(xml.contains("<update id=\"updateBatchSelective\" parameterType=\"java.util.List\">"), xml);
        // Each column gets a case expression keyed on the primary key, and its else branch keeps
        // the current value.
        assertTrue(xml.contains("<trim prefix=\"user_name = case\" suffix=\"else user_name end,\">"), xml);
        assertTrue(xml.contains("when id = #{item.id,jdbcType=BIGINT} then #{item.userName,jdbcType=VARCHAR}"), xml);
        assertTrue(xml.contains("where id in"), xml);
    }

    @Test
    void updateBatchSelectiveOnACompositeKeyUpdatesOnlyTheListedRows() throws Exception {
        try (Connection connection = DriverManager.getConnection(URL, "mybatis", "mybatis");
             Statement statement = connection.createStatement()) {
            statement.execute("DROP TABLE IF EXISTS plugin_pair");
            statement.execute("CREATE TABLE plugin_pair (a INT NOT NULL, b VARCHAR(10) NOT NULL, note VARCHAR(20), PRIMARY KEY (a, b))");
            statement.execute("INSERT INTO plugin_pair VALUES (1, 'x', 'old x'), (1, 'y', 'old y')");
        }
        Context context = context(false, UpdateBatchSelectivePlugin.class.getName());
        // The context holds one table configuration, so renaming it points the whole run at
        // plugin_pair.
        context.getTableConfigurations().get(0).setTableName("plugin_pair");
        String xml = run(context).getGeneratedXmlFiles().get(0).getFormattedContent();

        // the rows as maps: the model class is not compiled here
        org.apache.ibatis.session.Configuration configuration = new org.apache.ibatis.session.Configuration(new Environment("test",
                new JdbcTransactionFactory(), new UnpooledDataSource("org.mariadb.jdbc.Driver", URL, "mybatis", "mybatis")));
        // Replacing the model's fully qualified name with MyBatis's built-in "map" alias lets the
        // statements take and return maps; the namespace stays
        // com.lorveno.demo.mapper.PluginPairMapper.
        new XMLMapperBuilder(new ByteArrayInputStream(xml.replace("com.lorveno.demo.model.PluginPair", "map").getBytes(StandardCharsets.UTF_8)),
                configuration, "PluginPairMapper.xml", configuration.getSqlFragments()).parse();
        // openSession(true) auto-commits, so the update has taken effect before selectAll runs in
        // the same session.
        try (SqlSession session = new SqlSessionFactoryBuilder().build(configuration).openSession(true)) {
            // One map stands for one row to update: a and b identify the key, and note is the new
            // value.
            session.update("com.lorveno.demo.mapper.PluginPairMapper.updateBatchSelective",
                    Map.of("list", List.of(Map.of("a", 1, "b", "x", "note", "new x"))));
            assertEquals(List.of("new x", "old y"), session.selectList("com.lorveno.demo.mapper.PluginPairMapper.selectAll").stream()
                    .map(row -> ((Map<?, ?>) row).get("note")).toList(), xml);
        }
    }

    @Test
    void javaxAnnotationsWithoutJakartaProperty() throws Exception {
        // Without the jakarta flag the plugin falls back to javax imports, and the word jakarta
        // must not appear anywhere in the model.
        String model = generate(false, NotNullMaxLengthPlugin.class.getName()).get("PluginUser");

        assertTrue(model.contains("import javax.validation.constraints.NotNull;"), model);
        assertFalse(model.contains("jakarta"), model);
    }

    @Test
    void mybatisPlusCommentsOnModelAndJoinListsInMapperXml() throws Exception {
        // The comment generator is configured by class name alongside JoinPlugin; it supplies the
        // TableId annotation and the column comment checked below.
        Context context = context(false, JoinPlugin.class.getName());
        CommentGeneratorConfiguration comments = new CommentGeneratorConfiguration();
        comments.setConfigurationType(MybatisPlusCommnetGenerator.class.getName());
        context.setCommentGeneratorConfiguration(comments);
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        MyBatisGenerator generator;
        try {
            // the file header of the comment generator is read from the project's templates
            ProjectHolder.currentProject.set(host.getProject());
            generator = run(context);
        } finally {
            ProjectHolder.currentProject.remove();
            host.close();
        }
        String model = javaFiles(generator).get("PluginUser");
        String xml = generator.getGeneratedXmlFiles().get(0).getFormattedContent();

        assertTrue(model.contains("@TableId(value = \"id\""), model);
        assertTrue(model.contains(" * user name"), model);
        // The join column list aliases each column as table_column, so user_name becomes
        // plugin_user_user_name.
        assertTrue(xml.contains("plugin_user.id as plugin_user_id, plugin_user.user_name as plugin_user_user_name"), xml);
        assertTrue(xml.contains("<resultMap id=\"JoinResultMap\" type=\"com.lorveno.demo.model.PluginUser\">"), xml);
    }

    @Test
    void modelKeepsTheFieldsOfASuperClassListedBeforeTheLast() throws Exception {
        try (Connection connection = DriverManager.getConnection(URL, "mybatis", "mybatis");
             Statement statement = connection.createStatement()) {
            statement.execute("DROP TABLE IF EXISTS plugin_member");
            statement.execute("CREATE TABLE plugin_member (id BIGINT NOT NULL PRIMARY KEY, email VARCHAR(50), status VARCHAR(10))");
        }
        // No plugins are added through the helper; BaseClassPlugin is added below so it can carry
        // its superclass property.
        Context context = context(false);
        context.getTableConfigurations().get(0).setTableName("plugin_member");
        PluginConfiguration base = new PluginConfiguration();
        base.setConfigurationType(BaseClassPlugin.class.getName());
        // User has id, name, email; Order, the last one and so the superclass, has id and status
        base.addProperty(BaseClassPlugin.modelSuperClassKey, "com.example.domain.User,com.example.entity.Order");
        context.addPluginConfiguration(base);
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        MyBatisGenerator generator;
        try {
            ProjectHolder.currentProject.set(host.getProject());
            generator = run(context);
        } finally {
            ProjectHolder.currentProject.remove();
            host.close();
        }
        String model = javaFiles(generator).get("PluginMember");

        // The model extends the last listed class, Order. email, which only User declares, stays
        // on the model, while status, already declared by Order, is dropped.
        assertTrue(model.contains("public class PluginMember extends Order {"), model);
        assertTrue(model.contains("private String email;"), model);
        assertFalse(model.contains("private String status;"), model);
    }

    @Test
    void batchInsertOnDuplicateAndSelectiveDefaultStatements() throws Exception {
        Context context = context(false, BatchInsertOnDuplicatePlugin.class.getName(),
                BatchInsertSelectiveUseDefaultForNull.class.getName());
        context.addProperty("dbType", "MySQL");
        MyBatisGenerator generator = run(context);
        String mapper = javaFiles(generator).get("PluginUserMapper");
        String xml = generator.getGeneratedXmlFiles().get(0).getFormattedContent();

        assertTrue(mapper.contains("int batchInsertOrUpdate(@Param(\"list\") List<PluginUser> list);"), mapper);
        assertTrue(mapper.contains("int batchInsertSelectiveUseDefaultForNull(@Param(\"list\") List<PluginUser> list);"), mapper);
        assertTrue(xml.contains("on duplicate key update"), xml);
        assertTrue(xml.contains("user_name=values(user_name),"), xml);
        assertTrue(xml.contains("<when test=\"item.userName != null\">"), xml);
        assertTrue(xml.contains("DEFAULT"), xml);
    }

    @Test
    void serviceClassRenderedFromTheProfileTemplate(@TempDir Path dir) throws Exception {
        // A FreeMarker template using servicePackage, serviceType, daoType, daoName and the
        // methods list, with each method's name written as a comment line.
        Path template = dir.resolve("service.ftl");
        Files.writeString(template, "package ${servicePackage};\npublic class ${serviceType} {\n    private ${daoType} ${daoName};\n"
                + "<#list methods as m>    // ${m.name}\n</#list>}\n");
        Context context = context(false);
        PluginConfiguration service = new PluginConfiguration();
        service.setConfigurationType(GenerateServicePlugin.class.getName());
        service.addProperty(GenerateServicePlugin.SERVICE_PACKAGE_NAME_KEY, "com.lorveno.demo.service");
        service.addProperty(GenerateServicePlugin.SERVICE_SRC_FOLDER_KEY, dir.toString());
        service.addProperty(GenerateServicePlugin.SERVICE_NAME_KEY, "PluginUserService");
        // The key from getTemplatePathProperty("service") tells the plugin to use this file
        // instead of its bundled service template.
        service.addProperty(GenerateServicePlugin.getTemplatePathProperty("service"), template.toString());
        context.addPluginConfiguration(service);
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        try {
            ProjectHolder.currentProject.set(host.getProject());
            run(context);
        } finally {
            ProjectHolder.currentProject.remove();
            host.close();
        }
        // The file exists in the temp folder even though run tells the generator not to write
        // files, so the plugin writes the service itself, into a path built from the service
        // package.
        String written = Files.readString(dir.resolve("com/lorveno/demo/service/PluginUserService.java"));

        assertTrue(written.startsWith("package com.lorveno.demo.service;\npublic class PluginUserService {"), written);
        // daoType is the mapper's short name, and daoName is the same name with a lower-case first
        // letter.
        assertTrue(written.contains("private PluginUserMapper pluginUserMapper;"), written);
        assertTrue(written.contains("// selectByPrimaryKey"), written);
    }

    /**
     * No template path is given, so both the implementation and the interface come from the
     * plugin's bundled templates, each into its own package folder under the same temp directory.
     */
    @Test
    void serviceAndInterfaceRenderedFromTheBundledTemplates(@TempDir Path dir) throws Exception {
        Context context = context(false);
        PluginConfiguration service = new PluginConfiguration();
        service.setConfigurationType(GenerateServicePlugin.class.getName());
        service.addProperty(GenerateServicePlugin.SERVICE_PACKAGE_NAME_KEY, "com.lorveno.demo.service");
        service.addProperty(GenerateServicePlugin.SERVICE_SRC_FOLDER_KEY, dir.toString());
        service.addProperty(GenerateServicePlugin.SERVICE_NAME_KEY, "PluginUserServiceImpl");
        service.addProperty(GenerateServicePlugin.GENERATE_SERVICE_INTERFACE_KEY, "true");
        service.addProperty(GenerateServicePlugin.SERVICE_INTERFACE_PACKAGE_NAME_KEY, "com.lorveno.demo.api");
        service.addProperty(GenerateServicePlugin.SERVICE_INTERFACE_SRC_FOLDER_KEY, dir.toString());
        service.addProperty(GenerateServicePlugin.SERVICE_INTERFACE_NAME_KEY, "PluginUserService");
        context.addPluginConfiguration(service);
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        try {
            ProjectHolder.currentProject.set(host.getProject());
            run(context);
        } finally {
            ProjectHolder.currentProject.remove();
            host.close();
        }
        String impl = Files.readString(dir.resolve("com/lorveno/demo/service/PluginUserServiceImpl.java"));
        String api = Files.readString(dir.resolve("com/lorveno/demo/api/PluginUserService.java"));

        assertTrue(impl.contains("public class PluginUserServiceImpl implements PluginUserService {"), impl);
        assertTrue(impl.contains("import com.lorveno.demo.api.PluginUserService;"), impl);
        assertTrue(impl.contains("return pluginUserMapper.selectByPrimaryKey("), impl);
        assertTrue(api.contains("public interface PluginUserService {"), api);
        assertTrue(api.contains("PluginUser selectByPrimaryKey("), api);
    }

    private static Map<String, String> generate(boolean jakarta, String... plugins) throws Exception {
        return javaFiles(generator(jakarta, plugins));
    }

    /**
     * Keys each generated type by its short name, e.g. PluginUser and PluginUserMapper;
     * Collectors.toMap throws IllegalStateException if two generated types share a short name.
     */
    private static Map<String, String> javaFiles(MyBatisGenerator generator) {
        return generator.getGeneratedJavaFiles().stream()
                .collect(Collectors.toMap(f -> f.getCompilationUnit().getType().getShortName(), GeneratedJavaFile::getFormattedContent));
    }

    private static MyBatisGenerator generator(boolean jakarta, String... plugins) throws Exception {
        return run(context(jakarta, plugins));
    }

    /**
     * Builds a MyBatis3Simple context for plugin_user with XMLMAPPER clients; targetProject is
     * never resolved because run does not write files. Plugins are added in the order given, and
     * the context is returned before running so tests can change it first.
     */
    static Context context(boolean jakarta, String... plugins) {
        Context context = new Context(ModelType.FLAT);
        context.setId("test");
        context.setTargetRuntime("MyBatis3Simple");
        // Only when the flag is true is the property added at all; otherwise the plugins see no
        // jakarta setting and use javax.
        if (jakarta) {
            context.addProperty(ConfigKeys.USE_JAKARTA, "true");
        }
        JDBCConnectionConfiguration jdbc = new JDBCConnectionConfiguration();
        jdbc.setDriverClass("org.mariadb.jdbc.Driver");
        jdbc.setConnectionURL(URL);
        jdbc.setUserId("mybatis");
        jdbc.setPassword("mybatis");
        jdbc.addProperty("useInformationSchema", "true");
        context.setJdbcConnectionConfiguration(jdbc);
        JavaModelGeneratorConfiguration model = new JavaModelGeneratorConfiguration();
        model.setTargetPackage("com.lorveno.demo.model");
        model.setTargetProject("unused");
        context.setJavaModelGeneratorConfiguration(model);
        SqlMapGeneratorConfiguration sqlMap = new SqlMapGeneratorConfiguration();
        sqlMap.setTargetPackage("mapper");
        sqlMap.setTargetProject("unused");
        context.setSqlMapGeneratorConfiguration(sqlMap);
        JavaClientGeneratorConfiguration client = new JavaClientGeneratorConfiguration();
        client.setConfigurationType("XMLMAPPER");
        client.setTargetPackage("com.lorveno.demo.mapper");
        client.setTargetProject("unused");
        context.setJavaClientGeneratorConfiguration(client);
        for (String plugin : plugins) {
            PluginConfiguration pluginConfiguration = new PluginConfiguration();
            pluginConfiguration.setConfigurationType(plugin);
            context.addPluginConfiguration(pluginConfiguration);
        }
        TableConfiguration table = new TableConfiguration(context);
        table.setTableName("plugin_user");
        context.addTableConfiguration(table);
        return context;
    }

    /**
     * Wraps a single context in a Configuration and runs it. generate(null, null, null, false)
     * passes no progress callback, limits neither contexts nor tables, and writes no files, so the
     * results stay in the returned generator.
     */
    static MyBatisGenerator run(Context context) throws Exception {
        Configuration configuration = new Configuration();
        configuration.addContext(context);

        List<String> warnings = new ArrayList<>();
        MyBatisGenerator generator = new MyBatisGenerator(configuration, new DefaultShellCallback(true), warnings);
        generator.generate(null, null, null, false);
        return generator;
    }
}
