/*
 * A Runnable that reparses the virtual file of the task's file, reading the task's file field only
 * when run.
 */
package com.lorveno.codegenerator.intention;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.FileContentUtilCore;

class ReparseFileRunnable implements Runnable {
    ReparseFileRunnable(ReformatTask listener) {
        this.listener = listener;
    }

    final ReformatTask listener;

    public void run() {
        FileContentUtilCore.reparseFiles(new VirtualFile[]{this.listener.file.getVirtualFile()});
    }
}
