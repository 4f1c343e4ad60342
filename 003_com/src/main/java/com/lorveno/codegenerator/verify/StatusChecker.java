package com.lorveno.codegenerator.verify;

import com.intellij.openapi.application.PathManager;

import java.io.File;

/** Where the licence status files are kept: the IDE's configuration folder. */
public final class StatusChecker {
    private StatusChecker() {
    }

    /**
     * The file's path inside the IDE configuration folder; the file need not exist.
     */
    public static String resolvePath(String fileName) {
        return new File(PathManager.getConfigPath(), fileName).getPath();
    }
}
