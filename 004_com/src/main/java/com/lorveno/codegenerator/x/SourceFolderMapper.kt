/*
 * Expands a content entry into a stream of its production Java source folders, feeding flatMap in
 * ModuleFileResolver.getSourceRoots; test source folders are left out because only SOURCE is
 * queried.
 */
package com.lorveno.codegenerator.x

import com.intellij.openapi.roots.ContentEntry
import com.intellij.openapi.roots.SourceFolder
import org.jetbrains.jps.model.java.JavaSourceRootType
import java.util.function.Function
import java.util.stream.Stream

object SourceFolderMapper : Function<ContentEntry, Stream<SourceFolder>> {
    override fun apply(o: ContentEntry): Stream<SourceFolder> {
        return getSourceFolders(o)
    }

    fun getSourceFolders(source: ContentEntry): Stream<SourceFolder> {
        return source.getSourceFolders(JavaSourceRootType.SOURCE).stream()
    }
}
