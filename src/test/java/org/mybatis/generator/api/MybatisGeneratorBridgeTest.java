/*
 * Drives MybatisGeneratorBridge with a MyBatis Generator configuration built in code and a table
 * description built by hand, writing into a JUnit temporary directory. One test checks that an
 * ignored column and a column override reach the generated model, XML and mapper interface. The
 * other checks that a table the configuration does not name produces no file at all.
 */
package org.mybatis.generator.api;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mybatis.generator.api.intellij.IntellijColumnInfo;
import org.mybatis.generator.config.ColumnOverride;
import org.mybatis.generator.config.Configuration;
import org.mybatis.generator.config.Context;
import org.mybatis.generator.config.IgnoredColumn;
import org.mybatis.generator.config.JavaClientGeneratorConfiguration;
import org.mybatis.generator.config.JavaModelGeneratorConfiguration;
import org.mybatis.generator.config.ModelType;
import org.mybatis.generator.config.SqlMapGeneratorConfiguration;
import org.mybatis.generator.config.TableConfiguration;
import org.mybatis.generator.internal.DefaultShellCallback;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MybatisGeneratorBridgeTest {

    /**
     * Fresh for each test and the target of all three generators, so the walk in the second test
     * sees only what that test wrote.
     */
    @TempDir
    Path dir;

    /**
     * Model, XML and client all write under dir, and the packages demo.model and demo.mapper
     * become folders there. The XMLMAPPER client type puts the SQL in an XML file with a Java
     * interface beside it.
     */
    private Configuration configuration(TableConfiguration table, Context context) {
        JavaModelGeneratorConfiguration model = new JavaModelGeneratorConfiguration();
        model.setTargetPackage("demo.model");
        model.setTargetProject(dir.toString());
        context.setJavaModelGeneratorConfiguration(model);
        SqlMapGeneratorConfiguration xml = new SqlMapGeneratorConfiguration();
        xml.setTargetPackage("demo.mapper");
        xml.setTargetProject(dir.toString());
        context.setSqlMapGeneratorConfiguration(xml);
        JavaClientGeneratorConfiguration client = new JavaClientGeneratorConfiguration();
        client.setConfigurationType("XMLMAPPER");
        client.setTargetPackage("demo.mapper");
        client.setTargetProject(dir.toString());
        context.setJavaClientGeneratorConfiguration(client);
        context.addTableConfiguration(table);
        Configuration configuration = new Configuration();
        configuration.addContext(context);
        return configuration;
    }

    /**
     * Sets only the name, a java.sql.Types code and the size; other fields keep their defaults.
     */
    private static IntellijColumnInfo column(String name, int type, int size) {
        IntellijColumnInfo column = new IntellijColumnInfo();
        column.setName(name);
        column.setDataType(type);
        column.setSize(size);
        return column;
    }

    /**
     * Table user_account has four columns. id is an auto-increment BIGINT and the only primary
     * key, which gives the where id = clause checked in the XML.
     */
    private static IntellijTableInfo userTable() {
        IntellijTableInfo table = new IntellijTableInfo();
        table.setTableName("user_account");
        IntellijColumnInfo id = column("id", Types.BIGINT, 20);
        id.setAutoIncrement(true);
        table.getColumnInfos().add(id);
        table.getColumnInfos().add(column("user_name", Types.VARCHAR, 64));
        table.getColumnInfos().add(column("secret", Types.VARCHAR, 64));
        table.getColumnInfos().add(column("status", Types.TINYINT, 4));
        // The same id object goes into both the column list and the key list.
        table.getPrimaryKeyColumns().add(id);
        return table;
    }

    @Test
    void generatesModelMapperAndXmlFromTheTableRead() throws Exception {
        // FLAT gives one model class per table; MyBatis3Simple is the target runtime.
        Context context = new Context(ModelType.FLAT);
        context.setId("test");
        context.setTargetRuntime("MyBatis3Simple");
        TableConfiguration table = new TableConfiguration(context);
        table.setTableName("user_account");
        // secret is ignored, so it must not appear anywhere in the model.
        table.addIgnoredColumn(new IgnoredColumn("secret"));
        // Overrides the status column's Java type to Integer and its property name to state,
        // checked below as private Integer state.
        ColumnOverride status = new ColumnOverride("status");
        status.setJavaType("java.lang.Integer");
        status.setJavaProperty("state");
        table.addColumnOverride(status);
        List<String> warnings = new ArrayList<>();

        // The shell callback is created with overwriting allowed; the warnings list collects
        // generator warnings.
        new MybatisGeneratorBridge(configuration(table, context), new DefaultShellCallback(true), warnings)
                .generate(null, userTable());

        String model = Files.readString(dir.resolve("demo/model/UserAccount.java"));
        // BIGINT maps to Long, VARCHAR maps to String, and user_name becomes the camel-case
        // userName.
        assertTrue(model.contains("private Long id;"));
        assertTrue(model.contains("private String userName;"));
        assertTrue(model.contains("private Integer state;"));
        // The word is absent from the whole model text, so there is no field, getter or setter for
        // it.
        assertFalse(model.contains("secret"));
        String xml = Files.readString(dir.resolve("demo/mapper/UserAccountMapper.xml"));
        // The primary-key clause carries the jdbcType of the BIGINT column.
        assertTrue(xml.contains("where id = #{id,jdbcType=BIGINT}"));
        // The interface is written beside the XML, since both use demo.mapper.
        assertTrue(Files.exists(dir.resolve("demo/mapper/UserAccountMapper.java")));
    }

    @Test
    void tableNotConfiguredGeneratesNothing() throws Exception {
        Context context = new Context(ModelType.FLAT);
        context.setId("test");
        context.setTargetRuntime("MyBatis3Simple");
        TableConfiguration table = new TableConfiguration(context);
        // The configuration names other_table, while the table passed to generate is user_account.
        table.setTableName("other_table");
        new MybatisGeneratorBridge(configuration(table, context), new DefaultShellCallback(true), new ArrayList<>())
                .generate(null, userTable());

        try (Stream<Path> written = Files.walk(dir)) {
            // Files.walk includes the start directory, so a list holding only dir means nothing
            // was created, not even package folders.
            assertEquals(List.of(dir), written.toList());
        }
    }
}
