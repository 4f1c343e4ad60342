// Stand-in for the IDE's implementation of com.intellij.psi.JavaDirectoryService: the kotlin-compiler jar's core one
// refuses to create classes and finds no service for a folder's package. A folder's package is its path under the
// module's source root that holds it; as the IDE's "Class" file template does, a new class is a file <Name>.java in the folder
// with its package statement and an empty public class.
package standin.host;

import com.intellij.core.CoreJavaDirectoryService;
import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.impl.file.PsiPackageImpl;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

final class StandInJavaDirectoryService extends CoreJavaDirectoryService {
    @Override
    public PsiPackage getPackage(PsiDirectory dir) {
        VirtualFile root = ProjectFileIndex.getInstance(dir.getProject()).getSourceRootForFile(dir.getVirtualFile());
        String name = root == null ? null : VfsUtilCore.getRelativePath(dir.getVirtualFile(), root, '.');
        return name == null ? null : new PsiPackageImpl(dir.getManager(), name);
    }

    /**
     * The name is taken as given; the IDE refuses a name that is not a valid class name with
     * IncorrectOperationException.
     */
    @Override
    public PsiClass createClass(PsiDirectory dir, String name) {
        PsiPackage pkg = getPackage(dir);
        String text = (pkg == null || pkg.getQualifiedName().isEmpty() ? "" : "package " + pkg.getQualifiedName() + ";\n\n")
                + "public class " + name + " {\n}\n";
        PsiJavaFile file = (PsiJavaFile) PsiFileFactory.getInstance(dir.getProject()).createFileFromText(name + ".java", JavaFileType.INSTANCE, text);
        return ((PsiJavaFile) dir.add(file)).getClasses()[0];
    }
}
