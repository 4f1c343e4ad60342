package com.lorveno.codegenerator.mcp.tool;

import com.intellij.database.dataSource.DatabaseConnectionConfig;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import standin.host.StandInHost;

import java.util.List;

/** Test helper: the data sources of the project's Database tool window. */
public final class TestDataSources {
    private TestDataSources() {
    }

    public static void register(StandInHost host, String name, String url, String driverClass) {
        register(host, List.of(dataSource(name, url, driverClass)));
    }

    /** The Database tool window holds these data sources, in this order. */
    public static void register(StandInHost host, List<DbDataSource> dataSources) {
        ((com.intellij.mock.MockProject) host.getProject()).registerService(DbPsiFacade.class, new DbPsiFacade() {
            @Override
            public List<DbDataSource> getDataSources() {
                return dataSources;
            }
        });
    }

    public static DbDataSource dataSource(String name, String url, String driverClass) {
        return new DbDataSource() {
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
    }
}
