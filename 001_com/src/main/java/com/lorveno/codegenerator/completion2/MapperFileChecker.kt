/*
 * Decides whether a PSI file is a MyBatis mapper and caches the answer until any PSI change. If
 * there is no virtual file, the project is in dumb mode, or XML file mode is on, it checks that
 * the XML root tag is named mapper. Otherwise it asks the file-path index whether any file is
 * keyed by this file's path.
 */
package com.lorveno.codegenerator.completion2

import com.lorveno.codegenerator.index.MybatisFilePathIndex
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.psi.xml.XmlFile
import com.intellij.util.indexing.FileBasedIndex

class MapperFileChecker(
    private val file: VirtualFile?,
    private val project: Project,
    private val psiFile: PsiFile
) : CachedValueProvider<Boolean> {

    override fun compute(): CachedValueProvider.Result<Boolean>? {
        // File-based index queries cannot be used in dumb mode, so the root-tag check serves as
        // the fallback.
        if (file == null || DumbService.isDumb(project) || XmlMapperUtil.isXmlFileMode()) {
            // The cast requires an XML file, and any other kind of PSI file throws here.
            val rootTag = (psiFile as XmlFile).getRootTag()
            val result = rootTag != null && "mapper" == rootTag.getName()
            if (file != null) {
                return CachedValueProvider.Result.create(result, PsiModificationTracker.MODIFICATION_COUNT)
            } else {
                return CachedValueProvider.Result.create(result, PsiModificationTracker.MODIFICATION_COUNT)
            }
        }
        val containingFiles = FileBasedIndex.getInstance().getContainingFiles(
                MybatisFilePathIndex.NAME,
                "MybatisFilePath@" + psiFile.virtualFile.path, GlobalSearchScope.allScope(project))
        val result = containingFiles.isNotEmpty()
        return CachedValueProvider.Result.create(result, PsiModificationTracker.MODIFICATION_COUNT)
    }


}
