// Stand-in for the IDE's class com.intellij.util.xml.SubTag (the IDE is not on Maven Central).
package com.intellij.util.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubTag {
    String value() default "";
}
