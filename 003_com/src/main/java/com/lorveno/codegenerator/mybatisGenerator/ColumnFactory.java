/*
 * Turns table metadata and user settings into MyBatis Generator input, runs the generator, and
 * supplies the helpers that path needs. generateCode is the main path. It builds a Configuration
 * with one Context, which holds a JDBC connection when the TableSource has database info,
 * delimiter properties, a TableConfiguration, and the model, XML and client generator
 * configurations. It then saves the per-table settings back into the ProjectProfile under joinKey
 * and runs either MyBatisGenerator or MybatisGeneratorBridge. buildColumnRecords, resolveJavaType
 * and getJdbcTypeName map JDBC type codes to type names through the typeMap inherited from
 * JavaTypeResolverDefaultImpl. Fixed text such as property names and fallback packages comes from
 * decodeString, which reads the string table built by the static initializer. generateCode also
 * writes shared static state, the two lineSeparator fields and ProjectHolder.current, and
 * renderTemplate later reads ProjectHolder.current.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.settings.ProfileHolder;
import com.lorveno.codegenerator.completion3.NameUtils;
import com.lorveno.codegenerator.dbconnection.database.DatabaseType;
import com.lorveno.codegenerator.dbconnection.database.metadata.NameConverter;
import com.lorveno.codegenerator.freemarker.TemplateRenderer;
import com.lorveno.codegenerator.log.Logger2;
import com.lorveno.codegenerator.log.factory.LoggerFactory;
import com.lorveno.codegenerator.mybatisGenerator.source.TableSource;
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

/**
 * Extends the MyBatis Generator default type resolver so that its instance methods can read the
 * inherited typeMap of JDBC type codes; in this class, instances are created only inside
 * buildColumnRecords.
 */
public class ColumnFactory extends JavaTypeResolverDefaultImpl {

    /**
     * Assigned as the last step of the static initializer, after the string tables are in place.
     */
    private static Logger2 log;

    /**
     * Walks the table's columns in their given order and returns one ColumnModel per column, so a
     * table with no columns yields an empty list. For each column, getJdbcTypeName gives the JDBC
     * type name, NameConverter gives the property name, and resolveJavaType gives the Java type,
     * with useJavaClass deciding whether date and time columns map to java.time types.
     */
    public static List<ColumnModel> buildColumnRecords(IntellijTableInfo iTable, boolean useJavaClass) {
        List<ColumnModel> columns = Lists.newArrayList();
        for (IntellijColumnInfo colInfo : iTable.getColumnInfos()) {
            String colName = colInfo.getName();
            int dataType = colInfo.getDataType();
            // A fresh resolver is created for each column because the type lookups are instance
            // methods that read the inherited typeMap.
            ColumnFactory columnFactory = new ColumnFactory();
            String jdbcType = columnFactory.getJdbcTypeName(dataType);
            String javaPropertyName = NameConverter.toJavaName(colName);
            // Decimal digits and size are passed along because resolveJavaType uses them to narrow
            // NUMERIC and DECIMAL columns to Short, Integer or Long.
            String javaType = columnFactory.resolveJavaType(dataType, colInfo.getDecimalDigits(), colInfo.getSize(), useJavaClass);
            columns.add(new ColumnModel(colName, jdbcType, javaPropertyName, javaType, null, true));
        }
        return columns;
    }

    /**
     * Holds the 37 entries produced by the static initializer, in the order they were read;
     * decodeString turns an entry into readable text.
     */
    private static final String[] encodedStrings;

    /**
     * Per-index cache for decodeString, with the same 37 slots as encodedStrings; a slot stays
     * null until the first lookup of that index, and later lookups return the cached interned
     * string.
     */
    private static final String[] decodedStrings ;

    static {
        // the string table is stored as two packed blocks of length-prefixed chunks
        String[] strings = new String[37];
        // Counts the entries written so far; each decoded chunk goes into the next free slot of
        // the 37-entry array.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Holds the length of the chunk about to be read; after the first chunk, the length comes
        // from the character just before each chunk.
        int chunkLength = 8;
        // Starts at -1 because each pass first steps past the length character, so the first chunk
        // is read from position 0.
        int offset = -1;
        // Per-block key; each character is XORed with this key combined with a position mask, and
        // the second block switches to a different key.
        int key = 47;
        boolean lastBlock = false;
        // Each pass reads one chunk, decodes it, and stores it. The loop stops after the last
        // chunk of the second block.
        while (true) {
            offset++;
            // Copies the chunk into a char array so that it can be decoded in place.
            char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask repeats every seven characters, so positions 0 and 7 of a chunk share a
                // mask. For example, position 9 uses the case for 2.
                switch (pos % 7) {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 126;
                        break;
                    case 3:
                        mask = 31;
                        break;
                    case 4:
                        mask = 52;
                        break;
                    case 5:
                        mask = 80;
                        break;
                    default:
                        mask = 26;
                        break;
                }
                // XOR with the same key and mask can be reversed, so decoding happens in place.
                // For example, a position with mask 65 under key 47 is XORed with 47 ^ 65, which
                // is 110.
                chunk[pos] = (char) (chunk[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chunk.length);
            // Interning makes repeated entries share one String instance.
            strings[count++] = new String(chunk).intern();
            // Moves the offset to the character right after the chunk, which holds the next
            // chunk's length while the block still has data.
            offset += chunkLength;
            if (offset < packedLength) {
                // Reads the next chunk length from the character value itself, so a length
                // character with value 12 means the next 12 characters form one entry.
                chunkLength = packed.charAt(offset);
                continue;
            }
            // Ends the loop only when the second block has also run out. Otherwise, the code below
            // switches to that block.
            if (lastBlock) {
                break;
            }
            // Resets every read variable for the second block, with its own first chunk length and
            // key, and marks it as last so that its end stops the loop.
            packed = "";
            packedLength = packed.length();
            chunkLength = 12;
            offset = -1;
            key = 31;
            lastBlock = true;
        }
        // Both tables are published only after all entries are read, so decodeString must not run
        // before class initialization finishes.
        encodedStrings = strings;
        decodedStrings = new String[37];
        log = LoggerFactory.getLogger(ColumnFactory.class);
    }

    /**
     * Returns the stored package and path info of the module, or builds a new one from the profile and the given path maps.
     */
    public static UserPackageAndPathInfoByModule buildModuleInfo(String module, ProjectProfile profile,
                                                                 Map<String, List<String>> javaMap,
                                                                 Map<String, List<String>> xmlMap) {
        // A stored entry for the module takes priority; a new entry is built only when the profile
        // has none for this module name.
        UserPackageAndPathInfoByModule moduleInfo = profile.getModuleNameToPackageAndPathMap().get(module);
        if (moduleInfo == null) {
            moduleInfo = new UserPackageAndPathInfoByModule();
        } else {
            // For a stored entry, only the two service paths are filled, and only when they are
            // still null and the module has a Java source path. The stored object is changed in
            // place and returned, so the profile sees the update.
            moduleInfo = profile.getModuleNameToPackageAndPathMap().get(module);
            if (moduleInfo.getJavaServicePath() == null && hasNonEmptyPaths(module, javaMap)) {
                moduleInfo.setJavaServicePath(javaMap.get(module).get(0));
            }
            if (moduleInfo.getJavaServiceInterfacePath() == null && hasNonEmptyPaths(module, javaMap)) {
                moduleInfo.setJavaServiceInterfacePath(javaMap.get(module).get(0));
            }
            return moduleInfo;
        }
        // A new entry takes each of the three package names from the profile when it is set, and
        // otherwise from a fixed fallback in the string table.
        if (profile.getJavaModelPackage() != null) {
            moduleInfo.setJavaModelPacakge(profile.getJavaModelPackage());
        } else {
            moduleInfo.setJavaModelPacakge(decodeString(30904, -18078));
        }
        if (profile.getJavaMapperPackage() != null) {
            moduleInfo.setJavaMapperPackage(profile.getJavaMapperPackage());
        } else {
            moduleInfo.setJavaMapperPackage(decodeString(30889, -32041));
        }

        if (profile.getXmlMapperPackage() != null) {
            moduleInfo.setXmlPackage(profile.getXmlMapperPackage());
        } else {

            moduleInfo.setXmlPackage(decodeString(30903, 25555));
        }
        // Model, mapper and both service paths all start at the module's first Java path. With no
        // Java path, the model and mapper paths become null, and the service paths keep whatever
        // the new object starts with.
        if (hasNonEmptyPaths(module, javaMap)) {
            moduleInfo.setJavaModelPath(javaMap.get(module).get(0));
            moduleInfo.setJavaMapperPath(javaMap.get(module).get(0));
            moduleInfo.setJavaServicePath(javaMap.get(module).get(0));
            moduleInfo.setJavaServiceInterfacePath(javaMap.get(module).get(0));
        } else {
            moduleInfo.setJavaModelPath(null);
            moduleInfo.setJavaMapperPath(null);
        }
        // The XML path uses the module's first entry in xmlMap, or null when the map has nothing
        // for it.
        if (hasNonEmptyPaths(module, xmlMap)) {
            moduleInfo.setXmlPath(xmlMap.get(module).get(0));
        } else {
            moduleInfo.setXmlPath(null);
        }
        return moduleInfo;
    }

    /**
     * Returns false only when the whole map is empty. When the map has entries, it must contain
     * the module as a key, because the list looked up for the module is dereferenced directly.
     */
    private static boolean hasNonEmptyPaths(String module, Map<String, List<String>> pathMap) {
        return !pathMap.isEmpty() && !pathMap.get(module).isEmpty();
    }


    /**
     * Looks up saved settings for the table by joinKey. When none exist, it returns a new config
     * with empty lists and the profile-wide defaults copied in. The new config is not stored here;
     * generateCode stores it under the same key after a run, so the next lookup finds it.
     */
    @NotNull
    public static TableGenerateConfig getTableGenerateConfig(String tableName, ProjectProfile profile, String database) {
        // get tableGenerateConfig.
        Map<String, TableGenerateConfig> tableGenerateConfigs = profile.getTableGenerateConfigs();
        String key = joinKey(tableName, database);
        TableGenerateConfig tableGenerateConfig = tableGenerateConfigs.get(key);
        if (tableGenerateConfig != null) {
            return tableGenerateConfig;
        }
        tableGenerateConfig = new TableGenerateConfig(null, Lists.newArrayList(), Lists.newArrayList());
        // copy common config into tableConfig.
        GeneratorConfigurer.INSTANCE.copyProfileToConfig(profile, tableGenerateConfig);
        return tableGenerateConfig;
    }

    /**
     * Builds the lookup key from the database name and the table name. getTableGenerateConfig and
     * generateCode both call it with the same argument order, so both read and write the same
     * entry of the profile's table config map.
     */
    @NotNull
    public static String joinKey(String tableName, String database) {
        return database + "" + tableName;
    }

    /**
     * Builds the MyBatis generator configuration for the table and runs the generator.
     *
     * @return the warnings reported by the generator
     */
    @NotNull
    public static List<String> generateCode(Project project, TableSource source,
                                            TableGenerateConfig tableGenerateConfig,
                                            String tableName,
                                            ProjectProfile profile,
                                            GeneratorConfig newModuleInfo,
                                            String domainObjectName,
                                            Profile myGeneralConfig)
            throws InvalidConfigurationException, SQLException, IOException, InterruptedException {
        // The line separator comes from the project's code style and is written into two static
        // fields, so it affects all later output from OutputUtilities and TemplateRenderer, not
        // just this run.
        String systemLineSeparator = CodeStyle.getSettings(project).getLineSeparator();
        OutputUtilities.lineSeparator = systemLineSeparator;
        TemplateRenderer.lineSeparator = systemLineSeparator;

        String moduleName = newModuleInfo.getModuleName();
        List<String> warnings = new ArrayList<>();
        // Passed to GeneratorCallback and fixed to true for every call.
        boolean overwrite = true;
        Configuration configuration = new Configuration();
        // FLAT model type makes MyBatis Generator produce one model class per table, rather than
        // splitting key and BLOB fields into separate classes.
        Context context = new Context(ModelType.FLAT);
        context.setId(decodeString(30895, 6448));
        context.setTargetRuntime(decodeString(30884, -10822));
        context.addProperty(decodeString(30880, 30907), decodeString(30891, 24054));


        // The JDBC connection is configured only when the source has database info. Without it,
        // the run goes through MybatisGeneratorBridge with table info from the source, so no
        // connection is needed.
        if (!source.isDatabaseInfoMissing()) {
            JDBCConnectionConfiguration connectionConfiguration = new JDBCConnectionConfiguration();
            // getDriverClassName looks up the driver class by passing the database type string to
            // DatabaseType.valueOf.
            connectionConfiguration.setDriverClass(getDriverClassName(source.getDatabaseType()));
            NewDatabaseInfo databaseInfo = source.getDatabaseInfo();
            String url = NameConverter.buildConnectionUrl(source.getDatabaseType(), databaseInfo.getUrl(),
                    source.getDatabaseName());
            // A configured driver jar is added to the classpath entries so that the generator can
            // load the driver class.
            if (StringUtils.isNotBlank(databaseInfo.getDriverPath())) {
                configuration.addClasspathEntry(databaseInfo.getDriverPath());
            }
            connectionConfiguration.setConnectionURL(url);
            // For one specific database type, an extra connection property is added. A second type
            // gets its own property a few lines below.
            boolean equals = source.getDatabaseType().equals(decodeString(30898, 11705));
            if (equals) {
                connectionConfiguration.addProperty(decodeString(30887, 30543), decodeString(30909, -32039));
            }
            // The user and password are set after the URL and any extra properties. Their order
            // inside the connection config does not matter.
            connectionConfiguration.setUserId(source.getDatabaseInfo().getUserName());
            connectionConfiguration.setPassword(source.getDatabaseInfo().getPassword());
            equals = source.getDatabaseType().equals(decodeString(30885, 30243));
            if (equals) {
                connectionConfiguration.addProperty(decodeString(30848, 960), decodeString(30909, -32039));
            }
            context.setJdbcConnectionConfiguration(connectionConfiguration);
        }
        // The database type is stored as a context property as well as used here, so code that
        // reads the context can branch on it.
        context.addProperty(decodeString(30883, 7735), source.getDatabaseType());
        addDatabaseProperties(context, source.getDatabaseType());

        JavaModelGeneratorConfiguration modelGenerator = new JavaModelGeneratorConfiguration();
        SqlMapGeneratorConfiguration xmlConfig = new SqlMapGeneratorConfiguration();
        JavaClientGeneratorConfiguration clientConfig = new JavaClientGeneratorConfiguration();
        // The table configuration is bound to this context; it is filled below and added to the
        // context only near the end, after all settings are in place.
        TableConfiguration tableConfiguration = new TableConfiguration(context);
        Delimiters.forDatabase(source.getDatabaseType());
        tableConfiguration.setTableName(tableName);
        tableConfiguration.setDomainObjectName(domainObjectName);
        // A global profile switch, read from ProfileHolder rather than from the arguments, turns
        // on delimiting for every column and for identifiers.
        if (ProfileHolder.get().getDelimeteAllColumn()) {
            tableConfiguration.setAllColumnDelimitingEnabled(true);
            tableConfiguration.setDelimitIdentifiers(true);
        }
        // GeneratorConfigurer fills in all four generator configurations from the table, module
        // and profile settings. Every later step that changes tableConfiguration runs after this
        // call.
        GeneratorConfigurer.INSTANCE.configureGenerator(context, modelGenerator, xmlConfig, clientConfig, tableConfiguration,
                tableGenerateConfig, newModuleInfo, profile, myGeneralConfig, source, project);
        // A null value leaves the profile flag unchanged. A non-null value is copied into the
        // profile, and when it is true, a table property is also added.
        Boolean use = tableGenerateConfig.getUseActualColumnName();
        if (use != null) {
            profile.setUseActualColumnNames(tableGenerateConfig.getUseActualColumnName());
            use = tableGenerateConfig.getUseActualColumnName();
            if (use) {
                tableConfiguration.addProperty(decodeString(30893, 4986), decodeString(30909, -32039));
            }
        }

        // The catalog depends on the database type: one type clears it, and two others use the
        // source's database name. The schema is cleared for every type. All of this is skipped
        // when there is no database info.
        if (!source.isDatabaseInfoMissing()) {
            String databaseType1 = source.getDatabaseType();
            if (databaseType1.equals(decodeString(30898, 11705))) {
                tableConfiguration.setCatalog(null);
            } else if (databaseType1.equalsIgnoreCase(decodeString(30885, 30243))) {
                tableConfiguration.setCatalog(source.getDatabaseName());
            } else if (databaseType1.equalsIgnoreCase(decodeString(30888, 23045))) {
                tableConfiguration.setCatalog(source.getDatabaseName());
            }

            if (databaseType1.equals(decodeString(30898, 11705))) {
                tableConfiguration.setSchema(null);
            } else {
                tableConfiguration.setSchema(null);
            }
        }
        // Each saved ignored column is turned into a MyBatis IgnoredColumn, with name delimiting
        // off, before it is added.
        for (MyIgnoredColumn ignoredColum : tableGenerateConfig.getIgnoredColums()) {
            tableConfiguration.addIgnoredColumn(toIgnoredColumn(ignoredColum));
        }
        // optional column renaming rule from the generator settings
        if (newModuleInfo.isNeedSerializable()) {
            ColumnRenamingRule rule = new ColumnRenamingRule();
            rule.setSearchString(newModuleInfo.getDriverClass());
            rule.setReplaceString(newModuleInfo.getUsername());
            tableConfiguration.setColumnRenamingRule(rule);
        }
        // Column overrides are converted one by one through toColumnOverride, in list order.
        for (MyColumnOverride myColumnOverride : tableGenerateConfig.getColumnOverrideList()) {
            tableConfiguration.addColumnOverride(toColumnOverride(myColumnOverride));
        }
        // The chosen class name is written back into the table settings so that it is saved with
        // them below.
        tableGenerateConfig.setJavaModelName(domainObjectName);
        if (StringUtils.isNotBlank(moduleName)) {
            // A non-blank module name is used as the column of a generated key. The block below
            // replaces this key when an entity package is also set, because setGeneratedKey keeps
            // only the last value.
            tableConfiguration.setGeneratedKey(new GeneratedKey(moduleName, decodeString(30899, -4450), false, null));
        }
        tableGenerateConfig.setGeneratedKey(moduleName);

        // When the entity package is set, it is placed inside the key's statement text, the
        // template path becomes the key column, and the package is also stored as a context
        // property.
        if (StringUtils.isNotBlank(newModuleInfo.getEntityPackage())) {
            tableConfiguration.setGeneratedKey(new GeneratedKey(newModuleInfo.getTemplatePath(),
                    decodeString(30881, 22389) + newModuleInfo.getEntityPackage() + decodeString(30853, -8304), false, decodeString(30905, 7809)));
            context.addProperty(decodeString(30894, -9369), newModuleInfo.getEntityPackage());
        }
        // These values are saved into the table settings even when they are blank, so a blank
        // value also replaces any earlier one.
        tableGenerateConfig.setSequenceId(newModuleInfo.getEntityPackage());
        tableGenerateConfig.setSequenceColumn(newModuleInfo.getTemplatePath());
        // Stores the settings under the same key that getTableGenerateConfig reads, so the next
        // run for this table and database starts from them.
        String key = joinKey(tableName, source.getDatabaseName());
        profile.getTableGenerateConfigs().put(key, tableGenerateConfig);


        context.setJavaClientGeneratorConfiguration(clientConfig);
        context.setJavaModelGeneratorConfiguration(modelGenerator);
        context.setSqlMapGeneratorConfiguration(xmlConfig);
        context.addTableConfiguration(tableConfiguration);
        configuration.addContext(context);
        // The callback receives the project, the overwrite flag, the class name and the module
        // info; it is shared by both generator paths below.
        GeneratorCallback generatorCallback = new GeneratorCallback(project, overwrite, domainObjectName, newModuleInfo);
        // ProjectHolder.current must be set before generation, because renderTemplate reads it and
        // returns null without a project.
        ProjectHolder.current.set(project);
        // With database info, MyBatisGenerator reads table metadata through JDBC. Otherwise, the
        // bridge is given the table info the source already holds. Both paths add their messages
        // to warnings.
        if (!source.isDatabaseInfoMissing()) {
            MyBatisGenerator myBatisGenerator = new MyBatisGenerator(configuration, generatorCallback, warnings);
            myBatisGenerator.generate(null);
        } else {
            MybatisGeneratorBridge generatorBridge = new MybatisGeneratorBridge(configuration, generatorCallback, warnings);
            generatorBridge.generate(null, source.getTableInfo(tableName));
        }
        return warnings;

    }



    /**
     * Renders one named template from a fixed category of the current project's file templates.
     * The target and database strings are exposed under lower- and upper-case property names. It
     * returns null when there is no project outside unit test mode, when the category is empty, or
     * when no template has the expected name.
     */
    @Nullable
    public static String renderTemplate(String targetString, String databaseString) {
        Project currentProject = ProjectHolder.current.get();
        FileTemplateManager templateManager;
        if (currentProject != null) {
            templateManager = FileTemplateManager.getInstance(currentProject);
        } else {
            // In unit test mode, a missing project is an error instead of a silent null.
            if (ApplicationManager.getApplication().isUnitTestMode()) {
                throw new RuntimeException(decodeString(30907, -22144));
            } else {
                return null;
            }
        }
        FileTemplate[] fileTemplates = templateManager.getTemplates(decodeString(30892, -17640));
        if (fileTemplates.length == 0) {
            return null;
        }
        FileTemplate template = null;
        // The first template whose name matches exactly is used; the remaining templates are not
        // checked.
        for (FileTemplate fileTemplate : fileTemplates) {
            if (fileTemplate.getName().equals(decodeString(30910, -18509))) {
                template = fileTemplate;
                break;
            }
        }
        if (template == null) {
            return null;
        }
        String renderText = "";
        try {
            // The default properties come from the template manager, and the six keys set here are
            // added to them before the template is rendered with them.
            Properties defaultProperties = templateManager.getDefaultProperties();
            defaultProperties.setProperty(decodeString(30897, -22732), targetString);
            // Each key is also set in upper case, so the template can refer to either spelling.
            defaultProperties.setProperty(decodeString(30897, -22732).toUpperCase(), targetString);
            defaultProperties.setProperty(decodeString(30896, -22546), targetString);
            defaultProperties.setProperty(decodeString(30896, -22546).toUpperCase(), targetString);
            defaultProperties.setProperty(decodeString(30855, 12139).toUpperCase(), databaseString);
            defaultProperties.setProperty(decodeString(30855, 12139), databaseString);
            // When getText throws IOException, the exception is printed and the method returns the
            // value renderText was given before the try block.
            renderText = template.getText(defaultProperties);
        } catch (IOException e) {
            // ignore
            e.printStackTrace();
        }
        return renderText;
    }

    /**
     * When isQuoted accepts src, the first and last characters are removed; otherwise, src is
     * returned as is.
     */
    public static String unquote(String src) {
        return isQuoted(src) ? src.substring(1, src.length() - 1) : src;
    }

    private static boolean isQuoted(String src) {
        return (src.startsWith("") && src.endsWith(""))
                || (src.startsWith("") && src.endsWith(""))
                || (src.startsWith("") && src.endsWith(""))
                || (src.startsWith("") && src.endsWith(""));
    }
    /**
     * Strips at most one configured prefix from the table name: the first one the name starts
     * with. The rest is converted with NameUtils.toPascalCase, and the model suffix from the
     * general config is appended. For example, with suffix "Entity", a converted name "Order"
     * becomes "OrderEntity".
     */
    @NotNull
    public static String getEntityClassName(ProjectProfile myProfile, String tableName1, Profile myGeneralConfig) {
        String removeTablePrePositions = myProfile.getRemoveTablePreName();
        String classname = "";
        if (removeTablePrePositions != null) {
            for (String prePositoin : removeTablePrePositions.split("")) {
                if (tableName1.startsWith(prePositoin)) {
                    tableName1 = tableName1.substring(prePositoin.length());
                    break;
                }
            }
        }
        classname = NameUtils.toPascalCase(tableName1);
        String suffix = myGeneralConfig.getMybatisGeneratorModelSuffix();
        classname = classname + suffix;
        return classname;
    }

    /**
     * Returns a fixed fallback name when typeMap has no entry for the code. NUMERIC and DECIMAL
     * values are narrowed by size before useJavaClass is checked, so a narrowed result is returned
     * whatever that flag says.
     */
    public String resolveJavaType(Integer jdbcType, Integer decimalDigits, Integer length, boolean useJavaClass) {
        JavaTypeResolverDefaultImpl.JdbcTypeInformation jdbcTypeInformation = typeMap.get(jdbcType);
        if (jdbcTypeInformation == null) {
            return decodeString(30906, -19542);
        }
        String value = jdbcTypeInformation.getFullyQualifiedJavaType().getFullyQualifiedName();
        if (jdbcType.equals(Types.NUMERIC) || jdbcType.equals(Types.DECIMAL)) {
            // decimalDigits and length are unboxed here, so they must be non-null for NUMERIC and
            // DECIMAL columns. Values with decimal places, with a size above 18, or with no known
            // size keep the default mapping. For example, NUMERIC(10,2) keeps the default.
            if (decimalDigits > 0 || length > 18 || length <= 0) {
                // no fitting integral wrapper, keep the default mapping
            } else if (length > 9) {
                return Long.class.getName();
            } else if (length > 4) {
                return Integer.class.getName();
            } else {
                return Short.class.getName();
            }
        }
        // Without useJavaClass, the type from typeMap is used for every code, including date and
        // time codes.
        if (!useJavaClass) {
            return value;
        }
        // With useJavaClass, DATE, TIMESTAMP and TIME map to LocalDate, LocalDateTime and
        // LocalTime; every other code keeps its typeMap type.
        if (jdbcType.equals(Types.DATE)) {
            return LocalDate.class.getName();
        }
        if (jdbcType.equals(Types.TIMESTAMP)) {
            return LocalDateTime.class.getName();
        }
        if (jdbcType.equals(Types.TIME)) {
            return LocalTime.class.getName();
        }
        return value;
    }

    /**
     * Returns the JDBC type name registered in typeMap for the code, or a fixed fallback name from
     * the string table when the code is not registered.
     */
    public String getJdbcTypeName(Integer jdbcType) {
        JavaTypeResolverDefaultImpl.JdbcTypeInformation jdbcTypeInformation = typeMap.get(jdbcType);
        if (jdbcTypeInformation != null) {
            return jdbcTypeInformation.getJdbcTypeName();
        }
        return decodeString(30908, 22305);
    }

    /**
     * Copies the name, property, Java type, JDBC type and type handler from the saved override.
     * Name delimiting and generated-always are always false, whatever the saved override holds.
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
     * Only the column name is carried over. Delimiting is fixed to false.
     */
    private static IgnoredColumn toIgnoredColumn(MyIgnoredColumn ignoredColum) {
        IgnoredColumn ignoredColumn = new IgnoredColumn(ignoredColum.getColumnName());
        ignoredColumn.setColumnNameDelimited(false);
        return ignoredColumn;
    }


    /**
     * Looks up the constant whose name matches the given database type string exactly and returns
     * its driver class.
     */
    public static String getDriverClassName(String name) {
        DatabaseType mysql_5 = DatabaseType.valueOf(name);
        return mysql_5.getDriverClass();
    }

    /**
     * Adds one fixed context property, then the begin and end delimiters that Delimiters gives for
     * this database type, so generated SQL quotes identifiers in that database's style.
     */
    private static void addDatabaseProperties(Context context, String databaseType) {
        context.addProperty(decodeString(30911, 10514), decodeString(30909, -32039));
        Delimiters affix = Delimiters.forDatabase(databaseType);
        context.addProperty(decodeString(30890, -31562), affix.getBeginDelimiter());
        context.addProperty(decodeString(30882, -16495), affix.getEndDelimiter());
    }

    /**
     * Looks up entry k of the string table, decodes it on first use, and caches the result. The i
     * argument is the per-entry key, so every call site for an entry must pass the same pair.
     */
    private static String decodeString(int k, int i) {
        // The index is k XORed with 0x78A4, masked to 16 bits. It must land in 0..36, the size of
        // both tables, or the array access throws.
        int index = (k ^ 0x78A4) & 0xFFFF;
        // Decoding happens only on a cache miss. The decoded string is interned and stored, so
        // later calls return the same instance.
        if (decodedStrings[index] == null) {
            char[] c = encodedStrings[index].toCharArray();
            int modulus = 127;
            // The low byte of the entry's first character selects a modulus from this table. Cases
            // cover 0 to 254, so a byte of 255 keeps the default 127.
            switch (c[0] & 0xFF) {
                case 0:
                    modulus = 197;
                    break;
                case 1:
                    modulus = 126;
                    break;
                case 2:
                    modulus = 89;
                    break;
                case 3:
                    modulus = 233;
                    break;
                case 4:
                    modulus = 57;
                    break;
                case 5:
                    modulus = 53;
                    break;
                case 6:
                    modulus = 220;
                    break;
                case 7:
                    modulus = 204;
                    break;
                case 8:
                    modulus = 246;
                    break;
                case 9:
                    modulus = 210;
                    break;
                case 10:
                    modulus = 7;
                    break;
                case 11:
                    modulus = 115;
                    break;
                case 12:
                    modulus = 1;
                    break;
                case 13:
                    modulus = 154;
                    break;
                case 14:
                    modulus = 160;
                    break;
                case 15:
                    modulus = 219;
                    break;
                case 16:
                    modulus = 18;
                    break;
                case 17:
                    modulus = 194;
                    break;
                case 18:
                    modulus = 24;
                    break;
                case 19:
                    modulus = 240;
                    break;
                case 20:
                    modulus = 71;
                    break;
                case 21:
                    modulus = 4;
                    break;
                case 22:
                    modulus = 144;
                    break;
                case 23:
                    modulus = 202;
                    break;
                case 24:
                    modulus = 142;
                    break;
                case 25:
                    modulus = 192;
                    break;
                case 26:
                    modulus = 196;
                    break;
                case 27:
                    modulus = 87;
                    break;
                case 28:
                    modulus = 42;
                    break;
                case 29:
                    modulus = 121;
                    break;
                case 30:
                    modulus = 184;
                    break;
                case 31:
                    modulus = 112;
                    break;
                case 32:
                    modulus = 209;
                    break;
                case 33:
                    modulus = 95;
                    break;
                case 34:
                    modulus = 254;
                    break;
                case 35:
                    modulus = 131;
                    break;
                case 36:
                    modulus = 35;
                    break;
                case 37:
                    modulus = 26;
                    break;
                case 38:
                    modulus = 155;
                    break;
                case 39:
                    modulus = 179;
                    break;
                case 40:
                    modulus = 91;
                    break;
                case 41:
                    modulus = 50;
                    break;
                case 42:
                    modulus = 167;
                    break;
                case 43:
                    modulus = 19;
                    break;
                case 44:
                    modulus = 141;
                    break;
                case 45:
                    modulus = 23;
                    break;
                case 46:
                    modulus = 176;
                    break;
                case 47:
                    modulus = 171;
                    break;
                case 48:
                    modulus = 103;
                    break;
                case 49:
                    modulus = 111;
                    break;
                case 50:
                    modulus = 172;
                    break;
                case 51:
                    modulus = 125;
                    break;
                case 52:
                    modulus = 66;
                    break;
                case 53:
                    modulus = 199;
                    break;
                case 54:
                    modulus = 49;
                    break;
                case 55:
                    modulus = 20;
                    break;
                case 56:
                    modulus = 83;
                    break;
                case 57:
                    modulus = 59;
                    break;
                case 58:
                    modulus = 185;
                    break;
                case 59:
                    modulus = 119;
                    break;
                case 60:
                    modulus = 153;
                    break;
                case 61:
                    modulus = 61;
                    break;
                case 62:
                    modulus = 221;
                    break;
                case 63:
                    modulus = 227;
                    break;
                case 64:
                    modulus = 76;
                    break;
                case 65:
                    modulus = 5;
                    break;
                case 66:
                    modulus = 163;
                    break;
                case 67:
                    modulus = 218;
                    break;
                case 68:
                    modulus = 11;
                    break;
                case 69:
                    modulus = 217;
                    break;
                case 70:
                    modulus = 63;
                    break;
                case 71:
                    modulus = 157;
                    break;
                case 72:
                    modulus = 47;
                    break;
                case 73:
                    modulus = 52;
                    break;
                case 74:
                    modulus = 17;
                    break;
                case 75:
                    modulus = 253;
                    break;
                case 76:
                    modulus = 64;
                    break;
                case 77:
                    modulus = 162;
                    break;
                case 78:
                    modulus = 14;
                    break;
                case 79:
                    modulus = 54;
                    break;
                case 80:
                    modulus = 68;
                    break;
                case 81:
                    modulus = 77;
                    break;
                case 82:
                    modulus = 145;
                    break;
                case 83:
                    modulus = 214;
                    break;
                case 84:
                    modulus = 34;
                    break;
                case 85:
                    modulus = 187;
                    break;
                case 86:
                    modulus = 211;
                    break;
                case 87:
                    modulus = 70;
                    break;
                case 88:
                    modulus = 134;
                    break;
                case 89:
                    modulus = 124;
                    break;
                case 90:
                    modulus = 130;
                    break;
                case 91:
                    modulus = 98;
                    break;
                case 92:
                    modulus = 193;
                    break;
                case 93:
                    modulus = 207;
                    break;
                case 94:
                    modulus = 82;
                    break;
                case 95:
                    modulus = 245;
                    break;
                case 96:
                    modulus = 73;
                    break;
                case 97:
                    modulus = 191;
                    break;
                case 98:
                    modulus = 51;
                    break;
                case 99:
                    modulus = 161;
                    break;
                case 100:
                    modulus = 113;
                    break;
                case 101:
                    modulus = 203;
                    break;
                case 102:
                    modulus = 104;
                    break;
                case 103:
                    modulus = 74;
                    break;
                case 104:
                    modulus = 223;
                    break;
                case 105:
                    modulus = 212;
                    break;
                case 106:
                    modulus = 90;
                    break;
                case 107:
                    modulus = 116;
                    break;
                case 108:
                    modulus = 102;
                    break;
                case 109:
                    modulus = 148;
                    break;
                case 110:
                    modulus = 128;
                    break;
                case 111:
                    modulus = 152;
                    break;
                case 112:
                    modulus = 100;
                    break;
                case 113:
                    modulus = 174;
                    break;
                case 114:
                    modulus = 92;
                    break;
                case 115:
                    modulus = 93;
                    break;
                case 116:
                    modulus = 143;
                    break;
                case 117:
                    modulus = 101;
                    break;
                case 118:
                    modulus = 2;
                    break;
                case 119:
                    modulus = 65;
                    break;
                case 120:
                    modulus = 43;
                    break;
                case 121:
                    modulus = 120;
                    break;
                case 122:
                    modulus = 164;
                    break;
                case 123:
                    modulus = 208;
                    break;
                case 124:
                    modulus = 46;
                    break;
                case 125:
                    modulus = 88;
                    break;
                case 126:
                    modulus = 186;
                    break;
                case 127:
                    modulus = 108;
                    break;
                case 128:
                    modulus = 31;
                    break;
                case 129:
                    modulus = 206;
                    break;
                case 130:
                    modulus = 183;
                    break;
                case 131:
                    modulus = 69;
                    break;
                case 132:
                    modulus = 37;
                    break;
                case 133:
                    modulus = 78;
                    break;
                case 134:
                    modulus = 177;
                    break;
                case 135:
                    modulus = 237;
                    break;
                case 136:
                    modulus = 238;
                    break;
                case 137:
                    modulus = 244;
                    break;
                case 138:
                    modulus = 169;
                    break;
                case 139:
                    modulus = 189;
                    break;
                case 140:
                    modulus = 252;
                    break;
                case 141:
                    modulus = 249;
                    break;
                case 142:
                    modulus = 58;
                    break;
                case 143:
                    modulus = 213;
                    break;
                case 144:
                    modulus = 235;
                    break;
                case 145:
                    modulus = 94;
                    break;
                case 146:
                    modulus = 200;
                    break;
                case 147:
                    modulus = 16;
                    break;
                case 148:
                    modulus = 250;
                    break;
                case 149:
                    modulus = 118;
                    break;
                case 150:
                    modulus = 110;
                    break;
                case 151:
                    modulus = 30;
                    break;
                case 152:
                    modulus = 97;
                    break;
                case 153:
                    modulus = 133;
                    break;
                case 154:
                    modulus = 165;
                    break;
                case 155:
                    modulus = 27;
                    break;
                case 156:
                    modulus = 129;
                    break;
                case 157:
                    modulus = 81;
                    break;
                case 158:
                    modulus = 38;
                    break;
                case 159:
                    modulus = 99;
                    break;
                case 160:
                    modulus = 22;
                    break;
                case 161:
                    modulus = 230;
                    break;
                case 162:
                    modulus = 45;
                    break;
                case 163:
                    modulus = 216;
                    break;
                case 164:
                    modulus = 0;
                    break;
                case 165:
                    modulus = 156;
                    break;
                case 166:
                    modulus = 135;
                    break;
                case 167:
                    modulus = 96;
                    break;
                case 168:
                    modulus = 123;
                    break;
                case 169:
                    modulus = 222;
                    break;
                case 170:
                    modulus = 175;
                    break;
                case 171:
                    modulus = 67;
                    break;
                case 172:
                    modulus = 243;
                    break;
                case 173:
                    modulus = 140;
                    break;
                case 174:
                    modulus = 228;
                    break;
                case 175:
                    modulus = 247;
                    break;
                case 176:
                    modulus = 139;
                    break;
                case 177:
                    modulus = 170;
                    break;
                case 178:
                    modulus = 79;
                    break;
                case 179:
                    modulus = 149;
                    break;
                case 180:
                    modulus = 29;
                    break;
                case 181:
                    modulus = 201;
                    break;
                case 182:
                    modulus = 248;
                    break;
                case 183:
                    modulus = 132;
                    break;
                case 184:
                    modulus = 105;
                    break;
                case 185:
                    modulus = 84;
                    break;
                case 186:
                    modulus = 251;
                    break;
                case 187:
                    modulus = 225;
                    break;
                case 188:
                    modulus = 215;
                    break;
                case 189:
                    modulus = 180;
                    break;
                case 190:
                    modulus = 147;
                    break;
                case 191:
                    modulus = 150;
                    break;
                case 192:
                    modulus = 107;
                    break;
                case 193:
                    modulus = 137;
                    break;
                case 194:
                    modulus = 182;
                    break;
                case 195:
                    modulus = 159;
                    break;
                case 196:
                    modulus = 21;
                    break;
                case 197:
                    modulus = 85;
                    break;
                case 198:
                    modulus = 146;
                    break;
                case 199:
                    modulus = 138;
                    break;
                case 200:
                    modulus = 226;
                    break;
                case 201:
                    modulus = 56;
                    break;
                case 202:
                    modulus = 255;
                    break;
                case 203:
                    modulus = 60;
                    break;
                case 204:
                    modulus = 224;
                    break;
                case 205:
                    modulus = 188;
                    break;
                case 206:
                    modulus = 136;
                    break;
                case 207:
                    modulus = 39;
                    break;
                case 208:
                    modulus = 232;
                    break;
                case 209:
                    modulus = 32;
                    break;
                case 210:
                    modulus = 6;
                    break;
                case 211:
                    modulus = 13;
                    break;
                case 212:
                    modulus = 80;
                    break;
                case 213:
                    modulus = 205;
                    break;
                case 214:
                    modulus = 181;
                    break;
                case 215:
                    modulus = 109;
                    break;
                case 216:
                    modulus = 44;
                    break;
                case 217:
                    modulus = 117;
                    break;
                case 218:
                    modulus = 122;
                    break;
                case 219:
                    modulus = 28;
                    break;
                case 220:
                    modulus = 234;
                    break;
                case 221:
                    modulus = 8;
                    break;
                case 222:
                    modulus = 151;
                    break;
                case 223:
                    modulus = 40;
                    break;
                case 224:
                    modulus = 198;
                    break;
                case 225:
                    modulus = 25;
                    break;
                case 226:
                    modulus = 10;
                    break;
                case 227:
                    modulus = 190;
                    break;
                case 228:
                    modulus = 195;
                    break;
                case 229:
                    modulus = 75;
                    break;
                case 230:
                    modulus = 231;
                    break;
                case 231:
                    modulus = 158;
                    break;
                case 232:
                    modulus = 178;
                    break;
                case 233:
                    modulus = 173;
                    break;
                case 234:
                    modulus = 166;
                    break;
                case 235:
                    modulus = 168;
                    break;
                case 236:
                    modulus = 9;
                    break;
                case 237:
                    modulus = 12;
                    break;
                case 238:
                    modulus = 242;
                    break;
                case 239:
                    modulus = 236;
                    break;
                case 240:
                    modulus = 33;
                    break;
                case 241:
                    modulus = 114;
                    break;
                case 242:
                    modulus = 3;
                    break;
                case 243:
                    modulus = 106;
                    break;
                case 244:
                    modulus = 15;
                    break;
                case 245:
                    modulus = 72;
                    break;
                case 246:
                    modulus = 62;
                    break;
                case 247:
                    modulus = 86;
                    break;
                case 248:
                    modulus = 241;
                    break;
                case 249:
                    modulus = 48;
                    break;
                case 250:
                    modulus = 229;
                    break;
                case 251:
                    modulus = 36;
                    break;
                case 252:
                    modulus = 239;
                    break;
                case 253:
                    modulus = 55;
                    break;
                case 254:
                    modulus = 41;
                    break;
            }
            int j = modulus;
            // The even-position key is the low byte of i minus the modulus, wrapped into 0..255.
            // For example, a low byte of 10 with modulus 50 gives -40, which wraps to 216.
            int evenKey = (i & 0xFF) - j;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The odd-position key is built the same way from bits 8 to 15 of i.
            int oddKey = ((i & 0xFFFF) >>> 8) - j;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate keys, and each key changes after every character
            // it decodes, so a character's result depends on all earlier characters at the same
            // parity.
            for (int j1 = 0; j1 < c.length; j1++) {
                if (j1 % 2 == 0) {
                    c[j1] = (char) (c[j1] ^ evenKey);
                    // Rotates the 8-bit key right by 3, then XORs it with the character just
                    // decoded. For example, key 0x01 rotates to 0x20, and XOR with a decoded 0x41
                    // gives 0x61.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ c[j1]) & 0xFF;
                } else {
                    c[j1] = (char) (c[j1] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ c[j1]) & 0xFF;
                }
            }
            // Interning lets equal decoded strings share one instance with other interned
            // literals.
            decodedStrings[index] = new String(c).intern();
        }
        return decodedStrings[index];
    }
}
