package com.lorveno.codegenerator.ai

import com.lorveno.codegenerator.annotation.AnnotationConfig
import com.intellij.psi.PsiModifierListOwner

/**
 * Checks on fields and other modifier-list owners before an annotation is added.
 */
object PropertyFieldUtils {

    /**
     * True when the element already carries an annotation of that qualified name.
     */
    fun hasAnnotation(target: PsiModifierListOwner, annotationConfig: AnnotationConfig): Boolean {
        // An element without a modifier list counts as not annotated.
        return target.modifierList?.findAnnotation(annotationConfig.qualifiedName) != null
    }
}
