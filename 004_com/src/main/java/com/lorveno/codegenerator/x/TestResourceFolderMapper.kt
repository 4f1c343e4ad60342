/*
 * Expands a content entry into a stream of its test resource folders for flatMap in
 * ModuleFileResolver.getTestResourceRoots; production resource folders are left out because only
 * TEST_RESOURCE is queried.
 */
package com.lorveno.codegenerator.x

import com.intellij.openapi.roots.ContentEntry
import com.intellij.openapi.roots.SourceFolder
import org.jetbrains.jps.model.java.JavaResourceRootType
import java.util.function.Function
import java.util.stream.Stream

object TestResourceFolderMapper : Function<ContentEntry, Stream<SourceFolder>> {

    override fun apply(source: ContentEntry): Stream<SourceFolder> {
        return getTestResourceFolders(source)
    }

    fun getTestResourceFolders(source: ContentEntry): Stream<SourceFolder> {
        return source.getSourceFolders(JavaResourceRootType.TEST_RESOURCE).stream()
    }
}
