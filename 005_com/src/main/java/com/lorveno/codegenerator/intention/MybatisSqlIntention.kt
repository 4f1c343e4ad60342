/*
 * An abstract intention action that turns a method name typed in a Kotlin class body into
 * generated MyBatis SQL; subclasses decide only whether conditions are wrapped in if-test blocks.
 * isAvailable offers it when the file's first class has mapper fields found by MapperFieldFinder.
 * invoke stores the if-test choice in the shared settings profile before it builds a
 * SqlGenerateTask over the name's text range, so the flag is set before the task runs.
 */
package com.lorveno.codegenerator.intention

import com.lorveno.codegenerator.settings2.SettingsProvider
import com.lorveno.codegenerator.mapper.MapperFieldFinder
import com.lorveno.codegenerator.view.intention.MybatisIntentionBase
import com.lorveno.codegenerator.generate.KotlinFileClassFinder
import com.lorveno.codegenerator.sqlgen.SqlGenerateTask
import com.google.common.collect.Lists
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.kotlin.psi.KtClassBody
import org.jetbrains.kotlin.psi.KtFile
import org.jetbrains.kotlin.psi.psiUtil.endOffset
import org.jetbrains.kotlin.psi.psiUtil.startOffset

abstract class MybatisSqlIntention : MybatisIntentionBase() {

    /**
     * Subclasses answer this, and invoke copies the answer into the global profile's
     * generateWithIfTest on every run, so the most recent intention invoked decides the flag.
     */
    abstract fun useIfTest(): Boolean

    override fun invoke(project: Project, editor: Editor?, psiElement: PsiElement) {
        // Outside a write action the method returns at once and nothing is generated or reported.
        if (!ApplicationManager.getApplication().isWriteAccessAllowed) {
            return
        }

        var tempElement = psiElement
        var name = tempElement.text

        // step back over blank siblings to reach the typed method name
        while (name.isBlank()) {
            tempElement = tempElement.prevSibling
            name = tempElement.text
        }
        System.out.println("the method name is " + name)

        // Returns without generating when the element is not inside a Kotlin class body.
        val classBody = PsiTreeUtil.getParentOfType(psiElement, KtClassBody::class.java) ?: return
        if (psiElement.containingFile is KtFile) {
            if (this.useIfTest()) {
                SettingsProvider.getProfile().generateWithIfTest = true
            } else {
                SettingsProvider.getProfile().generateWithIfTest = false
            }
            // The task takes a list of names; here the list always holds only the single name
            // found above.
            val methodNameWithIfTest = Lists.newArrayList(name)
            // The range covers just the element reached by the backward walk, so it spans the
            // typed name rather than the blank text the caret may have been on.
            val textRange = TextRange.create(tempElement.startOffset, tempElement.endOffset)
            val sqlGenerateTask = SqlGenerateTask(methodNameWithIfTest, project, textRange, tempElement, KotlinFileClassFinder())
            sqlGenerateTask.execute()
        }

    }

    override fun isAvailable(project: Project, editor: Editor?, psiElement: PsiElement): Boolean {
        if (psiElement.containingFile is KtFile){
            val classBody = PsiTreeUtil.getParentOfType(psiElement, KtClassBody::class.java) ?: return false
            val kclazz = psiElement.containingFile as KtFile
            val kclasses = kclazz.getClasses()
            // Only the first class declared in the file is checked; a file with no classes, or a
            // first class without a qualified name, makes the intention unavailable.
            if (kclasses.size > 0) {
                val pc = kclasses[0]
                val psiFields = MapperFieldFinder.findMappers(pc, project, pc.qualifiedName ?: return false)
                return !psiFields.isEmpty()
            }
        }else{
            return false
        }
        return false


    }

    override fun getText(): String {
        return "Generate mybatis sql"
    }
}
