/*
 * Saves a prompt as a text file under the system temp directory and opens it in the editor,
 * returning null if writing or locating the file fails.
 */
package com.lorveno.codegenerator.prompt

import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.Paths
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object PromptFileUtils {

    /**
     * Write the diff prompt to a temp file and open it in the IDE editor.
     * Returns the opened VirtualFile, or null on failure.
     */
    fun writeAndOpen(project: Project, result: SchemaDiffService.DiffResult, promptText: String): VirtualFile? {
        val file = writePromptFile(result, promptText) ?: return null
        FileEditorManager.getInstance(project).openFile(file, true)
        return file
    }

    private fun writePromptFile(result: SchemaDiffService.DiffResult, promptText: String): VirtualFile? {
        return try {
            val tmpDir = Paths.get(System.getProperty("java.io.tmpdir"), "mybatis-code-helper-prompts")
            Files.createDirectories(tmpDir)
            // Blank table names become schema-diff, and characters other than letters, digits,
            // dot, underscore and hyphen become underscores, so "user order" yields "user_order".
            val sanitizedTable = result.tableName.ifBlank { "schema-diff" }.replace(Regex("[^A-Za-z0-9._-]"), "_")
            val timestamp = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss").format(LocalDateTime.now())
            // The timestamp has one-second resolution, so two prompts for the same table within
            // one second overwrite each other.
            val promptFile = tmpDir.resolve("$sanitizedTable-$timestamp.txt")
            Files.write(promptFile, promptText.toByteArray(StandardCharsets.UTF_8))
            // Refreshing makes the virtual file system see the new file, and a null lookup is
            // passed back as null.
            LocalFileSystem.getInstance().refreshAndFindFileByNioFile(promptFile)
        } catch (_: Exception) {
            null
        }
    }
}
