package com.lorveno.codegenerator.sqlapi;

import com.lorveno.codegenerator.query.ElementInfo;
import com.lorveno.codegenerator.query.ParamInfo;
import com.lorveno.codegenerator.query.SqlInfo;
import com.lorveno.codegenerator.model.base.ColumnInfo;
import com.lorveno.codegenerator.model.select.CountCondition;
import com.lorveno.codegenerator.model.update.DeleteCondition;
import com.lorveno.codegenerator.model.search.ColumnModel;
import com.lorveno.codegenerator.model.search.QueryModel;
import com.lorveno.codegenerator.prefix.FieldValue;
import com.lorveno.codegenerator.prefix.OperatorEntry;
import com.lorveno.codegenerator.prefix.PrefixEntry;
import com.lorveno.codegenerator.prefix.PrefixInputDialog;
import com.lorveno.codegenerator.prefix.UpdateCondition;
import com.lorveno.codegenerator.model.ColumnFormatter;
import com.lorveno.codegenerator.util.CodegenXmlUtil;
import com.lorveno.codegenerator.util.GenCodeUtil;
import com.lorveno.codegenerator.util.GenerateContext;
import com.lorveno.codegenerator.util.PsiHelper;
import com.lorveno.codegenerator.util.QueryProcessors;
import com.lorveno.codegenerator.util.SqlBundle;
import com.lorveno.codegenerator.sqlkeyword.MapperConfig;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.exception.BuildCancelledException;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.metadata.ColumnNameResolver;
import com.lorveno.codegenerator.metadata.ColumnSelectDialog;
import com.lorveno.codegenerator.generate.ResultApplier;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.xml.XmlFile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class WhereClauseBuilder implements SqlProvider {

    private SqlBuildHook clauseAppender;

    public WhereClauseBuilder(SqlBuildHook clauseAppender) {
        this.clauseAppender = clauseAppender;
    }

    @Override
    public SqlInfo build(ElementInfo elementInfo) {
        try {
            switch (elementInfo.getType()) {
                case QUERY:
                    return buildSelectColumns(elementInfo);
                case COUNT:
                    return buildSelect(elementInfo);
                case DELETE:
                    return buildDelete(elementInfo);
                case UPDATE:
                    return buildUpdate(elementInfo);
            }
            return null;
        } catch (BuildCancelledException t) {
            throw t;
        }


    }

    private SqlInfo buildSelect(ElementInfo elementInfo) {
        SqlInfo sqlInfo = new SqlInfo();
        sqlInfo.setRequest(elementInfo.getCountCondition());
        sqlInfo.setImportList(new HashSet<>());
        CountCondition condition = elementInfo.getCountCondition();
        Map<String, String> javaType = elementInfo.getFieldTypeMap();
        ColumnFormatter formatter = elementInfo.getFormatter();
        String tableName = elementInfo.getTableName();
        sqlInfo.setConfig(MapperConfig.SELECT);
        String resultType = javaType.get(strings[16]);
        if(resultType != null && (resultType.equals(strings[14]) || resultType.equals(strings[9]))){
            sqlInfo.setName(resultType);
            sqlInfo.getImportList().add(resultType);
            sqlInfo.setPrefix(PsiHelper.FieldUtils.extractSimpleName(resultType));
        }else{
            sqlInfo.setName(strings[14]);
            sqlInfo.setPrefix(strings[19]);
        }


        StringBuilder sql = new StringBuilder();
        sql.append("\n" + GenCodeUtil.doubleIndent() + strings[17]);

        if (condition.isDistinct()) {
            sql.append(strings[5]);
            for (int i = 0; i < condition.getSelectColumns().size(); i++) {
                sql.append(formatter.escapeColumnName(condition.getSelectColumns().get(i)));
                if (i != condition.getSelectColumns().size() - 1) {
                    sql.append("");
                }

            }
            sql.append("");
        } else if (condition.getSelectColumns() == null) {
            sql.append("");
        } else {
            for (int i = 0; i < condition.getSelectColumns().size(); i++) {
                sql.append(formatter.escapeColumnName(condition.getSelectColumns().get(i)));
                if (i != condition.getSelectColumns().size() - 1) {
                    sql.append("");
                }
            }

        }

        sql.append("");


        sql.append("\n" + GenCodeUtil.doubleIndent() + strings[8] + tableName);
        sqlInfo.setParams(new ArrayList<>());
        sqlInfo.setSql(sql.toString());
        if (condition.getConditions() != null) {
            appendWhere(condition.getConditions(), sqlInfo, javaType, formatter);
        }

        sqlInfo.setSql(ensureTrailingNewline(sqlInfo.getSql()));
        return sqlInfo;
    }

    private SqlInfo buildDelete(ElementInfo elementInfo) {
        SqlInfo sqlInfo = new SqlInfo();
        sqlInfo.setRequest(elementInfo.getDeleteCondition());
        sqlInfo.setImportList(new HashSet<>());
        DeleteCondition condition = elementInfo.getDeleteCondition();
        String tableName = elementInfo.getTableName();
        Map<String, String> javaType = elementInfo.getFieldTypeMap();
        ColumnFormatter formatter = elementInfo.getFormatter();
        sqlInfo.setConfig(MapperConfig.DELETE);
        sqlInfo.setPrefix(strings[22]);

        StringBuilder sql = new StringBuilder();
        sql.append("\n" + GenCodeUtil.doubleIndent() + strings[31] + tableName);
        sqlInfo.setParams(new ArrayList<>());
        sqlInfo.setSql(sql.toString());
        if (condition.getConditions() != null) {
            appendWhere(condition.getConditions(), sqlInfo, javaType, formatter);
        }
        sqlInfo.setSql(ensureTrailingNewline(sqlInfo.getSql()));
        return sqlInfo;
    }


    private SqlInfo buildUpdate(ElementInfo elementInfo) {
        SqlInfo sqlInfo = new SqlInfo();
        sqlInfo.setRequest(elementInfo.getUpdateCondition());
        sqlInfo.setImportList(new HashSet<>());
        UpdateCondition condition = elementInfo.getUpdateCondition();
        String tableName = elementInfo.getTableName();
        Map<String, String> javaType = elementInfo.getFieldTypeMap();
        ColumnFormatter formatter = elementInfo.getFormatter();
        sqlInfo.setConfig(MapperConfig.UPDATE);
        sqlInfo.setPrefix(strings[22]);
        sqlInfo.setParams(new ArrayList<>());
        Profile profile = SettingsProvider.getProfile();
        boolean stringTest = profile.getIfTestStringNullAndEmpty();

        //update set part.
        StringBuilder sql = new StringBuilder();
        if (condition.isEnabled()) {
            sql.append("\n" + GenCodeUtil.doubleIndent() + strings[6] + tableName + "\n" + GenCodeUtil.doubleIndent() + strings[25]);
            elementInfo.getFormatter().getColumnAliases().forEach(field -> {
                String ifTest = buildIfTest(stringTest, field, javaType.get(field));
                sql.append("\n" + GenCodeUtil.repeatIndent(3) + "<if test=\"" + ifTest + "\">"
                        + formatter.escapeColumnName(field) + " = #{" + field + "},</if>");
            });
            sql.append(GenCodeUtil.repeatIndent(2) + strings[2]);
            sqlInfo.getParams().add(ParamInfo.builder().paramType(elementInfo.getDomainSimpleName()).paramFullType(elementInfo.getDomainClassName()).paramValue(strings[29]).paramAnno(strings[29]).build());
            sqlInfo.getImportList().add(elementInfo.getDomainClassName());
        } else {
            sql.append("\n" + GenCodeUtil.doubleIndent() + strings[6] + tableName + "\n" + GenCodeUtil.doubleIndent() + strings[12]);
        }
        Map<String, FieldValue> prefixMap = resolvePrefixMap(condition.getPrefixes(), elementInfo.getProject());
        for (int i = 0; i < condition.getPrefixes().size(); i++) {
            PrefixEntry entry = condition.getPrefixes().get(i);
            String hashAlias = elementInfo.getFormatter().getPrefixedName(entry.getValue());
            String column = entry.getValue();
            if (entry.getPrefix() == null) {
                String javaTypeTmp = javaType.get(column);
                sqlInfo.getImportList().add(javaTypeTmp);
                ParamInfo paramInfo = ParamInfo.builder().paramAnno(strings[29] + capitalize(entry.getValue())).paramType(PsiHelper.FieldUtils.extractSimpleName(javaTypeTmp)).paramFullType(javaTypeTmp).paramValue(strings[29] + capitalize(entry.getValue())).build();
                sqlInfo.getParams().add(paramInfo);
                sql.append(" " + formatter.escapeColumnName(entry.getValue()) + strings[11] + paramInfo.getParamValue() + hashAlias + "");
            } else {
                FieldValue fieldValue = prefixMap.get(entry.getValue());
                OperatorEntry operatorEntry = new OperatorEntry();
                if (entry.getPrefix().equals(strings[18])) {
                    operatorEntry.setText(strings[15]);
                    operatorEntry.setOperator("");
                } else {
                    operatorEntry.setText(strings[4]);
                    operatorEntry.setOperator("");
                }
                String column2 = formatter.escapeColumnName(entry.getValue());
                if(fieldValue.getFlag()){
                    String javaTypeTmp = javaType.get(column);
                    sqlInfo.getImportList().add(javaTypeTmp);
                    ParamInfo paramInfo = ParamInfo.builder().paramAnno(operatorEntry.getText() + capitalize(entry.getValue())).paramType(PsiHelper.FieldUtils.extractSimpleName(javaTypeTmp)).paramFullType(javaTypeTmp).paramValue(operatorEntry.getText() + capitalize(entry.getValue())).build();
                    sqlInfo.getParams().add(paramInfo);
                    column2 = formatter.escapeColumnName(entry.getValue());
                    sql.append(" " + column2 + "" + column2 + operatorEntry.getOperator() + strings[30] + paramInfo.getParamValue() + hashAlias + "");
                }else{
                    sql.append(" " + column2 + strings[3] + column2 + operatorEntry.getOperator() + fieldValue.getValue());
                }
            }
            if (i != condition.getPrefixes().size() - 1) {
                sql.append("");
            }
        }

        sqlInfo.setSql(sql.toString());
        if (condition.getConditions() != null) {
            appendWhere(condition.getConditions(), sqlInfo, javaType, formatter);
        }
        sqlInfo.setSql(ensureTrailingNewline(sqlInfo.getSql()));
        return sqlInfo;
    }

    private String buildIfTest(boolean ignoreNulls, String export, String operator) {
        if (!ignoreNulls) {
            return export + strings[32];
        }
        if (operator.equals(strings[26])) {
            return export + strings[20] + export + strings[34];
        } else {
            return export + strings[32];
        }
    }

    private Map<String, FieldValue> resolvePrefixMap(List<PrefixEntry> prefixes, Project project) {
        List<PrefixEntry> entries = Lists.newArrayList();
        for (PrefixEntry prefix : prefixes) {
            if (prefix.getPrefix() != null) {
                entries.add(prefix);
            }
        }
        if (entries.size() == 0) {
            return Maps.newHashMap();
        }
        PrefixInputDialog prefixInputDialog = new PrefixInputDialog(entries, project);
        if (prefixInputDialog.showAndGet()) {
            return prefixInputDialog.getResultMap();
        } else {
            BuildCancelledException exception = new BuildCancelledException();
            exception.setShowMessage(false);
            throw exception;
        }
    }


    public static String quote(String content) {
        return strings[23] + content + strings[28];
    }

    private static String capitalize(String input) {
        return input.substring(0, 1).toUpperCase() + input.substring(1);
    }

    public void appendWhere(List<ColumnInfo> conditions, SqlInfo sqlInfo, Map<String, String> javaType, ColumnFormatter formatter) {
        Profile profile = SettingsProvider.getProfile();
        boolean useWhere = !(sqlInfo.getRequest().getSelected().isEmpty()) && profile.getUseWhereTagForIfTest();
        if (!useWhere) {
            sqlInfo.setSql(sqlInfo.getSql() + "\n" + GenCodeUtil.doubleIndent() + strings[10]);
        } else {
            sqlInfo.setSql(sqlInfo.getSql() + "\n" + GenCodeUtil.doubleIndent() + strings[13]);
        }
        StringBuilder finalSql = new StringBuilder();
        for (int i = 0; i < conditions.size(); i++) {
            ColumnInfo condition = conditions.get(i);
            String column = condition.getColumn();

            String type = condition.getOperator();
            String escapeColumnName = formatter.escapeColumnName(column);
            String hashAlias = formatter.getPrefixedName(column);
            String javaTypeTmp = javaType.get(column);
            sqlInfo.getImportList().add(javaTypeTmp);
            String dbAlias = PsiHelper.FieldUtils.extractSimpleName(javaTypeTmp);
            ColumnInfo preCondition = i == 0 ? null : conditions.get(i - 1);
            GenerateContext context = new GenerateContext(condition, i == 0, preCondition, formatter, javaType, sqlInfo.getRequest(), profile, useWhere);
            SqlBundle sqlBundle = QueryProcessors.INSTANCE.process(context);
            List<ParamInfo> paramInfos = sqlBundle.getParamInfos();
            sqlInfo.getParams().addAll(paramInfos);
            sqlInfo.setSql(sqlInfo.getSql() + sqlBundle.getAppendSql());
            sqlInfo.getImportList().addAll(sqlBundle.getImportList());
        }
        if (useWhere) {
            sqlInfo.setSql(sqlInfo.getSql() + "\n" + GenCodeUtil.doubleIndent() + strings[0]);
        }
        if (ConfigHolder.getConfigs() != null) {
            setConfigs(new ConfigHolder[2]);
        }

    }


    private SqlInfo buildSelectColumns(ElementInfo elementInfo) {
        SqlInfo sqlInfo = new SqlInfo();
        sqlInfo.setRequest(elementInfo.getQueryModel());
        sqlInfo.setImportList(new HashSet<>());
        QueryModel queryModel = elementInfo.getQueryModel();
        ColumnFormatter formatter = elementInfo.getFormatter();
        Map<String, String> javaType = elementInfo.getFieldTypeMap();
        sqlInfo.setConfig(MapperConfig.SELECT);

        boolean useDomainSuffix = false;
        if (queryModel.getSorts() != null && queryModel.getSorts().size() > 0) {
            if (queryModel.getSorts().size() > 1) {
                ColumnSelectDialog dialog = new ColumnSelectDialog(elementInfo.getProject(), queryModel.getSorts(), javaType, elementInfo.getMethodName(), formatter, elementInfo.getDomainClass());
                if (dialog.showAndGet()) {
                    ResultApplier.apply(dialog.getGenerateResult());
                    VirtualFileManager.getInstance().syncRefresh();
                    PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(elementInfo.getProject());
                    XmlFile xml = elementInfo.getXmlFile();
                    CodegenXmlUtil.FileTypeChecker.addResultMap(elementInfo.getProject(), psiDocumentManager.getDocument(xml), xml.getRootTag(), psiDocumentManager, dialog.getDomainInfo(), dialog.getResultMapName());
                    sqlInfo.setName(dialog.getResultMapName());
                    sqlInfo.setSuffix(dialog.getDomainInfo().getDomainName());
                } else {
                    return null;
                }

            } else {
                ColumnModel columnModel = queryModel.getSorts().get(0);
                if (columnModel.getColumn() == null) {
                    sqlInfo.setName(javaType.get(columnModel.getDirection()));
                } else {
                    sqlInfo.setName(ColumnNameResolver.lookupValue(javaType, columnModel.getColumn(), columnModel.getDirection()));
                    queryModel.setIgnoreNulls(false);
                }
            }
        } else {
            useDomainSuffix = true;
            sqlInfo.setSuffix(formatter.getDomainName());
        }
        Boolean ignoreNulls = queryModel.getIgnoreNulls();
        if (queryModel.getConditions() != null) {
            for (ColumnInfo condition : queryModel.getConditions()) {
                String column = condition.getColumn();
                if (strings[16].equals(column.toLowerCase()) && condition.getOperator() == null && !sqlInfo.getRequest().getSelected().contains(strings[16])) {
                    ignoreNulls = false;
                }
            }
        }
        if (sqlInfo.getName() == null) {
            sqlInfo.setName(elementInfo.getDomainClassName());
        }
        if (ignoreNulls) {
            sqlInfo.setPrefix(strings[33] + PsiHelper.FieldUtils.extractSimpleName(sqlInfo.getName()) + "");
            sqlInfo.getImportList().add(strings[7]);
        } else {
            sqlInfo.setPrefix(PsiHelper.FieldUtils.extractSimpleName(sqlInfo.getName()));
        }
        sqlInfo.getImportList().add(sqlInfo.getName());
        sqlInfo.setParams(new ArrayList<>());

        clauseAppender.appendSelectColumns(sqlInfo, elementInfo, useDomainSuffix);

        sqlInfo.setSql(sqlInfo.getSql() + "\n" + GenCodeUtil.doubleIndent() + strings[8] + elementInfo.getTableName());
        clauseAppender.appendTail(sqlInfo, elementInfo);

        if (queryModel.getDescending()) {
            sqlInfo.getParams().removeIf(paramInfo -> javaType.containsKey(paramInfo.getParamValue()));
            String escapeName = PsiHelper.FieldUtils.extractSimpleName(sqlInfo.getName());
            ParamInfo.ParamInfoBuilder builder = ParamInfo.builder().paramFullType(sqlInfo.getName()).paramType(escapeName).paramValue(GenCodeUtil.decapitalize(escapeName));
            if (queryModel.isPageable()) {
                sqlInfo.getParams().addAll(Lists.newArrayList(builder.paramAnno(strings[24]).build()));
            } else {
                sqlInfo.getParams().addAll(Lists.newArrayList(builder.build()));
            }
        }
        sqlInfo.setSql(ensureTrailingNewline(sqlInfo.getSql()));
        return sqlInfo;
    }

    @NotNull
    private String ensureTrailingNewline(String sql) {
        if (sql.endsWith("\n")) {
            sql = sql + GenCodeUtil.indent;
        } else {
            sql = sql + "\n" + GenCodeUtil.indent;
        }
        return sql;
    }

    public static void setConfigs(ConfigHolder[] configs) {
        WhereClauseBuilder.configs = configs;
    }

    public static ConfigHolder[] getConfigs() {
        return configs;
    }

    private static final String[] strings;
    private static ConfigHolder[] configs;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[35];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int offset = -1;
        setConfigs((ConfigHolder[]) null);
        outer:
        while (true) {
            int key = 66;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                while (true) {
                    if (charCount <= index) {
                        String value = new String(chars).intern();
                        switch (stage) {
                            case 0:
                                decoded[count++] = value;
                                if ((offset += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(offset);
                                    break;
                                }
                                break outer;
                            default:
                                decoded[count++] = value;
                                if ((offset += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(offset);
                                    continue outer;
                                }
                                packed = "";
                                packedLength = "".length();
                                chunkLength = '\u0005';
                                offset = -1;
                                break;
                        }
                        key = 70;
                        offset++;
                        chunk = packed.substring(offset, offset + chunkLength);
                        stage = 0;
                        break;
                    }
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 59;
                            break;
                        case 1:
                            mask = 125;
                            break;
                        case 2:
                            mask = 77;
                            break;
                        case 3:
                            mask = 56;
                            break;
                        case 4:
                            mask = 110;
                            break;
                        case 5:
                            mask = 82;
                            break;
                        default:
                            mask = 57;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                }
            }
        }
        strings = decoded;
    }
}
