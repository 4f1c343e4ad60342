// Stand-in for the IDE's com.intellij.openapi.roots.JavaProjectRootsUtil (not in the kotlin-compiler jar).
package com.intellij.openapi.roots;

public final class JavaProjectRootsUtil {
    private JavaProjectRootsUtil() {
    }

    public static boolean isForGeneratedSources(SourceFolder folder) {
        // Always false here; the IDE's reads the folder's generated-sources flag.
        return false;
    }
}
