/*
 * Expands a content entry into a stream of its production resource folders for flatMap in
 * ModuleFileResolver.getResourceRoots; test resources are excluded because only RESOURCE folders
 * are requested.
 */
package com.lorveno.codegenerator.x

import com.intellij.openapi.roots.ContentEntry
import com.intellij.openapi.roots.SourceFolder
import org.jetbrains.jps.model.java.JavaResourceRootType
import java.util.function.Function
import java.util.stream.Stream

object ResourceFolderMapper : Function<ContentEntry,Stream<SourceFolder>> {
    override fun apply(t: ContentEntry): Stream<SourceFolder> {
        return getResourceFolders(t)
    }

    fun getResourceFolders(source: ContentEntry): Stream<SourceFolder> {
        return source.getSourceFolders(JavaResourceRootType.RESOURCE).stream()
    }
}
