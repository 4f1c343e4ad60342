/*
 * Adds a menu action that creates a generator configuration XML file in the first selected
 * directory from a FreeMarker template, then opens it in the editor. update shows the action only
 * when a project is open and the IDE view supplies at least one directory. actionPerformed reuses
 * an existing file of the same name. Otherwise it renders the template with the project's source
 * and resource paths and adds the file inside a write command. It then refreshes and saves before
 * opening the result.
 */
package com.lorveno.codegenerator.view

import com.lorveno.codegenerator.freemarker.TemplateUtil
import com.lorveno.codegenerator.util.IconUtils
import com.intellij.ide.IdeView
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileTypes.PlainTextFileType
import com.intellij.openapi.util.Computable
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileFactory

class NewMybatisGeneratorFileAction : AnAction() {
    init {
        val myFileTemplate = templatePresentation
        myFileTemplate.text = "New MybatisGeneratorFile"
        myFileTemplate.icon = IconUtils.useSmall()
    }

    override fun actionPerformed(e: AnActionEvent) {
        val project = e.getRequiredData(CommonDataKeys.PROJECT)
        val view: IdeView = e.getRequiredData(LangDataKeys.IDE_VIEW)
        val directories: Array<PsiDirectory>? = view.directories
        if (directories == null || directories.isEmpty()) {
            return
        }
        val oneDirectory = directories[0]
        val fileName = "MybatisGenerator.xml"
        // The file is created and added inside a write command so the PSI change is allowed. The
        // lambda returns the existing or added file, or null if the result is not a PsiFile.
        val theFile = WriteCommandAction.runWriteCommandAction(
                project, Computable<PsiFile?> {
            // An existing file with this name is returned unchanged, so the template is not
            // rendered and nothing is overwritten.
            oneDirectory.findFile(fileName)?.let { return@Computable it }
            val params = HashMap<String, String>()
            // Both paths are built from the project base directory; for example, a base of
            // /work/app yields /work/app/src/main/java and /work/app/src/main/resources.
            params["projectJavaFolder"] = "${project.baseDir.path}/src/main/java"
            params["projectResourceFolder"] = "${project.baseDir.path}/src/main/resources"
            val templateText = TemplateUtil.processToString("mybatisGenerator.ftl", params)
                // Windows line endings are normalized to \n before the PSI file is built from the
                // text.
                val processToString = templateText.replace("\r\n", "\n")
                val createFileFromText = PsiFileFactory.getInstance(project)
                    .createFileFromText(fileName, PlainTextFileType.INSTANCE, processToString)
            val add = oneDirectory.add(createFileFromText)
            if (add != null && add is PsiFile) add else null
        })
        // The refresh and saveAll run after the write command has returned, before the editor
        // opens the returned file.
        VirtualFileManager.getInstance().syncRefresh()
        ApplicationManager.getApplication().saveAll()
        if (theFile != null) {
        FileEditorManager.getInstance(project).openFile(theFile.virtualFile, true)
        }
    }

    override fun update(e: AnActionEvent) {
        val project = e.getData(CommonDataKeys.PROJECT)
        val view = e.getData(LangDataKeys.IDE_VIEW)
        val directory = view?.directories
        // ddl is true only when the view supplies at least one directory; a null view, null array
        // or empty array hides the action.
        val ddl = !(directory.isNullOrEmpty())
        if (ddl && project != null) {
            e.presentation.isVisible = true
        } else e.presentation.isVisible = false
    }
}
