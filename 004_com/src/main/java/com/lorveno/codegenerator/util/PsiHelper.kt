package com.lorveno.codegenerator.util

import com.intellij.psi.PsiAnnotationMemberValue
import com.intellij.psi.PsiField
import com.intellij.psi.PsiModifierList
import com.lorveno.codegenerator.config.model.FieldInfo

/**
 * PSI and type-name helpers of this part under the names its callers use: Java callers reach them as
 * `PsiHelper.FieldUtils` (or `PsiHelper.INSTANCE`), Kotlin callers as `PsiHelper`.
 */
object PsiHelper {

    /**
     * Points at the object itself, so Java's PsiHelper.FieldUtils.buildFieldInfos(...) reaches the
     * same methods.
     */
    @JvmField
    val FieldUtils: PsiHelper = this

    /** The rows of config.GenSqlDialog for entity fields: name, type, the field and its doc comment's text. */
    fun buildFieldInfos(fields: List<PsiField>): List<FieldInfo> = fields.map { field ->
        FieldInfo().apply {
            fieldName = field.name
            fieldType = field.type.canonicalText
            psiField = field
            // Null when the field has no doc comment. Otherwise it is the description parts joined
            // and trimmed, with tags left out.
            comment = field.docComment?.descriptionElements?.joinToString("") { it.text }?.trim()
        }
    }

    /**
     * The value of an attribute of the annotation [annotationName] on [modifierList]: [attributeName], else [otherName]
     * (an alias such as `value`/`basePackages`); with [declaredOnly] only values written in the annotation count,
     * otherwise also the attribute's default.
     */
    fun findAnnotationValue(modifierList: PsiModifierList?, annotationName: String, declaredOnly: Boolean,
                            attributeName: String, otherName: String): AnnotationValue {
        // No modifier list, or no such annotation, gives an empty value: hasValue false and empty
        // text.
        val annotation = modifierList?.findAnnotation(annotationName) ?: return AnnotationValue()
        fun read(name: String): PsiAnnotationMemberValue? =
            if (declaredOnly) annotation.findDeclaredAttributeValue(name) else annotation.findAttributeValue(name)
        // The first name wins; otherName is read only when attributeName has no value.
        val value = read(attributeName) ?: read(otherName) ?: return AnnotationValue()
        return AnnotationValue(true, value, value.text)
    }
}
