/*
 * Reads table metadata over live MariaDB and PostgreSQL connections through
 * ConnectionTableProvider and DatabaseConnector. For each engine the test recreates p001_user_log
 * over JDBC. It then lists the table names, then reads that table's columns, Java types, primary
 * columns and generated keys. A second test checks that a connection to a closed port comes back
 * as a failed result rather than an exception.
 */
package com.lorveno.codegenerator.mybatisGenerator.provider;

import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.DatabaseConnector;
import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.TableInfoFromDatabaseConnection;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;
import com.lorveno.codegenerator.mybatisGenerator.ColumnInfo;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Tables read over a live connection, on MariaDB and PostgreSQL. */
class ConnectionTableProviderTest {

    @Test
    void tablesAndTheirColumnsAreReadFromTheDatabase() throws Exception {
        for (String type : new String[]{"MariaDB", "PostgreSql"}) {
            // Each engine runs on its default local port. buildUrl turns the type, the address and
            // the database into the JDBC URL used for set-up.
            NewDatabaseInfo info = info(type, type.equals("MariaDB") ? "127.0.0.1:3306" : "127.0.0.1:5432");
            // The auto-increment key is written in each engine's own syntax, so that both report
            // id as generated.
            String autoId = type.equals("MariaDB") ? "id bigint auto_increment primary key" : "id bigserial primary key";
            try (Connection connection = DriverManager.getConnection(DatabaseConnector.buildUrl(type, info.getUrl(), "mybatis_test"), "mybatis", "mybatis");
                 Statement statement = connection.createStatement()) {
                statement.execute("drop table if exists p001_user_log");
                statement.execute("create table p001_user_log (" + autoId + ", user_name varchar(50), created_at timestamp null)");
            }

            assertTrue(new ConnectionTableProvider(info, null).getTableNames().contains("p001_user_log"), type);

            TableInfoFromDatabaseConnection table = DatabaseConnector.getTableInfoFromConnection(info, "p001_user_log", true);
            // Columns come back in table order. user_name maps to the camel-case property
            // userName, and the nullable timestamp maps to LocalDateTime on both engines.
            assertEquals(List.of("id", "user_name", "created_at"), table.getColumnInfos().stream().map(ColumnInfo::getColumnName).collect(Collectors.toList()), type);
            ColumnInfo userName = table.getColumnInfos().get(1);
            assertEquals("userName", userName.getJavaPropertyName());
            assertEquals("java.lang.String", userName.getJavaType());
            assertEquals("java.time.LocalDateTime", table.getColumnInfos().get(2).getJavaType(), type);
            assertEquals(List.of("id"), table.getPrimaryColumns(), type);
            assertEquals(List.of("id"), table.getGeneratedPrimayKey(), type);
        }
    }

    @Test
    void anUnreachableDatabaseIsReportedAsNotConnected() {
        // Nothing is expected to listen on port 1, so the connection fails and getConnectSuccess
        // returns false, without an exception reaching the test.
        assertFalse(DatabaseConnector.getDataBaseInfoFromConnection(info("MariaDB", "127.0.0.1:1"), false).getConnectSuccess());
    }

    /**
     * Builds connection settings from the engine type and a host:port address. url holds only the
     * address, not a JDBC URL.
     */
    private static NewDatabaseInfo info(String type, String address) {
        NewDatabaseInfo info = new NewDatabaseInfo();
        info.setDatabaseType(type);
        info.setUrl(address);
        info.setDatabase("mybatis_test");
        info.setUserName("mybatis");
        info.setPassword("mybatis");
        return info;
    }
}
