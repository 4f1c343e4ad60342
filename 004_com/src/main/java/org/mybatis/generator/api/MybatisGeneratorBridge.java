/*
 * Turns one table that was already read into MyBatis Generator output without a database
 * connection. The constructor checks the configuration first. Then generate goes through every
 * context: introspect builds IntrospectedTable objects from the matching table configurations,
 * setIntrospectedTables puts them into the context by reflection, and the context generates Java
 * and XML files into this object's two lists. Those files are written to disk, XML first, each one
 * merged, overwritten or written beside an existing file. Each target project touched is refreshed
 * once, and notices collect in the shared warnings list.
 */
package org.mybatis.generator.api;

import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;
import org.mybatis.generator.api.intellij.IntellijColumnInfo;
import org.mybatis.generator.config.ColumnOverride;
import org.mybatis.generator.config.ColumnRenamingRule;
import org.mybatis.generator.config.Configuration;
import org.mybatis.generator.config.Context;
import org.mybatis.generator.config.GeneratedKey;
import org.mybatis.generator.config.MergeConstants;
import org.mybatis.generator.config.PropertyRegistry;
import org.mybatis.generator.config.TableConfiguration;
import org.mybatis.generator.exception.InvalidConfigurationException;
import org.mybatis.generator.exception.ShellException;
import org.mybatis.generator.internal.NullProgressCallback;
import org.mybatis.generator.internal.ObjectFactory;
import org.mybatis.generator.internal.XmlFileMergerJaxp;
import org.mybatis.generator.internal.db.SqlReservedWords;
import org.mybatis.generator.internal.util.JavaBeansUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Runs MyBatis Generator on a table that was read already ({@link IntellijTableInfo}, from the
 * IDE's data sources) instead of reading the table's metadata over JDBC: it introspects the table
 * the way MyBatis Generator's DatabaseIntrospector would (column overrides, ignored columns,
 * renaming rules, Java type resolver), then generates and writes the files like
 * {@link MyBatisGenerator} (merging XML, merging Java when the callback supports it).
 */
public class MybatisGeneratorBridge {
    private final Configuration configuration;
    private final ShellCallback shellCallback;
    /**
     * This is the caller's own list when one is passed, so the caller sees every warning added
     * here; otherwise it is a new list.
     */
    private final List<String> warnings;
    /**
     * These lists are kept between calls. generate clears both first, so a second call does not
     * write the previous call's files again.
     */
    private final List<GeneratedJavaFile> generatedJavaFiles = new ArrayList<>();
    private final List<GeneratedXmlFile> generatedXmlFiles = new ArrayList<>();

    public MybatisGeneratorBridge(Configuration configuration, ShellCallback shellCallback, List<String> warnings)
            throws InvalidConfigurationException {
        if (configuration == null) {
            throw new IllegalArgumentException("configuration is required");
        }
        this.configuration = configuration;
        this.shellCallback = shellCallback;
        this.warnings = warnings == null ? new ArrayList<>() : warnings;
        // Validation runs last, so a bad configuration throws InvalidConfigurationException from
        // the constructor before anything can be generated.
        validate(configuration);
    }

    /**
     * Validates like {@link Configuration#validate()}, except that no JDBC connection is needed:
     * the table comes read already.
     */
    private static void validate(Configuration configuration) throws InvalidConfigurationException {
        List<String> errors = new ArrayList<>();
        // An empty context list is an error, because generate would otherwise produce nothing
        // without saying why.
        if (configuration.getContexts().isEmpty()) {
            errors.add("No contexts specified");
        }
        for (Context context : configuration.getContexts()) {
            List<String> contextErrors = new ArrayList<>();
            context.validate(contextErrors);
            // Context.validate reports a missing JDBC connection. When neither a JDBC connection
            // nor a connection factory is configured, that report is dropped, because the table
            // arrives already read. Every error whose text mentions JdbcConnectionConfiguration is
            // removed in that case.
            if (context.getJdbcConnectionConfiguration() == null && context.getConnectionFactoryConfiguration() == null) {
                contextErrors.removeIf(error -> error.contains("JdbcConnectionConfiguration"));
            }
            errors.addAll(contextErrors);
        }
        // All contexts are checked before anything is thrown, so the exception lists every error
        // at once.
        if (!errors.isEmpty()) {
            throw new InvalidConfigurationException(errors);
        }
    }

    public void generate(ProgressCallback callback, IntellijTableInfo tableInfo)
            throws InterruptedException, IOException, ShellException {
        // A null callback is replaced by one that does nothing, so the calls below need no null
        // checks.
        if (callback == null) {
            callback = new NullProgressCallback();
        }
        generatedJavaFiles.clear();
        generatedXmlFiles.clear();
        // Every context gets the same tableInfo. A context with no matching table configuration
        // gets an empty table list.
        for (Context context : configuration.getContexts()) {
            List<IntrospectedTable> tables = introspect(context, tableInfo);
            // This must come before generateFiles, which generates from the list set here.
            setIntrospectedTables(context, tables);
            context.generateFiles(callback, generatedJavaFiles, generatedXmlFiles, warnings);
        }
        // A set, so a project that receives several files is refreshed only once.
        Set<String> projects = new HashSet<>();
        for (GeneratedXmlFile xmlFile : generatedXmlFiles) {
            projects.add(xmlFile.getTargetProject());
            writeXmlFile(xmlFile);
        }
        for (GeneratedJavaFile javaFile : generatedJavaFiles) {
            projects.add(javaFile.getTargetProject());
            writeJavaFile(javaFile);
        }
        // Refreshing starts only after every file is written, so each project is refreshed with
        // all of its output in place.
        for (String project : projects) {
            shellCallback.refreshProject(project);
        }
        callback.done();
    }

    /**
     * A table configuration is used only if its name equals the table's name, ignoring case, and
     * it enables at least one statement. For example, configuration "USER" matches table "user".
     * Each match gives its own IntrospectedTable, so two matching configurations give two.
     */
    private List<IntrospectedTable> introspect(Context context, IntellijTableInfo tableInfo) {
        List<IntrospectedTable> result = new ArrayList<>();
        JavaTypeResolver typeResolver = ObjectFactory.createJavaTypeResolver(context, warnings);
        for (TableConfiguration tc : context.getTableConfigurations()) {
            if (!tc.getTableName().equalsIgnoreCase(tableInfo.getTableName()) || !tc.areAnyStatementsEnabled()) {
                continue;
            }
            boolean delimit = tc.isDelimitIdentifiers();
            // The name comes from tableInfo, not from the configuration, so the IDE's spelling is
            // kept. The runtime catalog, schema and table-name properties are passed through as
            // configured.
            FullyQualifiedTable table = new FullyQualifiedTable(tc.getCatalog(), tc.getSchema(),
                    tableInfo.getTableName(), tc.getDomainObjectName(), tc.getAlias(),
                    "true".equalsIgnoreCase(tc.getProperty(PropertyRegistry.TABLE_IGNORE_QUALIFIERS_AT_RUNTIME)),
                    tc.getProperty(PropertyRegistry.TABLE_RUNTIME_CATALOG),
                    tc.getProperty(PropertyRegistry.TABLE_RUNTIME_SCHEMA),
                    tc.getProperty(PropertyRegistry.TABLE_RUNTIME_TABLE_NAME),
                    delimit, tc.getDomainObjectRenamingRule(), context);
            IntrospectedTable introspectedTable = ObjectFactory.createIntrospectedTable(tc, table, context);
            introspectedTable.setRemarks(tableInfo.getTableRemark());
            introspectedTable.setTableType(tableInfo.getTableType());
            // Ignored columns are skipped before conversion, so they raise no type warning.
            for (IntellijColumnInfo column : tableInfo.getColumnInfos()) {
                if (tc.isColumnIgnored(column.getName())) {
                    continue;
                }
                introspectedTable.addColumn(toIntrospectedColumn(context, tc, typeResolver, column));
            }
            // A table with no columns left, whether all were ignored or none were read, is skipped
            // with a warning instead of producing files with no columns.
            if (introspectedTable.getAllColumns().isEmpty()) {
                warnings.add("Table " + tableInfo.getTableName() + " has no columns to generate");
                continue;
            }
            // Keys are added by name after all columns, so a column of that name is already in the
            // table when it is marked as a key. Ignored key columns are skipped the same way.
            for (IntellijColumnInfo key : tableInfo.getPrimaryKeyColumns()) {
                if (!tc.isColumnIgnored(key.getName())) {
                    introspectedTable.addPrimaryKeyColumn(key.getName());
                }
            }
            result.add(introspectedTable);
        }
        return result;
    }

    /**
     * Copies what was read about the column into an IntrospectedColumn. Then it works out the
     * property name and types in this order: renaming rule, property name, type resolution, and
     * the column override last, so the override wins over everything computed before it.
     */
    private IntrospectedColumn toIntrospectedColumn(Context context, TableConfiguration tc,
                                                    JavaTypeResolver typeResolver, IntellijColumnInfo column) {
        IntrospectedColumn ic = ObjectFactory.createIntrospectedColumn(context);
        ic.setTableAlias(tc.getAlias());
        ic.setActualColumnName(column.getName());
        ic.setJdbcType(column.getDataType());
        ic.setLength(column.getSize());
        ic.setScale(column.getDecimalDigits());
        ic.setNullable(column.isNullable());
        ic.setRemarks(column.getRemarks());
        ic.setDefaultValue(column.getColumnDefaultValue());
        ic.setAutoIncrement(column.isAutoIncrement());
        ic.setGeneratedColumn(column.isGeneratedColumn());
        // the generated key's column is an identity (or sequence) column, as MyBatis Generator's introspector marks it
        GeneratedKey generatedKey = tc.getGeneratedKey();
        // Only the column named by the configured generated key is marked. It becomes an identity
        // column when the key is identity or JDBC-standard, and a sequence column otherwise, so
        // exactly one of the two is set.
        if (generatedKey != null && generatedKey.getColumn().equalsIgnoreCase(column.getName())) {
            ic.setIdentity(generatedKey.isIdentity() || generatedKey.isJdbcStandard());
            ic.setSequenceColumn(!ic.isIdentity());
        }
        // keywords are delimited when the context asks for it, as MyBatis Generator's own introspector does
        if (tc.isAllColumnDelimitingEnabled() || context.autoDelimitKeywords() && SqlReservedWords.containsWord(column.getName())) {
            ic.setColumnNameDelimited(true);
        }

        String calculatedName = column.getName();
        ColumnRenamingRule renamingRule = tc.getColumnRenamingRule();
        if (renamingRule != null) {
            String replace = renamingRule.getReplaceString() == null ? "" : renamingRule.getReplaceString();
            // The search string is a regular expression, and every match is replaced; a null
            // replace string removes the matches. For example, search "^TBL_" on "TBL_NAME" gives
            // "NAME", which later becomes the property "name".
            calculatedName = Pattern.compile(renamingRule.getSearchString()).matcher(calculatedName).replaceAll(replace);
        }
        // With useActualColumnNames the name is only made into a valid property name. Otherwise it
        // is camel-cased, for example "user_name" becomes "userName".
        if ("true".equalsIgnoreCase(tc.getProperty(PropertyRegistry.TABLE_USE_ACTUAL_COLUMN_NAMES))) {
            ic.setJavaProperty(JavaBeansUtil.getValidPropertyName(calculatedName));
        } else {
            ic.setJavaProperty(JavaBeansUtil.getCamelCaseString(calculatedName, false));
        }

        // The resolver reads the JDBC type, length and scale set above, so those must be set
        // before this call.
        FullyQualifiedJavaType javaType = typeResolver.calculateJavaType(ic);
        String jdbcTypeName = typeResolver.calculateJdbcTypeName(ic);
        // A type the resolver cannot map becomes Object with JDBC type OTHER and a warning,
        // instead of stopping generation.
        if (javaType == null || jdbcTypeName == null) {
            javaType = FullyQualifiedJavaType.getObjectInstance();
            jdbcTypeName = "OTHER";
            warnings.add("Unsupported data type " + column.getDataType() + " in column " + column.getName()
                    + ", mapped to Object/OTHER");
        }
        ic.setFullyQualifiedJavaType(javaType);
        ic.setJdbcTypeName(jdbcTypeName);

        // The override is looked up by the actual column name. Each non-empty override value
        // replaces the computed one; null or empty values leave it as it is.
        ColumnOverride override = tc.getColumnOverride(column.getName());
        if (override != null) {
            if (override.getJavaProperty() != null && !override.getJavaProperty().isEmpty()) {
                ic.setJavaProperty(override.getJavaProperty());
            }
            if (override.getJavaType() != null && !override.getJavaType().isEmpty()) {
                ic.setFullyQualifiedJavaType(new FullyQualifiedJavaType(override.getJavaType()));
            }
            if (override.getJdbcType() != null && !override.getJdbcType().isEmpty()) {
                ic.setJdbcTypeName(override.getJdbcType());
            }
            if (override.getTypeHandler() != null && !override.getTypeHandler().isEmpty()) {
                ic.setTypeHandler(override.getTypeHandler());
            }
            if (override.isColumnNameDelimited()) {
                ic.setColumnNameDelimited(true);
            }
            // generatedAlways and the properties are always taken from a present override, even
            // when it sets neither.
            ic.setGeneratedAlways(override.isGeneratedAlways());
            ic.setProperties(override.getProperties());
        }
        return ic;
    }

    /** The context generates from the tables it introspected; it keeps them in a private field. */
    private static void setIntrospectedTables(Context context, List<IntrospectedTable> tables) {
        // The context normally fills this private list only by introspecting over JDBC, so
        // reflection replaces it here. A missing field or a failed access ends in
        // IllegalStateException.
        try {
            Field field = Context.class.getDeclaredField("introspectedTables");
            field.setAccessible(true);
            field.set(context, tables);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("MyBatis Generator's Context has no introspectedTables field", e);
        }
    }

    /**
     * An existing file is merged when the generated XML is mergeable. Otherwise it is overwritten
     * if the callback allows that, or the new content goes to a numbered file beside it. XML is
     * always written as UTF-8.
     */
    private void writeXmlFile(GeneratedXmlFile xmlFile) throws IOException, ShellException {
        // The callback turns the target project and package into a directory and may throw
        // ShellException when it cannot.
        File directory = shellCallback.getDirectory(xmlFile.getTargetProject(), xmlFile.getTargetPackage());
        File target = new File(directory, xmlFile.getFileName());
        String source;
        if (target.exists()) {
            if (xmlFile.isMergeable()) {
                source = XmlFileMergerJaxp.getMergedSource(xmlFile, target);
            } else if (shellCallback.isOverwriteEnabled()) {
                source = xmlFile.getFormattedContent();
                warnings.add("Existing file " + target.getAbsolutePath() + " was overwritten");
            } else {
                source = xmlFile.getFormattedContent();
                target = uniqueFile(directory, xmlFile.getFileName());
                warnings.add("Existing file kept, generated file written to " + target.getAbsolutePath());
            }
        } else {
            source = xmlFile.getFormattedContent();
        }
        Files.write(target.toPath(), source.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Follows the same three cases as the XML writer, except that merging depends on the
     * callback's support. The merge is given the old element tags so it can find the previously
     * generated members.
     */
    private void writeJavaFile(GeneratedJavaFile javaFile) throws IOException, ShellException {
        File directory = shellCallback.getDirectory(javaFile.getTargetProject(), javaFile.getTargetPackage());
        File target = new File(directory, javaFile.getFileName());
        String source;
        if (target.exists()) {
            if (shellCallback.isMergeSupported()) {
                source = shellCallback.mergeJavaFile(javaFile.getFormattedContent(), target,
                        MergeConstants.OLD_ELEMENT_TAGS, javaFile.getFileEncoding());
            } else if (shellCallback.isOverwriteEnabled()) {
                source = javaFile.getFormattedContent();
                warnings.add("Existing file " + target.getAbsolutePath() + " was overwritten");
            } else {
                source = javaFile.getFormattedContent();
                target = uniqueFile(directory, javaFile.getFileName());
                warnings.add("Existing file kept, generated file written to " + target.getAbsolutePath());
            }
        } else {
            source = javaFile.getFormattedContent();
        }
        // The file's own encoding is used, or the platform default when it has none.
        Charset charset = javaFile.getFileEncoding() == null ? Charset.defaultCharset() : Charset.forName(javaFile.getFileEncoding());
        Files.write(target.toPath(), source.getBytes(charset));
    }

    /**
     * Tries name.1 up to name.999 and returns the first that does not exist, for example
     * UserMapper.xml.1. If all 999 exist, it throws IllegalStateException.
     */
    private static File uniqueFile(File directory, String fileName) {
        for (int i = 1; i < 1000; i++) {
            File candidate = new File(directory, fileName + "." + i);
            if (!candidate.exists()) {
                return candidate;
            }
        }
        throw new IllegalStateException("No free file name for " + fileName + " in " + directory);
    }
}
