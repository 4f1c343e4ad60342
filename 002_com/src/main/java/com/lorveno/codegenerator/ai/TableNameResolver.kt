package com.lorveno.codegenerator.ai

import com.intellij.psi.PsiClass

/**
 * Table name of an entity class: the name given by its table annotation, else the class name in
 * lower case with underscores.
 */
object TableNameResolver {
    /**
     * The table annotations that are read, each with the attribute that holds the table name.
     */
    private val TABLE_ANNOTATIONS = mapOf(
        "com.baomidou.mybatisplus.annotation.TableName" to "value",
        "javax.persistence.Table" to "name",
        "jakarta.persistence.Table" to "name"
    )

    @JvmStatic
    fun resolveTableName(psiClass: PsiClass): String {
        for (annotation in psiClass.annotations) {
            val attribute = TABLE_ANNOTATIONS[annotation.qualifiedName] ?: continue
            // The attribute value comes back as literal source text, so the quotes are stripped:
            // "\"user\"" gives "user".
            val value = annotation.findAttributeValue(attribute)?.text?.trim('"')?.trim()
            // An empty value falls through to the next annotation, then to the class name.
            if (!value.isNullOrEmpty()) {
                return value
            }
        }
        return NameUtils.toColumnName(psiClass.name ?: "")
    }
}
