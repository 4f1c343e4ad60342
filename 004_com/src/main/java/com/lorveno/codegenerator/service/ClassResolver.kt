package com.lorveno.codegenerator.service

import com.lorveno.codegenerator.completion2.MapperUtil
import com.lorveno.codegenerator.dom.model.IdDomElement
import com.google.common.base.Optional
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.PsiTypesUtil

/**
 * Project service of the mapper references: the class a property member leads to (a field's type, a setter's
 * parameter type, else a getter's return type) and the mapper statement of a mapper interface method.
 */
class ClassResolver(private val project: Project) {

    /** The class of the member's type, as the next segment of a dotted property is looked up on it. */
    fun resolveClass(member: PsiElement): Optional<PsiClass> {
        // A method with parameters is taken as a setter and uses its first parameter; one without
        // uses its return type.
        val type = when (member) {
            is PsiField -> member.type
            is PsiMethod -> if (member.parameterList.parametersCount > 0) member.parameterList.parameters[0].type else member.returnType
            else -> null
        }
        // Primitive and unresolvable types give absent.
        return Optional.fromNullable(type?.let { PsiTypesUtil.getPsiClass(it) })
    }

    /** The statement (`<select>`, `<insert>` …) of the mapper XML whose id is the method's name. */
    fun findSelect(method: PsiMethod): Optional<IdDomElement> {
        for (mapper in MapperUtil.getMappersForMethod(project, method)) {
            for (statement in mapper.daoElements) {
                // The first statement with a matching id wins; the rest of the mappers are not
                // searched.
                if (method.name == MapperUtil.getIdValue(statement)) {
                    return Optional.of(statement)
                }
            }
        }
        return Optional.absent()
    }

    companion object {
        /**
         * JvmStatic lets Java callers write ClassResolver.getService(project).
         */
        @JvmStatic
        fun getService(project: Project): ClassResolver = project.getService(ClassResolver::class.java)
    }
}
