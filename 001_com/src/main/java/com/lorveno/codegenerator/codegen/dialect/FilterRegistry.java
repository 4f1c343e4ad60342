package com.lorveno.codegenerator.codegen.dialect;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiModifier;
import com.lorveno.codegenerator.metadata.ClassInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the fields of an entity class with a {@link FieldFilter}: the fields it refuses are the class's invalid fields.
 */
public class FilterRegistry {

    private final FieldFilter fieldFilter;

    public FilterRegistry(FieldFilter fieldFilter) {
        this.fieldFilter = fieldFilter;
    }

    public ClassInfo buildClassInfo(PsiClass psiClass) {
        ClassInfo classInfo = new ClassInfo();
        List<PsiField> invalidFields = new ArrayList<>();
        if (psiClass != null) {
            for (PsiField field : psiClass.getAllFields()) {
                if (!field.hasModifierProperty(PsiModifier.STATIC) && !fieldFilter.accept(field)) {
                    invalidFields.add(field);
                }
            }
        }
        classInfo.setFields(invalidFields);
        classInfo.setValid(psiClass != null && invalidFields.isEmpty());
        return classInfo;
    }
}
