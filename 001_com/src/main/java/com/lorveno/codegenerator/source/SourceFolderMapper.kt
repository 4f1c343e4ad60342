/*
 * Streams the folders of a content entry marked as non-test source roots, which getSourceRoots
 * flatMaps across a module's content entries.
 */
package com.lorveno.codegenerator.source

import com.intellij.openapi.roots.ContentEntry
import com.intellij.openapi.roots.SourceFolder
import org.jetbrains.jps.model.java.JavaSourceRootType
import java.util.stream.Stream

object SourceFolderMapper {
    @JvmStatic
    fun getSourceFolders(contentEntry: ContentEntry): Stream<SourceFolder> {
        return contentEntry.getSourceFolders(JavaSourceRootType.SOURCE).stream()
    }
}
