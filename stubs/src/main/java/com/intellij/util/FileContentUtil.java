// Stand-in for the IDE's class com.intellij.util.FileContentUtil (not in the kotlin-compiler jar): the stand-in host keeps no open editors to re-parse.
package com.intellij.util;

public final class FileContentUtil {
    private FileContentUtil() {
    }

    public static void reparseOpenedFiles() {
    }
}
