/*
 * Streams the folders of a content entry marked as test source roots, which getTestSourceRoots
 * flatMaps across a module's content entries.
 */
package com.lorveno.codegenerator.source

import com.intellij.openapi.roots.ContentEntry
import com.intellij.openapi.roots.SourceFolder
import org.jetbrains.jps.model.java.JavaSourceRootType
import java.util.stream.Stream

object TestSourceFolderMapper {
    @JvmStatic
    fun getTestSourceFolders(contentEntry: ContentEntry): Stream<SourceFolder> {
        return contentEntry.getSourceFolders(JavaSourceRootType.TEST_SOURCE).stream()
    }
}
