// Stand-in for the IDE's com.intellij.util.xml.highlighting.DomElementAnnotationsManager (not in the kotlin-compiler jar).
package com.intellij.util.xml.highlighting;

import com.intellij.openapi.project.Project;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileElement;

import java.util.Collections;
import java.util.List;

/** Runs DOM inspections; without the IDE's DOM highlighting no element is checked, so none reports a problem. */
public class DomElementAnnotationsManager {
    private static final DomElementAnnotationsManager INSTANCE = new DomElementAnnotationsManager();

    /**
     * This stub ignores the project, unlike the IDE's per-project service.
     */
    public static DomElementAnnotationsManager getInstance(Project project) {
        return INSTANCE;
    }

    public <T extends DomElement> List<DomElementProblemDescriptor> checkFileElement(DomFileElement<T> fileElement,
            DomElementsInspection<T> inspection, boolean onTheFly) {
        return Collections.emptyList();
    }
}
