// Stand-in for the IDE's class com.intellij.util.xml.DomService (the IDE is not on Maven Central).
package com.intellij.util.xml;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Collections;
import java.util.List;

/** Without the IDE's DOM, no XML file has a DOM model: every lookup finds nothing. */
public class DomService {
    private static final DomService INSTANCE = new DomService();

    public static DomService getInstance() {
        return INSTANCE;
    }

    public <T extends DomElement> List<DomFileElement<T>> getFileElements(Class<T> clazz, Project project, GlobalSearchScope scope) {
        return Collections.emptyList();
    }
}
