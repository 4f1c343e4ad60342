// Stand-in for the IDE's class com.intellij.openapi.roots.JavaProjectRootsUtil (the IDE is not on Maven Central).
package com.intellij.openapi.roots;

public final class JavaProjectRootsUtil {
    private JavaProjectRootsUtil() {
    }

    /** Without the IDE's root properties no folder is marked as holding generated sources. */
    public static boolean isForGeneratedSources(SourceFolder sourceFolder) {
        return false;
    }
}
