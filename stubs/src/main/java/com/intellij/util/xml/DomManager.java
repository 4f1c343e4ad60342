// Stand-in for the IDE's class com.intellij.util.xml.DomManager (the IDE is not on Maven Central): the DOM of the XML
// files that a file description the plugin registers (dom.fileMetaData) takes, as proxies of the model interfaces
// over their tags (see DomProxy). The stand-in host registers it as a project service.
package com.intellij.util.xml;

import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DomManager {
    private static final DomManager NONE = new DomManager(Collections.emptyList());
    private final List<DomFileDescription<?>> descriptions = new ArrayList<>();

    /** The file descriptions are the instances of the plugin's dom.fileMetaData; other objects are passed over. */
    public DomManager(List<?> fileDescriptions) {
        for (Object description : fileDescriptions) {
            if (description instanceof DomFileDescription) {
                descriptions.add((DomFileDescription<?>) description);
            }
        }
    }

    public static DomManager getDomManager(Project project) {
        DomManager manager = project.getService(DomManager.class);
        return manager != null ? manager : NONE;
    }

    @SuppressWarnings("unchecked")
    public <T extends DomElement> DomFileElement<T> getFileElement(XmlFile file, Class<T> domClass) {
        if (file == null || file.getRootTag() == null) {
            return null;
        }
        for (DomFileDescription<?> description : descriptions) {
            if (domClass.isAssignableFrom(description.getRootElementClass())
                    && description.isMyFile(file, ModuleUtilCore.findModuleForPsiElement(file))) {
                // A new file element on each call, equal by file and root; the IDE keeps one per
                // file.
                return new DomFileElementImpl<>(file, (Class<T>) description.getRootElementClass());
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends DomElement> DomFileElement<T> getFileElement(XmlFile file) {
        return (DomFileElement<T>) getFileElement(file, DomElement.class);
    }

    /** The element of the tag in its file's DOM: the root element, then the model of each tag down to it. */
    public DomElement getDomElement(XmlTag tag) {
        if (tag == null || !(tag.getContainingFile() instanceof XmlFile)) {
            return null;
        }
        List<XmlTag> path = new ArrayList<>();
        for (PsiElement e = tag; e instanceof XmlTag; e = e.getParent()) {
            path.add(0, (XmlTag) e);
        }
        DomFileElement<DomElement> fileElement = getFileElement((XmlFile) tag.getContainingFile());
        if (fileElement == null || fileElement.getRootElement().getXmlTag() != path.get(0)) {
            return null;
        }
        DomElement element = fileElement.getRootElement();
        for (int i = 1; i < path.size() && element != null; i++) {
            element = DomProxy.child(element, path.get(i));
        }
        return element;
    }
}
