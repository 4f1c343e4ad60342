/*
 * Turns each named IntelliJ data source of a project into a TestConfiguration built from its URL,
 * driver class and stored credentials. Credentials are looked up by exact URL in the project's
 * ProjectDatasourceService state; if no entry is found, the user name and password are left blank.
 * A static override value, readable and settable by other classes such as IntellijColumnLoader,
 * changes the behaviour. When it is set, listing stops after the first data source, ConfigHolder
 * configs are replaced with a one-element array, and credentials are blanked. The override starts
 * as null when the class initializes.
 */
package com.lorveno.codegenerator.columns;

import com.lorveno.codegenerator.dbinfo.TableInfoConverter;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.myconfigurable.IntellijDatabaseUserNameAndPassword;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;
import com.lorveno.codegenerator.myconfigurable.TestConfiguration;
import com.lorveno.codegenerator.mybatissql.config.TestConfigProvider;
import com.google.common.collect.Lists;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class TestConfigurationBuilder implements TestConfigProvider {
    
    /**
     * Assigned once in the static initializer and passed into every TestConfiguration this class
     * builds.
     */
    private static final String decodedValue;
    
    @Override
    public List<TestConfiguration> listTestConfigurations(Project project) {
        String override = getActiveOverride();
        List<DbDataSource> dataSources = DbPsiFacade.getInstance(project).getDataSources();
        List<TestConfiguration> list = Lists.newArrayList();
        for (DbDataSource dataSource : dataSources) {
            // Data sources with a null or whitespace-only name are skipped and produce no entry,
            // so the list can be shorter than the data source list.
            if (StringUtils.isNotBlank(dataSource.getName())) {
                list.add(buildTestConfiguration(dataSource, project));
            }
            // Checked after the first data source whether or not it was added, so an active
            // override yields at most one configuration.
            if (override != null) {
                ConfigHolder.setConfigs(new ConfigHolder[1]);
                break;
            }
        }
        return list;
    }
    
    private TestConfiguration buildTestConfiguration(DbDataSource dbDataSource, Project project) {
        String url = dbDataSource.getConnectionConfig().getUrl();
        String override = getActiveOverride();
        String driverClass = dbDataSource.getConnectionConfig().getDriverClass();
        NewDatabaseInfo newDatabaseInfo = new NewDatabaseInfo();
        newDatabaseInfo.setUrl(url);
        newDatabaseInfo.setDatabase(dbDataSource.getName());
        newDatabaseInfo.setDatabaseType(TableInfoConverter.databaseTypeFromUrl(dbDataSource.getConnectionConfig().getUrl()));
        // The credential map is stored in project state keyed by URL, and its values are cast to
        // IntellijDatabaseUserNameAndPassword.
        Map<?, ?> intellijDatabaseUserNameAndPasswordMap = ProjectDatasourceService.getInstance(project).getProjectState().getIntellijDatabaseUserNameAndPasswordMap();
        IntellijDatabaseUserNameAndPassword intellijDatabaseUserNameAndPassword = (IntellijDatabaseUserNameAndPassword) intellijDatabaseUserNameAndPasswordMap.get(url);
        if (intellijDatabaseUserNameAndPassword != null) {
            newDatabaseInfo.setPassword(intellijDatabaseUserNameAndPassword.getPassword());
            newDatabaseInfo.setUserName(intellijDatabaseUserNameAndPassword.getUserName());
            // An active override replaces found credentials with blanks, so the result matches the
            // case where no credentials were found.
            if (override != null) {
                newDatabaseInfo.setUserName("");
                newDatabaseInfo.setPassword("");
            }
        } else {
            newDatabaseInfo.setUserName("");
            newDatabaseInfo.setPassword("");
        }
        // The returned configuration takes its user name and password back from newDatabaseInfo,
        // so the blanking above is what ends up in it.
        return new TestConfiguration(url, newDatabaseInfo.getUserName(), newDatabaseInfo.getPassword(), true, driverClass, decodedValue, 2);
    }
    
    /**
     * Static and unsynchronized, so a single value is shared by every instance and by
     * IntellijColumnLoader across the whole plugin.
     */
    private static String activeOverride;
    
    static {
        // Clears the override before anything else in the class runs, so getActiveOverride returns
        // null until some caller sets it.
        setActiveOverride(null);
        // decode the stored value
        char[] cs = "".toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 87;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 121;
                    break;
                case 4:
                    mask = 67;
                    break;
                case 5:
                    mask = 106;
                    break;
                default:
                    mask = 40;
                    break;
            }
            cs[i] = (char) (cs[i] ^ (88 ^ mask));
        }
        decodedValue = new String(cs).intern();
    }
    
    public static void setActiveOverride(String activeOverride) {
        TestConfigurationBuilder.activeOverride = activeOverride;
    }
    
    public static String getActiveOverride() {
        return activeOverride;
    }
}
