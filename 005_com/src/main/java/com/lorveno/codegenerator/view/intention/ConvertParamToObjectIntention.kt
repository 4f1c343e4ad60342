/*
 * Rewrites a mapper interface method whose parameters use @Param so that it takes a single object
 * of the mapper's entity class. isAvailable only checks that the resolved interface method's text
 * mentions @Param. invoke then requires every parameter name to be a persistent field of the
 * entity class found through ClassResolver.findMapperInfo. If all match, it replaces the whole
 * parameter list; otherwise it reports the first name that is missing.
 */
package com.lorveno.codegenerator.view.intention

import com.lorveno.codegenerator.mapper.ClassResolver
import com.lorveno.codegenerator.mapper.ColumnListBuilder
import com.lorveno.codegenerator.mapper.DocumentUtil
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement

@Deprecated("Not useful for user")
class ConvertParamToObjectIntention : MybatisIntentionBase() {


    override fun getText(): String {
        return "Convert mybatis param to object"
    }

    override fun isAvailable(project: Project, editor: Editor?, element: PsiElement): Boolean {
        val resolveInterfaceMethod = ClassResolver.resolveInterfaceMethod(element)
        if (!resolveInterfaceMethod.isValid) {
            return false
        }
        val method = resolveInterfaceMethod.method!!
        val text = method.text
        return text.contains("@Param")
    }

    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
            val resolveInterfaceMethod = ClassResolver.resolveInterfaceMethod(element)
            if(!resolveInterfaceMethod.isValid){
                return
            }
            val method = resolveInterfaceMethod.method!!
            val aClass = method.containingClass?: return
            val mapperInfo = ClassResolver.findMapperInfo(aClass)
            val psiClass = mapperInfo?.psiClass?: return
            // Parameter names come from ClassResolver.getParamNameList. A method with no
            // parameters leaves allFound true and is still rewritten.
            val paramNameList = ClassResolver.getParamNameList(method)
            val persistentFieldNames = ClassResolver.getPersistentFieldNames(psiClass)
            var allFound = true
            var missingParam = ""
            // Stops at the first unmatched name, so the error dialog names only one parameter even
            // when several are missing.
            for (param in paramNameList) {
                if (!persistentFieldNames.contains(param)) {
                    allFound = false
                    missingParam = param
                    break
                }
            }

            if (allFound) {
                val parameterList = method.parameterList
                // The range includes the parentheses, which is why the replacement text supplies
                // its own.
                val textRange = parameterList.textRange
                // 替换方法的参数，(Attachment attachment)// 驼峰转换
                val dtoName = ColumnListBuilder.paramName(psiClass.name!!)
                // For an entity class named Attachment, the text is "(Attachment ", then whatever
                // ColumnListBuilder.paramName returns for "Attachment", then ")".
                val replacement = "(" + psiClass.name + " " + dtoName + ")"
                val documentManager = PsiDocumentManager.getInstance(project)
                val containingFile = aClass.containingFile
                val document: Document = documentManager.getDocument(containingFile)!!
                WriteCommandAction.runWriteCommandAction(project) {
                    replaceParamWithObject(document, textRange, replacement, documentManager)
                }
            } else {
                // The error dialog is not shown from inside invoke; invokeLater schedules it on
                // the UI thread.
                ApplicationManager.getApplication().invokeLater {
                    showParamNotFoundError(project, missingParam, psiClass)
                }
            }
    }

    private fun replaceParamWithObject(document: Document, range: TextRange, finallyReplaceStr: String, manager: PsiDocumentManager) {
        document.replaceString(range.startOffset, range.endOffset, finallyReplaceStr)
        DocumentUtil.commit(manager, document)
    }

    private fun showParamNotFoundError(project: Project, missingParam: String, psiClass: PsiClass) {
        Messages.showErrorDialog(project, "param name $missingParam is not in ${psiClass.name} fields", "extract to object error")
    }
}
