package com.lorveno.codegenerator.codegen.dialect;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.lorveno.codegenerator.config.model.ColumnMetadata;
import com.lorveno.codegenerator.generate.model.TableData;
import com.lorveno.codegenerator.metadata.ClassInfo;

import java.util.List;

/**
 * Builds the create-table DDL of one database for an entity class.
 */
public interface DdlBuilder {

    ClassInfo getClassInfo(PsiClass psiClass);

    /**
     * A single field can give several columns, hence a list.
     */
    List<ColumnMetadata> getColumns(PsiField field);

    String generate(TableData tableData);
}
