/*
 * Streams the folders of a content entry marked as non-test resource roots, which getResourceRoots
 * flatMaps across a module's content entries.
 */
package com.lorveno.codegenerator.source

import com.intellij.openapi.roots.ContentEntry
import com.intellij.openapi.roots.SourceFolder
import org.jetbrains.jps.model.java.JavaResourceRootType
import java.util.stream.Stream

object ResourceFolderMapper {
    @JvmStatic
    fun getResourceFolders(contentEntry: ContentEntry): Stream<SourceFolder> {
        return contentEntry.getSourceFolders(JavaResourceRootType.RESOURCE).stream()
    }
}
