// Stand-in for the IDE's class com.intellij.util.xml.GenericDomValue (the IDE is not on Maven Central).
package com.intellij.util.xml;

public interface GenericDomValue<T> extends DomElement, GenericValue<T> {
    void setStringValue(String value);

    void setValue(T value);

    Converter<T> getConverter();

    String getRawText();
}
