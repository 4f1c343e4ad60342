/*
 * Renders insert-list and update statements from two column definitions through the generators.
 * The first test registers them as MyBatis mapped statements and runs them against the MariaDB
 * database named by its JDBC URL. The other tests check only the generated text.
 */
package com.lorveno.codegenerator.sqltemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorveno.codegenerator.dialog2.GeneratorContext;
import com.lorveno.codegenerator.freemarker.dto.ColumnAndFieldAndJdbcType;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.datasource.unpooled.UnpooledDataSource;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.scripting.xmltags.XMLLanguageDriver;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.jupiter.api.Test;

/** Insert and update statements rendered from column definitions, run by MyBatis on MariaDB. */
class SqlTemplateGeneratorTest {

    /**
     * Each entry is column name, field name and JDBC type.
     */
    private static final List<ColumnAndFieldAndJdbcType> FIELDS = List.of(
            new ColumnAndFieldAndJdbcType("id", "id", "INTEGER"),
            new ColumnAndFieldAndJdbcType("user_name", "userName", "VARCHAR"));

    @Test
    void insertListAndUpdateSelectiveRunOnMariaDb() throws Exception {
        // The pojo name "userList" becomes the foreach collection, and no SQL is given.
        String insert = new InsertListGenerator().generate(context("userList", ""));
        // The update reuses the WHERE of the given select, which refers to the parameter "user".
        String update = new UpdateSelectiveGenerator().generate(context("user", "select * from template_user WHERE id = #{user.id}"));

        UnpooledDataSource dataSource = new UnpooledDataSource("org.mariadb.jdbc.Driver",
                "jdbc:mariadb://127.0.0.1:3306/mybatis_test", "mybatis", "mybatis");
        // A bare Configuration with an unpooled data source and JDBC transactions; no XML config
        // file is used.
        Configuration configuration = new Configuration(new Environment("test", new JdbcTransactionFactory(), dataSource));
        add(configuration, "insertList", insert, SqlCommandType.INSERT);
        add(configuration, "updateSelective", update, SqlCommandType.UPDATE);
        // openSession(true) autocommits, so the plain statement's later query sees the session's
        // writes.
        try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement();
             SqlSession session = new SqlSessionFactoryBuilder().build(configuration).openSession(true)) {
            // The table is dropped and recreated, so ids 1 and 2 cannot clash with rows from an
            // earlier run.
            statement.execute("drop table if exists template_user");
            statement.execute("create table template_user (id int primary key, user_name varchar(20))");
            // insertList: the item of userList is user
            assertEquals(2, session.insert("insertList", Map.of("userList",
                    List.of(Map.of("id", 1, "userName", "ann"), Map.of("id", 2, "userName", "bob")))));
            // Only row 2 matches the WHERE taken from the select.
            assertEquals(1, session.update("updateSelective", Map.of("user", Map.of("id", 2, "userName", "eve"))));
            try (ResultSet rows = statement.executeQuery("select group_concat(user_name order by id) from template_user")) {
                rows.next();
                // group_concat by id gives "ann,eve": row 1 kept and row 2 renamed.
                assertEquals("ann,eve", rows.getString(1));
            }
        }
    }

    @Test
    void updateWithoutWhereGivesNothing() {
        // The select has no WHERE, so the generator returns an empty string.
        assertEquals("", new UpdateByPrimaryKeyGenerator().generate(context("user", "select * from template_user")));
    }

    @Test
    void insertListItemIsTheCollectionLessItsLastLetterOrListElementWithoutName() {
        // "users" without its last letter gives the item "user".
        assertTrue(new InsertListGenerator().generate(context("users", "")).contains("collection=\"users\" item=\"user\""));
        // A null pojo name falls back to "list" and "element".
        assertTrue(new InsertListGenerator().generate(context(null, "")).contains("collection=\"list\" item=\"element\""));
    }

    private static GeneratorContext context(String pojoName, String sql) {
        // The database type is "MySql" even though the first test runs on MariaDB.
        return new GeneratorContext("template_user", FIELDS, new GeneratorContext.Pojo(pojoName), sql, "MySql");
    }

    private static void add(Configuration configuration, String id, String sql, SqlCommandType type) {
        // Wrapping the text in <script> makes XMLLanguageDriver parse dynamic tags such as
        // foreach; parameters arrive as a Map.
        configuration.addMappedStatement(new MappedStatement.Builder(configuration, id,
                new XMLLanguageDriver().createSqlSource(configuration, "<script>" + sql + "</script>", Map.class), type).build());
    }
}
