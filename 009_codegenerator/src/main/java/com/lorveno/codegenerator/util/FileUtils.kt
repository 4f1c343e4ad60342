package com.lorveno.codegenerator.util

import java.io.File
import java.nio.charset.StandardCharsets

object FileUtils {
    /**
     * Writes the lines to the file at [fullPath] (its folders made when missing), replacing what it held.
     * [fileName] names the file in the error when it can't be written.
     */
    @JvmStatic
    fun writeFiles(fullPath: String, lines: List<String>, fileName: String) {
        val file = File(fullPath)
        // The folders are made first. A failure here shows up only as the write error below.
        file.parentFile?.mkdirs()
        try {
            // The lines are joined with the platform line separator, with none after the last
            // line, and written as UTF-8.
            file.writeText(lines.joinToString(System.lineSeparator()), StandardCharsets.UTF_8)
        } catch (e: Exception) {
            throw IllegalStateException("can't write $fileName", e)
        }
    }
}
