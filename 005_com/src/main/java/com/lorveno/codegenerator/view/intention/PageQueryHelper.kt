/*
 * Generates a method in a user-chosen service class that forwards to a mapper method, optionally
 * wrapped in PageHelper paging. delegateToService defers to the event thread and shows a class
 * chooser. It then makes sure an autowired mapper field exists through createServiceField and
 * builds method text from the mapper method's parameters and return type. Finally it adds,
 * reformats and shortens that method. The field and the method are inserted in two separate write
 * commands, field first.
 */
package com.lorveno.codegenerator.view.intention

import com.google.common.base.Joiner
import com.intellij.codeInsight.CodeInsightUtil
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.psi.CommonClassNames
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiType
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.codeStyle.JavaCodeStyleManager
import com.intellij.psi.search.GlobalSearchScope
import com.lorveno.codegenerator.mapper.ColumnListBuilder
import com.lorveno.codegenerator.dialog.CustomClassChooserDialog

object PageQueryHelper {
    /**
     * unwrapCollectionType strips only these three raw names, matched as a canonical-text prefix
     * followed by '<'.
     */
    private val SUPPORTED_COLLECTION_TYPES = setOf(
            CommonClassNames.JAVA_UTIL_LIST,
            CommonClassNames.JAVA_UTIL_SET,
            CommonClassNames.JAVA_UTIL_COLLECTION
    )

    fun delegateToService(project: Project, method: PsiMethod, isGeneratePagingService: Boolean) {

        val psiMapperClass = method.containingClass!!
        // The chooser runs later on the event thread, so this call returns before any class is
        // picked; a null selection ends the work with no edits.
        ApplicationManager.getApplication().invokeLater {
            // Candidates are top-level classes in project scope whose parent is the file itself,
            // excluding interfaces.
            val serviceClass = CustomClassChooserDialog(
                    "choose service class",
                    project,
                    GlobalSearchScope.projectScope(project),
                    { it.parent is PsiFile && !it.isInterface },
                    psiMapperClass
            )
            serviceClass.showDialog()
            val selected = serviceClass.selected
            if (selected != null) {
                val serviceField = createServiceField(psiMapperClass, project, selected)
                val parameterList = ArrayList<String>()
                val allParameters = ArrayList<String>()
                // The paging variant puts page and pageSize into the signature only; they feed
                // PageHelper.startPage and are not passed on to the mapper.
                if (isGeneratePagingService) {
                    allParameters.add("int page")
                    allParameters.add("int pageSize")
                }
                // The call passes every parameter name; the signature declares each of them.
                method.parameterList.parameters.forEach {
                    parameterList.add(it.name!!)
                    allParameters.add(it.type.canonicalText + " " + it.name)
                }
                // Example: mapper find(Long id, String name) gives the call arguments "id,name"
                // and the signature "java.lang.Long id,java.lang.String name"; paging prefixes
                // "int page,int pageSize,".
                val parameters = Joiner.on(",").join(parameterList)
                val allParam = Joiner.on(",").join(allParameters)
                // The unwrapped element type is used only by the paging template, as PageInfo's
                // type argument; the plain template keeps the full return type.
                val returnType =
                        unwrapCollectionType(method.returnType!!)
                // For mapper method find, the paging version is named findwithPage and returns
                // PageInfo of the element type; the plain version keeps the name and drops
                // "return" when the mapper returns void.
                val methodTemplate =

                        if (isGeneratePagingService) {
                            "public com.github.pagehelper.PageInfo<$returnType> ${method.name}" +
                                    "withPage($allParam){\n\t\tcom.github.pagehelper.PageHelper.startPage(page, pageSize);\n\t\t\t\t " +
                                    "return new com.github.pagehelper.PageInfo<>($serviceField.${method.name}($parameters));\n\t\t}"
                        } else {
                            "public ${method.returnType!!.canonicalText} ${method.name} ($allParam){\n\t\t\t\t ${if (method.returnType!!.canonicalText == "void") "" else "return "}$serviceField.${method.name}($parameters);\n\t\t}"
                        }
                val methodText = methodTemplate
                val factory = JavaPsiFacade.getInstance(project).elementFactory
                // The selected class serves as context so names in the text resolve against it;
                // insertion happens later inside a write command.
                val methodFromText = factory.createMethodFromText(methodText, selected)
                WriteCommandAction.runWriteCommandAction(project, Runnable { addMethodToClass(selected, methodFromText, project) })
            }
        }
    }


    fun createServiceField(psiMapperClass: PsiClass, project: Project, pc: PsiClass): String {
        val fieldName = ColumnListBuilder.toFieldName(psiMapperClass.name)
        val factory = JavaPsiFacade.getInstance(project).elementFactory
        val qualifiedName = psiMapperClass.qualifiedName!!
        if (!hasField(pc, qualifiedName, fieldName!!)) {
            val fieldTemplate = "@org.springframework.beans.factory.annotation.Autowired\n private " + psiMapperClass.qualifiedName + " " + fieldName + ";"
            val field = factory.createFieldFromText(
                    fieldTemplate, pc)
            WriteCommandAction.runWriteCommandAction(project, Runnable { addFieldToClass(pc, field) })
        }
        return fieldName
    }


    /**
     * Example: java.util.List<com.a.User> becomes com.a.User by cutting the prefix, the '<' and
     * the final character; java.util.List<java.util.List<A>> yields java.util.List<A>, and other
     * types come back unchanged.
     */
    fun unwrapCollectionType(returnType: PsiType): String {
        val canonicalText = returnType.canonicalText
        for (s in SUPPORTED_COLLECTION_TYPES) {
            if (canonicalText.startsWith(s+"<")) {
                return canonicalText.substring(s.length+1,canonicalText.length-1)
            }
        }
        return canonicalText
    }

    private fun hasField(pc: PsiClass, canonicalText: String, fieldName: String): Boolean {
        // allFields includes inherited fields, so a matching field declared in a superclass also
        // counts and prevents a duplicate.
        for (field in pc.allFields) {
            if (field.type.canonicalText == canonicalText && field.name == fieldName) {
                return true
            }
        }
        return false
    }


    /**
     * Reformats only the inserted method but shortens fully qualified references across the whole
     * class, so the PageHelper and Autowired names become imports; the caret then moves to the new
     * method.
     */
    private fun addMethodToClass(pc: PsiClass, methodFromText: PsiMethod, project: Project) {
        val added = pc.add(methodFromText)
        CodeStyleManager.getInstance(project).reformat(added);
        JavaCodeStyleManager.getInstance(project).shortenClassReferences(pc);
        CodeInsightUtil.positionCursor(project, pc.containingFile, added);
    }


    private fun addFieldToClass(pc: PsiClass, field: PsiField) {
        pc.add(field)
    }
}
