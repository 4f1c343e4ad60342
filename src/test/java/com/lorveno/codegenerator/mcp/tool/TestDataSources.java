package com.lorveno.codegenerator.mcp.tool;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.nio.file.Files;
import java.nio.file.Path;

/** Test helper: the data sources of the project's Database tool window, written to .idea/dataSources.xml as the IDE keeps them. */
public final class TestDataSources {
    private TestDataSources() {
    }

    /** Each data source as {name, JDBC URL, driver class or null}, in this order. */
    public static void write(Path projectDir, String[]... dataSources) throws IOException {
        // Matches the shape the IDE's DataSourceManagerImpl component keeps.
        StringBuilder xml = new StringBuilder("<project version=\"4\">\n  <component name=\"DataSourceManagerImpl\">\n");
        for (String[] dataSource : dataSources) {
            // Values go in without XML escaping, so a name or URL must hold no & or <.
            xml.append("    <data-source name=\"").append(dataSource[0]).append("\">\n      <jdbc-url>").append(dataSource[1]).append("</jdbc-url>\n");
            // A null driver leaves out the jdbc-driver element altogether.
            if (dataSource[2] != null) {
                xml.append("      <jdbc-driver>").append(dataSource[2]).append("</jdbc-driver>\n");
            }
            xml.append("    </data-source>\n");
        }
        Files.createDirectories(projectDir.resolve(".idea"));
        // Replaces the whole file, so a later call with fewer sources removes the rest.
        Files.writeString(projectDir.resolve(".idea/dataSources.xml"), xml.append("  </component>\n</project>\n"));
    }

    /** Creates the sample project's tables (its user.sql) on the MariaDB test database its data source names. */
    public static void createSampleTables(Path sampleProject) throws IOException, SQLException {
        try (Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/mybatis_test", "mybatis", "mybatis");
             Statement statement = connection.createStatement()) {
            // A plain split on ';' means user.sql must have no semicolon inside a literal or
            // comment. The blank piece after the last ';' is skipped.
            for (String sql : Files.readString(sampleProject.resolve("user.sql")).split(";")) {
                if (!sql.isBlank()) {
                    statement.execute(sql);
                }
            }
        }
    }
}
