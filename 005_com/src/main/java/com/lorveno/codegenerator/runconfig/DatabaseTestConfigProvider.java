/*
 * Builds the list of database test configurations offered for a project: one entry per datasource
 * stored in the project's datasource service, then deep copies of the saved test configurations.
 * Datasource entries get the source "mybatis datasource" and order 1. The copy equal to the last
 * used configuration is given order -2 and source "lastUsed". The driver class comes from the
 * database type, except that MySQL falls back to the legacy driver when the cj driver class cannot
 * be resolved in the project.
 */
package com.lorveno.codegenerator.runconfig;

import com.lorveno.codegenerator.ai.JsonCloner;
import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.DatabaseConnector;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;
import com.lorveno.codegenerator.myconfigurable.TestConfiguration;
import com.lorveno.codegenerator.mybatissql.config.TestConfigProvider;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.google.common.collect.Lists;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.List;

public class DatabaseTestConfigProvider implements TestConfigProvider {

    public static TestConfiguration createTestConfiguration(NewDatabaseInfo databaseInfo, Project project, String from, Integer order) {
        // The lookup runs for every database type, though its result only matters for MySql.
        boolean hasMysqlV6 = hasMysqlDriver(project);
        String driver = DatabaseConnector.INSTANCE.buildDriverClassNameByDatabaseType(databaseInfo.getDatabaseType());
        //Mysql 如果无法找到 cj driver, force to use com.mysql.jdbc.Driver
        if (databaseInfo.getDatabaseType().equals("MySql") && !hasMysqlV6) {
            driver = "com.mysql.jdbc.Driver";
        }

        return new TestConfiguration(databaseInfo.toString(), databaseInfo.getUserName(), databaseInfo.getPassword(), false, driver,from, order);
    }

    @Override
    public List<TestConfiguration> listTestConfigurations(Project project) {
        ProjectDatasourceService instance = ProjectDatasourceService.getInstance(project);
        List<NewDatabaseInfo> newDatabaseInfos = instance.getState().getDatabaseInfos();
        List<TestConfiguration> result = Lists.newArrayList();
        for (NewDatabaseInfo databaseInfo : newDatabaseInfos) {
            TestConfiguration testConfig = createTestConfiguration(databaseInfo,project,"mybatis datasource",1);
            result.add(testConfig);
        }
        List<TestConfiguration> testConfigurations  = instance.getState().getTestConfigurations();
        for (TestConfiguration testConfiguration : testConfigurations) {
            // Working on a deep copy lets order and source be changed without touching the
            // persisted configuration.
            TestConfiguration cloneConfig = (TestConfiguration) JsonCloner.getInstance().deepClone(testConfiguration);
            // The comparison is against the stored original, not the clone, so it is unaffected by
            // the changes made below.
            if (instance.getState().getLastUsedTestConfiguration().equals(testConfiguration)) {
                cloneConfig.setOrder(-2);
                cloneConfig.setFrom("lastUsed");
            }
            result.add(cloneConfig);
        }
        return result;
    }


    /**
     * Resolves the class by fully qualified name over the project and its libraries. A null result
     * means the class is not available.
     */
    private static boolean hasMysqlDriver(Project project){
        PsiClass aClass = JavaPsiFacade.getInstance(project).findClass("com.mysql.cj.jdbc.Driver", GlobalSearchScope.allScope(project));
        return aClass != null;
    }
}
