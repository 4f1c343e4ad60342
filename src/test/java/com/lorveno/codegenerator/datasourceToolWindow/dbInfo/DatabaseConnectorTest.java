package com.lorveno.codegenerator.datasourceToolWindow.dbInfo;

import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class DatabaseConnectorTest {

    @Test
    void builtUrlsConnectToMariaDbAndPostgreSql() throws Exception {
        for (String type : new String[]{"MariaDB", "PostgreSql"}) {
            String address = type.equals("MariaDB") ? "127.0.0.1:3306" : "127.0.0.1:5432";
            String url = DatabaseConnector.buildUrl(type, address, "mybatis_test");
            Class.forName(DatabaseConnector.buildDriverClassNameByDatabaseType(type));
            try (Connection connection = DriverManager.getConnection(url, "mybatis", "mybatis");
                 ResultSet rs = connection.createStatement().executeQuery("select 1")) {
                rs.next();
                assertEquals(1, rs.getInt(1), url);
            }
        }
    }

    @Test
    void unknownDatabaseTypeIsRejected() {
        assertThrows(IllegalArgumentException.class, () -> DatabaseConnector.buildUrl("mysql", "h:1", "db"));
    }

    @Test
    void defaultPropertyIsCamelCaseOfTheColumn() {
        assertEquals("userName", DatabaseConnector.getDefaultJavaPropertyFromColumnName("user_name"));
    }
}
