// Stand-in for the IDE's annotation com.intellij.util.xml.SubTagsList (not in the kotlin-compiler jar): a list of the
// sub-tags of several names, in document order.
package com.intellij.util.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubTagsList {
    String[] value();
}
