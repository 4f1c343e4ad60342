/*
 * Builds the SQL result for a batch insert that takes a whole list of entities in one call. It
 * declares an int-returning INSERT method named insertList with one List parameter. It fills in
 * any missing column names, then drops the primary-key field from the inserted columns. It then
 * renders the insertList.ftl template with the table, the fields, the loop names and the database.
 * The result is marked valid but not matched.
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
import com.lorveno.codegenerator.enums.OperationType;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;

public class InsertListBuilder {


    public static SqlGenerateResult build(GenerateContext context) {
        SqlGenerateResult result = new SqlGenerateResult();
        result.setHasMatched(false);
        SqlBuilder config = new SqlBuilder();
        config.setQueryRules((QueryRules)null);
        config.setImportList(Sets.newHashSet("java.util.List"));
        config.setOperationType(OperationType.INSERT);
        config.setReturnType("int");
        // The parameter's annotation name, its variable name and the collectionName template value
        // are all "list", so the rendered loop refers to the right parameter; for entity User the
        // type becomes List<User>.
        config.setParameters(Lists.newArrayList(SqlParameterInfo.builder().paramAnno("list").importClass(context.getEntityFullName()).type("List<" + context.getEntityName() +">").name("list").build()));
        GeneratedKeyOptions options = new GeneratedKeyOptions();
        options.setUseGeneratedKeys(context.isUseGeneratedKey());
        Map<String, Object> props = Maps.newHashMap();
        // Fields with no column get one derived from the field name, so the template always has a
        // column to write.
        List<ColumnAndFieldAndJdbcType> finalFields = context.getFinalFields();
        for (ColumnAndFieldAndJdbcType field : finalFields) {
            if(field.getColumn() == null){
                field.setColumn(NameUtil.fieldToColumn(field.getField()));
            }
        }
        // remove primary KEY
        if(context.hasPrimaryKey()){
            // The primary key is left out of the insert column list; keyProperty is set only if
            // that field is found and generated keys are on, otherwise only the useGeneratedKeys
            // flag is set.
            for (ColumnAndFieldAndJdbcType finalField : finalFields) {
                if(finalField.getField().equals(context.getPrimaryKey())){
                    if(context.isUseGeneratedKey()){
                        options.setKeyProperty(finalField.getField());
                    }
                    // Removing inside the for-each is only safe because break leaves the loop at
                    // once; going on would throw ConcurrentModificationException.
                    finalFields.remove(finalField);
                    break;
                }
            }
        }
        props.put("finalFields",finalFields);
        props.put("tableName",context.getTableName());
        props.put("collectionName","list");
        // itemName is the per-element variable the template uses inside its loop over
        // collectionName.
        props.put("itemName","element");
        props.put("currentDatabase",context.getCurrentDatabase());
        String template = TemplateEngine.render("insertList.ftl", props);
        config.setSql(template);
        config.setMethodName("insertList");
        config.setGeneratedKeyOptions(options);
        result.setSqlBuilder(config);
        result.setValid(true);
        return result;
    }
}
