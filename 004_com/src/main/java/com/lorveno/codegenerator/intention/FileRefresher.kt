/*
 * Refreshes the IDE's virtual file view of one java.io.File, synchronously and without recursion,
 * so that a file just written to disk becomes visible.
 */
package com.lorveno.codegenerator.intention

import com.intellij.openapi.vfs.LocalFileSystem
import java.io.File

class FileRefresher(private val file: File) : Runnable {

    override fun run() {
        val file = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file)
        // If the file cannot be found, the lookup returns null and nothing is refreshed.
        file?.refresh(false, false)
    }
}
