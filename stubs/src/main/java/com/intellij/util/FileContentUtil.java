// Stand-in for the IDE's class com.intellij.util.FileContentUtil (not in the kotlin-compiler jar): the stand-in host
// opens no editors, so there are no opened files to reparse.
package com.intellij.util;

public final class FileContentUtil {
  private FileContentUtil() {
  }

  public static void reparseOpenedFiles() {
  }
}
