package com.lorveno.codegenerator.mcp.tool

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.xml.XmlFile

object McpPsiHelper {

    /**
     * Resolve a mapperClass argument that may be either a fully-qualified Java interface
     * name ("com.foo.UserMapper") or a file path ("/.../UserMapper.java") or a
     * URL (file://... / temp://... / mock://...).
     *
     * For paths we try (in order):
     *  1. LocalFileSystem.findFileByPath of the raw path
     *  2. LocalFileSystem.findFileByPath(project.basePath + "/" + path) (relative paths)
     *  3. VirtualFileManager.findFileByUrl(path) where `path` is already a URL
     *  4. VirtualFileManager.findFileByUrl(VfsUtilCore.pathToUrl(path))
     *  5. VirtualFileManager.findFileByUrl("file://" + path)
     *  6. VirtualFileManager.findFileByUrl("temp://" + path)
     *  7. VirtualFileManager.findFileByUrl("mock://" + path)
     *
     * The class named like the file is preferred; otherwise the file's first class is returned.
     */
    fun resolveMapperClass(project: Project, mapper: String): PsiClass? {
        // A value ending in ".java" or holding any slash is treated as a path; anything else is
        // looked up as a qualified class name.
        if (mapper.endsWith(".java") || mapper.contains('/') || mapper.contains('\\')) {
            // Backslashes become forward slashes so Windows paths match the VFS form, e.g.
            // "src\\UserMapper.java" becomes "src/UserMapper.java".
            val normalized = mapper.replace('\\', '/')
            val basePath = project.basePath?.replace('\\', '/')
            // The first lookup that finds a file wins, so an absolute path beats the same text
            // read relative to the project base.
            val vf = LocalFileSystem.getInstance().findFileByPath(normalized)
                ?: (basePath?.let { LocalFileSystem.getInstance().findFileByPath("$it/$normalized") })
                ?: VirtualFileManager.getInstance().findFileByUrl(normalized)
                ?: VirtualFileManager.getInstance().findFileByUrl(
                    VirtualFileManager.constructUrl("file", normalized))
                ?: VirtualFileManager.getInstance().findFileByUrl("file://$normalized")
                ?: VirtualFileManager.getInstance().findFileByUrl("temp://$normalized")
                ?: VirtualFileManager.getInstance().findFileByUrl("mock://$normalized")
                ?: return null
            // A file that resolves but is not Java source gives null, the same as a file that is
            // not found.
            val psiFile = PsiManager.getInstance(project).findFile(vf) as? PsiJavaFile ?: return null
            val baseName = vf.nameWithoutExtension
            // For "UserMapper.java" the class named "UserMapper" is picked; otherwise the first
            // class in the file is returned, or null if it has none.
            return psiFile.classes.firstOrNull { it.name == baseName }
                ?: psiFile.classes.firstOrNull()
        }
        // The all-scope search includes libraries as well as project sources.
        val scope = GlobalSearchScope.allScope(project)
        return JavaPsiFacade.getInstance(project).findClass(mapper, scope)
    }

    /** Load a mapper XML by path (absolute or relative to the project base), also trying URL-scheme lookups. */
    fun loadXmlFile(project: Project, xmlPath: String): XmlFile? {
        val normalized = xmlPath.replace('\\', '/')
        val basePath = project.basePath?.replace('\\', '/')
        // Unlike resolveMapperClass, the raw string is not tried as a URL directly; it goes
        // through pathToUrl and the scheme prefixes.
        val vf = LocalFileSystem.getInstance().findFileByPath(normalized)
            ?: (basePath?.let { LocalFileSystem.getInstance().findFileByPath("$it/$normalized") })
            ?: VirtualFileManager.getInstance().findFileByUrl(
                VirtualFileManager.constructUrl("file", normalized))
            ?: VirtualFileManager.getInstance().findFileByUrl("file://$normalized")
            ?: VirtualFileManager.getInstance().findFileByUrl("temp://$normalized")
            ?: VirtualFileManager.getInstance().findFileByUrl("mock://$normalized")
            ?: return null
        return PsiManager.getInstance(project).findFile(vf) as? XmlFile
    }

    /**
     * Refresh the given local path so the VFS sees its current disk content.
     * Does nothing if the path cannot be found on the local file system.
     */
    fun refreshPath(xmlPath: String) {
        val normalized = xmlPath.replace('\\', '/')
        // refreshAndFindFileByPath already picks up a file created since the last refresh; the
        // extra refresh also reloads its content.
        val vf = LocalFileSystem.getInstance().refreshAndFindFileByPath(normalized) ?: return
        VfsUtil.markDirtyAndRefresh(false, false, false, vf)
    }
}
