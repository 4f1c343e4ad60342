/*
 * Checks how DatabaseTestConfigProvider turns a project's saved datasources and saved test
 * configurations into one list of TestConfiguration. It also checks the MySQL driver fallback.
 * Each test starts a StandInHost on an empty temp directory and closes it in finally.
 */
package com.lorveno.codegenerator.runconfig;

import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;
import com.lorveno.codegenerator.myconfigurable.ProjectState;
import com.lorveno.codegenerator.myconfigurable.TestConfiguration;
import com.lorveno.codegenerator.mybatissql.config.TestConfigProvider;

import java.nio.file.Path;
import java.util.List;

import standin.host.StandInHost;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

class DatabaseTestConfigProviderTest {

    @TempDir
    Path projectDir;

    @Test
    void savedDatasourcesComeFirstThenCopiesOfTheSavedTestConfigurationsWithTheLastUsedMarked() {
        StandInHost host = StandInHost.start(projectDir);
        try {
            // The provider reads this same state object, so adding to its lists is how the test
            // feeds it.
            ProjectState state = ProjectDatasourceService.getInstance(host.getProject()).getState();
            NewDatabaseInfo db = new NewDatabaseInfo();
            db.setDatabaseType("PostgreSql");
            // The URL is only host and port; the provider combines it with the type and database
            // name into a JDBC URL.
            db.setUrl("127.0.0.1:5432");
            db.setDatabase("mybatis_test");
            db.setUserName("mybatis");
            db.setPassword("mybatis");
            state.getDatabaseInfos().add(db);
            TestConfiguration other = new TestConfiguration("jdbc:h2:mem:a", "sa", "", false, "org.h2.Driver", "saved", 3);
            TestConfiguration lastUsed = new TestConfiguration("jdbc:h2:mem:b", "sa", "", false, "org.h2.Driver", "saved", 4);
            state.getTestConfigurations().add(other);
            state.getTestConfigurations().add(lastUsed);
            // lastUsed is both in the saved list and marked as last used.
            state.setLastUsedTestConfiguration(lastUsed);

            // the provider as plugin.xml registers it into the plugin's own extension point
            TestConfigProvider provider = TestConfigProvider.EXTENSION_POINT.getExtensionList().stream()
                    .filter(DatabaseTestConfigProvider.class::isInstance).findFirst().orElseThrow();
            // The provider is looked up through the plugin's extension point, as registered,
            // rather than constructed.
            List<TestConfiguration> list = provider.listTestConfigurations(host.getProject());

            // One datasource plus two saved configurations give three entries. The last-used
            // configuration appears once, not a second time as a saved entry.
            assertEquals(3, list.size());
            assertEquals("jdbc:postgresql://127.0.0.1:5432/mybatis_test", list.get(0).getUrl());
            assertEquals("org.postgresql.Driver", list.get(0).getDriverClass());
            assertEquals("mybatis datasource", list.get(0).getFrom());
            assertEquals("saved", list.get(1).getFrom());
            // The other saved configuration keeps its own order, 3.
            assertEquals(3, list.get(1).getOrder());
            assertEquals("lastUsed", list.get(2).getFrom());
            // The last-used entry is relabelled "lastUsed" with order -2.
            assertEquals(-2, list.get(2).getOrder());
            assertNotSame(lastUsed, list.get(2));
            // The entry is a copy, so the saved object keeps its "saved" label.
            assertEquals("saved", lastUsed.getFrom());
        } finally {
            host.close();
        }
    }

    @Test
    void mysqlFallsBackToTheOldDriverWhenTheProjectLacksTheNewOne() {
        StandInHost host = StandInHost.start(projectDir);
        try {
            NewDatabaseInfo db = new NewDatabaseInfo();
            db.setDatabaseType("MySql");
            db.setUrl("127.0.0.1:3306");
            db.setDatabase("mybatis_test");
            // Called directly with an arbitrary label "x" and order 1; the empty temp project has
            // no libraries.
            TestConfiguration config = DatabaseTestConfigProvider.createTestConfiguration(db, host.getProject(), "x", 1);
            assertEquals("com.mysql.jdbc.Driver", config.getDriverClass());
            assertEquals("jdbc:mysql://127.0.0.1:3306/mybatis_test", config.getUrl());
        } finally {
            host.close();
        }
    }
}
