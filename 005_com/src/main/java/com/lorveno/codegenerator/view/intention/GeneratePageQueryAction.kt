/*
 * Adds an intention on mapper methods that return a List or Set and turns them into a paged query.
 * isAvailable checks the return type. invoke picks the paging style: if a MyBatis-Plus BaseMapper
 * is present, the user chooses between MyBatis-Plus and PageHelper, and otherwise it goes straight
 * to PageHelper. Dialogs are queued with invokeLater because the action does not start inside a
 * write action. Only the MyBatis-Plus rewrite of the method is wrapped in a write command here.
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
import com.intellij.psi.codeStyle.JavaCodeStyleManager
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.PsiTreeUtil

class GeneratePageQueryAction : MybatisIntentionBase() {


    /**
     * Returns true only for a valid mapper method whose return type's canonical text starts with
     * java.util.List or java.util.Set, so a type such as java.util.List<com.x.User> passes.
     */
    override fun isAvailable(project: Project, editor :Editor?, element: PsiElement): Boolean {
        val methodInfo = ClassResolver.getMapperMethodInfo(element)
        if (!methodInfo.isValid){
            return false
        }
        if (methodInfo.method == null){
            return false
        }
        val method = methodInfo.method!!
        if (method.returnType==null){
            return false
        }
        val canonicalText = method.returnType!!.canonicalText
        if (!canonicalText.startsWith("java.util.List") && !canonicalText.startsWith("java.util.Set")){
            return false
        }
        return true
    }

    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        val hasBaseMapper = MybatisPsiUtil.hasMybatisPlusBaseMapper(project)
        if (hasBaseMapper){
            // The user picks the MyBatis-Plus option later, so this resolves the enclosing method
            // now, while the element is still the one the intention was invoked on.
            val method = PsiTreeUtil.getParentOfType(element, PsiMethod::class.java)
            if (method==null){
                return
            }
            if (method.getReturnType()==null){
                ApplicationManager.getApplication().invokeLater {
                    showReturnTypeError(project)
                }
                return
            }
            // The choice dialog receives this action so that its PageHelper option can call the
            // private generateWithPageHelper.
            ApplicationManager.getApplication().invokeLater{
                showMethodChoiceDialog(project,this,element,method)
            }
            return
        }
        val generateWithPageHelper = generateWithPageHelper(project, element)
        if (generateWithPageHelper){
            return
        }
    }

    /**
     * Returns true when it stops early, either because PageHelper is not found or because there is
     * no enclosing method, and false after the work has been handed to PageQueryHelper.
     */
    private fun generateWithPageHelper(project: Project, element: PsiElement): Boolean {
        // The all-scope lookup includes library jars, so PageHelper counts as present when it is
        // only a dependency.
        val pageHelper = JavaPsiFacade.getInstance(project).findClass("com.github.pagehelper.PageHelper", GlobalSearchScope.allScope(project))
        if (pageHelper==null){
            // The dialog is queued, and the method still returns true right away without waiting
            // for the user's answer.
            ApplicationManager.getApplication().invokeLater {
                showPageHelperNotFoundDialog(project)
            }
        }
        if (pageHelper==null){
            return true
        }
        val method = PsiTreeUtil.getParentOfType(element, PsiMethod::class.java)
        if (method==null){
            return true
        }
        PageQueryHelper.delegateToService(project,method,true)

        return false
    }

    override fun getText(): String {
        return "Generate page query"
    }

    override fun startInWriteAction(): Boolean {
        return false
    }

    companion object {
        private val SUPPORTED_RETURN_TYPES = setOf("java.util.List", "java.util.Set")  // 支持的返回类型

        // 显示返回类型错误对话框
        private fun showReturnTypeError(project: Project) {
            Messages.showErrorDialog(
                project,
                "return type should be List<>",
                "Return Type not Valid"
            )
        }

        // 显示选择分页方式的对话框
        private fun showMethodChoiceDialog(project: Project, generateAction: GeneratePageQueryAction, element: PsiElement, method: PsiMethod) {
            val message = "Do you want to use mybatis plus or Pagehelper to do the page query?"
            val title = "Choose Page Method"

            val result = Messages.showYesNoCancelDialog(
                message,
                title,
                "Use Mybatis Plus Page",
                "Use PageHelper Page Query",
                "Cancel",
                Messages.getQuestionIcon()
            )

            when (result) {
                // Only this branch changes the PSI here, so it must run inside a write command.
                // The PageHelper branch hands its own work to PageQueryHelper.
                Messages.YES -> WriteCommandAction.runWriteCommandAction(project) { addMybatisPlusPageParameter(method,project) }
                Messages.NO -> generateAction.generateWithPageHelper(project, element)
                // Cancel, like any other result, leaves the method unchanged.
                Messages.CANCEL -> { }
            }
        }

        // 显示PageHelper未找到的对话框
        private fun showPageHelperNotFoundDialog(project: Project) {
            val message = "do you want to go to https://github.com/pagehelper/Mybatis-PageHelper to see how to config it?"
            val title = "pageHelper is not found"

            val result = Messages.showOkCancelDialog(
                project,
                message,
                title,
                null
            )

            // The browser opens only on OK. Cancel or closing the dialog does nothing.
            if (result == Messages.OK) {
                BrowserUtil.browse("https://github.com/pagehelper/Mybatis-PageHelper")
            }
        }

        // 添加Mybatis plus参数并更新返回类型
        private fun addMybatisPlusPageParameter(method: PsiMethod, project: Project) {
            // The non-null assertions here and on the return type element rely on invoke having
            // already rejected methods with no return type. For example, a return type of
            // List<User> gives User, so the parameter becomes IPage<User> page and the return type
            // becomes IPage<User>.
            val withoutCollection = PageQueryHelper.unwrapCollectionType(method.returnType!!)
            // 构造新的page参数
            val param = PsiElementFactory.SERVICE.getInstance(project).createParameterFromText("com.baomidou.mybatisplus.core.metadata.IPage<$withoutCollection> page", method)
            // A null anchor inserts the page parameter as the first parameter of the method.
            method.parameterList.addAfter(param, null)
            // 构造新的返回类型
            val typeElement = PsiElementFactory.SERVICE.getInstance(project).createTypeElementFromText("com.baomidou.mybatisplus.core.metadata.IPage<$withoutCollection>", method)
            method.returnTypeElement!!.replace(typeElement)
            // The types were built with fully qualified names, so this shortens them to simple
            // names and adds the imports they need.
            JavaCodeStyleManager.getInstance(project).shortenClassReferences(method)
        }
    }
}
