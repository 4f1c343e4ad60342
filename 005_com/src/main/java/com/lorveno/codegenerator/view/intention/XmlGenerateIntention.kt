package com.lorveno.codegenerator.view.intention

import com.lorveno.codegenerator.datasource.ProjectDatasourceService
import com.lorveno.codegenerator.util.MapperXmlLocator
import com.intellij.codeInsight.CodeInsightUtil
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.util.PsiTreeUtil
import java.nio.file.Paths

/**
 * On the name of a mapper interface that has no mapper XML yet: writes `<Name>.xml` with its
 * namespace into the project's mapper XML folder (the profile's xmlMapperPath and xmlMapperPackage, else
 * src/main/resources/mapper) and opens it; a file of that name already there is opened as it is.
 */
class XmlGenerateIntention : MybatisIntentionBase() {
    override fun getText(): String = "Generate mybatis xml for current interface"

    override fun isAvailable(project: Project, editor: Editor?, element: PsiElement): Boolean {
        val pc = element.parent as? PsiClass ?: return false
        // Offered only on the interface's name identifier, not anywhere else inside it.
        if (!pc.isInterface || pc.nameIdentifier != element) return false
        val namespace = pc.qualifiedName ?: return false
        // Hidden once any XML with this namespace exists, so no second file is offered.
        return MapperXmlLocator.findXmlFiles(pc, project, namespace).isEmpty()
    }

    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        // Non-strict lookup, so the element itself counts when it is the class.
        val pc = PsiTreeUtil.getParentOfType(element, PsiClass::class.java, false) ?: return
        generateMapperXml(project, editor, pc)
    }

    /**
     * False, so generateMapperXml opens its own write command and positions the cursor after it
     * ends.
     */
    override fun startInWriteAction(): Boolean = false

    companion object {
        private const val DEFAULT_FOLDER = "src/main/resources/mapper"

        /** The text of an empty mapper XML for [namespace]. */
        @JvmStatic
        fun mapperXmlText(namespace: String): String =
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                        "<!DOCTYPE mapper PUBLIC \"-//mybatis.org//DTD Mapper 3.0//EN\" \"http://mybatis.org/dtd/mybatis-3-mapper.dtd\">\n" +
                        "<mapper namespace=\"" + namespace + "\">\n" +
                        "</mapper>\n"

        /** The folder (absolute, or relative to the project) that new mapper XML files go to: the profile's XML root and package, as the generator writes them. */
        @JvmStatic
        fun mapperXmlFolder(project: Project): String {
            val profile = ProjectDatasourceService.getProfile(project)
            val path = profile.xmlMapperPath
            val pkg = profile.xmlMapperPackage
            if (path.isNullOrBlank()) return DEFAULT_FOLDER
            // The package becomes folders: path "src/main/resources" with package "mapper.user"
            // gives "src/main/resources/mapper/user".
            return if (pkg.isNullOrBlank()) path else path + "/" + pkg.replace('.', '/')
        }

        @JvmStatic
        fun generateMapperXml(project: Project, editor: Editor?, pc: PsiClass) {
            val namespace = pc.qualifiedName ?: return
            val base = project.baseDir ?: return
            var created: VirtualFile? = null
            WriteCommandAction.runWriteCommandAction(project) {
                // An absolute folder is kept as it is; a relative one is resolved against the
                // project base. If it cannot be created, nothing is written or opened.
                val folder = VfsUtil.createDirectoryIfMissing(Paths.get(base.path).resolve(mapperXmlFolder(project)).toString()) ?: return@runWriteCommandAction
                val file = folder.findChild(pc.name + ".xml")
                        ?: folder.createChildData(this, pc.name + ".xml").also { VfsUtil.saveText(it, mapperXmlText(namespace)) }
                created = file
            }
            // Opened after the write command has finished.
            val psiFile = created?.let { PsiManager.getInstance(project).findFile(it) } ?: return
            CodeInsightUtil.positionCursor(project, psiFile, psiFile)
        }
    }
}
