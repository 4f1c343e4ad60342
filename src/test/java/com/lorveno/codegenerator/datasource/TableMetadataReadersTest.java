package com.lorveno.codegenerator.datasource;

import com.lorveno.codegenerator.jdbc.JdbcTypeMapper;
import com.lorveno.codegenerator.mcp.tool.HeadlessSqlRunner;
import com.lorveno.codegenerator.myconfigurable.IntellijDatabaseUserNameAndPassword;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import com.lorveno.codegenerator.mcp.tool.TestDataSources;
import standin.host.StandInHost;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Faults seen reading table metadata and IDE data sources as a user would, on MariaDB. */
class TableMetadataReadersTest {
    /**
     * Credentials are keyed by URL, so the data sources below must carry exactly this string for
     * the stored user and password to be found.
     */
    private static final String URL = "jdbc:mariadb://127.0.0.1:3306/mybatis_test";

    /** A data source whose driver class the IDE leaves unset: the driver comes from the type read off its URL. */
    @Test
    void aDataSourceWithoutDriverClassRunsSql(@TempDir Path projectDir) throws Exception {
        TestDataSources.write(projectDir, new String[]{"maria", URL, null});
        StandInHost host = StandInHost.start(projectDir);
        try {
            // Without this entry the runner has no user for MariaDB; the key is the URL, not the
            // data source name "maria".
            ProjectDatasourceService.getInstance(host.getProject()).getProjectState().getIntellijDatabaseUserNameAndPasswordMap()
                    .put(URL, new IntellijDatabaseUserNameAndPassword("mybatis", "mybatis"));
            // The second argument names the data source, as in the next test; here it is null and
            // only one data source exists.
            HeadlessSqlRunner.SqlExecutionResult result = new HeadlessSqlRunner(host.getProject()).executeSql("SELECT 1 AS one", null, 10, true, null, null);
            // The error is the failure message, so a refused connection or a missing driver shows
            // up in the report.
            assertTrue(result.getExecuted(), String.valueOf(result.getError()));
        } finally {
            host.close();
        }
    }

    /** run_mybatis_sql's dataSource names a data source: one whose URL merely holds that text, listed before it, is not taken. */
    @Test
    void theNamedDataSourceRunsTheSql(@TempDir Path projectDir) throws Exception {
        // This URL starts with URL, and both URLs hold the text "maria". A match on URL text would
        // pick "archive", which is written first.
        String archive = URL + "?sessionVariables=sql_mode=ANSI";
        TestDataSources.write(projectDir, new String[]{"archive", archive, null}, new String[]{"maria", URL, null});
        StandInHost host = StandInHost.start(projectDir);
        try {
            var credentials = ProjectDatasourceService.getInstance(host.getProject()).getProjectState().getIntellijDatabaseUserNameAndPasswordMap();
            credentials.put(URL, new IntellijDatabaseUserNameAndPassword("mybatis", "mybatis"));
            // The wrong password makes choosing "archive" fail the executed assertion below, not
            // just the name check.
            credentials.put(archive, new IntellijDatabaseUserNameAndPassword("mybatis", "refused"));
            HeadlessSqlRunner.SqlExecutionResult result = new HeadlessSqlRunner(host.getProject()).executeSql("SELECT 1 AS one", "maria", 10, true, null, null);
            // The result must report the data source that was actually used.
            assertEquals("maria", result.getDataSource());
            assertTrue(result.getExecuted(), String.valueOf(result.getError()));
        } finally {
            host.close();
        }
    }

    /** The credentials kept for an IDE data source are saved with the project and read back when it is opened again. */
    @Test
    void storedCredentialsComeBackOnReopen(@TempDir Path projectDir) throws Exception {
        TestDataSources.write(projectDir, new String[]{"maria", URL, null});
        StandInHost host = StandInHost.start(projectDir);
        ProjectDatasourceService.getInstance(host.getProject()).getProjectState().getIntellijDatabaseUserNameAndPasswordMap()
                .put(URL, new IntellijDatabaseUserNameAndPassword("mybatis", "secret"));
        // Closing the first host is what has to persist the map. The second start reads the same
        // directory back.
        host.close();
        host = StandInHost.start(projectDir);
        try {
            // Index 0 is the only data source written, and the password must be the one stored
            // before the reopen.
            assertEquals("secret", DataSourceReader.INSTANCE.readDataSources(host.getProject()).get(0).getPassword());
        } finally {
            host.close();
        }
    }

    /** LONGBLOB is binary like the other BLOB types. */
    @Test
    void longBlobIsBinary() {
        // A MariaDB column type, looked up under the "MySql" database name.
        assertEquals("LONGVARBINARY", JdbcTypeMapper.INSTANCE.resolveJdbcType("longblob", "MySql"));
    }
}
