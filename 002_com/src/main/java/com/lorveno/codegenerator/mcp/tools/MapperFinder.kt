/*
 * Turns a reference into PSI: a mapper class from a .java path or a fully qualified name, or an
 * XML file from a path.
 */
package com.lorveno.codegenerator.mcp.tools

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.xml.XmlFile

/** Resolve a mapper reference (.java path or FQN) to PSI; shared by mapper tools. */
object MapperFinder {

    fun findMapperClass(project: Project, ref: String): PsiClass? {
        // Any ref ending in .java or containing a slash or backslash is treated as a file path.
        // Otherwise it is looked up as a class name in the whole project scope, libraries
        // included.
        if (ref.endsWith(".java") || ref.contains('/') || ref.contains('\\')) {
            val vf = LocalFileSystem.getInstance().findFileByPath(ref.replace('\\', '/')) ?: return null
            val psiFile = PsiManager.getInstance(project).findFile(vf) as? PsiJavaFile ?: return null
            val fileName = vf.nameWithoutExtension
            // For /src/UserMapper.java the class named UserMapper is preferred, otherwise the
            // file's first class.
            return psiFile.classes.firstOrNull { it.name == fileName } ?: psiFile.classes.firstOrNull()
        }
        return JavaPsiFacade.getInstance(project)
            .findClass(ref, GlobalSearchScope.allScope(project))
    }

    fun findMapperXmlFile(project: Project, ref: String): XmlFile? {
        val vf = LocalFileSystem.getInstance().findFileByPath(ref.replace('\\', '/')) ?: return null
        return PsiManager.getInstance(project).findFile(vf) as? XmlFile
    }
}
