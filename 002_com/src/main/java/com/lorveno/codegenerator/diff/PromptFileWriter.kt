/*
 * Saves prompt text to a file under the JVM temp directory and opens it in an editor tab.
 * writeAndOpen delegates to writePromptFile. If that returns null, nothing is opened and null goes
 * back to the caller. Otherwise the file is opened with focus, and its VirtualFile is returned.
 */
package com.lorveno.codegenerator.diff

import com.lorveno.codegenerator.diff.TableDiffer.DiffResult
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.Paths
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object PromptFileWriter {

    fun writeAndOpen(project: Project, result: DiffResult, content: String): VirtualFile? {
        val virtualFile = writePromptFile(result, content) ?: return null
        FileEditorManager.getInstance(project).openFile(virtualFile, true)
        return virtualFile
    }

    // Writes the prompt to a timestamped file in the temp directory; null if anything fails.
    private fun writePromptFile(result: DiffResult, content: String): VirtualFile? {
        return try {
            val dir = Paths.get(System.getProperty("java.io.tmpdir"), "mybatis-code-helper-prompts")
            Files.createDirectories(dir)

            // A blank table name becomes "schema-diff", and any character other than a letter,
            // digit, dot, underscore or hyphen becomes an underscore, so "my table" becomes
            // "my_table".
            val safeTable = result.tableName.ifBlank { "schema-diff" }.replace(Regex("[^A-Za-z0-9._-]"), "_")
            // The timestamp has one-second resolution, so two writes for the same table within one
            // second resolve to the same file name.
            val timestamp = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss").format(LocalDateTime.now())
            val fileName = "$safeTable-$timestamp.txt"
            val promptPath = dir.resolve(fileName)
            Files.write(promptPath, content.toByteArray(StandardCharsets.UTF_8))

            // Refreshing makes the virtual file system see the file just written; a plain lookup
            // could return null for it.
            LocalFileSystem.getInstance().refreshAndFindFileByNioFile(promptPath)
        } catch (ex: Exception) {
            null
        }
    }
}
