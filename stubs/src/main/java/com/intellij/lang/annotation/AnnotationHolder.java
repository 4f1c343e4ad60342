// Stand-in for the IDE's AnnotationHolder: where an annotator adds its annotations.
package com.intellij.lang.annotation;

public interface AnnotationHolder {
    AnnotationBuilder newSilentAnnotation(HighlightSeverity severity);
}
