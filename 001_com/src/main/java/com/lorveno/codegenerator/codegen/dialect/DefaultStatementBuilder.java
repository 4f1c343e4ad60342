/*
 * Turns a QueryContext into a SqlBuilder that holds MyBatis mapper SQL text, its method
 * parameters, imports and return type, for find, update, delete and count operations. generate
 * dispatches on the operation, and each build method starts a fresh SqlBuilder and writes the
 * statement head. Count, delete and update then append their WHERE part through buildWhere, while
 * select uses the injected SqlSectionWriter; every path finishes by padding the SQL with
 * withTrailingNewline. For delete, update and select, a context with a MybatisPlusWrapper or
 * MybatisFlexWrapper type gets prepareWrapper called and a wrapper clause from the matching
 * support singleton. Update and select may open dialogs and can abort: chooseFieldTypes throws
 * CancelException, and buildSelect returns null when its class dialog is cancelled.
 */
package com.lorveno.codegenerator.codegen.dialect;

import com.lorveno.codegenerator.methodname.model.QueryContext;
import com.lorveno.codegenerator.methodname.model.SqlBuilder;
import com.lorveno.codegenerator.methodname.model.SqlParameterInfo;
import com.lorveno.codegenerator.querymodel.base.RuleItem;
import com.lorveno.codegenerator.querymodel.cloneable.CloneableQueryRules;
import com.lorveno.codegenerator.querymodel.snapshot.SnapshotQueryRules;
import com.lorveno.codegenerator.querymodel.config.ColumnRef;
import com.lorveno.codegenerator.querymodel.config.QueryConfig;
import com.lorveno.codegenerator.methodname.rule.update.ColumnInfoDialog;
import com.lorveno.codegenerator.methodname.rule.update.ColumnOperand;
import com.lorveno.codegenerator.methodname.rule.update.OperationInfo;
import com.lorveno.codegenerator.methodname.rule.update.UpdateItem;
import com.lorveno.codegenerator.methodname.rule.update.UpdateRules;
import com.lorveno.codegenerator.column.ColumnNameFormatter;
import com.lorveno.codegenerator.codegen.ColumnTypes;
import com.lorveno.codegenerator.codegen.CreateResultClassDialog;
import com.lorveno.codegenerator.completion2.ConditionCompiler;
import com.lorveno.codegenerator.completion2.ConditionContext;
import com.lorveno.codegenerator.completion2.ConditionResult;
import com.lorveno.codegenerator.completion2.NameUtil;
import com.lorveno.codegenerator.mapper.ClassResolver;
import com.lorveno.codegenerator.completion2.XmlMapperUtil;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.statement.StatementType;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.exception.CancelException;
import com.lorveno.codegenerator.classgen.ClassGenerator;
import com.lorveno.codegenerator.wrapper.MybatisFlexWrapperSupport;
import com.lorveno.codegenerator.wrapper.MybatisPlusWrapperSupport;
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

import org.jetbrains.annotations.NotNull;

public class DefaultStatementBuilder implements StatementBuilder {

    /**
     * Writes the select column list and its conditions for buildSelect; the other statement kinds
     * build their WHERE part with buildWhere instead.
     */
    private SqlSectionWriter sectionWriter;

    public DefaultStatementBuilder(SqlSectionWriter sectionWriter) {
        this.sectionWriter = sectionWriter;
    }

    /**
     * Any operation other than FIND, UPDATE, DELETE or COUNT yields null, so callers must handle a
     * null result.
     */
    @Override
    public SqlBuilder generate(QueryContext context) {
        switch (context.getOperation()) {
            case FIND:
                return buildSelect(context);
            case UPDATE:
                return buildUpdate(context);
            case DELETE:
                return buildDelete(context);
            case COUNT:
                return buildCount(context);
            default:
                return null;
        }
    }

    private SqlBuilder buildCount(QueryContext context) {
        SqlBuilder sqlBuilder = new SqlBuilder();
        // Rules must be set before buildWhere runs, because buildWhere reads the selected
        // properties from the builder's rules.
        sqlBuilder.setRules(context.getCloneableRules());
        sqlBuilder.setImports(new HashSet<>());
        CloneableQueryRules queryConfig = context.getCloneableRules();
        Map<String, String> typeMap = context.getTypeMap();
        ColumnNameFormatter formatter = context.getColumnFormatter();
        String tableName = context.getTableName();
        sqlBuilder.setStatementType(StatementType.SELECT);
        // The return type follows the id property only when it is Integer or Long. For example, an
        // id of type java.lang.Long gives java type java.lang.Long, that class imported and its
        // simple name as the return type. A missing or other id type falls back to Integer with no
        // import.
        String idType = typeMap.get("id");
        if (idType != null && (idType.equals("java.lang.Integer") || idType.equals("java.lang.Long"))) {
            sqlBuilder.setJavaType(idType);
            String returnType = ClassResolver.INSTANCE.getSimpleName(idType);
            sqlBuilder.getImports().add(idType);
            sqlBuilder.setReturnType(returnType);
        } else {
            sqlBuilder.setJavaType("java.lang.Integer");
            sqlBuilder.setReturnType("Integer");
        }
        StringBuilder select = new StringBuilder();
        select.append("\n" + NameUtil.indent() + "select count(");
        // With the flag set, the listed columns go inside distinct(...) separated by commas; e.g.
        // values [name, age] give count(distinct(n,a)), where n and a are the formatter's column
        // texts.
        if (queryConfig.isFlag()) {
            select.append("distinct(");
            for (int i = 0; i < queryConfig.getValues().size(); i++) {
                select.append(formatter.format(queryConfig.getValues().get(i), context.getParamPrefix()));
                if (i != queryConfig.getValues().size() - 1) {
                    select.append(",");
                }
            }
            select.append(")");
        } else {
            // Without the flag, a null value list counts rows with count(1); otherwise the columns
            // are listed plainly.
            if (queryConfig.getValues() == null) {
                select.append("1");
            } else {
                for (int i = 0; i < queryConfig.getValues().size(); i++) {
                    select.append(formatter.format(queryConfig.getValues().get(i), context.getParamPrefix()));
                    if (i != queryConfig.getValues().size() - 1) {
                        select.append(",");
                    }
                }
            }
        }
        // construct select.
        select.append(")");
        select.append("\n" + NameUtil.indent() + "from " + tableName);
        // The parameter list and SQL text must exist before buildWhere, which adds to the former
        // and appends to the latter.
        sqlBuilder.setParameters(new ArrayList<>());
        sqlBuilder.setSql(select.toString());
        String paramPrefix = context.getParamPrefix();
        if (queryConfig.getRules() != null) {
            buildWhere(queryConfig.getRules(), sqlBuilder, typeMap, formatter, paramPrefix);
        }
        // Padding comes after the WHERE part so the finished statement ends with a newline and
        // indentation.
        sqlBuilder.setSql(withTrailingNewline(sqlBuilder.getSql()));
        return sqlBuilder;
    }

    private SqlBuilder buildDelete(QueryContext context) {
        SqlBuilder sqlBuilder = new SqlBuilder();
        // Snapshot rules drive both the builder's rules and the WHERE conditions of the delete.
        sqlBuilder.setRules(context.getSnapshotRules());
        sqlBuilder.setImports(new HashSet<>());
        SnapshotQueryRules deleteRules = context.getSnapshotRules();
        String tableName = context.getTableName();
        ColumnNameFormatter formatter = context.getColumnFormatter();
        Map<String, String> typeMap = context.getTypeMap();
        sqlBuilder.setStatementType(StatementType.DELETE);
        // Delete always declares int as its return type and takes no entity parameter; only WHERE
        // parameters are added.
        sqlBuilder.setReturnType("int");
        StringBuilder update = new StringBuilder();
        update.append("\n" + NameUtil.indent() + "delete from  " + tableName);
        sqlBuilder.setParameters(new ArrayList<>());
        sqlBuilder.setSql(update.toString());
        String paramPrefix = context.getParamPrefix();
        if (deleteRules.getRules() != null) {
            buildWhere(deleteRules.getRules(), sqlBuilder, typeMap, formatter, paramPrefix);
        }
        sqlBuilder.setSql(withTrailingNewline(sqlBuilder.getSql()));
        // The wrapper clause is built last, once the SQL is final. Only the two named wrapper
        // types are handled; any other type leaves the clause unset. prepareWrapper runs before
        // the support singleton reads the context.
        if (context.hasWrapper()) {
            String wrapper = context.getWrapperType();
            if (wrapper.equals("MybatisPlusWrapper")) {
                context.prepareWrapper();
                sqlBuilder.setWrapperClause(MybatisPlusWrapperSupport.INSTANCE.buildDelete(context, sqlBuilder));
            } else if (wrapper.equals("MybatisFlexWrapper")) {
                context.prepareWrapper();
                sqlBuilder.setWrapperClause(MybatisFlexWrapperSupport.INSTANCE.buildDelete(context, sqlBuilder));
            }
        }

        return sqlBuilder;
    }

    private SqlBuilder buildUpdate(QueryContext context) {
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.setRules(context.getUpdateRules());
        sqlBuilder.setImports(new HashSet<>());
        UpdateRules updateRules = context.getUpdateRules();
        String tableName = context.getTableName();
        Map<String, String> typeMap = context.getTypeMap();
        ColumnNameFormatter formatter = context.getColumnFormatter();
        sqlBuilder.setStatementType(StatementType.UPDATE);
        sqlBuilder.setReturnType("int");
        sqlBuilder.setParameters(new ArrayList<>());
        String paramPrefix = context.getParamPrefix();
        // When this profile option is on, String properties in the set block are tested for both
        // null and the empty string; see buildIfTest.
        boolean useIsNotNull = SettingsProvider.getProfile().getIfTestStringNullAndEmpty();
        StringBuilder update = new StringBuilder();
        // In set-tag mode every mapped column becomes an optional assignment guarded by an if test
        // on one entity parameter named updated. For example, property age mapped to column
        // user_age yields user_age = #{updated.age<suffix>} inside <if test="updated.age !=
        // null">.
        if (updateRules.isSetTag()) {
            update.append("\n" + NameUtil.indent() + "update " + tableName + "\n" + NameUtil.indent() + "<set>\n");
            // using set tag.
            formatter.getColumnMap().forEach((k, v) -> {
                String paramName = "updated." + k;
                String fieldType = typeMap.get(k);
                String cond = buildIfTest(useIsNotNull, paramName, fieldType);
                update.append(NameUtil.indent(3) + "<if test=\"" + cond + "\">\n");
                update.append(NameUtil.indent(4) + v + " = #{" + paramName + formatter.getJdbcSuffix(k) + "},\n");
                update.append(NameUtil.indent(3) + "</if>\n");
            });

            update.append(NameUtil.indent(2) + "</set>");
            // Single entity parameter for the set block: its type is whatever prepareWrapper
            // returns, and its full type is the entity type, which is also imported.
            sqlBuilder.getParameters().add(SqlParameterInfo.builder()
                    .type(context.prepareWrapper())
                    .fullType(context.getEntityType()).variableName("updated").name("updated").build());
            sqlBuilder.getImports().add(context.getEntityType());
        } else {
            // Without the set tag, the explicit update items follow a bare set keyword.
            update.append("\n" + NameUtil.indent() + "update " + tableName + "\n" + NameUtil.indent() + "set");
        }

        // Operands for inc/dec items are chosen once before the loop; cancelling that dialog
        // throws CancelException and no SQL is produced.
        Map<String, ColumnOperand> map = chooseFieldTypes(updateRules.getUpdateItems(), context.getProject());
        // Update items are appended in both modes. Each is preceded by a space, and commas
        // separate them with none after the last.
        for (int i = 0; i < updateRules.getUpdateItems().size(); i++) {
            UpdateItem item = updateRules.getUpdateItems().get(i);
            String name = item.getColumn();
            String jdbc = formatter.getJdbcSuffix(name);
            // A plain assignment binds a parameter named updated plus the capitalized property.
            // E.g. age gives parameter updatedAge, typed by the property's field type, and SQL
            // c=#{updatedAge<suffix>}.
            if (item.getOperation() == null) {
                String fieldType = typeMap.get(name);
                sqlBuilder.getImports().add(fieldType);
                SqlParameterInfo info = SqlParameterInfo.builder().name("updated" + capitalize(name)).type(
                        ClassResolver.INSTANCE.getSimpleName(fieldType)).
                        fullType(fieldType).variableName("updated" + capitalize(name)).build();
                sqlBuilder.getParameters().add(info);
                update.append(" " + formatter.format(name, paramPrefix) + "=#{" + info.getName() + jdbc + "}");
            } else {
                ColumnOperand operand = map.get(name);
                OperationInfo operation = new OperationInfo();
                // Exactly inc means addition with +; any other non-null operation is treated as
                // deduction with -.
                if (item.getOperation().equals("inc")) {
                    operation.setLabel("added");
                    operation.setSymbol("+");
                } else {
                    operation.setLabel("deducted");
                    operation.setSymbol("-");
                }
                String format = formatter.format(name, paramPrefix);
                // not need to add param . directly use literal value
                if (!operand.isParameterized()) {
                    // The literal value is pasted into the SQL as written, e.g. inc with literal 5
                    // on column c gives c = c+5, and no method parameter is added.
                    update.append(" " + format + " = " + format + operation.getSymbol() + operand.getLiteralValue());
                } else {
                    // A parameterized operand binds a name built from the label and the
                    // capitalized property, e.g. inc on age gives addedAge and
                    // c=c+#{addedAge<suffix>}.
                    String fieldType = typeMap.get(name);
                    sqlBuilder.getImports().add(fieldType);
                    SqlParameterInfo info = SqlParameterInfo.builder().name(operation.getLabel() + capitalize(name)).type(
                            ClassResolver.INSTANCE.getSimpleName(fieldType)).
                            fullType(fieldType).variableName(operation.getLabel() + capitalize(name)).build();
                    sqlBuilder.getParameters().add(info);
                    update.append(" " + format + "=" + format + operation.getSymbol() + "#{" + info.getName() + jdbc + "}");
                }
            }
            if (i != updateRules.getUpdateItems().size() - 1) {
                update.append(",");
            }
        }
        sqlBuilder.setSql(update.toString());
        // WHERE conditions come after the assignment list and are appended to the SQL just set.
        if (updateRules.getRules() != null) {
            buildWhere(updateRules.getRules(), sqlBuilder, typeMap, formatter, paramPrefix);
        }
        sqlBuilder.setSql(withTrailingNewline(sqlBuilder.getSql()));
        if (context.hasWrapper()) {
            String wrapper = context.getWrapperType();
            if (wrapper.equals("MybatisPlusWrapper")) {
                context.prepareWrapper();
                sqlBuilder.setWrapperClause(MybatisPlusWrapperSupport.INSTANCE.buildUpdate(context, sqlBuilder));
            } else if (wrapper.equals("MybatisFlexWrapper")) {
                context.prepareWrapper();
                sqlBuilder.setWrapperClause(MybatisFlexWrapperSupport.INSTANCE.buildUpdate(context, sqlBuilder));
            }
        }
        return sqlBuilder;
    }

    /**
     * Builds the if-test for one set-block property. Only a java.lang.String field with the flag
     * on also checks for the empty string, e.g. updated.name != null and updated.name != ''; every
     * other case gets just != null.
     */
    private String buildIfTest(boolean useIsNotNull, String paramName, String fieldType) {
        if (!useIsNotNull) {
            return paramName + " != null";
        }
        if (fieldType.equals("java.lang.String")) {
            return paramName + " != null and " + paramName + " != ''";
        }
        return paramName + " != null";
    }

    // Asks the user for the operands of inc/dec items; throws CancelException when the dialog is cancelled.
    private Map<String, ColumnOperand> chooseFieldTypes(List<UpdateItem> updateRules, Project project) {
        // Only items with an operation need operand choices; plain assignments are skipped.
        List<UpdateItem> items = Lists.newArrayList();
        for (UpdateItem updateRule : updateRules) {
            if (updateRule.getOperation() != null) {
                items.add(updateRule);
            }
        }
        // No inc/dec items means no dialog and an empty map.
        if (items.size() == 0) {
            return Maps.newHashMap();
        }
        ColumnInfoDialog dialog = new ColumnInfoDialog(items, project);
        // buildUpdate looks up the operand for each inc/dec item in this map by its column name.
        if (dialog.showAndGet()) {
            return dialog.getColumnMap();
        }
        CancelException cancelException = new CancelException();
        // Cancelling ends the generation through the exception, with its notify-user flag turned
        // off.
        cancelException.setNotifyUser(false);
        throw cancelException;
    }

    /**
     * Wraps text in an XML CDATA section so characters like < and & inside SQL are not parsed as
     * markup; e.g. a < b becomes <![CDATA[a < b]]>.
     */
    public static String wrapCdata(String str) {
        return "<![CDATA[" + str + "]]>";
    }

    /**
     * Uppercases only the first character, e.g. age becomes Age; an empty string throws
     * StringIndexOutOfBoundsException.
     */
    public static String capitalize(String str) {
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * Appends the WHERE part to sqlBuilder's current SQL, so the builder's rules, SQL text,
     * parameter list and import set must already be set. Each rule is compiled by
     * ConditionCompiler, and its SQL, parameters and imports are merged into the builder in rule
     * order.
     */
    public void buildWhere(List<RuleItem> rules, SqlBuilder sqlBuilder, Map<String, String> typeMap, ColumnNameFormatter formatter, String prefix) {
        Profile profile = SettingsProvider.getProfile();
        // The <where> tag is used only when some properties are selected and the profile enables
        // it. Otherwise a literal where keyword is written; e.g. with no selected properties it is
        // where, even if the option is on.
        boolean includeWhereTag = !sqlBuilder.getRules().getSelectedProps().isEmpty() && profile.getUseWhereTagForIfTest();
        if (!includeWhereTag) {
            sqlBuilder.setSql(sqlBuilder.getSql() + "\n" + NameUtil.indent() + "where");
        } else {
            sqlBuilder.setSql(sqlBuilder.getSql() + "\n" + NameUtil.indent() + "<where>");
        }
        StringBuilder where = new StringBuilder();
        for (int i = 0; i < rules.size(); i++) {
            RuleItem ruleItem = rules.get(i);
            String ruleName = ruleItem.getName();
            String operator = ruleItem.getType();
            String column = formatter.format(ruleName, prefix);
            String jdbc = formatter.getJdbcSuffix(ruleName);
            String fieldType = typeMap.get(ruleName);
            // Each rule's field type from typeMap is imported, on top of any imports the compiled
            // condition adds.
            sqlBuilder.getImports().add(fieldType);
            String param = ClassResolver.INSTANCE.getSimpleName(fieldType);
            boolean isFirst = false;
            RuleItem preItem = null;
            // The first rule is flagged and has no predecessor; every later rule is compiled
            // together with the rule just before it.
            if (i == 0) {
                isFirst = true;
            } else {
                preItem = rules.get(i - 1);
            }
            ConditionContext conditionContext = new ConditionContext(ruleItem, isFirst, preItem, formatter, typeMap, sqlBuilder.getRules(), profile, includeWhereTag, prefix);
            ConditionResult conditionResult = ConditionCompiler.INSTANCE.compile(conditionContext);
            List<SqlParameterInfo> sqlParameterInfos = conditionResult.getParameters();
            sqlBuilder.getParameters().addAll(sqlParameterInfos);
            sqlBuilder.setSql(sqlBuilder.getSql() + conditionResult.getSql());
            sqlBuilder.getImports().addAll(conditionResult.getImports());
        }
        // The closing tag is written only when the opening <where> tag was.
        if (includeWhereTag) {
            sqlBuilder.setSql(sqlBuilder.getSql() + "\n" + NameUtil.indent() + "</where>");
        }
    }

    /**
     * True only for exactly in or notin; null and any other spelling give false.
     */
    private boolean isInOperator(String operator) {
        if (operator == null) {
            return false;
        }
        if (!operator.equals("in") && !operator.equals("notin")) {
            return false;
        }
        return true;
    }

    private SqlBuilder buildSelect(QueryContext context) {
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.setRules(context.getQueryConfig());
        sqlBuilder.setImports(new HashSet<>());
        QueryConfig queryConfig = context.getQueryConfig();
        ColumnNameFormatter formatter = context.getColumnFormatter();
        Map<String, String> typeMap = context.getTypeMap();
        sqlBuilder.setStatementType(StatementType.SELECT);
        // Stays false unless no columns are selected; it is passed to writeColumns as its
        // selectAll argument.
        boolean imports = false;
        if (queryConfig.getColumns() != null && queryConfig.getColumns().size() > 0) {
            // Several columns without a wrapper make the user pick the result mapping. With a
            // wrapper nothing is set here, and the java type later defaults to the entity type.
            if (queryConfig.getColumns().size() > 1) {
                if (!context.hasWrapper()) {
                    int decision = Messages.showDialog(context.getProject(),
                            "Fetch properties", "Fetch properties",
                            new String[]{"Use Existing resultMap", "Generate New Class"},
                            0, null);
                    // Button index 0 reuses the formatter's resultMap id; any other returned value
                    // opens the new-class dialog.
                    if (decision == 0) {
                        // 走已有的resultMap
                        sqlBuilder.setResultMapId(formatter.getResultMapId());
                    } else {
                        // 走新建的options
                        CreateResultClassDialog resultClassDialog = new CreateResultClassDialog(context.getProject(),
                                queryConfig.getColumns(), typeMap, context.getBaseName(), formatter, context.getLocation());
                        // On OK the class is generated and the file system refreshed synchronously
                        // so the new class is visible. A resultMap is then written into the mapper
                        // XML, and its class and id become the java type and result map.
                        if (resultClassDialog.showAndGet()) {
                            ClassGenerator.generate(resultClassDialog.getClassInfo());
                            VirtualFileManager.getInstance().syncRefresh();
                            PsiDocumentManager psiDocument = PsiDocumentManager.getInstance(context.getProject());
                            XmlFile xmlFile = context.getMapperXmlFile();
                            XmlMapperUtil.INSTANCE.writeResultMap(context.getProject(), psiDocument.getDocument(xmlFile), xmlFile.getRootTag(),
                                    psiDocument, resultClassDialog.getResultMap(), resultClassDialog.getFullClassName());
                            sqlBuilder.setJavaType(resultClassDialog.getFullClassName());
                            sqlBuilder.setResultMapId(resultClassDialog.getResultMap().getId());
                        } else {
                            // Cancelling the class dialog aborts the whole select: null is
                            // returned and nothing else is built.
                            return null;
                        }
                    }
                }
            } else {
                // A single plain column takes its property's field type. An aggregate column
                // (non-null key) gets its type from ColumnTypes.aggregateType and disables the
                // query config, so a single value is returned rather than a list.
                ColumnRef columnRef = queryConfig.getColumns().get(0);
                if (columnRef.getKey() == null) {
                    sqlBuilder.setJavaType(typeMap.get(columnRef.getLabel()));
                } else {
                    String type = ColumnTypes.aggregateType(typeMap, columnRef.getKey(), columnRef.getLabel());
                    sqlBuilder.setJavaType(type);
                    queryConfig.setEnabled(false);
                }
            }
        } else {
            // no columns selected
            imports = true;
            // Selecting nothing means every column, mapped through the entity's resultMap.
            sqlBuilder.setResultMapId(formatter.getResultMapId());
        }
        // Read after the possible setEnabled(false) above, so an aggregate column already forces a
        // single result.
        Boolean enabled = queryConfig.getEnabled();
        if (queryConfig.getRules() != null) {
            for (RuleItem rule : queryConfig.getRules()) {
                // A rule on id, in any case, with no operator type forces a single result unless
                // id is among the selected properties. E.g. a rule Id with null type and no
                // selected props returns the entity, not a List of it.
                if ("id".equals(rule.getName().toLowerCase()) && rule.getType() == null) {
                    if (!sqlBuilder.getRules().getSelectedProps().contains("id")) {
                        enabled = false;
                    }
                }
            }
        }
        if (sqlBuilder.getJavaType() == null) {
            sqlBuilder.setJavaType(context.getEntityType());
        }
        // Enabled means a list result: List<Simple> plus a java.util.List import. Otherwise the
        // return type is the bare simple name of the java type.
        if (enabled) {
            sqlBuilder.setReturnType("List<" + ClassResolver.INSTANCE.getSimpleName(sqlBuilder.getJavaType()) + ">");
            sqlBuilder.getImports().add("java.util.List");
        } else {
            sqlBuilder.setReturnType(ClassResolver.INSTANCE.getSimpleName(sqlBuilder.getJavaType()));
        }
        sqlBuilder.getImports().add(sqlBuilder.getJavaType());
        // Fresh parameter list for writeColumns and writeConditions to fill.
        sqlBuilder.setParameters(new ArrayList<>());
        // Order matters: columns first, then from, then conditions, since each step appends to the
        // SQL the previous one left.
        sectionWriter.writeColumns(sqlBuilder, context, imports);
        sqlBuilder.setSql(sqlBuilder.getSql() + "\n" + NameUtil.indent() + "from " + context.getTableName());
        sectionWriter.writeConditions(sqlBuilder, context);
        // The wrapper clause is built before the lazy replacement below, so it sees the
        // per-property parameters.
        if (context.hasWrapper()) {
            String wrapper = context.getWrapperType();
            if (wrapper.equals("MybatisPlusWrapper")) {
                context.prepareWrapper();
                sqlBuilder.setWrapperClause(MybatisPlusWrapperSupport.INSTANCE.buildSelect(context, sqlBuilder));
            } else if (wrapper.equals("MybatisFlexWrapper")) {
                context.prepareWrapper();
                sqlBuilder.setWrapperClause(MybatisFlexWrapperSupport.INSTANCE.buildSelect(context, sqlBuilder));
            }

        }
        // Lazy mode drops every parameter named after an entity property and passes one object of
        // the result java type instead. Paged queries name that object query; otherwise no name is
        // set. E.g. parameters name and pageSize, where only name is a property, keep pageSize and
        // add the object.
        if (queryConfig.getLazy()) {
            sqlBuilder.getParameters().removeIf(item -> {
                if (typeMap.containsKey(item.getName())) {
                    return true;
                }
                return false;
            });
            String entityType = ClassResolver.INSTANCE.getSimpleName(sqlBuilder.getJavaType());
            SqlParameterInfo.Builder builder = SqlParameterInfo.builder().fullType(sqlBuilder.getJavaType()).type(entityType).variableName(NameUtil.toVariableName(entityType));
            if (queryConfig.isPaged()) {
                sqlBuilder.getParameters().addAll(Lists.newArrayList(builder.name("query").build()));
            } else {
                sqlBuilder.getParameters().addAll(Lists.newArrayList(builder.build()));
            }
        }
        // Padding is applied last, after every clause has been written.
        sqlBuilder.setSql(withTrailingNewline(sqlBuilder.getSql()));
        return sqlBuilder;
    }

    /**
     * Ensure generated SQL ends with a newline, then append indentation.
     */
    @NotNull
    private String withTrailingNewline(String sql) {
        // Avoids a doubled newline: text already ending in a newline only gets INDENT appended;
        // otherwise a newline and INDENT are added.
        if (sql.endsWith("\n")) {
            return sql + NameUtil.INDENT;
        }
        return sql + "\n" + NameUtil.INDENT;
    }

    /**
     * True if any selected column carries a key; a null or empty column list gives false.
     */
    private static boolean hasAggregateColumn(QueryConfig queryConfig) {
        List<ColumnRef> columns = queryConfig.getColumns();
        if (columns != null && columns.size() != 0) {
            for (ColumnRef columnRef : columns) {
                if (columnRef.getKey() != null) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

}
