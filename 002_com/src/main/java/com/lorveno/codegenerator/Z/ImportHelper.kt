package com.lorveno.codegenerator.Z

import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.search.GlobalSearchScope

/**
 * Adds import statements to Java files.
 */
class ImportHelper(private val project: Project) {

    /**
     * Imports the class unless the file already imports it, is in its package, or the class can
     * not be found.
     */
    fun addImport(file: PsiJavaFile, qualifiedName: String) {
        // A file with no import list is left as it is.
        val importList = file.importList ?: return
        if (importList.findSingleClassImportStatement(qualifiedName) != null) {
            return
        }
        // e.g. com.a.Foo needs no import in package com.a. A name without a dot gives "", which
        // matches only a default-package file.
        if (qualifiedName.substringBeforeLast('.', "") == file.packageName) {
            return
        }
        val facade = JavaPsiFacade.getInstance(project)
        // The search covers libraries too; a name that is not found adds nothing.
        val psiClass = facade.findClass(qualifiedName, GlobalSearchScope.allScope(project)) ?: return
        importList.add(facade.elementFactory.createImportStatement(psiClass))
    }

    companion object {
        /**
         * One instance per project, as a project service.
         */
        fun getInstance(project: Project): ImportHelper = project.getService(ImportHelper::class.java)
    }
}
