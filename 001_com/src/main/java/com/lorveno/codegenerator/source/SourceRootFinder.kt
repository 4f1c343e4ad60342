/*
 * Lists a module's roots of one kind and turns file paths into package names. Each getter walks
 * the module's content entries, lets a folder mapper pick one root type, drops generated-source
 * folders, maps folders to virtual files and discards nulls. resolvePackageName works on path
 * strings alone.
 */
package com.lorveno.codegenerator.source

import com.google.common.collect.Lists
import com.intellij.openapi.module.Module
import com.intellij.openapi.roots.JavaProjectRootsUtil
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.vfs.VirtualFile
import java.util.Arrays
import java.util.Objects
import java.util.stream.Collectors

object SourceRootFinder {
    /**
     * The result keeps content-entry order and is empty when the module has no such roots.
     */
    fun getTestSourceRoots(module: Module): List<VirtualFile> {
        return Arrays.stream(ModuleRootManager.getInstance(module).contentEntries)
            .flatMap(TestSourceFolderMapper::getTestSourceFolders)
            .filter { folder ->
                !JavaProjectRootsUtil.isForGeneratedSources(
                    folder
                )
            }
            .map(TestSourceFileMapper::getVirtualFile)
            .filter { Objects.nonNull(it) }.map { it!! }
            .collect(Collectors.toList())
    }

    fun getTestResourceRoots(module: Module): List<VirtualFile> {
        return Arrays.stream(ModuleRootManager.getInstance(module).contentEntries)
            .flatMap(TestResourceFolderMapper::getTestResourceFolders)
            .filter { folder ->
                !JavaProjectRootsUtil.isForGeneratedSources(
                    folder
                )
            }
            .map(TestResourceFileMapper::getVirtualFile)
            .filter({ Objects.nonNull(it) }).map { it!! }
            .collect(Collectors.toList())
    }

    fun getSourceRoots(module: Module): List<VirtualFile> {
        return Arrays.stream(ModuleRootManager.getInstance(module).contentEntries)
            .flatMap(SourceFolderMapper::getSourceFolders)
            .filter { folder ->
                !JavaProjectRootsUtil.isForGeneratedSources(
                    folder
                )
            }
            .map(SourceFileMapper::getVirtualFile)
            .filter { Objects.nonNull(it) }.map { it!! }
            .collect(Collectors.toList())
    }

    fun getResourceRoots(module: Module): List<VirtualFile> {
        return Arrays.stream(ModuleRootManager.getInstance(module).contentEntries)
            .flatMap(ResourceFolderMapper::getResourceFolders)
            .filter { folder ->
                !JavaProjectRootsUtil.isForGeneratedSources(
                    folder
                )
            }
            .map(ResourceFileMapper::getVirtualFile)
            .filter { Objects.nonNull(it) }.map { it!! }
            .collect(Collectors.toList())
    }

    /**
     * Example: root C:\proj\src and path C:\proj\src\com\acme give com.acme; a path equal to a
     * root gives an empty string, not null.
     */
    fun resolvePackageName(sourceRoots: List<String>, fileCanonicalPath: String): String? {
        // Both sides use forward slashes, so Windows-style paths still match their roots.
        val replaced = fileCanonicalPath.replace("\\", "/")
        sourceRoots.mapTo(Lists.newArrayList<String>()) { it.replace("\\", "/") }.forEach {
            // The first prefixing root in list order wins, so a nested root listed after its
            // parent is never reached.
            if (replaced.startsWith(it)) {
                return replaced.substring(it.length).let {
                    // Strips the separator left after the root unless the root itself ended with a
                    // slash.
                    if (it.startsWith("/")) {
                        it.substring(1)
                    } else {
                        it
                    }
                }.replace("/", ".")
            }
        }
        // Fall back to the standard src/main/java layout
        if (replaced.contains("src/main/java")) {
            // For .../src/main/java/com/acme this is /com/acme.
            val packagePath = replaced.substring(replaced.indexOf("src/main/java") + "src/main/java".length)
            // Above 2 means a separator plus at least two characters; a one-letter package or a
            // path ending at src/main/java yields null.
            if (packagePath.length > 2) {
                return packagePath.substring(1).replace("/", ".")
            }
        }
        return null
    }
}
