/*
 * Builds the SQL result for an insertListSelective method, which returns int and takes a single
 * entity parameter. Its steps match the batch builder: fill in missing columns, drop the primary
 * key and record it as keyProperty when generated keys are on, then render a template. It differs
 * in three ways: the parameter is typed as the entity itself, its name comes from
 * NameUtil.lowerFirstChar, and it carries no param annotation. It also renders insert.ftl and
 * passes the profile's ifTestStringNullAndEmpty setting to it.
 */
package com.lorveno.codegenerator.generation.insertlist;

import com.lorveno.codegenerator.generation.SqlGenerateResult;
import com.lorveno.codegenerator.generation.model.GeneratedKeyOptions;
import com.lorveno.codegenerator.generation.model.SqlBuilder;
import com.lorveno.codegenerator.generation.model.SqlParameterInfo;
import com.lorveno.codegenerator.generation.context.GenerateContext;
import com.lorveno.codegenerator.querymodel.base.QueryRules;
import com.lorveno.codegenerator.completion2.NameUtil;
import com.lorveno.codegenerator.freemarker.TemplateEngine;
import com.lorveno.codegenerator.freemarker.dto.ColumnAndFieldAndJdbcType;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.enums.OperationType;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;

public class InsertListSelectiveBuilder{

    public static SqlGenerateResult build(GenerateContext context) {
        SqlGenerateResult result = new SqlGenerateResult();
        result.setHasMatched(false);
        SqlBuilder config = new SqlBuilder();
        config.setQueryRules((QueryRules)null);
        config.setImportList(Sets.newHashSet("java.util.List"));
        config.setOperationType(OperationType.INSERT);
        config.setReturnType("int");
        String methodName = NameUtil.lowerFirstChar(context.getEntityName());
        // No paramAnno is set here, unlike the list builder, so the parameter carries only its
        // type, import and name.
        config.setParameters(Lists.newArrayList(SqlParameterInfo.builder().importClass(context.getEntityFullName()).type(context.getEntityName()).name(methodName).build()));
        GeneratedKeyOptions options = new GeneratedKeyOptions();
        options.setUseGeneratedKeys(context.isUseGeneratedKey());
        Map<String, Object> props = Maps.newHashMap();
        // Any field without a column gets one from NameUtil.fieldToColumn before rendering, so
        // every entry passed to the template has a column.
        List<ColumnAndFieldAndJdbcType> finalFields = context.getFinalFields();
        for (ColumnAndFieldAndJdbcType field : finalFields) {
            if(field.getColumn() == null){
                field.setColumn(NameUtil.fieldToColumn(field.getField()));
            }
        }
        // remove primary KEY
        if(context.hasPrimaryKey()){
            // The loop stops at the first field equal to the primary key; break also keeps the
            // for-each from going on after the remove.
            for (ColumnAndFieldAndJdbcType finalField : finalFields) {
                if(finalField.getField().equals(context.getPrimaryKey())){
                    if(context.isUseGeneratedKey()){
                        options.setKeyProperty(finalField.getField());
                    }
                    finalFields.remove(finalField);
                    break;
                }
            }
        }
        // The value is read from the global settings profile each time the method is built, so a
        // settings change affects the next build.
        props.put("ifTestStringNullAndEmpty", SettingsProvider.getProfile().getIfTestStringNullAndEmpty());
        props.put("finalFields",finalFields);
        props.put("tableName",context.getTableName());
        props.put("collectionName","list");
        props.put("itemName","element");
        props.put("currentDatabase",context.getCurrentDatabase());
        String template = TemplateEngine.render("insert.ftl", props);
        config.setSql(template);
        config.setMethodName("insertListSelective");
        config.setGeneratedKeyOptions(options);
        result.setSqlBuilder(config);
        result.setValid(true);
        return result;
    }

}
