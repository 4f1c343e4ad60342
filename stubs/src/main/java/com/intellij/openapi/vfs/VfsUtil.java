// Stand-in for the IDE's class com.intellij.openapi.vfs.VfsUtil (not in the served core).
package com.intellij.openapi.vfs;

public class VfsUtil extends VfsUtilCore {
    public static void markDirtyAndRefresh(boolean async, boolean recursive, boolean reloadChildren, VirtualFile... files) {
        for (VirtualFile file : files) {
            if (file != null) {
                file.refresh(async, recursive);
            }
        }
    }
}
