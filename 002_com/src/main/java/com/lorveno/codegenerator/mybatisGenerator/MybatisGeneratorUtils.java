/*
 * Builds and runs one MyBatis Generator pass for a single table, and supplies the helpers that
 * pass relies on. generateCode assembles a Configuration holding one Context and one
 * TableConfiguration from the profiles, the per-table config and the generator settings. It stores
 * the per-table config back in the project profile under buildTableKey. It then generates either
 * over JDBC or, when database info is missing, from IntelliJ table metadata through the bridge.
 * Before generating, it puts the project in ProjectHolder's thread-local so that createFileHeader,
 * called on the same thread, can render the IDE's File Header template.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.log.LoggerFactory;
import com.lorveno.codegenerator.log.Logger2;
import com.lorveno.codegenerator.ai.NameUtils;
import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.DBType;
import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.DatabaseConnector;
import com.lorveno.codegenerator.freemarker.TemplateEngine;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.mybatisGenerator.tablesource.TableInfoSource;
import com.lorveno.codegenerator.myconfigurable.MyColumnOverride;
import com.lorveno.codegenerator.myconfigurable.MyIgnoredColumn;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.lorveno.codegenerator.myconfigurable.TableGenerateConfig;
import com.lorveno.codegenerator.myconfigurable.UserPackageAndPathInfoByModule;
import com.google.common.collect.Lists;
import com.intellij.application.options.CodeStyle;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.mybatis.generator.api.IntellijTableInfo;
import org.mybatis.generator.api.MyBatisGenerator;
import org.mybatis.generator.api.MybatisGeneratorBridge;
import org.mybatis.generator.api.intellij.IntellijColumnInfo;
import org.mybatis.generator.config.ColumnOverride;
import org.mybatis.generator.config.ColumnRenamingRule;
import org.mybatis.generator.config.Configuration;
import org.mybatis.generator.config.Context;
import org.mybatis.generator.config.GeneratedKey;
import org.mybatis.generator.config.IgnoredColumn;
import org.mybatis.generator.config.JDBCConnectionConfiguration;
import org.mybatis.generator.config.JavaClientGeneratorConfiguration;
import org.mybatis.generator.config.JavaModelGeneratorConfiguration;
import org.mybatis.generator.config.ModelType;
import org.mybatis.generator.config.SqlMapGeneratorConfiguration;
import org.mybatis.generator.config.TableConfiguration;
import org.mybatis.generator.exception.InvalidConfigurationException;
import org.mybatis.generator.exception.ShellException;
import org.mybatis.generator.internal.types.JavaTypeResolverDefaultImpl;

/**
 * Extending the default resolver gives access to its protected typeMap; toColumnInfos creates
 * instances just to read it through resolveJavaType and lookupJdbcTypeName.
 */
public class MybatisGeneratorUtils extends JavaTypeResolverDefaultImpl {

    private static Logger2 logger = LoggerFactory.INSTANCE.getLogger(MybatisGeneratorUtils.class);

    /**
     * Maps each IntelliJ column to a ColumnInfo. Each one gets the JDBC type name from typeMap
     * (VARCHAR when unknown), the default Java property derived from the column name, and the Java
     * type from resolveJavaType. The fifth argument is null and the last is true for every column.
     */
    public static List<ColumnInfo> toColumnInfos(IntellijTableInfo intellijTableInfo, boolean supportJava8Datetime) {
        List<ColumnInfo> modelList = Lists.newArrayList();
        for (IntellijColumnInfo c : intellijTableInfo.getColumnInfos()) {
            String columnName = c.getName();
            int dataType = c.getDataType();

            MybatisGeneratorUtils util = new MybatisGeneratorUtils();
            String jdbcTypeName = util.lookupJdbcTypeName(dataType);
            String property = DatabaseConnector.INSTANCE.getDefaultJavaPropertyFromColumnName(columnName);
            String fullyQualifiedName = util.resolveJavaType(dataType, c.getDecimalDigits(), c.getSize(), supportJava8Datetime);
            ColumnInfo model = new ColumnInfo(columnName, jdbcTypeName, property, fullyQualifiedName, null, true);
            modelList.add(model);
        }
        return modelList;
    }

    /**
     * Returns the module's saved package and path settings when present, filling a missing service
     * or service-interface path with the module's first Java source path. The saved object is
     * changed in place, so filled paths stay in the profile. Otherwise it builds fresh settings
     * from the project profile's packages, falling back to com.domain, com.mapper and mapperxml,
     * with the module's first Java and XML paths.
     */
    public static UserPackageAndPathInfoByModule getModuleConfig(String moduleName, ProjectProfile projectProfile, Map<String, List<String>> moduleToJavaPathMap, Map<String, List<String>> moduleToXmlPathMap) {
        UserPackageAndPathInfoByModule moduleConfig;
        if (projectProfile.getModuleNameToPackageAndPathMap().get(moduleName) != null) {
            moduleConfig = projectProfile.getModuleNameToPackageAndPathMap().get(moduleName);
            if (moduleConfig.getJavaServicePath() == null && hasPathsForModule(moduleName, moduleToJavaPathMap)) {
                moduleConfig.setJavaServicePath(moduleToJavaPathMap.get(moduleName).get(0));
            }
            if (moduleConfig.getJavaServiceInterfacePath() == null && hasPathsForModule(moduleName, moduleToJavaPathMap)) {
                moduleConfig.setJavaServiceInterfacePath(moduleToJavaPathMap.get(moduleName).get(0));
            }
        } else {
            moduleConfig = new UserPackageAndPathInfoByModule();
            if (projectProfile.getJavaModelPackage() != null) {
                moduleConfig.setJavaModelPacakge(projectProfile.getJavaModelPackage());
            } else {
                moduleConfig.setJavaModelPacakge("com.domain");
            }
            if (projectProfile.getJavaMapperPackage() != null) {
                moduleConfig.setJavaMapperPackage(projectProfile.getJavaMapperPackage());
            } else {
                moduleConfig.setJavaMapperPackage("com.mapper");
            }
            if (projectProfile.getXmlMapperPackage() != null) {
                moduleConfig.setXmlPackage(projectProfile.getXmlMapperPackage());
            } else {
                moduleConfig.setXmlPackage("mapperxml");
            }
            if (hasPathsForModule(moduleName, moduleToJavaPathMap)) {
                moduleConfig.setJavaModelPath(moduleToJavaPathMap.get(moduleName).get(0));
                moduleConfig.setJavaMapperPath(moduleToJavaPathMap.get(moduleName).get(0));
                moduleConfig.setJavaServicePath(moduleToJavaPathMap.get(moduleName).get(0));
                moduleConfig.setJavaServiceInterfacePath(moduleToJavaPathMap.get(moduleName).get(0));
            } else {
                moduleConfig.setJavaModelPath(null);
                moduleConfig.setJavaMapperPath(null);
            }
            if (hasPathsForModule(moduleName, moduleToXmlPathMap)) {
                moduleConfig.setXmlPath(moduleToXmlPathMap.get(moduleName).get(0));
            } else {
                moduleConfig.setXmlPath(null);
            }
        }
        return moduleConfig;
    }

    /**
     * True when the map has entries and the module's list is non-empty. The result of get is
     * dereferenced directly, so a non-empty map must contain the module's key.
     */
    private static boolean hasPathsForModule(String moduleName, Map<String, List<String>> modulePathsMap) {
        return !modulePathsMap.isEmpty() && !modulePathsMap.get(moduleName).isEmpty();
    }

    @NotNull
    public static TableGenerateConfig getTableGenerateConfig(String tableName, ProjectProfile projectProfile, String catalog) {
        String key = buildTableKey(tableName, catalog);
        TableGenerateConfig tableGenerateConfig = projectProfile.getTableGenerateConfigs().get(key);
        if (tableGenerateConfig != null) {
            return tableGenerateConfig;
        }
        TableGenerateConfig configDialog = new TableGenerateConfig(null, Lists.newArrayList(), Lists.newArrayList());
        com.lorveno.codegenerator.mybatisGenerator.GeneratorConfigurer.INSTANCE.copyProfileToConfig(projectProfile, configDialog);
        return configDialog;
    }

    @NotNull
    public static String buildTableKey(String tableName, String catalog) {
        // Example: catalog "shop" and table "orders" give "shop:orders"; a null catalog gives
        // "null:orders".
        return catalog + ":" + tableName;
    }

    /**
     * Returns the warnings collected by the generator. The settings-specific configurer runs
     * first. The ignored columns, renaming rule, column overrides and generated keys below are
     * added to the table config after it.
     */
    @NotNull
    public static List<String> generateCode(Project project, TableInfoSource generatorContext, TableGenerateConfig configDialog, String tableName, ProjectProfile projectProfile, GeneratorSettings generatorSetting, String finalModuleName, Profile profile) throws InvalidConfigurationException, SQLException, IOException, InterruptedException, ShellException {
        String lineSep = CodeStyle.getSettings(project).getLineSeparator();
        // The template writer takes the project's line separator; these are static fields, so the last
        // call sets them for everyone. (MyBatis Generator 1.3.7 keeps OutputUtilities' separator private,
        // the platform's.)
        TemplateEngine.lineSeparator = lineSep;
        String idColumnName = generatorSetting.getIdColumnName();

        List<String> warnings = new ArrayList<>();
        // Handed to the shell callback; being a constant, every run asks for overwriting.
        boolean overwrite = true;
        Configuration config = new Configuration();

        Context context = new Context(ModelType.FLAT);
        context.setId("mySql");
        context.setTargetRuntime("MyBatis3");
        context.addProperty("javaFileEncoding", "UTF-8");

        // A JDBC connection is configured only when database info is present; otherwise the bridge
        // path at the end generates from IntelliJ metadata without connecting.
        if (!generatorContext.isDatabaseInfoMissing()) {
            JDBCConnectionConfiguration jdbcConnectionConfiguration = new JDBCConnectionConfiguration();
            jdbcConnectionConfiguration.setDriverClass(getDriverClassName(generatorContext.getDatabaseType()));
            NewDatabaseInfo dbInfo = generatorContext.getDatabaseInfo();
            String connectionUrl = DatabaseConnector.INSTANCE.buildUrl(generatorContext.getDatabaseType(), dbInfo.getUrl(), generatorContext.getDatabaseName());
            // A user-supplied driver jar is added to the generator's classpath so that the driver
            // class named above can be loaded.
            if (StringUtils.isNotBlank(dbInfo.getDriverPath())) {
                config.addClasspathEntry(dbInfo.getDriverPath());
            }
            jdbcConnectionConfiguration.setConnectionURL(connectionUrl);
            // Connector/J property that treats a null catalog as the connection's current database
            // during metadata lookups.
            if (generatorContext.getDatabaseType().equals("MySql")) {
                jdbcConnectionConfiguration.addProperty("nullCatalogMeansCurrent", "true");
            }
            jdbcConnectionConfiguration.setUserId(generatorContext.getDatabaseInfo().getUserName());
            jdbcConnectionConfiguration.setPassword(generatorContext.getDatabaseInfo().getPassword());
            // Oracle JDBC property that makes the driver return column and table remarks, which
            // MyBatis Generator can carry into generated comments.
            if (generatorContext.getDatabaseType().equals("Oracle")) {
                jdbcConnectionConfiguration.addProperty("remarksReporting", "true");
            }
            context.setJdbcConnectionConfiguration(jdbcConnectionConfiguration);
        }
        // The dbType property and the delimiters are set even when there is no database
        // connection.
        context.addProperty("dbType", generatorContext.getDatabaseType());
        configureDelimiters(context, generatorContext.getDatabaseType());

        JavaModelGeneratorConfiguration javaModelGeneratorConfiguration = new JavaModelGeneratorConfiguration();
        SqlMapGeneratorConfiguration sqlMapGeneratorConfiguration = new SqlMapGeneratorConfiguration();
        JavaClientGeneratorConfiguration javaClientGeneratorConfiguration = new JavaClientGeneratorConfiguration();

        TableConfiguration tableConfig = new TableConfiguration(context);
        Delimiters.forDatabase(generatorContext.getDatabaseType());
        tableConfig.setTableName(tableName);

        // className follows the domain object name, including any prefix; e.g. prefix "T" with
        // "User" gives "TUser". It is passed to the shell callback below.
        String className = finalModuleName;
        if (StringUtils.isNotBlank(generatorSetting.getModelNamePrefix())) {
            String domailName = generatorSetting.getModelNamePrefix() + finalModuleName;
            tableConfig.setDomainObjectName(domailName);
            className = domailName;
        } else {
            tableConfig.setDomainObjectName(finalModuleName);
        }
        // Read from the global settings on each call: when enabled, every column name and
        // identifier is delimited.
        if (SettingsProvider.getProfile().getDelimeteAllColumn()) {
            tableConfig.setAllColumnDelimitingEnabled(true);
            tableConfig.setDelimitIdentifiers(true);
        }
        // the 005 generator dialog hands in its GeneratorConfig, which its own configurer reads
        if (generatorSetting instanceof GeneratorConfig) {
            MybatisGeneratorConfigurer.INSTANCE.configureGenerator(context, javaModelGeneratorConfiguration, sqlMapGeneratorConfiguration,
                    javaClientGeneratorConfiguration, tableConfig, configDialog, (GeneratorConfig) generatorSetting, projectProfile, profile,
                    generatorContext, project);
        } else com.lorveno.codegenerator.mybatisGenerator.GeneratorConfigurer.INSTANCE.configure(
                context,
                javaModelGeneratorConfiguration,
                sqlMapGeneratorConfiguration,
                javaClientGeneratorConfiguration,
                tableConfig,
                configDialog,
                generatorSetting,
                projectProfile,
                profile,
                generatorContext,
                project);
        // A non-null choice is copied to the project profile. Only true adds the table property;
        // false is just recorded.
        if (configDialog.getUseActualColumnName() != null) {
            projectProfile.setUseActualColumnNames(configDialog.getUseActualColumnName());
            if (configDialog.getUseActualColumnName()) {
                tableConfig.addProperty("useActualColumnNames", "true");
            }
        }

        // Catalog is set to the database name only for Oracle and SQL Server; schema ends up null
        // for every database type in this block.
        if (!generatorContext.isDatabaseInfoMissing()) {
            if (generatorContext.getDatabaseType().equals("MySql")) {
                tableConfig.setCatalog(null);
            } else if (generatorContext.getDatabaseType().equalsIgnoreCase("Oracle")) {
                tableConfig.setCatalog(generatorContext.getDatabaseName());
            } else if (generatorContext.getDatabaseType().equalsIgnoreCase("SqlServer")) {
                tableConfig.setCatalog(generatorContext.getDatabaseName());
            }

            if (generatorContext.getDatabaseType().equals("MySql")) {
                tableConfig.setSchema(null);
            } else {
                tableConfig.setSchema(null);
            }
        }

        if (configDialog.getIgnoredColums() != null) {
            for (MyIgnoredColumn ignoredColum : configDialog.getIgnoredColums()) {
                tableConfig.addIgnoredColumn(toIgnoredColumn(ignoredColum));
            }
        }

        //add globally ignored columns
        String ignoredColumns = generatorSetting.getGlobalIgnoredColumns();
        if (StringUtils.isNotBlank(ignoredColumns)) {
            // Semicolon-separated names with blank entries skipped: "id;;created_at" yields id and
            // created_at, each added undelimited.
            String[] split = ignoredColumns.split(";");
            for (String col : split) {
                if (StringUtils.isNotBlank(col)) {
                    IgnoredColumn ignoredColumn = new IgnoredColumn(col);
                    ignoredColumn.setColumnNameDelimited(false);
                    tableConfig.addIgnoredColumn(ignoredColumn);
                }
            }
        }

        if (generatorSetting.isColumnRenamingEnabled()) {
            ColumnRenamingRule columnRenamingRule = new ColumnRenamingRule();
            columnRenamingRule.setSearchString(generatorSetting.getColumnRenamingSearch());
            columnRenamingRule.setReplaceString(generatorSetting.getColumnRenamingReplace());
            tableConfig.setColumnRenamingRule(columnRenamingRule);
        }

        // Iterated without a null check, so the table config must always supply a list, which may
        // be empty.
        for (MyColumnOverride columnOverride : configDialog.getColumnOverrideList()) {
            tableConfig.addColumnOverride(toColumnOverride(columnOverride));
        }
        configDialog.setJavaModelName(finalModuleName);
        if (StringUtils.isNotBlank(idColumnName)) {
            // Uses the JDBC driver's generated-keys support to fill the id column after an insert.
            GeneratedKey generatedKey = new GeneratedKey(idColumnName, "JDBC", false, null);
            tableConfig.setGeneratedKey(generatedKey);
        }
        configDialog.setGeneratedKey(idColumnName);
        // A sequence replaces any JDBC key set above. It becomes a pre-insert query on the
        // sequence column; e.g. sequence USER_SEQ gives "select USER_SEQ.nextval from dual".
        if (StringUtils.isNotBlank(generatorSetting.getSequenceId())) {
            tableConfig.setGeneratedKey(new GeneratedKey(generatorSetting.getSequenceColumn(), "select " + generatorSetting.getSequenceId() + ".nextval from dual", false, "pre"));
            context.addProperty("sequenceId", generatorSetting.getSequenceId());
        }
        configDialog.setSequenceId(generatorSetting.getSequenceId());
        configDialog.setSequenceColumn(generatorSetting.getSequenceColumn());
        // 保存信息
        projectProfile.getTableGenerateConfigs().put(MybatisGeneratorUtils.buildTableKey(tableName, generatorContext.getDatabaseName()), configDialog);
        context.setJavaClientGeneratorConfiguration(javaClientGeneratorConfiguration);
        context.setJavaModelGeneratorConfiguration(javaModelGeneratorConfiguration);
        context.setSqlMapGeneratorConfiguration(sqlMapGeneratorConfiguration);
        context.addTableConfiguration(tableConfig);
        config.addContext(context);
        MergeShellCallback shellCallback = new MergeShellCallback(project, overwrite, className, generatorSetting);
        MyBatisGenerator myBatisGenerator = null;
        // Must be set before generation so that createFileHeader on this thread finds the project;
        // it is not cleared afterwards.
        ProjectHolder.currentProject.set(project);
        // With database info, MyBatis Generator introspects the table over JDBC; otherwise the
        // bridge generates from the IntelliJ table info looked up by name.
        if (!generatorContext.isDatabaseInfoMissing()) {
            myBatisGenerator = new MyBatisGenerator(config, shellCallback, warnings);
            myBatisGenerator.generate(null);
        } else {
            MybatisGeneratorBridge bridge = new MybatisGeneratorBridge(config, shellCallback, warnings);
            bridge.generate(null, generatorContext.getIntellijTableInfo(tableName));
        }
        return warnings;
    }

    @Nullable
    public static String createFileHeader(String name, String pkg) {
        Project project = ProjectHolder.currentProject.get();
        if (project == null) {
            if (ApplicationManager.getApplication().isUnitTestMode()) {
                throw new RuntimeException("project should not be null");
            } else {
                return null;
            }
        }
        FileTemplateManager fileTemplateManager = FileTemplateManager.getInstance(project);
        FileTemplate[] templates = fileTemplateManager.getTemplates("Includes");
        if (0 == templates.length) {
            return null;
        }
        FileTemplate fileTemplate = null;
        for (FileTemplate template : templates) {
            if (template.getName().equals("File Header")) {
                fileTemplate = template;
                break;
            }
        }
        if (fileTemplate == null) {
            return null;
        }
        String content = "";
        try {
            FileTemplateManager inst = FileTemplateManager.getInstance(project);
            Properties defaultProperties = inst.getDefaultProperties();
            defaultProperties.setProperty("name", name);
            defaultProperties.setProperty("name".toUpperCase(), name);
            defaultProperties.setProperty("file_name", name);
            defaultProperties.setProperty("file_name".toUpperCase(), name);
            defaultProperties.setProperty("package_name".toUpperCase(), pkg);
            defaultProperties.setProperty("package_name", pkg);
            content = fileTemplate.getText(defaultProperties);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Strips one enclosing pair of backticks, square brackets, or double or single quotes:
     * "`user`" becomes "user", while "`user" is returned unchanged.
     */
    public static String unquote(String key) {
        if (isQuoted(key)) {
            key = key.substring(1, key.length() - 1);
        }
        return key;
    }

    private static boolean isQuoted(String key) {
        if (key.startsWith("`") && key.endsWith("`")) {
            return true;
        }
        if (key.startsWith("[") && key.endsWith("]")) {
            return true;
        }
        if (key.startsWith("\"") && key.endsWith("\"")) {
            return true;
        }
        return key.startsWith("'") && key.endsWith("'");
    }

    @NotNull
    public static String buildModelClassName(ProjectProfile projectProfile, String tableName, Profile globalProfile) {
        String preNames = projectProfile.getRemoveTablePreName();
        String modelName = tableName;
        String mostMatch = null;
        if (preNames != null) {
            String[] prefixes = preNames.split(";");
            for (String prefix : prefixes) {
                if (modelName.startsWith(prefix)) {
                    if (mostMatch == null || prefix.length() > mostMatch.length()) {
                        // get the most match
                        mostMatch = prefix;
                    }
                }
            }
        }

        if (mostMatch != null) {
            modelName = modelName.substring(mostMatch.length());
        }
        modelName = NameUtils.toClassName(modelName);
        modelName = modelName + globalProfile.getMybatisGeneratorModelSuffix();
        return modelName;
    }

    /**
     * Starts from typeMap's default Java type, or java.lang.Object for unknown codes. DECIMAL and
     * NUMERIC with no positive scale and a precision of 1 to 18 are narrowed by precision: 10 to
     * 18 gives Long, 5 to 9 gives Integer, 1 to 4 gives Short. So (10,0) gives Long and (4,0)
     * gives Short, while (20,0) or any positive scale keeps the default. For these two types,
     * decimalDigits and size must be non-null because they are unboxed.
     */
    public String resolveJavaType(Integer dataType, Integer decimalDigits, Integer size, boolean supportJava8Datetime) {
        String fullyQualifiedName = null;
        JavaTypeResolverDefaultImpl.JdbcTypeInformation jdbcTypeInformation = typeMap.get(dataType);
        if (jdbcTypeInformation != null) {
            fullyQualifiedName = jdbcTypeInformation.getFullyQualifiedJavaType().getFullyQualifiedName();
            // 对于number 需要特殊处理，按长度映射为 Short / Integer / Long
            if (dataType.equals(Types.DECIMAL) || dataType.equals(Types.NUMERIC)) {
                if (decimalDigits.intValue() <= 0) {
                    if (size.intValue() <= 18 && size.intValue() > 0) {
                        if (size > 9) {
                            fullyQualifiedName = Long.class.getName();
                        } else if (size > 4) {
                            fullyQualifiedName = Integer.class.getName();
                        } else {
                            fullyQualifiedName = Short.class.getName();
                        }
                    }
                }
            }
            // With Java 8 date-time enabled, DATE, TIMESTAMP and TIME map to LocalDate,
            // LocalDateTime and LocalTime, overriding the default.
            if (supportJava8Datetime) {
                if (dataType.equals(Types.DATE)) {
                    fullyQualifiedName = LocalDate.class.getName();
                } else if (dataType.equals(Types.TIMESTAMP)) {
                    fullyQualifiedName = LocalDateTime.class.getName();
                } else if (dataType.equals(Types.TIME)) {
                    fullyQualifiedName = LocalTime.class.getName();
                }
            }
        } else {
            fullyQualifiedName = "java.lang.Object";
        }
        return fullyQualifiedName;

    }

    /**
     * Unknown type codes are named VARCHAR instead of failing, matching the Object fallback used
     * by resolveJavaType.
     */
    public String lookupJdbcTypeName(Integer dataType) {
        JavaTypeResolverDefaultImpl.JdbcTypeInformation jdbcTypeInformation = typeMap.get(dataType);
        String type = null;
        if (jdbcTypeInformation != null) {
            type = jdbcTypeInformation.getJdbcTypeName();
        } else {
            type = "VARCHAR";
        }
        return type;
    }

    /**
     * Copies the user's override into MyBatis Generator's form; the column name is not delimited
     * and the column is not treated as generated-always.
     */
    private static ColumnOverride toColumnOverride(MyColumnOverride columnOverride) {
        ColumnOverride colOverride = new ColumnOverride(columnOverride.getColumnName());
        colOverride.setJavaProperty(columnOverride.getJavaProperty());
        colOverride.setJavaType(columnOverride.getJavaType());
        colOverride.setJdbcType(columnOverride.getJdbcType());
        colOverride.setTypeHandler(columnOverride.getTypeHandler());
        colOverride.setColumnNameDelimited(false);
        colOverride.setGeneratedAlways(false);
        return colOverride;
    }

    private static IgnoredColumn toIgnoredColumn(MyIgnoredColumn ignoredColum) {
        IgnoredColumn ignoredColumn = new IgnoredColumn(ignoredColum.getColumnName());
        ignoredColumn.setColumnNameDelimited(false);
        return ignoredColumn;

    }

    /**
     * dbType must exactly match a DBType constant name; otherwise valueOf throws
     * IllegalArgumentException.
     */
    public static String getDriverClassName(String dbType) {
        DBType dbType1 = DBType.valueOf(dbType);
        return dbType1.getDriverClass();
    }

    /**
     * Turns on keyword delimiting and takes the begin and end delimiter characters for the
     * database type from Delimiters.forDatabase.
     */
    public static void configureDelimiters(Context context, String dbType) {
        // let the mybatis-generator escape sql key word
        context.addProperty("autoDelimitKeywords", "true");
        Delimiters dbTypeInfo = Delimiters.forDatabase(dbType);
        context.addProperty("beginningDelimiter", dbTypeInfo.getBeginDelimiter());
        context.addProperty("endingDelimiter", dbTypeInfo.getEndDelimiter());
    }
}
