/*
 * Inspection that flags MapperScan package names that resolve to no package. For a class in a
 * module, it checks only Spring configuration classes and takes their MyBatis MapperScan
 * annotations. From each one it gathers the string literals in the value and basePackages
 * attributes, whether given singly or as an array. Every package reference inside those literals
 * that resolves to nothing is registered in a ProblemsHolder, whose collected results are
 * returned.
 */
package com.lorveno.codegenerator.view.quickfix

import com.lorveno.codegenerator.mapper.ClassResolver
import com.intellij.codeInspection.AbstractBaseJavaLocalInspectionTool
import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiArrayInitializerMemberValue
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.impl.source.resolve.reference.impl.providers.PsiPackageReference
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.spring.model.utils.SpringCommonUtils

class MapperScanInspection : AbstractBaseJavaLocalInspectionTool() {
    override fun checkClass(
        aClass: PsiClass,
        manager: InspectionManager,
        isOnTheFly: Boolean,
    ): Array<ProblemDescriptor?>? {
        val holder = ProblemsHolder(manager, aClass.containingFile, isOnTheFly)
        // A file outside any module is not checked and yields an empty array.
        val module = ModuleUtilCore.findModuleForFile(aClass.containingFile)
        if (module != null) {
            checkMapperScanAnnotations(aClass, holder, module)
            return holder.results.toTypedArray()
        }
        return arrayOf()
    }

    private fun checkScanPackages(holder: ProblemsHolder, annotation: PsiAnnotation?) {
        val scanExpressions: MutableList<PsiLiteralExpression> = ArrayList()
        if (annotation != null) {
            // Both value and basePackages are read; when neither is found the list stays empty and
            // nothing is reported.
            val annotationValue = ClassResolver.getAnnotationAttrValue(annotation!!, true, "value", "basePackages")
            if (annotationValue.isFound) {
                for (literalExpression in annotationValue.values) {
                if (literalExpression is PsiLiteralExpression) {
                    scanExpressions.add(literalExpression)
                }
                // An array of packages contributes every string literal nested inside it.
                if (literalExpression is PsiArrayInitializerMemberValue) {
                    val literalExpressions = PsiTreeUtil.findChildrenOfType(literalExpression, PsiLiteralExpression::class.java)
                    scanExpressions.addAll(literalExpressions)
                }
                }
            }
            // check each package
            for (expression in scanExpressions) {
                val references = expression!!.references
                for (reference in references) {
                    if (reference is PsiPackageReference) {
                        val psiPackageReference = reference as PsiPackageReference
                        val multiResolve = psiPackageReference.multiResolve(false)
                        // An empty resolve result means no such package exists; the problem is
                        // registered on that reference with the holder's default message.
                        if (multiResolve.isEmpty()) {
                            holder!!.registerProblem(reference)
                        }
                    }
                }
            }
        }
    }

    fun checkMapperScanAnnotations(pc: PsiClass, holder: ProblemsHolder, module: Module) {
        // Only classes that SpringCommonUtils treats as configuration, directly or through a
        // meta-annotation, are checked.
        if (SpringCommonUtils.isConfigurationOrMeta(pc)) {
            // Both the tk.mybatis and the standard mybatis-spring MapperScan are recognised.
            // the kotlin-compiler jar's AnnotationUtil lacks findAnnotations: the class's own annotations of these names
            val annotations = pc.annotations.filter { it.qualifiedName in setOf(
                    *arrayOf(
                        "tk.mybatis.spring.annotation.MapperScan",
                        "org.mybatis.spring.annotation.MapperScan"
                    )
            ) }
            // Each matching annotation is checked on its own, so a class carrying both variants
            // has both scanned.
            for (psiAnnotation in annotations) {
                checkScanPackages(holder, psiAnnotation)
            }
        }
    }

    override fun getDisplayName(): String {
        return "check mybatis mapper scan packages"
    }

    override fun getStaticDescription(): String? {
        return "check mybatis mapper scan packages"
    }

    override fun getGroupDisplayName(): String {
        return "MybatisCodeHelperCheck"
    }
}
