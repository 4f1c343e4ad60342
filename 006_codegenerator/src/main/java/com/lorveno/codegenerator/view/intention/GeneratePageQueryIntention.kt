/*
 * Turns a mapper method returning a List or Set into a paged query. When the project has
 * mybatis-plus's BaseMapper, the user chooses between rewriting the method to take and return
 * IPage, or the PageHelper route. The PageHelper route needs the PageHelper class on the classpath
 * and delegates the method to a service through ServiceDelegateHelper with paging on. Without that
 * class, it offers to open the library's docs. All dialogs are deferred with invokeLater, and only
 * the IPage rewrite edits PSI here, inside its own write command.
 */
package com.lorveno.codegenerator.view.intention

import com.lorveno.codegenerator.mapper.ClassResolver
import com.lorveno.codegenerator.mapper.MybatisPsiUtil
import com.intellij.ide.BrowserUtil
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementFactory
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiParameter
import com.intellij.psi.codeStyle.JavaCodeStyleManager
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.PsiTreeUtil

class  GeneratePageQueryIntention : MybatisIntentionBase(){

    private fun showReturnTypeError(project: Project) {
        // return type should be List<>, or Set<>.
        Messages.showErrorDialog(project, "return type should be List<>", "Return Type not Valid")
    }

    override fun isAvailable(project: Project, editor: Editor?, element: PsiElement): Boolean {
        val info = ClassResolver.getMapperMethodInfo(element)
        if (!info.isValid) {
            return false;
        }
        val psiMethod = info.method ?: return false
        if (psiMethod.returnType == null) {
            return false
        }
        val type = psiMethod.returnType!!
        val text = type.canonicalText
        // Matching is on the canonical text prefix, so "java.util.List<com.x.User>" passes while
        // an array or "java.util.Collection<...>" does not.
        if (!(text.startsWith("java.util.List") || text.startsWith("java.util.Set"))) {
            return false
        }
        return true
    }

    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        // When the project has mybatis-plus's BaseMapper the user chooses between two page styles;
        // otherwise PageHelper delegation is tried directly.
        if (MybatisPsiUtil.hasMybatisPlusBaseMapper(project)) {
            // The method is taken from the element's PSI parents, not from the ClassResolver info
            // used in isAvailable.
            val parent = PsiTreeUtil.getParentOfType(element, PsiMethod::class.java) ?: return
            if (parent.returnType == null) {
                ApplicationManager.getApplication().invokeLater {
                    showReturnTypeError(project)
                }
                return;
            }
            ApplicationManager.getApplication().invokeLater{
                askPageMethod(project, this, element, parent)
            };
            return
        }
        if (tryPageHelperQuery(project, element)) {
            return
        }
        return
    }

    private fun tryPageHelperQuery(project: Project, element: PsiElement): Boolean {
        // All scope includes libraries, so a PageHelper dependency jar is enough for the class to
        // be found.
        val pageHelper = JavaPsiFacade.getInstance(project).findClass("com.github.pagehelper.PageHelper",
            GlobalSearchScope.allScope(project))
        //check page helper
        if (pageHelper == null) {
            ApplicationManager.getApplication().invokeLater{
                offerPageHelperDocs(project)
            };
        }
        if (pageHelper == null) {
            return true;
        }
        // Both missing-class cases return true. Only an actual delegation returns false.
        val ownerMethod = PsiTreeUtil.getParentOfType(element, PsiMethod::class.java) ?: return true
        // delegate the method to service.
        ServiceDelegateHelper.delegateToService(project, ownerMethod, true)
        return false
    }

    private fun offerPageHelperDocs(project: Project) {
        val isOk = Messages.showOkCancelDialog(project,
            "do you want to go to https://github.com/pagehelper/Mybatis-PageHelper to see how to config it?",
            "pageHelper is not found", null)
        // 0 is the OK button's return value.
        if (isOk == 0) {
            BrowserUtil.browse("https://github.com/pagehelper/Mybatis-PageHelper")
        }
    }

    override fun startInWriteAction(): Boolean {
        return false
    }

    private fun replaceReturnWithPage(method: PsiMethod, project: Project)
    {
        val returnType = method.returnType!!
        val unwrapGenericType = ServiceDelegateHelper.unwrapGenericType(returnType)
        val pageParam: PsiParameter = PsiElementFactory.SERVICE.getInstance(project).createParameterFromText("com.baomidou.mybatisplus.core.metadata.IPage<${unwrapGenericType}> page",method)
        // Adding after null puts the new parameter first. For a return type of
        // java.util.List<com.x.User>, this adds "IPage<com.x.User> page" and the return type
        // becomes IPage<com.x.User>.
        method.parameterList.addAfter(pageParam, null)
        val psiType = PsiElementFactory.SERVICE.getInstance(project).createTypeElementFromText("com.baomidou.mybatisplus.core.metadata.IPage<${unwrapGenericType}>" , method);

        method.returnTypeElement!!.replace(psiType);
        // Replaces the fully qualified IPage and element names written above with short names plus
        // imports. Like the whole method, this must run inside a write command.
        JavaCodeStyleManager.getInstance(project).shortenClassReferences(method)
    }

    /**
     * The intention is passed in explicitly so this dialog callback can reach the private
     * PageHelper path.
     */
    private fun askPageMethod(
        project: Project,
        intention: GeneratePageQueryIntention,
        element: PsiElement,
        psiMethod: PsiMethod
    ) {
        val answer = Messages.showYesNoCancelDialog(
            "Do you want to use mybatis plus or Pagehelper to do the page query?",
            "Choose Page Method",
            "Use Mybatis Plus Page",
            "Use PageHelper Page Query",
            "Cancel",
            Messages.getQuestionIcon()
        )
        when (answer) {
            Messages.YES -> {
                WriteCommandAction.runWriteCommandAction(project) {
                    replaceReturnWithPage(psiMethod, project)
                }
            }
            Messages.NO -> {
                // Use PageHelper
                intention.tryPageHelperQuery(project, element)
            }
            else -> {
                // Cancel - do nothing
            }
        }
    }

    override fun getText(): String {
        return "Generate page query"
    }

    companion object {
        private val SUPPORTED_TYPES = setOf("java.util.List", "java.util.Set")
    }
}
