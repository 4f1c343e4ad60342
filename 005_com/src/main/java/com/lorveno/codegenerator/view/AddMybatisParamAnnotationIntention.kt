/*
 * Offers an editor intention inside mapper interfaces that adds MyBatis `@Param` annotations to a
 * method's parameters. Invoking it queues work on the application's event queue. That work runs a
 * write command which annotates each parameter that lacks `@Param`, skipping raw types listed in
 * the profile's semicolon-separated skip setting. It then shortens class references and reformats
 * the method. Because `startInWriteAction` returns false, the write action is opened by the
 * companion code rather than by the platform.
 */
package com.lorveno.codegenerator.view

import com.lorveno.codegenerator.log.Logger2
import com.lorveno.codegenerator.log.LoggerFactory
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.lorveno.codegenerator.mapper.ClassResolver
import com.lorveno.codegenerator.view.intention.MybatisIntentionBase
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.codeStyle.JavaCodeStyleManager
import com.intellij.psi.util.PsiTreeUtil

class AddMybatisParamAnnotationIntention : MybatisIntentionBase() {
    private val logger: Logger2 = LoggerFactory.getLogger(AddMybatisParamAnnotationIntention::class.java)

    override fun getText(): String {
        return "Add Mybatis Param Annotation"
    }


    /**
     * The intention is only available when `ClassResolver` places the element in a mapper
     * interface and the element sits inside a method with at least one parameter.
     */
    override fun isAvailable(project: Project, editor: Editor?, element: PsiElement): Boolean {
        if (!ClassResolver.isInMapperInterface(element)) {
            return false
        }
        val method = PsiTreeUtil.getParentOfType(element, PsiMethod::class.java)
        return method != null && method.parameterList.parametersCount > 0
    }

    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        // The write happens later inside `runAddParamAnnotations`, so the edits form one command
        // that can be undone as a unit.
        ApplicationManager.getApplication().invokeLater({ runAddParamAnnotations(project, element, this) })
    }

    override fun startInWriteAction(): Boolean {
        return false
    }

    private fun hasParamAnnotation(annotations: Array<PsiAnnotation>): Boolean {
        // Matching uses the fully qualified name, so an annotation that does not resolve to that
        // name is not recognised; an empty array yields false.
        return annotations.any { annotation -> annotation.qualifiedName.equals("org.apache.ibatis.annotations.Param") }
    }

    companion object {
        private fun runAddParamAnnotations(project: Project, element: PsiElement, intention: AddMybatisParamAnnotationIntention) {
            WriteCommandAction.runWriteCommandAction(project, Runnable {
                addParamAnnotations(element, intention, project)
            })
        }

        private fun addParamAnnotations(element: PsiElement, intention: AddMybatisParamAnnotationIntention, project: Project) {
            // The enclosing method is resolved again when the command runs; if there is none,
            // nothing changes.
            val methodOfElement = PsiTreeUtil.getParentOfType(element, PsiMethod::class.java) ?: return
            val parameters = methodOfElement.parameterList.parameters
            if (parameters.isEmpty()) {
                return
            }
            val skipParameterTypes = SettingsProvider.getProfile().skipParameterTypes
            // Entries are compared exactly, without trimming. For example, "java.util.Map;
            // java.lang.String" yields " java.lang.String", which matches nothing.
            val skippedTypes = skipParameterTypes.split(";")
            for (parameter in parameters) {
                val modifierList = parameter.modifierList!!
                val hasParamAnnotation = intention.hasParamAnnotation(modifierList.annotations)
                val type = parameter.type
                val typeText = type.canonicalText
                // For example, "java.util.List<java.lang.Long>" becomes "java.util.List", while
                // "int" stays "int".
                val rawType = typeText.substringBefore("<")
                // skip types configured to be ignored
                if (rawType.isNotBlank() && skippedTypes.contains(rawType)) {
                    continue
                }
                if (hasParamAnnotation) {
                    // Existing annotations are left untouched, so running the intention again adds
                    // no duplicates.
                    continue
                }
                val javaPsiFacade = JavaPsiFacade.getInstance(project)
                val factory = javaPsiFacade.elementFactory
                val paraName = parameter.name
                // A parameter named userId gets @org.apache.ibatis.annotations.Param("userId");
                // the qualified form resolves before any import exists.
                val annotation = factory.createAnnotationFromText("@org.apache.ibatis.annotations.Param(\"" + paraName + "\")", null)
                val modifierList1 = parameter.modifierList!!
                modifierList1.add(annotation)
            }
            // This turns the qualified annotation name into its short form, adding an import where
            // needed, before reformatting.
            val shortened = JavaCodeStyleManager.getInstance(project).shortenClassReferences(methodOfElement)
            CodeStyleManager.getInstance(project).reformat(shortened)
        }
    }
}
