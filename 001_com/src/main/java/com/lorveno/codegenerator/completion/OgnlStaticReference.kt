package com.lorveno.codegenerator.completion

import com.intellij.codeInsight.completion.JavaLookupElementBuilder
import com.intellij.codeInsight.completion.util.ParenthesesInsertHandler
import com.intellij.lang.param.ChildElement
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiModifier
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiSubstitutor
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.PsiTreeUtil

/**
 * PsiReference to a public static method or field of a class, used in OGNL expressions.
 *
 * @param psiElement The PsiElement containing this reference
 * @param classFullName Full qualified class name (e.g., "com.example.MyUtils")
 * @param methodOrFieldName Method or field name (without parentheses for methods)
 * @param startOffSet Start offset within the element's text
 * @param isLastReference Whether this reference is the last one in the chain
 */
class OgnlStaticReference(
    private val psiElement: PsiElement,
    private val classFullName: String,
    private val methodOrFieldName: String,
    private val startOffSet: Int,
    private val isLastReference: Boolean
) : PsiReference {

    private val project: Project = psiElement.project

    override fun getElement(): PsiElement = psiElement

    override fun getRangeInElement(): TextRange {
        // The range covers only the name; for example, offset 5 and "max" give 5 to 8, with no
        // parentheses.
        return TextRange(startOffSet, startOffSet + methodOrFieldName.length)
    }

    /**
     * Returning null marks the reference as unresolved, which the inspection reports as an error.
     */
    override fun resolve(): PsiElement? {
        // 1. Find PsiClass
        val pc = JavaPsiFacade.getInstance(project)
            .findClass(classFullName.trim().replace("$", "."), GlobalSearchScope.allScope(project))
            ?: return null
        // 2. Look for a public static method with this name
        val findMethods = pc.allMethods.filter {
            it.name == methodOrFieldName && it.hasModifierProperty(PsiModifier.STATIC) && it.hasModifierProperty(PsiModifier.PUBLIC)
        }
        if (findMethods.isNotEmpty()) {
            // A method as the final segment resolves only when a ChildElement ancestor exists; otherwise it
            // stays unresolved.
            if (isLastReference) {
                // The last reference only resolves inside a static use
                val parentStaticUse = PsiTreeUtil.getParentOfType(psiElement, ChildElement::class.java)
                return if (parentStaticUse != null) {
                    // With overloads, the first public static match is taken; arguments are not
                    // compared.
                    findMethods.get(0)
                } else {
                    null
                }
            } else {
                // Not the last reference: resolve to the method
                return findMethods.get(0)
            }
        }
        // Otherwise try to resolve as a public static field
        val findFields = pc.allFields.filter {
            it.name == methodOrFieldName && it.hasModifierProperty(PsiModifier.STATIC) && it.hasModifierProperty(PsiModifier.PUBLIC)
        }
        if (findFields.isNotEmpty()) {
            return findFields.get(0)
        }

        return null
    }

    override fun getCanonicalText(): String {
        return methodOrFieldName
    }

    /**
     * Rename and bind return null, so refactorings leave this text unchanged.
     */
    override fun handleElementRename(newElementName: String): PsiElement? = null

    override fun bindToElement(element: PsiElement): PsiElement? = null

    override fun isReferenceTo(element: PsiElement): Boolean {
        // Identity is decided by re-resolving, so the same rules as resolve apply, including the ChildElement
        // ancestor check.
        return element == resolve()
    }

    /**
     * An unknown class yields no variants rather than an error.
     */
    override fun getVariants(): Array<Any> {
        val result = mutableListOf<Any>()
        val pc = JavaPsiFacade.getInstance(project)
            .findClass(classFullName.trim().replace("$", "."), GlobalSearchScope.allScope(project))
        if (pc != null) {
            // 获取所有静态方法
            val methods = pc.allMethods.filter {
                it.hasModifierProperty(PsiModifier.STATIC) && it.hasModifierProperty(PsiModifier.PUBLIC)
            }
            methods.forEach { method ->
                val insertHandler = if (method.parameters.isEmpty()) {
                    ParenthesesInsertHandler.NO_PARAMETERS
                } else {
                    ParenthesesInsertHandler.WITH_PARAMETERS
                }
                val lookupElement = JavaLookupElementBuilder.forMethod(method, method.name, PsiSubstitutor.EMPTY, pc)
                    .withInsertHandler(insertHandler)
                result.add(lookupElement)
            }

            // Also add public static fields (constants)
            pc.allFields.filter {
                it.hasModifierProperty(PsiModifier.STATIC) && it.hasModifierProperty(PsiModifier.PUBLIC)
            }.forEach { field ->
                result.add(JavaLookupElementBuilder.forField(field, field.name, pc))
            }
        }
        return result.toTypedArray()
    }

    /**
     * Not soft, so a failed resolve is treated as a real error by highlighting.
     */
    override fun isSoft(): Boolean = false
}
