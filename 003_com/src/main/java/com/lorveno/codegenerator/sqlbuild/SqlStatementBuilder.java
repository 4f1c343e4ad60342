/*
 * Turns a parsed mapper method description into the SQL text, parameter list, imports, return type
 * and optional dynamic-SQL code that the generator writes out. buildStatement dispatches on the
 * method type to one builder each for select, delete, update and custom find methods. Each builder
 * fills a fresh GeneratedSqlInfo with the statement head, lets appendColumnList append the
 * condition clause one condition at a time through ColumnQuery, and finishes with withIndent. The
 * update and custom builders may stop to ask the user through dialogs; a cancelled update choice
 * ends in a CodeGenerateException, while a cancelled custom dialog makes the result null. Every
 * fixed piece of text comes from decrypt, which resolves it by id from static tables and caches
 * it.
 */
package com.lorveno.codegenerator.sqlbuild;

import com.lorveno.codegenerator.completion3.AnnotationHelper;
import com.lorveno.codegenerator.completion3.ColumnQuery;
import com.lorveno.codegenerator.completion3.ConditionContext;
import com.lorveno.codegenerator.completion3.ConditionSqlResult;
import com.lorveno.codegenerator.completion3.NameUtils;
import com.lorveno.codegenerator.completion3.StringTable;
import com.lorveno.codegenerator.dynamicsql.PrimaryDynamicSqlGenerator;
import com.lorveno.codegenerator.dynamicsql.SecondaryDynamicSqlGenerator;
import com.lorveno.codegenerator.enums.SqlType;
import com.lorveno.codegenerator.exception.CodeGenerateException;
import com.lorveno.codegenerator.fileutil.FileWriteUtil;
import com.lorveno.codegenerator.mapperinfo.MapperColumnInfo;
import com.lorveno.codegenerator.methodgen.FetchPropsDialog;
import com.lorveno.codegenerator.methodgen.ReturnTypeResolver;
import com.lorveno.codegenerator.methodnameparser.info.FieldInfo;
import com.lorveno.codegenerator.methodnameparser.info.FieldInfoBuilder;
import com.lorveno.codegenerator.methodnameparser.info.GeneratedSqlInfo;
import com.lorveno.codegenerator.methodnameparser.info.MethodParseInfo;
import com.lorveno.codegenerator.methodnameparser.parsed.condition.QueryCondition;
import com.lorveno.codegenerator.methodnameparser.parsed.delete.DeleteInfo;
import com.lorveno.codegenerator.methodnameparser.parsed.find.FetchProp;
import com.lorveno.codegenerator.methodnameparser.parsed.find.FindInfo;
import com.lorveno.codegenerator.methodnameparser.parsed.select.SelectInfo;
import com.lorveno.codegenerator.methodnameparser.parsed.update.ChooseUpdateValueDialog;
import com.lorveno.codegenerator.methodnameparser.parsed.update.UpdateField;
import com.lorveno.codegenerator.methodnameparser.parsed.update.UpdateInfo;
import com.lorveno.codegenerator.methodnameparser.parsed.update.UpdateOperation;
import com.lorveno.codegenerator.methodnameparser.parsed.update.UpdateValueChoice;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.setting.ProfileHolder;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.xml.XmlFile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Each instance holds only the context used for custom queries; everything else a build needs
 * comes from the MethodParseInfo argument, so one builder can serve many methods in turn.
 */
public class SqlStatementBuilder implements SqlStatementBuilderSpi {
    /**
     * Supplies the select part and the tail part for custom find methods; only buildCustomSql uses
     * it.
     */
    private GenerateContext context;

    /**
     * Static, so one value is shared by every instance; the static initializer sets it to null.
     */
    private static String tagName;

    /**
     * Filled once by the static initializer and never changed; decrypt reads one slot per id.
     */
    private static final String[] ENCODED_STRINGS;

    /**
     * Starts with all 41 slots null; decrypt fills a slot the first time its id is asked for and
     * returns the cached string from then on.
     */
    private static final String[] DECODED_STRINGS;

    static {
        // Builds the 41-entry source table from two blocks of text, each with its own key and its
        // own first part length.
        String[] decoded = new String[41];
        int count = 0;
        setTagName(null);
        String blob = "";
        int blobLength = "".length();
        int partLength = 7;
        int position = -1;
        // Each character of a part is XORed with key ^ mask, the mask being picked by the
        // character's position modulo 7; with key 69 and position 0 that is 69 ^ 7 = 66.
        int key = 69;
        boolean lastBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + partLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 33;
                        break;
                    case 4:
                        mask = 94;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 17;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            // Parts are stored in reading order, so the slot number is the order in which the part
            // appears across both blocks.
            decoded[count++] = new String(chars).intern();
            // The character just after a part gives the length of the next part; reaching the
            // block end leaves the loop for the next block or stops after the last one.
            if ((position += partLength) < blobLength) {
                partLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            // the second block of the table is read with its own key
            blob = "";
            blobLength = "".length();
            partLength = 30;
            position = -1;
            key = 13;
            lastBlob = true;
        }
        ENCODED_STRINGS = decoded;
        DECODED_STRINGS = new String[41];
    }

    /**
     * The context is kept for the lifetime of the builder and is not checked for null here; only
     * custom builds touch it.
     */
    public SqlStatementBuilder(GenerateContext contexts) {
        this.context = contexts;
    }

    @Override
    public GeneratedSqlInfo buildStatement(MethodParseInfo settingsInfo) {
        try{
            switch (settingsInfo.getMethodType()) {
                case CUSTOM:
                    return buildCustomSql(settingsInfo);
                case UPDATE:
                    return buildUpdate(settingsInfo);
                case DELETE:
                    return buildDelete(settingsInfo);
                case SELECT:
                    return buildSelect(settingsInfo);
                default:
                    return null;
            }
        }catch(CodeGenerateException e){
            throw wrapException(e);
        }
    }

    /**
     * Builds a plain select: the return class is picked from the field-type map, then the column
     * list, the table and the conditions are appended in that order.
     */
    private GeneratedSqlInfo buildSelect(MethodParseInfo settingsInfo) {
        GeneratedSqlInfo structInfo = new GeneratedSqlInfo();
        structInfo.setSelectInfo(settingsInfo.getSelectInfo());
        structInfo.setImportList(new HashSet<>());

        // The same SelectInfo that was copied into the result above; its column and condition
        // lists drive the rest of the method.
        SelectInfo pageRecord = settingsInfo.getSelectInfo();
        Map<String, String> javaToColumn = settingsInfo.getFieldTypeMap();
        MapperColumnInfo settings = settingsInfo.getMapperColumnInfo();
        String tableName = settingsInfo.getTableName();

        structInfo.setSqlType(SqlType.SELECT);
        // Looks up the Java type of one fixed field key; only when that type equals one of two
        // fixed class names does it become the return class and get imported, otherwise a fixed
        // default class and return type are used and nothing is imported.
        String colName = javaToColumn.get(decrypt(3316, 29183));
        if (colName != null && (colName.equals(decrypt(3318, -30487)) || colName.equals(decrypt(3312, 6825)))) {
            structInfo.setReturnClass(colName);
            structInfo.getImportList().add(colName);
            structInfo.setReturnType(AnnotationHelper.INSTANCE.getSimpleName(colName));
        } else {
            structInfo.setReturnClass(decrypt(3318, -30487));
            structInfo.setReturnType(decrypt(3284, -17206));
        }

        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("\n" + NameUtils.getOneIndent() + decrypt(3265, -24797));
        // In the distinct branch the column list is used without a null check, while the plain
        // branch below handles a null list separately.
        if (pageRecord.isDistinct()) {
            sqlBuilder.append(decrypt(3275, -4976));
            for (int i = 0; i < pageRecord.getColumns().size(); i++) {
                // Each column is formatted by the mapper column info with the method's table
                // alias, so the alias prefix is applied the same way here as in the conditions.
                sqlBuilder.append(settings.formatColumn(pageRecord.getColumns().get(i), settingsInfo.getTableAlias()));
                if (i != pageRecord.getColumns().size() - 1) {
                    sqlBuilder.append("");
                }
            }
            sqlBuilder.append("");
        } else {
            if (pageRecord.getColumns() == null) {
                sqlBuilder.append("");
            } else {
                for (int i = 0; i < pageRecord.getColumns().size(); i++) {
                    sqlBuilder.append(settings.formatColumn(pageRecord.getColumns().get(i), settingsInfo.getTableAlias()));
                    if (i != pageRecord.getColumns().size() - 1) {
                        sqlBuilder.append("");
                    }
                }
            }
        }
        sqlBuilder.append("");
        // The table name is appended right after the column list on a new indented line, before
        // any condition text.
        sqlBuilder.append("\n" + NameUtils.getOneIndent() + decrypt(3280, 25598) + tableName);
        // The parameter list must exist before appendColumnList runs, because it adds one
        // FieldInfo set per condition to it.
        structInfo.setFieldInfos(new ArrayList<>());
        // appendColumnList appends to the SQL already stored in the result, so the head has to be
        // stored before it is called.
        structInfo.setSql(sqlBuilder.toString());
        String tableAlias = settingsInfo.getTableAlias();

        // Without conditions the statement ends at the table name and no condition clause is
        // added.
        if (pageRecord.getConditions() != null) {
            appendColumnList(pageRecord.getConditions(), structInfo, javaToColumn, settings, tableAlias);
        }
        // Indentation is applied only once, after every fragment is in place.
        structInfo.setSql(withIndent(structInfo.getSql()));

        return structInfo;
    }


    /**
     * Builds a delete statement; the structure matches buildSelect, plus optional dynamic-SQL code
     * once the plain SQL is complete.
     */
    private GeneratedSqlInfo buildDelete(MethodParseInfo settingsInfo) {
        GeneratedSqlInfo structInfo = new GeneratedSqlInfo();
        structInfo.setDeleteInfo(settingsInfo.getDeleteInfo());
        structInfo.setImportList(new HashSet<>());

        DeleteInfo recordCondition = settingsInfo.getDeleteInfo();
        String tableName = settingsInfo.getTableName();
        MapperColumnInfo settings = settingsInfo.getMapperColumnInfo();
        Map<String, String> preciseToColumn = settingsInfo.getFieldTypeMap();


        structInfo.setSqlType(SqlType.DELETE);
        // The same fixed return type is used for delete and update methods.
        structInfo.setReturnType(decrypt(3270, -7462));
        StringBuilder sqlBuilder = new StringBuilder();
        // The statement head is the fixed text followed by the table name; conditions are appended
        // after it.
        sqlBuilder.append("\n" + NameUtils.getOneIndent() + decrypt(3317, -27944) + tableName);
        structInfo.setFieldInfos(new ArrayList<>());
        structInfo.setSql(sqlBuilder.toString());
        String tableAlias = settingsInfo.getTableAlias();

        // When the DeleteInfo has no conditions, no condition clause is added at all.
        if(recordCondition.getConditions() != null){
            appendColumnList(recordCondition.getConditions(), structInfo, preciseToColumn,
                    settings, tableAlias);
        }
        structInfo.setSql(withIndent(structInfo.getSql()));

        // The dynamic-SQL generators run after withIndent, so they receive the finished plain SQL
        // and parameter list. The type is compared with two fixed names; any other value leaves
        // the dynamic SQL unset.
        if(settingsInfo.isDynamicSqlEnabled()){
            String dynamicType = settingsInfo.getDynamicSqlType();
            if(dynamicType.equals(decrypt(3279, -509))){
                settingsInfo.getDomainClassShortName();
                String methodSql = PrimaryDynamicSqlGenerator.INSTANCE.generateDelete(settingsInfo,structInfo);
                structInfo.setDynamicSql(methodSql);

            }else if(dynamicType.equals(decrypt(3319, 2654))){
                settingsInfo.getDomainClassShortName();
                String methodSql = SecondaryDynamicSqlGenerator.INSTANCE.generateDelete(settingsInfo,structInfo);
                structInfo.setDynamicSql(methodSql);
            }
        }
        return structInfo;
    }

    /**
     * Builds an update statement: the head and set part first, then one assignment per update
     * field, then the conditions, indentation and optional dynamic SQL.
     */
    private GeneratedSqlInfo buildUpdate(MethodParseInfo settingsInfo) {
        GeneratedSqlInfo structInfo = new GeneratedSqlInfo();
        structInfo.setUpdateInfo(settingsInfo.getUpdateInfo());
        structInfo.setImportList(new HashSet<>());

        UpdateInfo recordCondition = settingsInfo.getUpdateInfo();
        String tableName = settingsInfo.getTableName();
        Map<String, String> preciseToColumn = settingsInfo.getFieldTypeMap();
        MapperColumnInfo settings = settingsInfo.getMapperColumnInfo();

        structInfo.setSqlType(SqlType.UPDATE);
        structInfo.setReturnType(decrypt(3270, -7462));
        String tableAlias = settingsInfo.getTableAlias();
        structInfo.setFieldInfos(new ArrayList<>());

        // When this profile flag is on, String fields in the whole-object form are also tested for
        // the empty string, not only for null.
        boolean testStringNotNullAndEmpty = ProfileHolder.getProfile().getIfTestStringNullAndEmpty();
        StringBuilder sqlBuilderName = new StringBuilder();

        if (recordCondition.isUpdateWholeObject()) {
            // Whole-object form: the set part is made of one conditional assignment per mapped
            // field, so a field is written only when the passed object has a value for it.
            sqlBuilderName.append("\n" + NameUtils.getOneIndent() + decrypt(3269, 4678) + tableName + "\n"
                    + NameUtils.getOneIndent() + decrypt(3324, -23940));
            // every mapped field goes into the set part
            settingsInfo.getMapperColumnInfo().getFields().forEach(new Consumer<String>() {
                @Override
                public void accept(String fieldName) {
                    // The Java type is looked up by field name; a field missing from the map
                    // yields null, which simply skips the String test.
                    String javaType = preciseToColumn.get(fieldName);
                    // No alias is passed here, unlike the per-field assignments below, which use
                    // the table alias.
                    String columnName = settings.formatColumn(fieldName, null);
                    if (testStringNotNullAndEmpty && String.class.getName().equals(javaType)) {
                        sqlBuilderName.append("\n" + NameUtils.getIndent(2) + "<if test=\"" + fieldName + " != null and " + fieldName + " != ''\">");
                    } else {
                        sqlBuilderName.append("\n" + NameUtils.getIndent(2) + "<if test=\"" + fieldName + " != null\">");
                    }
                    // wrapCondition is called with false, so the value is always the field name
                    // plus the fixed suffix whatever the column name is.
                    String wrapCondition = wrapCondition(false, fieldName, columnName);
                    sqlBuilderName.append("\n" + NameUtils.getIndent(3) + columnName
                            + " = "
                            + wrapCondition + ",");
                    sqlBuilderName.append("\n" + NameUtils.getIndent(2) + "</if>");
                }
            });
            sqlBuilderName.append(NameUtils.getIndent(2) + decrypt(3286, 4481));
            // The whole object is passed as a single parameter of the domain class; its name and
            // annotation are the same fixed string, and the domain class is added to the imports.
            FieldInfo fieldInfo = FieldInfo.builder().fieldShortType(settingsInfo.getDomainClassShortName())
                    .fieldType(settingsInfo.getDomainClassName())
                    .paramName(decrypt(3276, -11546))
                    .paramAnnotation(decrypt(3276, -11546)).build();
            structInfo.getFieldInfos().add(fieldInfo);
            structInfo.getImportList().add(settingsInfo.getDomainClassName());
        } else {
            // Without whole-object mode the head is the table name followed by a fixed text, and
            // the assignments below make up the set part.
            sqlBuilderName.append("\n" + NameUtils.getOneIndent() + decrypt(3269, 4678) + tableName + "\n" +
                    NameUtils.getOneIndent() + decrypt(3281, -88));
        }

        // fields with an operation need the user to choose how the value is set
        Map<String, UpdateValueChoice> conditionMap = chooseColumns(recordCondition.getUpdateFields(), settingsInfo.getProject());
        // This loop runs in both modes, so in whole-object mode the explicit update fields are
        // appended after the generated set part.
        List<UpdateField> detailInfoList = recordCondition.getUpdateFields();
        for (int i = 0; i < detailInfoList.size(); i++) {
            UpdateField condition = detailInfoList.get(i);
            // The mapper column info supplies a per-field suffix that is appended after the
            // parameter reference in the assignment.
            String paramSuffix = settingsInfo.getMapperColumnInfo().getParamSuffix(condition.getFieldName());
            String dbName = condition.getFieldName();

            // A field without an operation gets a plain assignment bound to a new parameter whose
            // name is a fixed prefix plus the capitalized field name, for example userName becomes
            // that prefix followed by UserName.
            if (condition.getOperation() == null) {
                // The Java type of the field is imported and becomes the parameter type; a field
                // missing from the map adds null to the import set.
                String attrName = preciseToColumn.get(dbName);
                structInfo.getImportList().add(attrName);
                FieldInfo fieldInfo = FieldInfo.builder()
                        .paramAnnotation(decrypt(3276, -11546) + capilatize(condition.getFieldName()))
                        .fieldShortType(AnnotationHelper.INSTANCE.getSimpleName(attrName))
                        .fieldType(attrName)
                        .paramName(decrypt(3276, -11546) + capilatize(condition.getFieldName()))
                        .build();
                structInfo.getFieldInfos().add(fieldInfo);
                sqlBuilderName.append(" " + settings.formatColumn(condition.getFieldName(), tableAlias) + decrypt(3277, 5355) + fieldInfo.getV() + paramSuffix + "");
            } else {
                // The choice for this field was collected by chooseColumns, which includes every
                // field that has an operation.
                UpdateValueChoice conditionIntervals = conditionMap.get(condition.getFieldName());
                UpdateOperation detailInfo = new UpdateOperation();
                // The operation string is compared with one fixed value to pick one operator; any
                // other operation gets the other operator.
                if (condition.getOperation().equals(decrypt(3266, -9815))) {
                    detailInfo.setOperator(decrypt(3283, -11710));
                    detailInfo.setParamPrefix("");
                } else {
                    detailInfo.setOperator(decrypt(3313, -13602));
                    detailInfo.setParamPrefix("");
                }
                String tableColumnName = settings.formatColumn(condition.getFieldName(), tableAlias);
                // When the user chose a literal value, the column is set to itself combined with
                // that value through the operator and no parameter is added.
                if (!conditionIntervals.getUseParam()) {
                    sqlBuilderName.append(" " + tableColumnName + decrypt(3291, -13338) + tableColumnName + detailInfo.getOperator() + conditionIntervals.getValue());
                } else {
                    // Otherwise the value comes from a parameter named from the capitalized field
                    // name, typed by the field's Java type, and that type is imported.
                    String fieldName = preciseToColumn.get(dbName);
                    structInfo.getImportList().add(fieldName);
                    FieldInfo fieldInfo = FieldInfo.builder()
                            .paramAnnotation(detailInfo.getParamPrefix() + capilatize(condition.getFieldName()))
                            .fieldShortType(AnnotationHelper.INSTANCE.getSimpleName(fieldName))
                            .fieldType(fieldName)
                            .paramName(detailInfo.getParamPrefix() + capilatize(condition.getFieldName())).build();
                    structInfo.getFieldInfos().add(fieldInfo);
                    String wrapColumnName = settings.formatColumn(condition.getFieldName(), tableAlias);
                    sqlBuilderName.append(" " + wrapColumnName + "" + wrapColumnName + detailInfo.getOperator() + decrypt(3282, -13381) + fieldInfo.getV() + paramSuffix + "");
                }
            }
            if (i != detailInfoList.size() - 1) {
                sqlBuilderName.append("");
            }
        }
        // The set part is stored before the conditions, because appendColumnList appends to the
        // stored SQL.
        structInfo.setSql(sqlBuilderName.toString());

        String keyObject2 = settingsInfo.getTableAlias();
        // Without conditions the update has no condition clause and applies to every row of the
        // table.
        if (recordCondition.getConditions() != null) {
            appendColumnList(recordCondition.getConditions(), structInfo, preciseToColumn, settings, keyObject2);
        }
        structInfo.setSql(withIndent(structInfo.getSql()));

        // As in buildDelete, the dynamic generators see the finished plain SQL; an unknown dynamic
        // type leaves the dynamic SQL unset.
        if(settingsInfo.isDynamicSqlEnabled()){
            String dynamicType = settingsInfo.getDynamicSqlType();
            if(dynamicType.equals(decrypt(3279, -509))){
                settingsInfo.getDomainClassShortName();
                String methodSql = PrimaryDynamicSqlGenerator.INSTANCE.generateUpdate(settingsInfo,structInfo);
                structInfo.setDynamicSql(methodSql);
            }else if(dynamicType.equals(decrypt(3319, 2654))){
                settingsInfo.getDomainClassShortName();
                String methodSql = SecondaryDynamicSqlGenerator.INSTANCE.generateUpdate(settingsInfo,structInfo);
                structInfo.setDynamicSql(methodSql);
            }
        }
        return structInfo;
    }


    /**
     * With ifEqual false the result is the base plus a fixed suffix, whatever the column name.
     * With ifEqual true one fixed column name gets a longer form that repeats the base, and every
     * other column gets the same result as false.
     */
    final String wrapCondition(boolean ifEqual, String base, String columnName) {
        if (!ifEqual) {
            return base + decrypt(3290, -25358);
        } else {
            if (columnName.equals(decrypt(3314, 10153))) {
                return base + decrypt(3295, 7214) + base + decrypt(3264, -22214);
            } else {
                return base + decrypt(3290, -25358);
            }
        }
    }

    /**
     * Only fields with an operation are shown to the user. If there are none, an empty map is
     * returned and no dialog opens; buildUpdate then never reads the map. The map returned by the
     * dialog is keyed by field name.
     */
    private Map<String, UpdateValueChoice> chooseColumns(List<UpdateField> detailInfos, Project project) {
        List<UpdateField> detailInfoList = Lists.newArrayList();
        detailInfos.forEach(detailInfo -> {
            if (detailInfo.getOperation() != null) {
                detailInfoList.add(detailInfo);
            }
        });
        if (detailInfoList.size() == 0) {
            return Maps.newHashMap();
        }
        ChooseUpdateValueDialog chooseColumnUI = new ChooseUpdateValueDialog(detailInfoList, project);
        if (chooseColumnUI.showAndGet()) {
            Map<String, UpdateValueChoice> result = chooseColumnUI.getChoices();
            return result;
        } else {
            // Cancelling the dialog aborts the whole build with an exception whose message display
            // is turned off, so the caller gets no update statement.
            CodeGenerateException processCanceledException = new CodeGenerateException();
            processCanceledException.setShowMessage(false);
            throw processCanceledException;
        }
    }


    /**
     * Surrounds the given string with two fixed strings; nothing in this file calls it.
     */
    public static String wrapParam(String str) {
        return decrypt(3273, -30793) + str + decrypt(3268, 31294);
    }

    /**
     * Upper-cases only the first character and keeps the rest, so "userName" becomes "UserName";
     * the string must have at least one character, since substring(0, 1) throws on an empty one.
     */
    public static String capilatize(String string) {
        return string.substring(0, 1).toUpperCase() + string.substring(1);
    }


    /**
     * Appends the condition clause to the SQL already stored in structInfo and collects the
     * parameters and imports of every condition. The last parameter receives the table alias from
     * every caller in this file, not the table name.
     */
    public void appendColumnList(List<QueryCondition> columnList, GeneratedSqlInfo structInfo,
                                 Map<String, String> preciseToColumn,
                                 MapperColumnInfo settings, String tableName) {
        // The profile is read once and the same instance is handed to every condition context.
        Profile profile = ProfileHolder.getProfile();

        StringBuilder sqlBuilderName = new StringBuilder();
        // A where tag is used only when the method has parameter fields and the profile asks for
        // it; then the clause opens with one fixed text and gets a closing text after the last
        // condition, otherwise it opens with the other fixed text and has no closing text.
        boolean userWhere = (!structInfo.getMethodNameInfo().getParamFields().isEmpty() && profile.getUseWhereTagForIfTest());
        if (!userWhere) {
            structInfo.setSql(structInfo.getSql() + "\n" + NameUtils.getOneIndent()
                    + decrypt(3293, -8575));
        } else {
            structInfo.setSql(structInfo.getSql() + "\n" + NameUtils.getOneIndent()
                    + decrypt(3272, 16717));
        }


        for (int i = 0; i < columnList.size(); i++) {
            QueryCondition condition = columnList.get(i);
            String sqlColumn = condition.getFieldName();
            condition.getOperator();
            settings.formatColumn(sqlColumn, tableName);
            settings.getParamSuffix(sqlColumn);
            // The condition field's Java type is imported; a field missing from the map adds null
            // to the import set.
            String javaType = preciseToColumn.get(sqlColumn);
            structInfo.getImportList().add(javaType);
            AnnotationHelper.INSTANCE.getSimpleName(javaType);
            // Only the first condition is flagged and has no predecessor; every later one is given
            // the condition before it, so ColumnQuery can decide how to join it to the previous
            // one.
            boolean inGenerate = i == 0;
            QueryCondition lastCondition = null;
            if (!inGenerate) {
                lastCondition = columnList.get(i - 1);
            }
            ConditionContext conditionContext = new ConditionContext(condition, inGenerate, lastCondition, settings, preciseToColumn,
                    structInfo.getMethodNameInfo(), profile, userWhere, tableName);
            // Each condition is rendered by ColumnQuery, and its SQL fragment, parameters and
            // imports are merged into the result in list order, so the parameters keep the order
            // of the conditions.
            ConditionSqlResult generateSql = ColumnQuery.INSTANCE.generate(conditionContext);
            List<FieldInfo> annotations = generateSql.getFieldInfos();
            structInfo.getFieldInfos().addAll(annotations);
            structInfo.setSql(structInfo.getSql() + generateSql.getSql());
            structInfo.getImportList().addAll(generateSql.getImports());
        }
        // Closes the where tag that was opened above; in the other mode nothing is appended after
        // the last condition.
        if (userWhere) {
            structInfo.setSql(structInfo.getSql() + "\n" + NameUtils.getOneIndent()
                    + decrypt(3285, -12302));
        }
    }


    /**
     * Builds a custom find: it decides the return class or result map from the fetched properties,
     * picks a list or single return type, lets the context add the select and tail parts, and may
     * replace the parameters with one object parameter.
     */
    private GeneratedSqlInfo buildCustomSql(MethodParseInfo settingsInfo) {
        GeneratedSqlInfo structInfo = new GeneratedSqlInfo();
        structInfo.setFindInfo(settingsInfo.getFindInfo());
        structInfo.setImportList(new HashSet<>());

        FindInfo criteria = settingsInfo.getFindInfo();
        MapperColumnInfo settings = settingsInfo.getMapperColumnInfo();
        Map<String, String> attributes = settingsInfo.getFieldTypeMap();
        structInfo.setSqlType(SqlType.SELECT);
        // set when the method fetches no single properties
        boolean noFetchProps = false;
        // More than one fetched property with dynamic SQL on sets neither a return class nor a
        // result map here; the return class then falls back to the domain class below.
        if (criteria.getFetchProps() != null && criteria.getFetchProps().size() > 0) {
            if (criteria.getFetchProps().size() > 1) {
                if (!settingsInfo.isDynamicSqlEnabled()) {
                    // Asks the user with two choices; the first choice (index 0) reuses the
                    // mapper's existing result map, any other answer opens the dialog that
                    // generates new classes and a new result map.
                    int result = Messages.showDialog(settingsInfo.getProject(), decrypt(3271, 6113), decrypt(3271, 6113),
                            new String[]{decrypt(3288, -10962), decrypt(3267, -11624)}, 0, null);
                    if (result == 0) {
                        structInfo.setResultMap(settings.getResultMap());
                    } else {
                        FetchPropsDialog dlg = new FetchPropsDialog(settingsInfo.getProject(), criteria.getFetchProps(), attributes,
                                settingsInfo.getMapperClass(), settings, settingsInfo.getDomainPsiClass());
                        // Cancelling this dialog makes the method, and so buildStatement, return
                        // null instead of a statement.
                        if (!dlg.showAndGet()) {
                            return null;
                        }
                        // The generated files are written and the virtual file system refreshed
                        // synchronously before the mapper XML is edited, so the new return class
                        // already exists when the result map is added to it.
                        FileWriteUtil.writeFiles(dlg.getGeneratedFiles());
                        VirtualFileManager.getInstance().syncRefresh();
                        PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(settingsInfo.getProject());
                        XmlFile file = settingsInfo.getMapperXmlFile();
                        StringTable.INSTANCE.addToMapperXml(settingsInfo.getProject(), psiDocumentManager.getDocument(file), file.getRootTag(),
                                psiDocumentManager, dlg.getResultMapInfo(), dlg.getReturnClass());
                        // The class and result map chosen in the dialog become the return class
                        // and result map of this statement.
                        structInfo.setReturnClass(dlg.getReturnClass());
                        structInfo.setResultMap(dlg.getResultMapInfo().getResultMap());
                    }
                }
            } else {
                FetchProp onlyCriteria = criteria.getFetchProps().get(0);
                // A single property without a fetch function returns that property's Java type;
                // with a function the type comes from ReturnTypeResolver and the method is forced
                // to return a single value instead of a list.
                if (onlyCriteria.getFetchFunction() == null) {
                    String attribute = attributes.get(onlyCriteria.getFieldName());
                    structInfo.setReturnClass(attribute);
                } else {
                    structInfo.setReturnClass(ReturnTypeResolver.resolveReturnType(attributes, onlyCriteria.getFetchFunction(), onlyCriteria.getFieldName()));
                    criteria.setReturnList(Boolean.valueOf(false));
                }
            }
        } else {
            // With no fetched properties the whole row is returned through the mapper's existing
            // result map, and noFetchProps tells the context to build the select part for that
            // case.
            noFetchProps = true;
            structInfo.setResultMap(settings.getResultMap());
        }

        // Starts from the parsed list flag, which the single-property branch above may already
        // have set to false.
        Boolean returnList = criteria.getReturnList();
        if (criteria.getConditions() != null) {
            // A condition on one fixed field name (compared in lower case) that has no operator,
            // where that name is not among the method's parameter fields, forces a single result;
            // all conditions are checked and any match is enough.
            for (QueryCondition column : criteria.getConditions()) {
                if (decrypt(3316, 29183).equals(column.getFieldName().toLowerCase()) && column.getOperator() == null
                        && !structInfo.getMethodNameInfo().getParamFields().contains(decrypt(3316, 29183))) {
                    returnList = false;
                }
            }
        }

        // Falls back to the domain class when no branch above set a return class, for example with
        // several fetched properties and dynamic SQL on.
        if (structInfo.getReturnClass() == null) {
            structInfo.setReturnClass(settingsInfo.getDomainClassName());
        }

        // A list result gets a fixed prefix around the simple class name and one more fixed
        // import; a single result uses the simple class name alone. The return class is imported
        // in both cases.
        if (returnList) {
            structInfo.setReturnType(decrypt(3278, -18914) +
                    AnnotationHelper.INSTANCE.getSimpleName(structInfo.getReturnClass()) + "");
            structInfo.getImportList().add(decrypt(3287, 8674));
        } else {
            structInfo.setReturnType(AnnotationHelper.INSTANCE.getSimpleName(structInfo.getReturnClass()));
        }
        structInfo.getImportList().add(structInfo.getReturnClass());

        // A new parameter list is created before the context appends its parts, since those parts
        // may add parameters to it.
        structInfo.setFieldInfos(new ArrayList<>());
        // The SQL is built in a fixed order: the context's select part, then the fixed text with
        // the table name, then the context's tail part; each step appends to the SQL stored before
        // it.
        context.appendSelectPart(structInfo, settingsInfo, noFetchProps);

        structInfo.setSql(structInfo.getSql() + "\n" + NameUtils.getOneIndent() + decrypt(3280, 25598)
                + settingsInfo.getTableName());

        context.appendTailPart(structInfo, settingsInfo);

        // Dynamic SQL is generated before the domain-parameter swap below, so the generators still
        // see the individual field parameters.
        if (settingsInfo.isDynamicSqlEnabled()) {
            String dynamicType = settingsInfo.getDynamicSqlType();
            if (dynamicType.equals(decrypt(3279, -509))) {
                settingsInfo.getDomainClassShortName();
                String methodSql = PrimaryDynamicSqlGenerator.INSTANCE.generateFind(settingsInfo, structInfo);
                structInfo.setDynamicSql(methodSql);
            } else if (dynamicType.equals(decrypt(3319, 2654))) {
                settingsInfo.getDomainClassShortName();
                String methodSql = SecondaryDynamicSqlGenerator.INSTANCE.generateFind(settingsInfo, structInfo);
                structInfo.setDynamicSql(methodSql);
            }
        }

        // the single field params are replaced by one param of the return class
        if (criteria.isUseDomainParam()) {
            // Removes each parameter whose getV value is a key of the field-type map, then adds
            // one parameter of the return class named by NameUtils.toParamName from its simple
            // name.
            structInfo.getFieldInfos().removeIf(attribute -> attributes.containsKey(attribute.getV()));
            String shortName = AnnotationHelper.INSTANCE.getSimpleName(structInfo.getReturnClass());
            FieldInfoBuilder builder = FieldInfo.builder()
                    .fieldType(structInfo.getReturnClass())
                    .fieldShortType(shortName)
                    .paramName(NameUtils.toParamName(shortName));

            // With isParamAnnotated the single parameter gets a fixed annotation value; otherwise
            // it is added without one.
            if (criteria.isParamAnnotated()) {
                structInfo.getFieldInfos().addAll(Lists.newArrayList(builder.paramAnnotation(decrypt(3289, 2334)).build()));
            } else {
                structInfo.getFieldInfos().addAll(Lists.newArrayList(builder.build()));
            }

        }
        // Indentation is applied once at the end, after the domain-parameter swap, so it covers
        // all SQL added by the context.
        structInfo.setSql(withIndent(structInfo.getSql()));
        return structInfo;

    }

    @NotNull
    private String withIndent(String base) {
        String result = base.endsWith("\n") ? base + NameUtils.INDENT : base + "\n" + NameUtils.INDENT;
        return result;
    }

    /**
     * Writes the static value shared by all instances; the latest caller's value wins.
     */
    public static void setTagName(String tag) {
        tagName = tag;
    }

    public static String getTagName() {
        return tagName;
    }

    /**
     * Returns the same exception unchanged, so buildStatement rethrows the original exception with
     * its settings.
     */
    private static CodeGenerateException wrapException(CodeGenerateException e) {
        return e;
    }

    /**
     * Resolves the string for an id and caches it. The slot is (id ^ 0xcd4) & 0xffff; for example
     * 3316 is 0xCF4, and 0xCF4 ^ 0xCD4 = 0x20 = 32. Every id used in this file maps into 0 to 40,
     * the 41 slots of the tables. Once a slot is cached the seed is ignored, so later calls with
     * any seed return the first result.
     */
    private static String decrypt(int id, int seed) {
        int index = (id ^ 0xcd4) & 0xffff;
        if (DECODED_STRINGS[index] == null) {
            char[] chars = ENCODED_STRINGS[index].toCharArray();
            int offset;
            // The low byte of the first character picks an offset from a fixed 256-entry table;
            // every byte value has exactly one case, with 255 handled by the default.
            switch (chars[0] & 0xff) {
                case 0: offset = 66; break;
                case 1: offset = 164; break;
                case 2: offset = 197; break;
                case 3: offset = 44; break;
                case 4: offset = 95; break;
                case 5: offset = 155; break;
                case 6: offset = 225; break;
                case 7: offset = 216; break;
                case 8: offset = 246; break;
                case 9: offset = 212; break;
                case 10: offset = 43; break;
                case 11: offset = 218; break;
                case 12: offset = 94; break;
                case 13: offset = 111; break;
                case 14: offset = 5; break;
                case 15: offset = 183; break;
                case 16: offset = 87; break;
                case 17: offset = 97; break;
                case 18: offset = 198; break;
                case 19: offset = 26; break;
                case 20: offset = 219; break;
                case 21: offset = 201; break;
                case 22: offset = 53; break;
                case 23: offset = 185; break;
                case 24: offset = 195; break;
                case 25: offset = 58; break;
                case 26: offset = 159; break;
                case 27: offset = 112; break;
                case 28: offset = 51; break;
                case 29: offset = 130; break;
                case 30: offset = 244; break;
                case 31: offset = 228; break;
                case 32: offset = 29; break;
                case 33: offset = 14; break;
                case 34: offset = 118; break;
                case 35: offset = 137; break;
                case 36: offset = 245; break;
                case 37: offset = 39; break;
                case 38: offset = 238; break;
                case 39: offset = 237; break;
                case 40: offset = 117; break;
                case 41: offset = 177; break;
                case 42: offset = 54; break;
                case 43: offset = 83; break;
                case 44: offset = 49; break;
                case 45: offset = 178; break;
                case 46: offset = 30; break;
                case 47: offset = 120; break;
                case 48: offset = 60; break;
                case 49: offset = 116; break;
                case 50: offset = 33; break;
                case 51: offset = 3; break;
                case 52: offset = 138; break;
                case 53: offset = 149; break;
                case 54: offset = 188; break;
                case 55: offset = 154; break;
                case 56: offset = 93; break;
                case 57: offset = 129; break;
                case 58: offset = 151; break;
                case 59: offset = 136; break;
                case 60: offset = 91; break;
                case 61: offset = 227; break;
                case 62: offset = 85; break;
                case 63: offset = 199; break;
                case 64: offset = 73; break;
                case 65: offset = 34; break;
                case 66: offset = 191; break;
                case 67: offset = 56; break;
                case 68: offset = 169; break;
                case 69: offset = 40; break;
                case 70: offset = 161; break;
                case 71: offset = 15; break;
                case 72: offset = 105; break;
                case 73: offset = 193; break;
                case 74: offset = 50; break;
                case 75: offset = 107; break;
                case 76: offset = 104; break;
                case 77: offset = 222; break;
                case 78: offset = 167; break;
                case 79: offset = 81; break;
                case 80: offset = 226; break;
                case 81: offset = 132; break;
                case 82: offset = 179; break;
                case 83: offset = 189; break;
                case 84: offset = 22; break;
                case 85: offset = 251; break;
                case 86: offset = 160; break;
                case 87: offset = 165; break;
                case 88: offset = 163; break;
                case 89: offset = 123; break;
                case 90: offset = 192; break;
                case 91: offset = 184; break;
                case 92: offset = 126; break;
                case 93: offset = 142; break;
                case 94: offset = 231; break;
                case 95: offset = 42; break;
                case 96: offset = 68; break;
                case 97: offset = 215; break;
                case 98: offset = 72; break;
                case 99: offset = 7; break;
                case 100: offset = 25; break;
                case 101: offset = 157; break;
                case 102: offset = 99; break;
                case 103: offset = 114; break;
                case 104: offset = 202; break;
                case 105: offset = 230; break;
                case 106: offset = 236; break;
                case 107: offset = 48; break;
                case 108: offset = 77; break;
                case 109: offset = 46; break;
                case 110: offset = 20; break;
                case 111: offset = 10; break;
                case 112: offset = 135; break;
                case 113: offset = 71; break;
                case 114: offset = 181; break;
                case 115: offset = 213; break;
                case 116: offset = 248; break;
                case 117: offset = 148; break;
                case 118: offset = 240; break;
                case 119: offset = 253; break;
                case 120: offset = 214; break;
                case 121: offset = 16; break;
                case 122: offset = 19; break;
                case 123: offset = 194; break;
                case 124: offset = 86; break;
                case 125: offset = 182; break;
                case 126: offset = 11; break;
                case 127: offset = 63; break;
                case 128: offset = 205; break;
                case 129: offset = 13; break;
                case 130: offset = 229; break;
                case 131: offset = 1; break;
                case 132: offset = 41; break;
                case 133: offset = 254; break;
                case 134: offset = 131; break;
                case 135: offset = 18; break;
                case 136: offset = 62; break;
                case 137: offset = 6; break;
                case 138: offset = 176; break;
                case 139: offset = 255; break;
                case 140: offset = 150; break;
                case 141: offset = 59; break;
                case 142: offset = 168; break;
                case 143: offset = 121; break;
                case 144: offset = 32; break;
                case 145: offset = 23; break;
                case 146: offset = 166; break;
                case 147: offset = 125; break;
                case 148: offset = 100; break;
                case 149: offset = 36; break;
                case 150: offset = 173; break;
                case 151: offset = 209; break;
                case 152: offset = 232; break;
                case 153: offset = 47; break;
                case 154: offset = 187; break;
                case 155: offset = 158; break;
                case 156: offset = 115; break;
                case 157: offset = 200; break;
                case 158: offset = 134; break;
                case 159: offset = 174; break;
                case 160: offset = 170; break;
                case 161: offset = 153; break;
                case 162: offset = 12; break;
                case 163: offset = 210; break;
                case 164: offset = 101; break;
                case 165: offset = 172; break;
                case 166: offset = 235; break;
                case 167: offset = 24; break;
                case 168: offset = 133; break;
                case 169: offset = 247; break;
                case 170: offset = 156; break;
                case 171: offset = 180; break;
                case 172: offset = 65; break;
                case 173: offset = 110; break;
                case 174: offset = 241; break;
                case 175: offset = 31; break;
                case 176: offset = 145; break;
                case 177: offset = 28; break;
                case 178: offset = 103; break;
                case 179: offset = 0; break;
                case 180: offset = 203; break;
                case 181: offset = 78; break;
                case 182: offset = 102; break;
                case 183: offset = 122; break;
                case 184: offset = 84; break;
                case 185: offset = 144; break;
                case 186: offset = 208; break;
                case 187: offset = 217; break;
                case 188: offset = 80; break;
                case 189: offset = 70; break;
                case 190: offset = 152; break;
                case 191: offset = 67; break;
                case 192: offset = 250; break;
                case 193: offset = 90; break;
                case 194: offset = 4; break;
                case 195: offset = 106; break;
                case 196: offset = 92; break;
                case 197: offset = 17; break;
                case 198: offset = 128; break;
                case 199: offset = 249; break;
                case 200: offset = 234; break;
                case 201: offset = 108; break;
                case 202: offset = 206; break;
                case 203: offset = 124; break;
                case 204: offset = 79; break;
                case 205: offset = 61; break;
                case 206: offset = 88; break;
                case 207: offset = 171; break;
                case 208: offset = 75; break;
                case 209: offset = 190; break;
                case 210: offset = 45; break;
                case 211: offset = 127; break;
                case 212: offset = 243; break;
                case 213: offset = 221; break;
                case 214: offset = 69; break;
                case 215: offset = 175; break;
                case 216: offset = 224; break;
                case 217: offset = 196; break;
                case 218: offset = 35; break;
                case 219: offset = 57; break;
                case 220: offset = 252; break;
                case 221: offset = 207; break;
                case 222: offset = 55; break;
                case 223: offset = 139; break;
                case 224: offset = 186; break;
                case 225: offset = 37; break;
                case 226: offset = 146; break;
                case 227: offset = 242; break;
                case 228: offset = 143; break;
                case 229: offset = 82; break;
                case 230: offset = 8; break;
                case 231: offset = 89; break;
                case 232: offset = 233; break;
                case 233: offset = 113; break;
                case 234: offset = 21; break;
                case 235: offset = 109; break;
                case 236: offset = 74; break;
                case 237: offset = 9; break;
                case 238: offset = 140; break;
                case 239: offset = 38; break;
                case 240: offset = 211; break;
                case 241: offset = 220; break;
                case 242: offset = 98; break;
                case 243: offset = 147; break;
                case 244: offset = 119; break;
                case 245: offset = 2; break;
                case 246: offset = 96; break;
                case 247: offset = 27; break;
                case 248: offset = 64; break;
                case 249: offset = 76; break;
                case 250: offset = 162; break;
                case 251: offset = 52; break;
                case 252: offset = 141; break;
                case 253: offset = 204; break;
                case 254: offset = 223; break;
                default: offset = 239; break;
            }
            // The low byte of the seed minus the offset gives the key for even positions, and the
            // high byte of the low 16 bits minus the offset gives the key for odd positions; a
            // negative result wraps by adding 256. For seed -24797 the low 16 bits are 0x9F23, so
            // the bytes are 35 and 159, and with an offset of 100 the even key is 35 - 100 + 256 =
            // 191.
            int evenKey = (seed & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Each character is XORed with the key for its position parity; that key is then
            // rotated right by 3 within 8 bits and mixed with the character just produced, so
            // every output character depends on all earlier ones of the same parity.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // The interned result is stored so each slot is computed only once.
            DECODED_STRINGS[index] = new String(chars).intern();
        }
        return DECODED_STRINGS[index];
    }
}
