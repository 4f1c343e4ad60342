// The stand-in host's XML tree factory: the composite nodes of tags, attributes and their values, texts, comments
// and the document are the stand-in XML PSI themselves; the tokens of the XML language are XmlTokens.
package standin.host.xml;

import com.intellij.lang.ASTFactory;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.impl.source.xml.XmlAttributeImpl;
import com.intellij.psi.impl.source.xml.XmlAttributeValueImpl;
import com.intellij.psi.impl.source.xml.XmlCommentImpl;
import com.intellij.psi.impl.source.xml.XmlDocumentImpl;
import com.intellij.psi.impl.source.xml.XmlTagImpl;
import com.intellij.psi.impl.source.xml.XmlTextImpl;
import com.intellij.psi.impl.source.xml.XmlTokenImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlElementType;

public final class XmlAstFactory extends ASTFactory {
    @Override
    public CompositeElement createComposite(IElementType type) {
        if (type == XmlElementType.XML_TAG) {
            return new XmlTagImpl();
        } else if (type == XmlElementType.XML_ATTRIBUTE) {
            return new XmlAttributeImpl();
        } else if (type == XmlTypes.XML_ATTRIBUTE_VALUE) {
            return new XmlAttributeValueImpl();
        } else if (type == XmlElementType.XML_TEXT) {
            return new XmlTextImpl();
        } else if (type == XmlElementType.XML_COMMENT) {
            return new XmlCommentImpl();
        } else if (type == XmlTypes.XML_DOCUMENT) {
            return new XmlDocumentImpl();
        }
        // IntelliJ's XML factory creates XmlPrologImpl for the prolog; here it and any other type
        // get null.
        return null;
    }

    @Override
    public LeafElement createLeaf(IElementType type, CharSequence text) {
        return new XmlTokenImpl(type, text);
    }
}
