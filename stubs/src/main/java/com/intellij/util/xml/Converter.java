// Stand-in for the IDE's class com.intellij.util.xml.Converter (the IDE is not on Maven Central).
package com.intellij.util.xml;

public abstract class Converter<T> {
    public abstract T fromString(String s, ConvertContext context);

    public abstract String toString(T t, ConvertContext context);

    public String getErrorMessage(String s, ConvertContext context) {
        return "Cannot resolve '" + s + "'";
    }
}
