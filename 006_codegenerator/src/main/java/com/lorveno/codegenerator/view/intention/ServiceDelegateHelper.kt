/*
 * Generates a service-layer method that forwards to a mapper method. delegateToService queues a
 * chooser dialog listing the project's top-level non-interface classes. In the chosen class it
 * adds an autowired field of the mapper type, unless a matching one exists. It then builds the
 * forwarding method from text, optionally wrapped in PageHelper paging. The field and the method
 * are added in two separate write commands, and the caret is then placed on the new method.
 */
package com.lorveno.codegenerator.view.intention

import com.lorveno.codegenerator.util.FieldNameUtil
import com.lorveno.codegenerator.dialog.CustomClassChooserDialog
import com.google.common.base.Joiner
import com.intellij.codeInsight.CodeInsightUtil
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiType
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.codeStyle.JavaCodeStyleManager
import com.intellij.psi.search.GlobalSearchScope

object ServiceDelegateHelper {

    fun delegateToService(project: Project, m: PsiMethod, withPage: Boolean) {
        // Fails on a method with no containing class; the class is both the field type and the
        // chooser's starting class.
        val pc = m.containingClass!!
        ApplicationManager.getApplication().invokeLater {
            chooseServiceAndGenerate(project, pc, withPage, m)
        }
    }

    fun generateServiceField(pc: PsiClass, project: Project, servicePc: PsiClass): String {
        val fieldName = FieldNameUtil.toPropertyName(pc.name)
        val factory = JavaPsiFacade.getInstance(project).elementFactory
        val qualifiedName = pc.qualifiedName!!
        // The field name depends only on the mapper's simple name, so repeated delegations from
        // one mapper reuse a single field.
        if (!hasField(servicePc, qualifiedName, fieldName!!)) {
            val text = "@org.springframework.beans.factory.annotation.Autowired\n" +
                " private ${pc.qualifiedName} $fieldName;"
            val field = factory.createFieldFromText(text, servicePc)
            WriteCommandAction.runWriteCommandAction(project) {
                addFieldToClass(servicePc, field)
            }
        }
        return fieldName
    }

    fun unwrapGenericType(type: PsiType): String {
        val canonical = type.canonicalText
        for (ct in COLLECTION_TYPES) {
            if (canonical.startsWith("$ct<")) {
                // Strips the collection wrapper by length. For "java.util.List<com.x.User>", ct
                // has 14 characters, so substring(15, length - 1) gives "com.x.User". Other types
                // come back unchanged, and only one level is removed.
                return canonical.substring(ct.length + 1, canonical.length - 1)
            }
        }
        return canonical
    }

    private fun hasField(pc: PsiClass, qualifiedName: String, fieldName: String): Boolean {
        // allFields also covers inherited fields. Both the type text and the name must match.
        return pc.allFields.any { f ->
            f.type.canonicalText == qualifiedName && f.name == fieldName
        }
    }

    private val COLLECTION_TYPES = setOf("java.util.List", "java.util.Set", "java.util.Collection")

    private fun isTopLevelClass(pc: PsiClass): Boolean {
        return pc.parent is PsiFile && !pc.isInterface()
    }

    private fun addMethodToClass(pc: PsiClass, method: PsiMethod, project: Project) {
        val added = pc.add(method)
        CodeStyleManager.getInstance(project).reformat(added)
        // Shortening runs over the whole class, so the field's qualified type text is shortened as
        // well.
        JavaCodeStyleManager.getInstance(project).shortenClassReferences(pc)
        CodeInsightUtil.positionCursor(project, pc.containingFile, added)
    }

    private fun chooseServiceAndGenerate(project: Project, pc: PsiClass, withPage: Boolean, psiMethod: PsiMethod) {
        val scope = GlobalSearchScope.projectScope(project)
        val chooser = CustomClassChooserDialog("choose service class", project, scope, ::isTopLevelClass, pc)
        chooser.showDialog()
        val servicePc = chooser.selected
        // The chooser yields a non-PsiClass, for example null, when the user cancels, which ends
        // the flow with nothing written.
        if (servicePc !is PsiClass) {
            return
        }
        val serviceFieldStr = generateServiceField(pc, project, servicePc)
        val paramNames = ArrayList<String>()
        val paramAndType = ArrayList<String>()
        // The page arguments open the new method's signature but are not forwarded. They feed only
        // PageHelper.startPage.
        if (withPage) {
            paramAndType.add("int page")
            paramAndType.add("int pageSize")
        }

        for (p in psiMethod.parameterList.parameters) {
            val paramName = p.name
            paramNames.add(paramName)
            val t = p.type
            paramAndType.add(t.canonicalText + " " + p.name)
        }
        val paramString = Joiner.on(",").join(paramNames)
        val paramAndTypeString = Joiner.on(",").join(paramAndType)
        val returnType = psiMethod.returnType!!
        val unwrappedReturnType = unwrapGenericType(returnType)
        var methodText: String = 
            if (withPage) {
                "public com.github.pagehelper.PageInfo<$unwrappedReturnType> ${psiMethod.name}" +
                    "withPage($paramAndTypeString){\n" +
                    "\t\tcom.github.pagehelper.PageHelper.startPage(page, pageSize);\n" +
                    "\t\t\t\t return new com.github.pagehelper.PageInfo<>($serviceFieldStr.${psiMethod.name}($paramString));\n" +
                    "\t\t}"
            } else {
                val t = psiMethod.returnType!!
                // A void mapper method gets a plain call statement, since returning its result
                // would not compile.
                val returnKeyword = if (t.canonicalText == "void") "" else "return "
                "public ${t.canonicalText} ${psiMethod.name} ($paramAndTypeString){\n" +
                    "\t\t\t\t ${returnKeyword}$serviceFieldStr.${psiMethod.name}($paramString);\n" +
                    "\t\t}"
            }
        val factory = JavaPsiFacade.getInstance(project).elementFactory
        val newMethod = factory.createMethodFromText(methodText, servicePc)
        WriteCommandAction.runWriteCommandAction(project) {
            addMethodToClass(servicePc, newMethod, project)
        }
    }

    private fun addFieldToClass(servicePc: PsiClass, field: PsiField) {
        servicePc.add(field)
    }


}
