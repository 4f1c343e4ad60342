// The stand-in host's element manipulator of the XML texts and attribute values (the IDE's XML support is not on
// Maven Central): the range of a value between its quotes, and the change of a part of it (as a reference's rename).
package standin.host.xml;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.AbstractElementManipulator;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.xml.XmlAttributeValue;

final class XmlHostManipulator<T extends PsiLanguageInjectionHost> extends AbstractElementManipulator<T> {
    @Override
    @SuppressWarnings("unchecked")
    public T handleContentChange(T element, TextRange range, String newContent) {
        return (T) element.updateText(range.replace(element.getText(), newContent));
    }

    @Override
    public TextRange getRangeInElement(T element) {
        if (element instanceof XmlAttributeValue) {
            return ((XmlAttributeValue) element).getValueTextRange().shiftLeft(element.getTextRange().getStartOffset());
        }
        return super.getRangeInElement(element);
    }
}
