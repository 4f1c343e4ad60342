// Stand-in for the IDE's class com.intellij.lang.annotation.AnnotationHolder (the IDE is not on Maven Central).
package com.intellij.lang.annotation;

public interface AnnotationHolder {
    AnnotationBuilder newAnnotation(HighlightSeverity severity, String message);

    AnnotationBuilder newSilentAnnotation(HighlightSeverity severity);
}
