/*
 * Contract for building a condition string from condition values, an export name and imported
 * columns; also maps fields through FieldMapper.
 */
package com.lorveno.codegenerator.codegen.dialect;

import com.lorveno.codegenerator.sqlgen.ConditionValue;
import com.lorveno.codegenerator.sqlgen.table.model.ColumnItem;

import java.util.List;

public interface ConditionBuilder extends FieldMapper {
    String buildCondition(List<ConditionValue> conditionValues, String exportName, List<ColumnItem> importColumns);
}
