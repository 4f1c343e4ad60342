package com.lorveno.codegenerator.mcp.tool;

import com.intellij.database.dataSource.DatabaseConnectionConfig;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import standin.host.StandInHost;

import java.util.List;

/** Test helper: the project's Database tool window holds one data source. */
public final class TestDataSources {
    private TestDataSources() {
    }

    public static void register(StandInHost host, String name, String url, String driverClass) {
        DbDataSource dataSource = new DbDataSource() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public DatabaseConnectionConfig getConnectionConfig() {
                return new DatabaseConnectionConfig() {
                    @Override
                    public String getUrl() {
                        return url;
                    }

                    @Override
                    public String getDriverClass() {
                        return driverClass;
                    }
                };
            }
        };
        ((com.intellij.mock.MockProject) host.getProject()).registerService(DbPsiFacade.class, new DbPsiFacade() {
            @Override
            public List<DbDataSource> getDataSources() {
                return List.of(dataSource);
            }
        });
    }
}
