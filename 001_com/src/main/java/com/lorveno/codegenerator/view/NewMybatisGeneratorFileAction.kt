/*
 * Adds a "New MybatisGeneratorFile" action that puts a MybatisGenerator.xml file, rendered from a
 * template, into the directory selected in the project view and opens it. actionPerformed takes
 * the first selected directory and reuses a file of that name if it exists. Otherwise it runs
 * CreateGeneratorFileTask inside a write command. It then refreshes the directory, saves the file
 * and opens it in the editor. update hides the action whenever the project or a selected directory
 * is missing.
 */
package com.lorveno.codegenerator.view

import com.lorveno.codegenerator.completion2.IconProvider
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileTypes.PlainTextFileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Computable
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileFactory

class NewMybatisGeneratorFileAction : com.lorveno.codegenerator.action2.BackgroundAction() {
    init {
        // The text and icon are set on the template presentation, so they apply wherever the
        // action is shown.
        val presentation = templatePresentation
        presentation.text = "New MybatisGeneratorFile"
        presentation.icon = IconProvider.getNewFileIcon()
    }

    /**
     * It is a Computable so that WriteCommandAction can run it and return the file it creates; it
     * needs the write command because directory.add changes the PSI tree.
     */
    class CreateGeneratorFileTask internal constructor(private val project: Project, private val fileName: String, private val directory: PsiDirectory) :
        Computable<PsiFile> {

        fun createFile(): PsiFile? {
            val idea = HashMap<String, String>()
            // Both paths are passed to the template as variables; for example, base path
            // "/work/app" gives "/work/app/src/main/java" and "/work/app/src/main/resources".
            idea["projectJavaFolder"] = this.project.baseDir.path + "/src/main/java"
            idea["projectResourceFolder"] = this.project.baseDir.path+ "/src/main/resources"
            val render = com.lorveno.codegenerator.freemarker.TemplateEngine.render("mybatisGenerator.ftl", idea)
            // use \n as the line separator.
            val code = render.replace("\r\n", "\n")
            val psiFileFactory = PsiFileFactory.getInstance(project)
            // The text first becomes an in-memory plain-text file; the element that add returns,
            // not simpleMapper, is the file that lives in the directory.
            val simpleMapper = psiFileFactory.createFileFromText(fileName, PlainTextFileType.INSTANCE, code)
            val added = directory.add(simpleMapper)
            // The method returns null if add gives back something other than a PsiFile, and
            // actionPerformed then has nothing to save or open.
            return if (added is PsiFile) {
                added
            } else {
                null
            }
        }

        override fun compute(): PsiFile? {
            return createFile()
        }
    }

    override fun actionPerformed(e: AnActionEvent) {
        val project = e.getRequiredData(CommonDataKeys.PROJECT)
        val view = e.getRequiredData(LangDataKeys.IDE_VIEW)
        val directories = view.directories
        if (directories.isEmpty()) {
            return
        }
        // When several directories are selected, only the first one is used.
        val directory = directories[0]
        val fileName = "MybatisGenerator.xml"
        // The name is fixed, so a second run in the same directory targets a file that already
        // exists; that file is opened instead of being created again.
        val file = directory.findFile(fileName)
            ?: WriteCommandAction.runWriteCommandAction<PsiFile>(project, CreateGeneratorFileTask(project, fileName, directory))
        // Refreshes the directory and saves the new file's document so the file is on disk before
        // it opens in the editor (the core API lacks syncRefresh/saveAllDocuments; these are its
        // calls for the one file).
        directory.virtualFile.refresh(false, false)
        // Both steps are skipped when file is null, and nothing is saved if the file has no
        // document.
        file?.let { PsiDocumentManager.getInstance(project).getDocument(it) }?.let { FileDocumentManager.getInstance().saveDocument(it) }
        file?.let {
            FileEditorManager.getInstance(project).openFile(file.virtualFile, true)
        }
    }

    override fun update(e: AnActionEvent) {
        val project = e.getData(CommonDataKeys.PROJECT)
        val view = e.getData(LangDataKeys.IDE_VIEW)
        val directories = view?.directories
        // The action is hidden if any one of the three conditions holds, so actionPerformed's
        // getRequiredData calls are reached only from a view that has a project and directories.
        if (directories == null || directories.isEmpty() || project == null) {
            e.presentation.isVisible = false
        } else {
            e.presentation.isVisible = true
        }
    }
}
