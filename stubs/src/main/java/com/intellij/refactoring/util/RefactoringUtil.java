// Stand-in for the IDE's com.intellij.refactoring.util.RefactoringUtil (not in the kotlin-compiler jar): finds or
// makes the package's folders under the source root.
package com.intellij.refactoring.util;

import com.intellij.psi.PsiDirectory;
import com.intellij.refactoring.PackageWrapper;
import com.intellij.openapi.vfs.VirtualFile;

public class RefactoringUtil {
    public static PsiDirectory createPackageDirectoryInSourceRoot(PackageWrapper aPackage, VirtualFile sourceRoot) {
        PsiDirectory directory = aPackage.getManager().findDirectory(sourceRoot);
        if (directory == null) {
            return null;
        }
        for (String name : aPackage.getQualifiedName().split("\\.")) {
            if (name.isEmpty()) {
                continue;
            }
            PsiDirectory sub = directory.findSubdirectory(name);
            directory = sub != null ? sub : directory.createSubdirectory(name);
        }
        return directory;
    }
}
