/*
 * Maps a content entry to a stream of its test source folders, so a flatMap over content entries
 * yields every test root.
 */
package com.lorveno.codegenerator.intention

import com.intellij.openapi.roots.ContentEntry
import com.intellij.openapi.roots.SourceFolder
import org.jetbrains.jps.model.java.JavaSourceRootType
import java.util.function.Function
import java.util.stream.Stream

internal object TestSourceFolderMapper : Function<ContentEntry?, Stream<SourceFolder?>?> {
    override fun apply(contentEntry: ContentEntry?): Stream<SourceFolder?>? {
        // Although declared nullable, this never returns null, because the helper always returns a
        // stream.
        return getTestSourceFolders(contentEntry)
    }

    fun getTestSourceFolders(contentEntry: ContentEntry?): Stream<SourceFolder?> {
        // Only TEST_SOURCE folders are returned, leaving production roots out; a null entry
        // throws.
        return contentEntry!!.getSourceFolders(JavaSourceRootType.TEST_SOURCE).stream()
    }
}
