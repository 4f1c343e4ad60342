/*
 * Static helpers that reparse files open in the IntelliJ editor and shorten file URLs against a
 * project path.
 */
package com.lorveno.codegenerator.util;

import com.intellij.util.FileContentUtil;

public class FileUtil {

    public static void refreshOpenedFiles(){
        FileContentUtil.reparseOpenedFiles();
    }

    public static String getRelativePath(String fileURL, String projectFilePath) {
        // The +1 skips the separator after the project path, so "/p" and "/p/a.java" give
        // "a.java", while "/p/" comes back unchanged.
        if (fileURL.startsWith(projectFilePath) && fileURL.length() > projectFilePath.length() + 1) {
            return fileURL.substring(projectFilePath.length() + 1);
        } else {
            return fileURL;
        }
    }
}
