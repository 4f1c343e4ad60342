// Stand-in for the IDE's AnnotationBuilder: one annotation being built, added to its holder by create().
package com.intellij.lang.annotation;

import com.intellij.openapi.editor.colors.TextAttributesKey;

public interface AnnotationBuilder {
    AnnotationBuilder textAttributes(TextAttributesKey key);

    void create();
}
