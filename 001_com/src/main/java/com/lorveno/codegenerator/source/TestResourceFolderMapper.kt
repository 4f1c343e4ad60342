/*
 * Streams the folders of a content entry marked as test resource roots, which getTestResourceRoots
 * flatMaps across a module's content entries.
 */
package com.lorveno.codegenerator.source

import com.intellij.openapi.roots.ContentEntry
import com.intellij.openapi.roots.SourceFolder
import org.jetbrains.jps.model.java.JavaResourceRootType
import java.util.stream.Stream

object TestResourceFolderMapper {
    @JvmStatic
    fun getTestResourceFolders(contentEntry: ContentEntry): Stream<SourceFolder> {
        return contentEntry.getSourceFolders(JavaResourceRootType.TEST_RESOURCE).stream()
    }
}
