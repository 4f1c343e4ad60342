/*
 * Base for quick fixes that add a MyBatis statement tag for a Java mapper method to its XML
 * mapper. The fix resolves the method and its class, finds the mapper XML files for the class's
 * qualified name, and does nothing when there are none. With one file it inserts directly; with
 * several it first asks through a file chooser, and both paths run later on the event thread.
 * Subclasses only build the tag, while the shared code appends it under the root, puts it on its
 * own indented line and opens the editor inside it.
 */
package com.lorveno.codegenerator.view.quickfix

import com.lorveno.codegenerator.completion2.IconProvider
import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.lorveno.codegenerator.dialog.XmlFileChooserDialog
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Iconable
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import org.jetbrains.annotations.Nls
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.getAsJavaPsiElement
import org.jetbrains.uast.toUElement
import javax.swing.Icon

abstract class CreateMapperXmlFix : LocalQuickFix, Iconable {
    override fun getIcon(flags: Int): Icon {
        return IconProvider.getIcon()
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    override fun getFamilyName(): String {
        return "create mybatis xml"
    }

    /**
     * False so the chooser dialog can be shown outside a write action; the edit itself is wrapped
     * in a write command in insertIntoFile.
     */
    override fun startInWriteAction(): Boolean {
        return false
    }

    abstract fun createStatementTag(tag: XmlTag, method: PsiMethod): XmlTag

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
        generateStatement(project, descriptor)
    }

    fun generateStatement(project: Project, descriptor: ProblemDescriptor) {
        // The problem element's parent must convert to a UMethod backed by a Java method,
        // otherwise the cast or the non-null assertion throws; the class's qualified name is the
        // namespace used to find mappers.
        val psiElement = descriptor.psiElement
        // find the mapper
        val psiMethod = (psiElement.parent
            .toUElement(UMethod::class.java)
                as UMethod).getAsJavaPsiElement(PsiMethod::class.java)!!

        val classContext = PsiTreeUtil.getParentOfType(psiMethod, PsiClass::class.java)!!
        val qualifiedName = classContext.qualifiedName!!
        ModuleUtilCore.findModuleForPsiElement(psiMethod)


        val filterModules: List<XmlFile> = XmlMapperUtil.findMappers(
            psiMethod, project, qualifiedName
        )
        if (filterModules.isEmpty()) {
            return
        }
        if (filterModules.size == 1) {
            val file = filterModules[0]
            // Deferred with invokeLater so the write command and any dialog run on the event
            // thread after applyFix has returned.
            ApplicationManager.getApplication().invokeLater {
                insertIntoSingleFile(this, project, psiMethod, file)
            }
        } else {
            ApplicationManager.getApplication().invokeLater {
                chooseAndInsert(
                    project, filterModules, this, psiMethod
                )
            }
        }
    }

    private fun insertIntoFile(project: Project, method: PsiMethod, file: XmlFile) {
        // A mapper file without a root tag gets nothing inserted.
        val tag = file.rootTag ?: return
        WriteCommandAction.runWriteCommandAction(
            project
        ) { writeStatement(project, file, tag, this, method) }
    }

    companion object {
        private fun insertIntoSingleFile(
            fix: CreateMapperXmlFix,
            project: Project,
            method: PsiMethod,
            file: XmlFile,
        ) {
            fix.insertIntoFile(project, method, file)
        }

        private fun chooseAndInsert(
            project: Project,
            filterModules: List<XmlFile>,
            fix: CreateMapperXmlFix,
            psiMethod: PsiMethod,
        ) {
            val dialog = XmlFileChooserDialog(project, filterModules)
            if (dialog.showAndGet()) {
                val file = dialog.selectedFile
                fix.insertIntoFile(project, psiMethod, file!!)
            }
        }

        private fun writeStatement(
            project: Project, file: XmlFile, tag: XmlTag,
            fix: CreateMapperXmlFix, method: PsiMethod,
        ) {
            val instance = PsiDocumentManager.getInstance(project)
            val document = instance.getDocument(file)!!
            // Commits pending text into the PSI and unblocks the document, so the PSI edit below
            // starts from text and tree that agree.
            instance.commitDocument(document)
            instance.doPostponedOperationsAndUnblockDocument(document)
            val document1 = instance.getDocument(file)
            // With false, addSubTag appends after the root's existing children, which is why the
            // last sub-tag is taken as the new one below.
            tag.addSubTag(fix.createStatementTag(tag, method), false)
            val psiFile = instance!!.getPsiFile(document)
            val rootTag = (psiFile as XmlFile).rootTag!!
            val subTags = rootTag.subTags
            // For a root that held three statements, subTags now has four and index 3 is the
            // inserted tag.
            val newTag = subTags[subTags.size - 1]
            val indent = XmlMapperUtil.getIndent(file, project)
            // The PSI change leaves the document blocked, so it is unblocked before a newline and
            // indent are written in front of the new tag; the commit then brings the PSI back in
            // step.
            instance!!.doPostponedOperationsAndUnblockDocument(document1!!)
            document1!!.replaceString(newTag.textRange.startOffset, newTag.textRange.startOffset, "\n$indent")
            instance.commitDocument(document1!!)
            // The caret lands at the start of the tag's value, inside its empty body, and the
            // editor takes focus.
            val descriptor = OpenFileDescriptor(
                project, file.virtualFile, newTag.value.textRange.startOffset
            )
            FileEditorManager.getInstance(project).openTextEditor(descriptor, true)
        }
    }
}
