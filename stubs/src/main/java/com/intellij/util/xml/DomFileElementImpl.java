// Stand-in for the IDE's com.intellij.util.xml.impl.DomFileElementImpl (the IDE's DOM is not on Maven Central): the
// DOM of an XML file that a registered file description takes, its root element the model over the root tag.
package com.intellij.util.xml;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

final class DomFileElementImpl<T extends DomElement> implements DomFileElement<T> {
    private final XmlFile file;
    private final T root;

    @SuppressWarnings("unchecked")
    DomFileElementImpl(XmlFile file, Class<T> rootClass) {
        this.file = file;
        this.root = (T) DomProxy.element(rootClass, file.getRootTag(), null, this);
    }

    @Override
    public T getRootElement() {
        return root;
    }

    @Override
    public XmlFile getFile() {
        return file;
    }

    @Override
    public XmlTag getXmlTag() {
        return file.getRootTag();
    }

    @Override
    public XmlElement getXmlElement() {
        return file;
    }

    @Override
    public DomElement getParent() {
        return null;
    }

    @Override
    public <E extends DomElement> E getParentOfType(Class<E> requiredClass, boolean strict) {
        return DomUtil.getParentOfType(this, requiredClass, strict);
    }

    @Override
    public Module getModule() {
        return ModuleUtilCore.findModuleForPsiElement(file);
    }

    @Override
    public boolean isValid() {
        return file.isValid();
    }

    @Override
    public boolean exists() {
        return true;
    }

    @Override
    public String getXmlElementName() {
        return "";
    }

    @Override
    public void undefine() {
    }

    @Override
    public XmlTag ensureTagExists() {
        return file.getRootTag();
    }

    /**
     * This stub makes a fresh file element on each DomManager look-up, unlike the IDE, which
     * caches one per file. Equality by file identity and root element lets such copies compare
     * equal.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof DomFileElementImpl && ((DomFileElementImpl<?>) other).file == file && ((DomFileElementImpl<?>) other).root.equals(root);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }
}
