/*
 * A callback for a search over non-Java files. For the first XML file whose root tag carries the
 * decoded attribute with a value exactly equal to the expected string, it adds that file to the
 * caller's list and stops the search. Non-XML files, files without a root tag, and files whose
 * attribute is missing or differs all let the search go on. The list is filled in place, so the
 * caller reads the result from its own list after the search ends.
 */
package com.lorveno.codegenerator.intention;

import com.intellij.psi.PsiFile;
import com.intellij.psi.search.PsiNonJavaFileReferenceProcessor;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;

import java.util.List;

class XmlFileReferenceProcessor implements PsiNonJavaFileReferenceProcessor {
    final MapperLineMarkerProvider context;
    /**
     * The string that the root attribute value must equal exactly; case matters, as String.equals
     * is used.
     */
    final String expectedValue;
    /**
     * A list owned by the caller that receives the matched XmlFile.
     */
    final List matches;

    private static final String attributeName;

    XmlFileReferenceProcessor(MapperLineMarkerProvider provider, String expectedValue, List matches) {
        this.context = provider;
        this.expectedValue = expectedValue;
        this.matches = matches;
    }

    /**
     * The offsets are ignored and only the file is inspected. Returning true keeps the search
     * going, while false ends it.
     */
    public boolean process(PsiFile element, int startOffset, int endOffset) {
        if (element instanceof XmlFile) {
            XmlFile xmlFile = (XmlFile) element;
            if (xmlFile.getRootTag() != null) {
                XmlAttribute attribute = xmlFile.getRootTag().getAttribute(attributeName);
                // The attribute is null-checked first because a root tag may lack it.
                if (attribute != null && attribute.getValue().equals(this.expectedValue)) {
                    this.matches.add(xmlFile);
                    return false;
                }
            }
        }
        return true;
    }
    static {
        // Decodes the encoded attribute name
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 120;
                    break;
                case 4:
                    mask = 25;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (120 ^ mask));
        }
        attributeName = new String(chars).intern();
    }
}
