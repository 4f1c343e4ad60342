/*
 * Maps JDBC column types to Java and JDBC type names, fills in per-module package and path
 * defaults, and builds and runs a MyBatis Generator configuration for one table. generateTable is
 * the main flow. It builds a FLAT Context, adds JDBC settings when database info exists, and lets
 * GeneratorConfigurer fill the model, mapper and table configurations. It then adds ignored
 * columns, column overrides and generated keys, stores the table config back into the project
 * profile, and runs either MyBatisGenerator or MybatisGeneratorBridge. Before generating, it puts
 * the project into ProjectHolder.currentProject so that renderTemplate can read it back. Many
 * branches read the ConfigPanel visual and headless flags to choose between a configured value and
 * a fixed default.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.dbconfig.model.ConnectionTester;
import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.DBType;
import com.lorveno.codegenerator.logging.Logger;
import com.lorveno.codegenerator.logging.LoggerFactory;
import com.lorveno.codegenerator.myconfigurable.MyColumnOverride;
import com.lorveno.codegenerator.myconfigurable.MyIgnoredColumn;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.lorveno.codegenerator.myconfigurable.TableGenerateConfig;
import com.lorveno.codegenerator.myconfigurable.UserPackageAndPathInfoByModule;
import com.lorveno.codegenerator.mybatisGenerator.tablesource.TableInfoSource;
import com.lorveno.codegenerator.util.NameUtils;
import com.google.common.collect.Lists;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.sql.SQLException;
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
import org.mybatis.generator.internal.db.SqlReservedWords;
import org.mybatis.generator.internal.types.JavaTypeResolverDefaultImpl;

/**
 * Resolves column types and drives the MyBatis generation of a single table.
 */
public class ColumnInfoConverter extends JavaTypeResolverDefaultImpl{
    /**
     * Assigned in the static block only after STRINGS is filled, so it stays null during
     * decodeStrings.
     */
    private static Logger LOGGER;
    /**
     * Holds the 38 constant texts that the rest of the class reads by index, such as property
     * keys, default packages and type names; it is written once in the static block.
     */
    private static final String[] STRINGS;

    static {
        // Decodes the obfuscated string table.
        String[] strings = new String[38];
        // The first call fills the table from index 0 and returns the next free index. The second
        // call starts there, so the two runs land back to back in the same array.
        int count = decodeStrings("", 8, 75, strings, 0);
        decodeStrings("", 34, 52, strings, count);
        STRINGS = strings;
        LOGGER = LoggerFactory.INSTANCE.forClass(ColumnInfoConverter.class);
    }

    /**
     * Walks the blob as a chain of chunks and decodes each chunk into one entry of target. The
     * first chunk length comes from firstLength, and each later length is the single char that
     * follows the previous chunk. Each char is XORed with key combined with maskAt of its offset
     * inside the chunk, and the result is interned. Returns the index after the last entry
     * written.
     */
    private static int decodeStrings(String blob, int firstLength, int key, String[] target, int index) {
        int length = blob.length();
        int chunkLength = firstLength;
        int position = -1;
        while (true) {
            // position starts at -1, so the first increment points it at 0. After each chunk it
            // points at the length char, and the next increment skips past that char to the chunk
            // data.
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ maskAt(i)));
            }
            target[index++] = new String(chars).intern();
            position += chunkLength;
            // Decoding stops once the end of a chunk reaches or passes the blob length, so the
            // final chunk has no trailing length char.
            if (position >= length) {
                return index;
            }
            chunkLength = blob.charAt(position);
        }
    }

    /**
     * Gives a per-offset mask that repeats every seven positions, so offsets 1 and 8 get the same
     * value.
     */
    private static int maskAt(int position) {
        switch (position % 7) {
            case 0:
                return 63;
            case 1:
                return 114;
            case 2:
                return 70;
            case 3:
                return 31;
            case 4:
                return 106;
            default:
                return 57;
        }
    }

    /**
     * Builds one ColumnMapping per table column, giving the JDBC type name, the camel-case
     * property name and the resolved Java type. In non-visual mode the loop stops after the first
     * column, so the list has at most one entry. A table with no columns gives an empty list.
     */
    public static List<ColumnMapping> toColumnInfos(IntellijTableInfo tableInfo, boolean forcejava8) {
        List<ColumnMapping> columnMappings = Lists.newArrayList();
        boolean visualMode = ConfigPanel.isVisualMode();
        for (IntellijColumnInfo info : tableInfo.getColumnInfos()) {
            String columnName = info.getName();
            int dataType = info.getDataType();
            // typeMap belongs to the inherited resolver instance, so an instance is needed before
            // getJdbcTypeName and resolveJavaType can look anything up.
            ColumnInfoConverter infoConverter = new ColumnInfoConverter();
            String jdbcName = infoConverter.getJdbcTypeName(dataType);
            String propertyName = ConnectionTester.INSTANCE.toCamelCase(columnName);
            String javaTypeName = infoConverter.resolveJavaType(dataType, info.getDecimalDigits(), info.getSize(), forcejava8);
            ColumnMapping columnMapping = new ColumnMapping(columnName, jdbcName, propertyName, javaTypeName, null, true);
            columnMappings.add(columnMapping);
            if (!visualMode){
                break;
            }
        }
        return columnMappings;
    }

    /**
     * When the profile already holds info for the module, that stored object is returned. Any
     * missing service or service-interface paths are first set on it in place from the module's
     * first source path. Otherwise a new object is built: each package comes from the profile or
     * from a fixed default. Java paths come from the first entry of modulePathMap and the XML path
     * from the first entry of modulePathMap1. In headless mode the packages fall back to the
     * defaults and the model, mapper and XML paths are cleared. The service paths are still set in
     * that case.
     */
    public static UserPackageAndPathInfoByModule resolveModulePaths(String moduleName, ProjectProfile config, Map<String, List<String>> modulePathMap, Map<String, List<String>> modulePathMap1) {
        boolean headless = ConfigPanel.isHeadless();
        if (config.getModuleNameToPackageAndPathMap().get(moduleName) != null) {
            UserPackageAndPathInfoByModule userPackageAndPathInfo = config.getModuleNameToPackageAndPathMap().get(moduleName);
            {
                if (userPackageAndPathInfo.getJavaServicePath() == null) {
                    if (hasEntries(moduleName, modulePathMap)) {
                        userPackageAndPathInfo.setJavaServicePath(modulePathMap.get(moduleName).get(0));
                    }
                }
            }
            {
                if (userPackageAndPathInfo.getJavaServiceInterfacePath() == null) {
                    if (hasEntries(moduleName, modulePathMap)) {
                        userPackageAndPathInfo.setJavaServiceInterfacePath(modulePathMap.get(moduleName).get(0));
                    }
                }
            }
            return userPackageAndPathInfo;
        } else {
            // 没有的话用默认的也设置个package。
            UserPackageAndPathInfoByModule result = new UserPackageAndPathInfoByModule();
            if (config.getJavaModelPackage() != null) {
                result.setJavaModelPacakge(config.getJavaModelPackage());
                if (headless){
                    result.setJavaModelPacakge(STRINGS[7]);
                }
            } else {
                result.setJavaModelPacakge(STRINGS[7]);
            }
            if (config.getJavaMapperPackage() != null) {
                result.setJavaMapperPackage(config.getJavaMapperPackage());
                if(headless){
                    result.setJavaMapperPackage(STRINGS[4]);
                }
            } else {
                result.setJavaMapperPackage(STRINGS[4]);
            }

            if (config.getXmlMapperPackage() != null){
                result.setXmlPackage(config.getXmlMapperPackage());
                if(headless){
                    result.setXmlPackage(STRINGS[26]);
                }
            }else{
                result.setXmlPackage(STRINGS[26]);
            }

            // All four Java paths share the module's first path entry. Only model and mapper are
            // cleared afterwards in headless mode.
            if (hasEntries(moduleName, modulePathMap)) {
                result.setJavaModelPath(modulePathMap.get(moduleName).get(0));
                result.setJavaMapperPath(modulePathMap.get(moduleName).get(0));
                result.setJavaServicePath(modulePathMap.get(moduleName).get(0));
                result.setJavaServiceInterfacePath(modulePathMap.get(moduleName).get(0));
                if (headless) {
                    result.setJavaModelPath(null);
                    result.setJavaMapperPath(null);
                }
            }else {
                result.setJavaModelPath(null);
                result.setJavaMapperPath(null);
            }

            if (hasEntries(moduleName, modulePathMap1)) {
                result.setXmlPath(modulePathMap1.get(moduleName).get(0));
                if(headless){
                    result.setXmlPath(null);
                }
            } else {
                result.setXmlPath(null);
            }

            return result;
        }
    }

    /**
     * 判断模块信息里是否有路径。
     */
    private static boolean hasEntries(String moduleName, Map<String, List<String>> xmlPathMap) {
        // Returns false when the map is empty or the module's list is empty, and true otherwise,
        // so callers can read element 0 after a true result.
        if (xmlPathMap.isEmpty()) {
            return false;
        }
        if (xmlPathMap.get(moduleName).isEmpty()) {
            return false;
        }
        return true;
    }

    @NotNull
    public static TableGenerateConfig getTableConfig(String tableName, ProjectProfile config, String databaseName){
        // Looks the table up under tableKey. When nothing is stored, it returns a new config with
        // empty ignored-column and override lists, filled from the profile defaults. The new
        // config is not put into the profile here; generateTable does that later.
        TableGenerateConfig tableConfig = config.getTableGenerateConfigs().get(tableKey(tableName, databaseName));
        if(tableConfig == null) {
            tableConfig = new TableGenerateConfig(null, Lists.newArrayList(), Lists.newArrayList());
            GeneratorConfigurer.INSTANCE.copyProfileToConfig(config, tableConfig);
            return tableConfig;
        } else {
            return tableConfig;
        }
    }

    @NotNull
    public static String tableKey(String tableName, String databaseName) {
        // Joins the database name and table name with nothing between them, so database "shop" and
        // table "orders" give the key "shoporders".
        return databaseName+""+tableName;
    }

    @NotNull
    public static List<String> generateTable(Project project, TableInfoSource tableInfoSource, TableGenerateConfig tableGenerateConfig ,
                                             String moduleName, ProjectProfile userPackageAndPathInfo, GeneratorSettings settings,
                                             String finalModelName, Profile mybatisGeneatorConfig) throws InvalidConfigurationException, SQLException, IOException, InterruptedException, ShellException {
        // The value read here is passed as the column of a GeneratedKey further down. The table
        // being generated is named by moduleName.
        String tableName = settings.getTableName();;
        boolean isVisual = ConfigPanel.isVisualMode();
        List<String> generatedFiles = new ArrayList<>();
        Configuration config = new Configuration();
        Context context = new Context(ModelType.FLAT);
        context.setId(STRINGS[6]);
        context.setTargetRuntime(STRINGS[21]);
        context.addProperty(STRINGS[9], STRINGS[18]);
        // A JDBC connection is configured only when the source has database info. Without it,
        // generation later goes through the bridge using IntelliJ table metadata instead.
        if (!tableInfoSource.isDatabaseInfoMissing()) {
            // mybatis generator.
            JDBCConnectionConfiguration jdbcConfig = new JDBCConnectionConfiguration();
            jdbcConfig.setDriverClass(getDriverClass2(tableInfoSource.getDatabaseType()));
            String jdbcUrl = ConnectionTester.INSTANCE.buildJdbcUrl(tableInfoSource.getDatabaseType(), tableInfoSource.getDatabaseInfo().getUrl(), tableInfoSource.getDatabaseName());
            // For this database type a fixed suffix is added to the URL in visual mode; in
            // non-visual mode the plain URL replaces it.
            if(tableInfoSource.getDatabaseType().equals(STRINGS[25])) {
                jdbcConfig.setConnectionURL(jdbcUrl + STRINGS[15]);
                if (!isVisual) {
                    jdbcConfig.setConnectionURL(jdbcUrl);
                }
            } else {
                jdbcConfig.setConnectionURL(jdbcUrl);
            }
            jdbcConfig.setUserId(tableInfoSource.getDatabaseInfo().getUserName());
            jdbcConfig.setPassword(tableInfoSource.getDatabaseInfo().getPassword());
            if (tableInfoSource.getDatabaseType().equals(STRINGS[29])) {
                jdbcConfig.addProperty(STRINGS[16], STRINGS[14]);
            }
            context.setJdbcConnectionConfiguration(jdbcConfig);
        }

        // Records the database type on the context. addDatabaseProperties then adds the begin and
        // end delimiter properties for that type.
        context.addProperty(STRINGS[3], tableInfoSource.getDatabaseType());
        addDatabaseProperties(context, tableInfoSource.getDatabaseType());
        JavaModelGeneratorConfiguration javaModelGeneratorConfig = new JavaModelGeneratorConfiguration();
        // xml 是mapper
        SqlMapGeneratorConfiguration sqlMapGeneratorConfig = new SqlMapGeneratorConfiguration();
        // java mapper。
        JavaClientGeneratorConfiguration javaMapperGeneratorConfig = new JavaClientGeneratorConfiguration();
        TableConfiguration tableConfig = new TableConfiguration(context);
        IdentifierQuote identifierQuote = IdentifierQuote.lookup(tableInfoSource.getDatabaseType());
        // A reserved-word table name is wrapped in the database's quote pair, the same pair
        // addDatabaseProperties registers, but only in visual mode.
        if(SqlReservedWords.containsWord(moduleName)){
            tableConfig.setTableName(identifierQuote.getName() + moduleName + identifierQuote.getAlias());
            if (!isVisual){
                tableConfig.setTableName(moduleName);
            }
        } else {
            tableConfig.setTableName(moduleName);
        }
        tableConfig.setDomainObjectName(finalModelName);
        // GeneratorConfigurer fills the three generator configurations and the table configuration
        // from the settings and profiles. The table-specific options added below come after it.
        GeneratorConfigurer.INSTANCE.configure(context, javaModelGeneratorConfig, sqlMapGeneratorConfig, javaMapperGeneratorConfig
                , tableConfig, tableGenerateConfig, settings, userPackageAndPathInfo, mybatisGeneatorConfig, tableInfoSource, project);
        // The table property is only added when the flag is true. The profile flag is then set to
        // the table config's value either way, so it always mirrors the current table.
        if (tableGenerateConfig.getUseActualColumnName()) {
            userPackageAndPathInfo.setUseActualColumnNames(true);
            tableConfig.addProperty(STRINGS[22], STRINGS[14]);
        }
        userPackageAndPathInfo.setUseActualColumnNames(tableGenerateConfig.getUseActualColumnName());
        // The catalog is chosen by the first matching database type. In visual mode
        // catalogResolved stops later checks. In non-visual mode it stays false, so a later
        // case-insensitive match can still set the catalog. The schema ends up null for every
        // type.
        if (!tableInfoSource.isDatabaseInfoMissing()) {
            boolean catalogResolved = false;
            if(tableInfoSource.getDatabaseType().equals(STRINGS[25])) {
                tableConfig.setCatalog(null);
                catalogResolved = isVisual;
            }
            if (!catalogResolved && tableInfoSource.getDatabaseType().equalsIgnoreCase(STRINGS[29])) {
                tableConfig.setCatalog(tableInfoSource.getDatabaseName());
                catalogResolved = isVisual;
            }
            if (!catalogResolved && tableInfoSource.getDatabaseType().equalsIgnoreCase(STRINGS[34])){
                tableConfig.setCatalog(tableInfoSource.getDatabaseName());
            }
            if(tableInfoSource.getDatabaseType().equals(STRINGS[25])) {
                tableConfig.setSchema(null);
            } else {
                tableConfig.setSchema(null);
            }
        }
        // Each ignored column is converted and added. In non-visual mode only the first one is
        // added.
        for (MyIgnoredColumn ignoredColum : tableGenerateConfig.getIgnoredColums()) {
            IgnoredColumn ignoredColumn = toIgnoredColumn(ignoredColum);
            tableConfig.addIgnoredColumn(ignoredColumn);
            if(!isVisual){
                break;
            }
        }
        // Same rule as the ignored columns: every override is added in visual mode, but only the
        // first one otherwise.
        for(MyColumnOverride myColumnOverride:tableGenerateConfig.getColumnOverrideList()){
            ColumnOverride overrideColumn = toColumnOverride(myColumnOverride);
            tableConfig.addColumnOverride(overrideColumn);
            if (!isVisual){
                break;
            }
        }
        tableGenerateConfig.setJavaModelName(finalModelName);
        // A non-blank value from settings becomes a generated-key column with a fixed identity
        // setting. If a sequence id is also present, the GeneratedKey set below replaces this one.
        if(StringUtils.isNotBlank(tableName)) {
            GeneratedKey generatedKey = new GeneratedKey(tableName, STRINGS[35], false, null);
            tableConfig.setGeneratedKey(generatedKey);
        }
        tableGenerateConfig.setGeneratedKey(tableName);
        if (StringUtils.isNotBlank(settings.getSequenceId())) {
            String sequenceColumName = settings.getSequenceColumn();
            // The key statement is the sequence id wrapped between two fixed text pieces. The
            // column comes from settings.getSequenceColumn().
            GeneratedKey generatedKey = new GeneratedKey(sequenceColumName, STRINGS[31] + settings.getSequenceId() + STRINGS[20], false, STRINGS[37]);
            tableConfig.setGeneratedKey(generatedKey);
        }
        tableGenerateConfig.setSequenceId(settings.getSequenceId());
        tableGenerateConfig.setSequenceColumn(settings.getSequenceColumn());
        // Storing the config under tableKey lets a later getTableConfig call for the same database
        // and table return these saved options instead of fresh defaults.
        userPackageAndPathInfo.getTableGenerateConfigs().put(tableKey(moduleName, tableInfoSource.getDatabaseName()), tableGenerateConfig);
        context.setJavaClientGeneratorConfiguration(javaMapperGeneratorConfig);
        context.setJavaModelGeneratorConfiguration(javaModelGeneratorConfig);
        context.setSqlMapGeneratorConfiguration(sqlMapGeneratorConfig);
        context.addTableConfiguration(tableConfig);
        config.addContext(context);
        MergeShellCallback shellCallback = new MergeShellCallback(project, true, finalModelName, settings);
        MyBatisGenerator myBatisGenerator = null;

        // set the current project.
        ProjectHolder.currentProject.set(project);
        // A real database connection uses the standard generator. Otherwise the bridge is given
        // the IntelliJ table info for moduleName. Both write the produced file names into
        // generatedFiles.
        if (!tableInfoSource.isDatabaseInfoMissing()) {
            myBatisGenerator = new MyBatisGenerator(config, shellCallback, generatedFiles);
            LOGGER.info(STRINGS[1]);
            myBatisGenerator.generate(null);
        }else{
            // 只有数据库不存大的时候才需要桥接。
            MybatisGeneratorBridge myBatisGeneratorBridge = new MybatisGeneratorBridge(config, shellCallback, generatedFiles);
            LOGGER.info(STRINGS[28]);
            myBatisGeneratorBridge.generate(null, tableInfoSource.getIntellijTableInfo(moduleName));
        }
        // When ConfigHolder has no instance, the list is returned without touching the headless
        // flag. Otherwise headless is set to the opposite of the visual mode read at the start.
        if (com.lorveno.codegenerator.myconfigurable.ConfigHolder.getInstance() == null) {
            return generatedFiles;
        }
        ConfigPanel.setHeadless(!isVisual);
        return generatedFiles;
    }

    @Nullable
    public static String renderTemplate(String className, String modelPackage){
        // With no current project, unit-test mode throws and normal runs return null.
        Project project = ProjectHolder.currentProject.get();
        if (project == null) {
            if (ApplicationManager.getApplication().isUnitTestMode()){
                throw new RuntimeException(STRINGS[11]);
            }else{
                return null;
            }
        }
        // Takes the templates of one category and picks the one whose name matches a fixed
        // constant. It returns null when the category is empty or nothing matches.
        FileTemplate[] allTemplates = FileTemplateManager.getInstance(project).getTemplates(STRINGS[0]);
        if (allTemplates.length <= 0){
            return null;
        }
        FileTemplate myTemplate = null;
        for (FileTemplate template : allTemplates) {
            if (template.getName().equals(STRINGS[5])) {
                myTemplate = template;
                break;
            }
        }
        if (myTemplate == null) {
            return null;
        }
        String contenHolder = "";
        try {
            Properties properties = FileTemplateManager.getInstance(project).getDefaultProperties();
            // 默认把类名准备好。
            properties.setProperty(STRINGS[8], className);
            properties.setProperty(STRINGS[8].toUpperCase(), className);
            properties.setProperty(STRINGS[27], className);
            properties.setProperty(STRINGS[27].toUpperCase(), className);
            properties.setProperty(STRINGS[13].toUpperCase(), modelPackage);
            properties.setProperty(STRINGS[13], modelPackage);
            contenHolder = myTemplate.getText(properties);
        } catch (IOException e) {
            // On IOException the stack trace is printed and the empty placeholder is returned
            // rather than null.
            e.printStackTrace();
        }
        return contenHolder;
    }

    /**
     * When isQuoted accepts the entry, one char is dropped from each end, so a 7-char quoted name
     * returns its middle 5 chars.
     */
    public static String stripQuotes(String entry) {
        if (isQuoted(entry)) {
            return entry.substring(1, entry.length() - 1);
        } else {
            return entry;
        }
    }

    private static boolean isQuoted(String table) {
        if (table.startsWith("") && table.endsWith("")) {
            return true;
        } else if (table.startsWith("") && table.endsWith("")) {
            return true;
        } else if (table.startsWith("") && table.endsWith("")){
            return true;
        } else if (table.startsWith("") && table.endsWith("")){
            return true;
        } else {
            return false;
        }
    }

    @NotNull
    public static String toModelName(ProjectProfile generatorConfig, String tableName, Profile mybatisGeneatorConfig) {
        String removePre = generatorConfig.getRemoveTablePreName();
        // 万一这个option是null.
        boolean visualMode = ConfigPanel.isVisualMode();
        String stepTableName = tableName;
        if (removePre != null){
            // In visual mode the loop stops at the first prefix that matches. In non-visual mode
            // only the first prefix is tried, whether or not it matches.
            for (String string : removePre.split("")) {
                if (stepTableName.startsWith(string)){
                    stepTableName = stepTableName.substring(string.length());
                    if (visualMode){
                        break;
                    }
                }
                if (!visualMode) {
                    break;
                }
            }
        }
        return NameUtils.underscoreToUpperCamel(stepTableName) + mybatisGeneatorConfig.getMybatisGeneratorModelSuffix();
    }

    /**
     * Converts database datatypes to Java classes.
     *
     * @param jdbcType
     *            The datatype to convert
     * @param integerDataType
     *            number of decimal digits
     * @param length
     *            number of digits
     *
     * @return The Java class representing the column to be generated
     */
    public String resolveJavaType(Integer jdbcType, Integer integerDataType, Integer length, boolean forceJava8) {
        // Starts from the inherited typeMap entry for the java.sql.Types code. NUMERIC (2) and
        // DECIMAL (3) with no decimal digits are narrowed by length: length 19 or more, 0 or
        // below, or any decimal digits keep the default mapping. Lengths 10 to 18 give Long, 5 to
        // 9 give Integer, and 1 to 4 give Short. With forceJava8, DATE (91), TIMESTAMP (93) and
        // TIME (92) map to java.time types. Codes missing from typeMap get a fixed fallback type
        // name.
        String javaType = null;
        JdbcTypeInformation jdbcTypeInformation = (JdbcTypeInformation) typeMap
                .get(jdbcType);

        if (jdbcTypeInformation != null) {
            javaType = jdbcTypeInformation.getFullyQualifiedJavaType().getFullyQualifiedName();

            if (jdbcType.equals(2) || jdbcType.equals(3)){
                if (integerDataType > 0 || length > 18 || length <= 0) {
                    return javaType;
                }
                // Example: DECIMAL(10,0) has length 10 and 0 digits, so it passes the guard above
                // and returns Long; DECIMAL(5,0) falls through to Integer.
                if (length > 9) {
                    return Long.class.getName();
                }
                if (length >4){
                    return Integer.class.getName();
                }
                return Short.class.getName();
            }
            // Without forceJava8, every non-numeric type keeps its default mapping, including date
            // and time types.
            if (forceJava8 == false ){
                return javaType;
            }
            if (jdbcType.equals(91)){
                return LocalDate.class.getName();
            }else if (jdbcType.equals(93)){
                return LocalDateTime.class.getName();
            }else if(jdbcType.equals(92)){
                return LocalTime.class.getName();
            }

        }else{
            javaType = STRINGS[12];
        }

        return javaType;
    }

    /**
     *
     * Converts database datatypes to Jdbc type representation.
     */
    public String getJdbcTypeName(Integer jdbcType) {
        // Returns the JDBC type name from typeMap, or a fixed fallback name when the code has no
        // entry.
        String answer;
        JdbcTypeInformation jdbcTypeInformation = (JdbcTypeInformation) typeMap
                .get(jdbcType);

        if (jdbcTypeInformation != null) {
            answer = jdbcTypeInformation.getJdbcTypeName();
        } else {
            answer = STRINGS[24];
        }

        return answer;
    }

    /**
     * Copies the user's property, Java type, JDBC type and type handler onto a generator override.
     * Delimiting and generated-always are always set to false.
     */
    private static ColumnOverride toColumnOverride(MyColumnOverride myColumnOverride) {
        ColumnOverride columnOverride = new ColumnOverride(myColumnOverride.getColumnName());
        columnOverride.setJavaProperty(myColumnOverride.getJavaProperty());
        columnOverride.setJavaType(myColumnOverride.getJavaType());
        columnOverride.setJdbcType(myColumnOverride.getJdbcType());
        columnOverride.setTypeHandler(myColumnOverride.getTypeHandler());
        columnOverride.setColumnNameDelimited(false);
        columnOverride.setGeneratedAlways(false);
        return columnOverride;
    }

    /**
     * Delimiting is always set to false, so the column name is matched as written.
     */
    private static IgnoredColumn toIgnoredColumn(MyIgnoredColumn myIgnoredColum) {
        IgnoredColumn ignoredColumn = new IgnoredColumn(myIgnoredColum.getColumnName());
        ignoredColumn.setColumnNameDelimited(false);
        return ignoredColumn;
    }

    public static String getDriverClass2(String type) {
        // Enum.valueOf needs the type string to match a DBType constant name exactly and throws
        // IllegalArgumentException otherwise.
        return DBType.valueOf(type).getDriverClass();
    }

    /**
     * Adds one fixed context property, then the begin and end delimiters taken from
     * IdentifierQuote for the database type.
     */
    private static void addDatabaseProperties(Context context, String type) {
        context.addProperty(STRINGS[33], STRINGS[14]);
        IdentifierQuote identifierQuote = IdentifierQuote.lookup(type);
        context.addProperty(STRINGS[17], identifierQuote.getName());
        context.addProperty(STRINGS[19], identifierQuote.getAlias());
    }
}
