/*
 * Offers an intention on any element for which ClassResolver reports a valid mapper method.
 * Invoking it passes that method to PageQueryHelper.delegateToService with paging off, so a plain
 * forwarding method is generated in a service class the user picks.
 */
package com.lorveno.codegenerator.view.intention

import com.lorveno.codegenerator.mapper.ClassResolver
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.util.IncorrectOperationException

class DelegateMapperIntention : MybatisIntentionBase() {
    @Throws(IncorrectOperationException::class)
    override fun invoke(project: Project, editor: Editor, element: PsiElement) {
        val info = ClassResolver.getMapperMethodInfo(element)
        if (!info.isValid){
            return
        }
        // Safe to unwrap only because isValid was checked just above.
        val method = info.method!!
        PageQueryHelper.delegateToService(project, method, false)

    }

    override fun isAvailable(project: Project, editor: Editor, element: PsiElement): Boolean {
        val info = ClassResolver.getMapperMethodInfo(element)
        if (!info.isValid) {
            return false
        }
        return true
    }


    /**
     * False because delegateToService shows its dialog later and wraps each edit in its own write
     * command.
     */
    override fun startInWriteAction(): Boolean {
        return false
    }

    override fun getText(): String {
        return "Delegate mapper method to service"
    }


}
