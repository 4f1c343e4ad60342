package com.lorveno.codegenerator.util

import java.io.File

/**
 * Writes generated text to a file, creating its folders; the lines are joined with line breaks.
 */
object GeneratedFileWriter {
    @JvmStatic
    fun write(path: String, lines: List<String>, fileName: String) {
        val file = File(path)
        // A path without a parent folder skips this step.
        file.parentFile?.mkdirs()
        // Replaces any existing content; no line break is added after the last line.
        file.writeText(lines.joinToString("\n"), Charsets.UTF_8)
    }
}
