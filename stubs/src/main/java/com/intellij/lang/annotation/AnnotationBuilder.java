// Stand-in for the IDE's class com.intellij.lang.annotation.AnnotationBuilder (the IDE is not on Maven Central).
package com.intellij.lang.annotation;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.TextRange;

public interface AnnotationBuilder {
    AnnotationBuilder range(TextRange range);

    AnnotationBuilder textAttributes(TextAttributesKey key);

    void create();
}
