/*
 * Creates the directory for the wrapped package in a source root, using the first of the owner's
 * virtual files, and returns that directory.
 */
package com.lorveno.codegenerator.intention

import com.intellij.openapi.util.Computable
import com.intellij.psi.PsiDirectory
import com.intellij.refactoring.PackageWrapper
import com.intellij.refactoring.util.RefactoringUtil

internal class CreatePackageDirectoryComputable<T> internal constructor(
        private val owner: GenerateTestsRunnable,
        private val wrapper: PackageWrapper
) : Computable<PsiDirectory> {
    override fun compute(): PsiDirectory {
        // Only index 0 is consulted; if virtualFiles is empty this throws instead of returning a
        // directory.
        return RefactoringUtil.createPackageDirectoryInSourceRoot(wrapper, owner.virtualFiles[0])
    }
}
