// Stand-in for the IDE's class com.intellij.openapi.vfs.VfsUtil (not in the served core).
package com.intellij.openapi.vfs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class VfsUtil extends VfsUtilCore {
    /** The URL of a local path ("file://" and the path with forward slashes). */
    public static String pathToUrl(String path) {
        return "file://" + path.replace('\\', '/');
    }

    /**
     * Ignores reloadChildren and marks nothing dirty; the IDE marks the files dirty first.
     */
    public static void markDirtyAndRefresh(boolean async, boolean recursive, boolean reloadChildren, VirtualFile... files) {
        for (VirtualFile file : files) {
            if (file != null) {
                file.refresh(async, recursive);
            }
        }
    }

    public static VirtualFile createDirectoryIfMissing(String directoryPath) throws IOException {
        Files.createDirectories(Path.of(directoryPath));
        return VirtualFileManager.getInstance().getFileSystem(StandardFileSystems.FILE_PROTOCOL).refreshAndFindFileByPath(directoryPath);
    }

    public static VirtualFile createDirectoryIfMissing(VirtualFile parent, String relativePath) throws IOException {
        VirtualFile current = parent;
        for (String name : relativePath.split("/")) {
            if (name.isEmpty()) {
                continue;
            }
            Path path = current.toNioPath().resolve(name);
            current = Files.isDirectory(path)
                    ? current.getFileSystem().refreshAndFindFileByPath(path.toString())
                    : current.createChildDirectory(VfsUtil.class, name);
        }
        return current;
    }

    /**
     * Writes to disk directly instead of through the virtual file as the IDE does.
     */
    public static void saveText(VirtualFile file, String text) throws IOException {
        Files.writeString(file.toNioPath(), text, StandardCharsets.UTF_8);
    }

    public static VirtualFile findFile(Path file, boolean refreshIfNeeded) {
        LocalFileSystem fileSystem = LocalFileSystem.getInstance();
        String path = file.toAbsolutePath().toString();
        return refreshIfNeeded ? fileSystem.refreshAndFindFileByPath(path) : fileSystem.findFileByPath(path);
    }

    public static VirtualFile findFileByIoFile(File file, boolean refreshIfNeeded) {
        return findFile(file.toPath(), refreshIfNeeded);
    }
}
