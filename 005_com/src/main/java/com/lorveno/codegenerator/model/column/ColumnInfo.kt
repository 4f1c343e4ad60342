package com.lorveno.codegenerator.model.column

import com.intellij.psi.PsiField

/** A persistent field of an entity class: name, boxed Java type, comment. */
class ColumnInfo {
    var fieldName: String? = null
    /**
     * A boxed type, e.g. java.lang.Integer rather than int.
     */
    var fieldType: String? = null
    var psiField: PsiField? = null
    var comment: String? = null
}
