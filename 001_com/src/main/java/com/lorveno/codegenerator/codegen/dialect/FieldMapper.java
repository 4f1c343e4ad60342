package com.lorveno.codegenerator.codegen.dialect;

import com.lorveno.codegenerator.model.column.ColumnConfig;
import com.intellij.psi.PsiField;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Interface for mapping Java fields to SQL columns.
 */
public interface FieldMapper {
    /**
     * Map a field to its corresponding column name and type.
     *
     * @param field the field to map
     * @return list of column configs
     */
    @NotNull
    List<ColumnConfig> getFieldInfos(PsiField field);
}
