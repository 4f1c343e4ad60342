/*
 * Offers, on a mapper method recognised by ClassResolver, an action that passes that method to
 * ServiceDelegateHelper without paging. The helper then asks for a service class and writes a
 * forwarding method into it.
 */
package com.lorveno.codegenerator.view.intention

import com.lorveno.codegenerator.mapper.ClassResolver
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

class DelegateToServiceIntention : MybatisIntentionBase(){

    override fun invoke(project: Project, editor: Editor, element: PsiElement) {
        val info = ClassResolver.getMapperMethodInfo(element)
        if (!info.isValid) {
            return
        }
        val m = info.method!!
        ServiceDelegateHelper.delegateToService(project, m, false)
    }

    override fun isAvailable(project: Project, editor: Editor, element: PsiElement): Boolean {
        return ClassResolver.getMapperMethodInfo(element).isValid
    }

    /**
     * The helper defers its chooser dialog and opens its own write commands.
     */
    override fun startInWriteAction(): Boolean {
        return false
    }

    override fun getText(): String {
        return "Delegate mapper method to service"
    }


}
