/*
 * Turns table metadata and saved per-table settings into a MyBatis Generator run, and prepares the
 * inputs that run needs. Extending JavaTypeResolverDefaultImpl gives each instance the inherited
 * typeMap. resolveJavaType and getJdbcTypeName use it to map java.sql.Types codes to type names
 * for toIntrospectedColumns. generateCode builds one Configuration holding one Context and one
 * TableConfiguration, then saves the table's TableGenerateConfig into the profile under
 * tableConfigKey. It runs either MyBatisGenerator over JDBC or MybatisGeneratorBridge over IDE
 * table metadata. It also sets static line separators and the per-thread project in ProjectHolder,
 * which getFileHeader reads to render the IDE's File Header template.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.DBType;
import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.DatabaseConnector;
import com.lorveno.codegenerator.freemarker.TemplateEngine;
import com.lorveno.codegenerator.logging.Logger2;
import com.lorveno.codegenerator.logging.LoggerFactory;
import com.lorveno.codegenerator.mybatisGenerator.provider.TableProvider;
import com.lorveno.codegenerator.myconfigurable.MyColumnOverride;
import com.lorveno.codegenerator.myconfigurable.MyIgnoredColumn;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.lorveno.codegenerator.myconfigurable.TableGenerateConfig;
import com.lorveno.codegenerator.myconfigurable.UserPackageAndPathInfoByModule;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.completion2.NameUtil;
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
import org.mybatis.generator.api.dom.OutputUtilities;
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
import org.mybatis.generator.internal.types.JavaTypeResolverDefaultImpl;

public class ColumnListBuilder extends JavaTypeResolverDefaultImpl {

    private static Logger2 LOG = LoggerFactory.INSTANCE.getLogger(ColumnListBuilder.class);


    /**
     * Builds one ColumnInfo per column, in the order tableInfo lists them, for the editing UI. The
     * JDBC type name and Java type come from the inherited typeMap. The default property name
     * comes from DatabaseConnector.
     */
    public static List<ColumnInfo> toIntrospectedColumns(IntellijTableInfo tableInfo, boolean useLocalTime) {
        List<IntellijColumnInfo> columns = tableInfo.getColumnInfos();
        List<ColumnInfo> ret = Lists.newArrayList();
        for (IntellijColumnInfo column : columns) {
            String columnName = column.getName();
            int dataType = column.getDataType();
            // A fresh instance is needed because getJdbcTypeName and resolveJavaType read the
            // instance field typeMap inherited from JavaTypeResolverDefaultImpl.
            ColumnListBuilder columnListBuilder = new ColumnListBuilder();
            String jdbcTypeName = columnListBuilder.getJdbcTypeName(dataType);
            String defaultFieldNameByColumn = DatabaseConnector.INSTANCE.getDefaultJavaPropertyFromColumnName(columnName);
            String javaType = columnListBuilder.resolveJavaType(dataType, column.getDecimalDigits(), column
                    .getSize(), useLocalTime);
            ColumnInfo e = new ColumnInfo(columnName, jdbcTypeName, defaultFieldNameByColumn, javaType,
                    null, true);

            ret.add(e);
        }
        return ret;
    }

    /**
     * Two cases. If the profile already has an entry for the module, that same object is returned,
     * with only its null service paths filled in. Otherwise a new object is built from the
     * profile's package names, falling back to "com.domain", "com.mapper" and "mapperxml", plus
     * the first source and resource roots of the module. The new object is not put into the
     * profile here.
     */
    public static UserPackageAndPathInfoByModule getModulePackageInfo(String moduleName, ProjectProfile profile, Map<String, List<String>> moduleNameToJavaPathMap, Map<String, List<String>> moduleNameToXmlPathMap) {
        UserPackageAndPathInfoByModule userPackageAndPathInfoByModule;
        if (profile.getModuleNameToPackageAndPathMap().get(moduleName) != null) {
            userPackageAndPathInfoByModule = profile.getModuleNameToPackageAndPathMap().get(moduleName);
            // Only a null path is filled, so a service path the user already chose is kept.
            if (userPackageAndPathInfoByModule.getJavaServicePath() == null && hasPath(moduleName, moduleNameToJavaPathMap)) {
                userPackageAndPathInfoByModule.setJavaServicePath(moduleNameToJavaPathMap.get(moduleName).get(0));
            }
            if (userPackageAndPathInfoByModule.getJavaServiceInterfacePath() == null && hasPath(moduleName, moduleNameToJavaPathMap)) {
                userPackageAndPathInfoByModule.setJavaServiceInterfacePath(moduleNameToJavaPathMap.get(moduleName).get(0));
            }

            return userPackageAndPathInfoByModule;
        }
        userPackageAndPathInfoByModule = new UserPackageAndPathInfoByModule();

        if (profile.getJavaModelPackage() != null) {
            userPackageAndPathInfoByModule.setJavaModelPacakge(profile.getJavaModelPackage());
        } else {
            userPackageAndPathInfoByModule.setJavaModelPacakge("com.domain");
        }
        if (profile.getJavaMapperPackage() != null) {
            userPackageAndPathInfoByModule.setJavaMapperPackage(profile.getJavaMapperPackage());
        } else {
            userPackageAndPathInfoByModule.setJavaMapperPackage("com.mapper");
        }
        if (profile.getXmlMapperPackage() != null) {
            userPackageAndPathInfoByModule.setXmlPackage(profile.getXmlMapperPackage());
        } else {
            userPackageAndPathInfoByModule.setXmlPackage("mapperxml");
        }

        // java path and resource path.
        if (hasPath(moduleName, moduleNameToJavaPathMap)) {
            userPackageAndPathInfoByModule.setJavaModelPath(moduleNameToJavaPathMap.get(moduleName).get(0));
            userPackageAndPathInfoByModule.setJavaMapperPath(moduleNameToJavaPathMap.get(moduleName).get(0));
            userPackageAndPathInfoByModule.setJavaServicePath(moduleNameToJavaPathMap.get(moduleName).get(0));
            userPackageAndPathInfoByModule.setJavaServiceInterfacePath(moduleNameToJavaPathMap.get(moduleName).get(0));

        } else {
            userPackageAndPathInfoByModule.setJavaModelPath(null);
            userPackageAndPathInfoByModule.setJavaMapperPath(null);
        }
        if (hasPath(moduleName, moduleNameToXmlPathMap)) {
            userPackageAndPathInfoByModule.setXmlPath(moduleNameToXmlPathMap.get(moduleName).get(0));
        } else {
            userPackageAndPathInfoByModule.setXmlPath(null);
        }

        return userPackageAndPathInfoByModule;
    }

    /**
     * Returns false when the whole map is empty; otherwise it depends on whether the module's own
     * list has at least one entry.
     */
    private static boolean hasPath(String moduleName, Map<String, List<String>> moduleNameToJavaPathMap) {
        return !moduleNameToJavaPathMap.isEmpty() && !moduleNameToJavaPathMap.get(moduleName).isEmpty();
    }

    @NotNull
    public static TableGenerateConfig getTableGenerateConfig(String tableName, ProjectProfile profile, String databaseName) {
        TableGenerateConfig config = profile.getTableGenerateConfigs().get(tableConfigKey(tableName, databaseName));
        if (config != null) {
            return config;
        }
        TableGenerateConfig tableGenerateConfig = new TableGenerateConfig(null, Lists.newArrayList(), Lists.newArrayList());
        ConfigApplier.INSTANCE.applyDefaultConfig(profile, tableGenerateConfig);
        return tableGenerateConfig;
    }

    @NotNull
    public static String tableConfigKey(String tableName, String databaseName) {
        return databaseName + ":" + tableName;
    }

    @NotNull
    public static List<String> generateCode(Project project, TableProvider tableProvider, TableGenerateConfig tableGenerateConfig,
                                            String tableName, ProjectProfile profile, GenerateParams generateParams, String javaModelName, Profile projectProfile) throws InvalidConfigurationException, SQLException, IOException, InterruptedException {
        // The project's code-style line separator is written into two static fields, so it also
        // applies to every later generation in the process until the next call replaces it.
        String s = CodeStyle.getSettings(project).getLineSeparator();
        OutputUtilities.lineSeparator = s;
        TemplateEngine.lineSeparator = s;
        String idColumn = generateParams.getIdColumn();
        List<String> warnings = new ArrayList<>();
        // Passed to MergeShellCallback; it is fixed at true here.
        boolean overwrite = true;
        Configuration config = new Configuration();
        Context context = new Context(ModelType.FLAT);
        context.setId("mySql");
        context.setTargetRuntime("MyBatis3");
        // set charset to UTF-8.
        context.addProperty("javaFileEncoding", "UTF-8");
        // A JDBC connection is configured only when the provider has database info. Without it, no
        // connection is set and generation goes through MybatisGeneratorBridge at the end of this
        // method.
        if (!tableProvider.hasNoDatabaseInfo()) {
            JDBCConnectionConfiguration jdbcConnectionConfiguration = new JDBCConnectionConfiguration();
            // Resolves the driver through getDriverClass2, so the type string must exactly match a
            // DBType constant name.
            jdbcConnectionConfiguration.setDriverClass(getDriverClass2(tableProvider.getDatabaseType()));
            NewDatabaseInfo newDatabaseInfo = tableProvider.getDatabaseInfo();
            String url = DatabaseConnector.INSTANCE.buildUrl(tableProvider.getDatabaseType(),
                    newDatabaseInfo.getUrl(), tableProvider.getDatabaseName());
            // Adds the driver jar to the generator's classpath so the driver class above can be
            // loaded.
            if (StringUtils.isNotBlank(newDatabaseInfo.getDriverPath())) {
                config.addClasspathEntry(newDatabaseInfo.getDriverPath());
            }
            jdbcConnectionConfiguration.setConnectionURL(url);
            // Connector/J's nullCatalogMeansCurrent makes a null catalog refer to the current
            // database, which pairs with the null MySql catalog set further down.
            if (tableProvider.getDatabaseType().equals("MySql")) {
                jdbcConnectionConfiguration.addProperty("nullCatalogMeansCurrent", "true");
            }
            jdbcConnectionConfiguration.setUserId(tableProvider.getDatabaseInfo().getUserName());
            jdbcConnectionConfiguration.setPassword(tableProvider.getDatabaseInfo().getPassword());
            // With the Oracle driver property remarksReporting set, column comments are returned
            // in the metadata.
            if (tableProvider.getDatabaseType().equals("Oracle")) {
                jdbcConnectionConfiguration.addProperty("remarksReporting", "true");
            }
            context.setJdbcConnectionConfiguration(jdbcConnectionConfiguration);
        }
        context.addProperty("dbType", tableProvider.getDatabaseType());
        // Sets the context-level quoting properties that the generator uses for keyword columns.
        addDelimiterProperties(context, tableProvider.getDatabaseType());
        JavaModelGeneratorConfiguration javaModelGeneratorConfiguration = new JavaModelGeneratorConfiguration();
        SqlMapGeneratorConfiguration sqlMapGeneratorConfiguration = new SqlMapGeneratorConfiguration();
        JavaClientGeneratorConfiguration javaClientGeneratorConfiguration = new JavaClientGeneratorConfiguration();
        TableConfiguration tableConfig = new TableConfiguration(context);
        // delimiter.
        DelimiterStyle.fromDatabaseType(tableProvider.getDatabaseType());
        // table name.
        tableConfig.setTableName(tableName);
        // With prefix "T" and model "User", the domain object becomes "TUser". The prefixed name
        // goes to MergeShellCallback, while tableGenerateConfig keeps the unprefixed "User".
        String internalmodelName = javaModelName;
        if (StringUtils.isNotBlank(generateParams.getModelNamePrefix())) {
            internalmodelName = generateParams.getModelNamePrefix() + javaModelName;
            tableConfig.setDomainObjectName(internalmodelName);
        } else {
            tableConfig.setDomainObjectName(javaModelName);
        }
        // table delimit.
        if (SettingsProvider.getProfile().getDelimeteAllColumn()) {
            tableConfig.setAllColumnDelimitingEnabled(true);
            tableConfig.setDelimitIdentifiers(true);
        }
        // Runs after the table name, domain name and delimiting are set, and before ignored
        // columns, renaming, overrides and keys are added.
        ConfigApplier.INSTANCE.applyGeneratorConfig(context, javaModelGeneratorConfiguration, sqlMapGeneratorConfiguration, javaClientGeneratorConfiguration,
                tableConfig, tableGenerateConfig, generateParams, profile, projectProfile, tableProvider, project);
        // override the useActualColumnNames.
        if (tableGenerateConfig.getUseActualColumnName() != null) {
            // Writing into the profile makes the table's choice the profile setting as well. The
            // property is added only for true, so false leaves it unset on the table.
            profile.setUseActualColumnNames(tableGenerateConfig.getUseActualColumnName());
            if (tableGenerateConfig.getUseActualColumnName()) {
                tableConfig.addProperty("useActualColumnNames", "true");
            }
        }
        // catalog and schema
        if (!tableProvider.hasNoDatabaseInfo()) {
            if (tableProvider.getDatabaseType().equals("MySql")) {
                tableConfig.setCatalog(null);
            } else if (tableProvider.getDatabaseType().equalsIgnoreCase("Oracle")) {
                tableConfig.setCatalog(tableProvider.getDatabaseName());
            } else if (tableProvider.getDatabaseType().equalsIgnoreCase("SqlServer")) {
                tableConfig.setCatalog(tableProvider.getDatabaseName());
            }
            // check this, where the hell the schema is set from.
            if (tableProvider.getDatabaseType().equals("MySql")) {
                tableConfig.setSchema(null);
            } else {
                tableConfig.setSchema(null);
            }

        }
        // ignored columns
        if (tableGenerateConfig.getIgnoredColums() != null) {
            for (MyIgnoredColumn ignoredColumn : tableGenerateConfig.getIgnoredColums()) {
                tableConfig.addIgnoredColumn(toIgnoredColumn(ignoredColumn));
            }
        }
        String ignorePattern = generateParams.getIgnoreColumnPattern();
        // The pattern is split on ';' and blank pieces are skipped, so "create_time;;update_time"
        // adds two ignored columns.
        if (StringUtils.isNotBlank(ignorePattern)) {
            String[] split = ignorePattern.split(";");
            for (String pattern : split) {
                if (StringUtils.isNotBlank(pattern)) {
                    IgnoredColumn column = new IgnoredColumn(pattern);
                    column.setColumnNameDelimited(false);
                    tableConfig.addIgnoredColumn(column);
                }
            }
        }
        // rename column.
        if (generateParams.isColumnRenameEnabled()) {
            // The generator applies the search and replace strings to column names before it
            // derives property names.
            ColumnRenamingRule element = new ColumnRenamingRule();
            element.setSearchString(generateParams.getColumnRenameSearch());
            element.setReplaceString(generateParams.getColumnRenameReplace());
            tableConfig.setColumnRenamingRule(element);
        }
        for (MyColumnOverride columnOverride : tableGenerateConfig.getColumnOverrideList()) {
            tableConfig.addColumnOverride(toColumnOverride(columnOverride));
        }

        // The "JDBC" runtime makes the generator use JDBC generated keys for this column on
        // insert.
        if (StringUtils.isNotBlank(idColumn)) {
            GeneratedKey generatedKey = new GeneratedKey(idColumn, "JDBC", false, null);
            tableConfig.setGeneratedKey(generatedKey);
        }
        tableGenerateConfig.setJavaModelName(javaModelName);
        tableGenerateConfig.setGeneratedKey(idColumn);
        // sequence id
        if (StringUtils.isNotBlank(generateParams.getSequenceId())) {
            // Currently, geneated always = false
            GeneratedKey generatedKey = new GeneratedKey(generateParams.getSequenceColumn(), "select " + generateParams.getSequenceId() + ".nextval from dual", false, "pre");
            tableConfig.setGeneratedKey(generatedKey);
            context.addProperty("sequenceId", generateParams.getSequenceId());
        }
        // Both values are stored even when blank, so clearing them in the dialog also clears the
        // saved values.
        tableGenerateConfig.setSequenceId(generateParams.getSequenceId());
        tableGenerateConfig.setSequenceColumn(generateParams.getSequenceColumn());

        // The config is saved under the provider's database name. Later calls to
        // getTableGenerateConfig with the same database and table return it.
        profile.getTableGenerateConfigs().put(tableConfigKey(tableName, tableProvider.getDatabaseName()), tableGenerateConfig);
        context.setJavaClientGeneratorConfiguration(javaClientGeneratorConfiguration);
        context.setJavaModelGeneratorConfiguration(javaModelGeneratorConfiguration);
        context.setSqlMapGeneratorConfiguration(sqlMapGeneratorConfiguration);
        context.addTableConfiguration(tableConfig);
        config.addContext(context);

        MergeShellCallback defaultCallback = new MergeShellCallback(project, overwrite, internalmodelName, generateParams);
        // record the current project.
        ProjectHolder.currentProject.set(project);
        // With database info, MyBatisGenerator reads the table over JDBC. Otherwise the bridge
        // generates from the IDE's IntellijTableInfo for the same table name.
        if (!tableProvider.hasNoDatabaseInfo()) {
            MyBatisGenerator myBatisGenerator = new MyBatisGenerator(config,
                    defaultCallback, warnings);
            myBatisGenerator.generate(null);
        } else {
            MybatisGeneratorBridge generDirect = new MybatisGeneratorBridge(config,
                    defaultCallback, warnings);
            generDirect.generate(null, tableProvider.getIntellijTableInfo(tableName));
        }
        return warnings;

    }


    @Nullable
    public static String getFileHeader(final String filename, final String packageName) {
        Project project = ProjectHolder.currentProject.get();
        if (project == null) {
            if (ApplicationManager.getApplication().isUnitTestMode()) {
                throw new RuntimeException("project should not be null");
            }
            return null;
        }
        FileTemplateManager instance = FileTemplateManager.getInstance(project);
        FileTemplate[] templates = instance.getTemplates("Includes");
        if (templates.length == 0) {
            return null;
        }
        FileTemplate template = null;
        for (FileTemplate tt : templates) {
            if (tt.getName().equals("File Header")) {
                template = tt;
                break;
            }
        }
        if (template == null) {
            return null;
        }
        String ret = "";
        try {
            Properties defaultProperties = instance.getDefaultProperties();
            defaultProperties.setProperty("name", filename);
            defaultProperties.setProperty("name".toUpperCase(), filename);
            defaultProperties.setProperty("file_name", filename);
            defaultProperties.setProperty("file_name".toUpperCase(), filename);
            defaultProperties.setProperty("package_name".toUpperCase(), packageName);
            defaultProperties.setProperty("package_name", packageName);

            ret = template.getText(defaultProperties);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }


    /**
     * Removes one pair of matching quote characters: `id`, [id], "id" and 'id' all become id.
     * Mixed ends such as `id] are returned unchanged.
     */
    public static String unquote(String columnName) {
        if (isQuoted(columnName)) {
            return columnName.substring(1, columnName.length() - 1);
        } else {
            return columnName;
        }
    }

    private static boolean isQuoted(String columnName) {
        if (columnName.startsWith("`") && columnName.endsWith("`")) {
            return true;
        }

        if (columnName.startsWith("[") && columnName.endsWith("]")) {
            return true;
        }

        if (columnName.startsWith("\"") && columnName.endsWith("\"")) {
            return true;
        }

        if (columnName.startsWith("'") && columnName.endsWith("'")) {
            return true;
        }

        return false;
    }

    @NotNull
    public static String toModelName(ProjectProfile profile, String tableName, Profile projectProfile) {
        String prefixes = profile.getRemoveTablePreName();
        String nameWithoutPrefix = tableName;
        if (prefixes != null) {
            for (String prefix : prefixes.split(";")) {
                if (tableName.startsWith(prefix)) {
                    nameWithoutPrefix = tableName.substring(prefix.length());
                    break;
                }
            }
        }
        String modelName = NameUtil.toClassName(nameWithoutPrefix);
        modelName += projectProfile.getMybatisGeneratorModelSuffix();
        return modelName;
    }

    /**
     * Unknown type codes give java.lang.Object. DECIMAL and NUMERIC with scale 0 and a length from
     * 1 to 18 are narrowed: NUMERIC(10,0) gives Long, NUMERIC(5,0) gives Integer and NUMERIC(4,0)
     * gives Short. NUMERIC(10,2), a length over 18, or a length of 0 or less keep the mapped type.
     * With useLocalDateTime, DATE, TIMESTAMP and TIME map to the java.time types.
     */
    public String resolveJavaType(Integer jdbcType, Integer scale, Integer length, boolean useLocalDateTime) {
        JdbcTypeInformation information = typeMap.get(jdbcType);
        if (information != null) {
            String fullclassName = information.getFullyQualifiedJavaType().getFullyQualifiedName();
            if (jdbcType.equals(Types.DECIMAL) || jdbcType.equals(Types.NUMERIC)) {
                if (scale > 0 || length > 18 || length <= 0) {
                    return fullclassName;
                }
                if (length > 9) {
                    return Long.class.getName();
                } else if (length > 4) {
                    return Integer.class.getName();
                } else {
                    return Short.class.getName();
                }
            } else if (useLocalDateTime) {
                if (jdbcType.equals(Types.DATE)) {
                    return LocalDate.class.getName();
                }
                if (jdbcType.equals(Types.TIMESTAMP)) {
                    return LocalDateTime.class.getName();
                }
                if (jdbcType.equals(Types.TIME)) {
                    return LocalTime.class.getName();
                }
                return fullclassName;
            } else {
                return fullclassName;
            }
        } else {
            return "java.lang.Object";
        }
    }

    /**
     * Type codes missing from typeMap fall back to "VARCHAR".
     */
    public String getJdbcTypeName(Integer jdbcType) {
        JdbcTypeInformation information = typeMap.get(jdbcType);
        if (information != null) {
            return information.getJdbcTypeName();
        } else {
            return "VARCHAR";
        }
    }

    // utils
    private static ColumnOverride toColumnOverride(MyColumnOverride columnOverride) {
        ColumnOverride ret = new ColumnOverride(columnOverride.getColumnName());
        ret.setJavaProperty(columnOverride.getJavaProperty());
        ret.setJavaType(columnOverride.getJavaType());
        ret.setJdbcType(columnOverride.getJdbcType());
        ret.setTypeHandler(columnOverride.getTypeHandler());
        ret.setColumnNameDelimited(false);
        ret.setGeneratedAlways(false);
        return ret;

    }

    private static IgnoredColumn toIgnoredColumn(MyIgnoredColumn myIgnoredColumn) {
        IgnoredColumn ret = new IgnoredColumn(myIgnoredColumn.getColumnName());
        ret.setColumnNameDelimited(false);
        return ret;
    }

    /**
     * Enum.valueOf throws IllegalArgumentException for a name that is not a DBType constant.
     */
    public static String getDriverClass2(String dbType) {
        return DBType.valueOf(dbType).getDriverClass();
    }

    /**
     * With autoDelimitKeywords on, the generator wraps column names that are SQL keywords in the
     * delimiters that DelimiterStyle gives for this database type.
     */
    private static void addDelimiterProperties(Context restrictedContext, String databaseType) {
        restrictedContext.addProperty("autoDelimitKeywords", "true");
        DelimiterStyle style = DelimiterStyle.fromDatabaseType(databaseType);
        restrictedContext.addProperty("beginningDelimiter", style.getBeginningDelimiter());
        restrictedContext.addProperty("endingDelimiter", style.getEndingDelimiter());
    }


}
