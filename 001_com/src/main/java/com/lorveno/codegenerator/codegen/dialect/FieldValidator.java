/*
 * Checks which fields of a PSI class can map to columns and collects them into a FieldConfig. When
 * any field is rejected, withIfTest is set to false and the rejection messages are returned in the
 * methodName slot. Superclass fields are visited before the class's own, static fields are
 * skipped, and fields ClassResolver does not treat as column fields are rejected. Fields the
 * injected FieldFilter rejects are either reported or, for a non-primitive class type at the top
 * level, expanded into that class's fields after an OK/Cancel dialog. Expansion recurses one level
 * only.
 */
package com.lorveno.codegenerator.codegen.dialect;

import com.lorveno.codegenerator.codegen.FieldConfig;
import com.lorveno.codegenerator.mapper.ClassResolver;
import com.google.common.collect.Lists;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PsiTypesUtil;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class FieldValidator {
    /**
     * Decides which field types are accepted as they are; rejected ones are reported or expanded.
     */
    private FieldFilter fieldFilter;


    public FieldValidator(FieldFilter fieldFilter) {
        this.fieldFilter = fieldFilter;
    }


    /**
     * Entry point at level 1, the only level that may offer expansion.
     */
    public FieldConfig checkFields(PsiClass clazz) {
        return checkFieldsAtLevel(clazz, 1);
    }

    @NotNull
    private FieldConfig checkFieldsAtLevel(PsiClass clazz, int recursionLevel) {
        FieldConfig result = new FieldConfig();
        PsiField[] allFields = clazz.getAllFields();
        List<PsiField> fields = Lists.newArrayList();
        List<String> fieldErrorMessages = Lists.newArrayList();
        // The fields list is attached up front, so additions below land in the returned config.
        result.setFields(fields);
        // A class with no fields at all gives withIfTest false, a message in the methodName slot
        // and an empty field list.
        if (allFields.length == 0) {
            result.setWithIfTest(false);
            result.setMethodName("there is no available field in current class");
            return result;
        }
        PsiField[] currentClassFields = clazz.getFields();
        // Superclass fields come first, then the class's own, so inherited columns lead.
        List<PsiField> inheritedFields = getInheritedFields(clazz);
        List<PsiField> psiFields = Lists.newArrayList();
        psiFields.addAll(inheritedFields);
        psiFields.addAll(Arrays.stream(currentClassFields).collect(Collectors.toList()));
        for (PsiField psiField : psiFields) {
            // Static fields are skipped without any message.
            if (psiField.hasModifierProperty(PsiModifier.STATIC)) {
                continue;
            }
            if (!ClassResolver.INSTANCE.isColumnField(psiField)) {
                fieldErrorMessages.add(describeInvalidField(psiField, "ignore transient type"));
                continue;
            }
            if (ClassResolver.INSTANCE.isColumnField(psiField)) {
                String canonicalText = psiField.getType().getCanonicalText();
                if (!fieldFilter.accept(psiField)) {
                    // A rejected primitive is reported with a request to use an object type and is
                    // never expanded.
                    if (ClassResolver.INSTANCE.isPrimitiveName(canonicalText)) {
                        fieldErrorMessages.add(describeInvalidField(psiField, " please use with object type"));
                        continue;
                    }
                    // At level 2 this message is added, and since no expansion is possible there,
                    // the unsupported-type message below follows too, so such a field is reported
                    // twice.
                    if (recursionLevel == 2) {
                        fieldErrorMessages.add(describeInvalidField(psiField, " current only support two level check"));
                    }
                    PsiType psiType = psiField.getType();
                    PsiClass fieldPsiClass = PsiTypesUtil.getPsiClass(psiType);
                    // Top level only: for a type that resolves to a class, OK (0) expands it one
                    // level. Its accepted fields are added in place of this field and its message
                    // text is carried over. Cancel reports the field as unsupported.
                    if (fieldPsiClass != null && recursionLevel == 1) {
                        if (Messages.showOkCancelDialog(clazz.getProject(), psiField.getName() + " " + psiType.getCanonicalText() + " is not supported," +
                                " do you want to extract fields from it?", "Type is not supported", null) == 0) {
                            FieldConfig subFields = checkFieldsAtLevel(fieldPsiClass, recursionLevel + 1);
                            fields.addAll(subFields.getFields());
                            String methodName = subFields.getMethodName();
                            if (methodName != null) {
                                fieldErrorMessages.add(methodName);
                            }
                            continue;
                        } else {
                            fieldErrorMessages.add(describeInvalidField(psiField, " unsupported field type"));
                            continue;
                        }
                    }
                    // Reached for a rejected field whose type resolves to no class, or for any
                    // rejected non-primitive at level 2.
                    fieldErrorMessages.add(describeInvalidField(psiField, " unsupported field type"));
                    continue;
                }
                fields.add(psiField);
            }

        }
        // Any message makes withIfTest false and joins the messages with newlines, dropping the
        // final one; the accepted fields stay in the result.
        if (fieldErrorMessages.size() > 0) {
            result.setWithIfTest(false);
            StringBuilder error = new StringBuilder();
            for (String fieldErrorMessage : fieldErrorMessages) {
                error.append(fieldErrorMessage + "\n");
            }
            error.deleteCharAt(error.length() - 1);
            result.setMethodName(error.toString());
            return result;
        }
        // No messages means every non-static field was accepted or expanded.
        result.setWithIfTest(true);
        return result;
    }

    /**
     * Returns the fields from getAllFields whose name matches no field declared in the class
     * itself. E.g. own field id with parent fields id and createdAt gives just createdAt, so a
     * hidden parent field is dropped.
     */
    private static List<PsiField> getInheritedFields(PsiClass clazz) {
        PsiField[] currentFields = clazz.getFields();
        List<PsiField> allFields = Arrays.stream(clazz.getAllFields()).filter(field -> {
            //filter current class field.
            for (PsiField currentField : currentFields) {
                if (currentField.getName() != null && currentField.getName().equals(field.getName())) {
                    return false;
                }
            }
            return true;
        }).collect(Collectors.toList());
        return allFields;
    }

    /**
     * E.g. field age of type int gives field name is:age  field type is:int  invalid reason is:
     * please use with object type.
     */
    private static String describeInvalidField(PsiField psiField, String reason) {
        String name = psiField.getName();
        PsiType fieldType = psiField.getType();
        return "field name is:" + name + "  field type is:" + fieldType.getCanonicalText() + "  invalid reason is:" + reason;
    }


}
