// Stand-in for the IDE's class com.intellij.util.xml.DomService (the IDE is not on Maven Central): the DOM of the
// project's XML files in a scope that a registered file description takes (see DomManager).
package com.intellij.util.xml;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlFile;

import java.util.ArrayList;
import java.util.List;

public class DomService {
    private static final DomService INSTANCE = new DomService();

    public static DomService getInstance() {
        return INSTANCE;
    }

    public <T extends DomElement> List<DomFileElement<T>> getFileElements(Class<T> clazz, Project project, GlobalSearchScope scope) {
        List<DomFileElement<T>> elements = new ArrayList<>();
        // Every .xml file in the scope is read here; the IDE picks candidates from its index of
        // DOM files.
        for (VirtualFile file : FilenameIndex.getAllFilesByExt(project, "xml", scope)) {
            if (scope == null || scope.contains(file)) {
                DomFileElement<T> element = PsiManager.getInstance(project).findFile(file) instanceof XmlFile
                        ? DomManager.getDomManager(project).getFileElement((XmlFile) PsiManager.getInstance(project).findFile(file), clazz) : null;
                if (element != null) {
                    elements.add(element);
                }
            }
        }
        return elements;
    }
}
