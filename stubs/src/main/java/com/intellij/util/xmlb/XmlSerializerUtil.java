// Stand-in for the IDE's com.intellij.util.xmlb.XmlSerializerUtil (not in the kotlin-compiler jar): copies bean properties.
package com.intellij.util.xmlb;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;

/**
 * Copies only getter-setter properties; the IDE's also copies public fields.
 */
public class XmlSerializerUtil {
    public static <T> void copyBean(T from, T to) {
        try {
            for (PropertyDescriptor property : Introspector.getBeanInfo(from.getClass()).getPropertyDescriptors()) {
                if (property.getReadMethod() != null && property.getWriteMethod() != null) {
                    property.getWriteMethod().invoke(to, property.getReadMethod().invoke(from));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
