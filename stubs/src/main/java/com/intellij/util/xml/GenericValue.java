// Stand-in for the IDE's class com.intellij.util.xml.GenericValue (the IDE is not on Maven Central).
package com.intellij.util.xml;

public interface GenericValue<T> {
    String getStringValue();

    T getValue();
}
