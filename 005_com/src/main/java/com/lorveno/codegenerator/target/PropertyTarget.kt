package com.lorveno.codegenerator.target

import com.lorveno.codegenerator.methodinfo.MethodSaveInfo
import com.intellij.psi.PsiClass

/** The entity class of a mapper and how it was found (null type: from the mapper XML's resultMap). */
class PropertyTarget {
    /**
     * All three start null and are set by whoever finds the entity.
     */
    var psiClass: PsiClass? = null
    var mapperType: MapperType? = null
    var saveMethodInfo: MethodSaveInfo? = null
}
