/*
 * Wraps one export job as a Callable so an executor can run it on another thread. call simply runs
 * execute. execute hands the file type, the column-type map and the export settings, all fixed at
 * construction, to Exporter.io.export. Any exception from the export leaves through call, and an
 * ExecutorService reports it from the job's Future. The job returns Unit, so callers only wait for
 * completion or failure.
 */
package com.lorveno.codegenerator.generate

import com.lorveno.codegenerator.config.ExportSettings
import com.lorveno.codegenerator.config.FileType2
import java.util.concurrent.Callable

/**
 * columnTypes is star-projected, so a map of any key and value types is accepted and passed on
 * unchanged.
 */
internal class GenerateTask(private val columnMap: FileType2, private val columnTypes: Map<*, *>,
                            private val settings: ExportSettings) : Callable<Unit> {

    override fun call() {
        execute()
    }

    /**
     * Calling execute directly runs the export on the caller's thread, without going through an
     * executor.
     */
    fun execute() {
        Exporter.io.export(columnMap, columnTypes, settings)
    }

    companion object {
        // Decodes the string table used by this class.
        private val messages: Array<String> = run {
            val decoded = Array(2, { "" })
            var index = 0
            var encoded = ""
            var length = "".length
            var chunkLength = '\b'
            var position = -1
            l1@ while (true) {
                position++
                val chars = encoded.substring(position, position + chunkLength.toInt()).toCharArray()
                var charCount = chars.size
                val buffer = chars
                val key = 43
                var charIndex = 0
                while (true) {
                    val count = charCount
                    val bufferCopy = buffer
                    val keyCopy = key
                    charCount = count
                    if (count <= charIndex) {
                        val text = String(buffer).intern()
                        val countCopy = charCount
                        decoded[index++] = text
                        position += chunkLength.toInt()
                        if (position < length) {
                            chunkLength = encoded[position]
                            continue@l1
                        }
                        break@l1
                    }
                    val target = buffer
                    val xorKey = key
                    val slot = charIndex
                    val original = target[slot]
                    val mask: Int = when (charIndex % 7) {
                        0 ->
                            114
                        1 ->
                            5
                        2 ->
                            77
                        3 ->
                            59
                        4 ->
                            18
                        5 ->
                            50
                        else ->
                            11
                    }
                    // For example, at index 0 the mask is 114, so the character is XORed with 43
                    // xor 114 = 89.
                    target[slot] = (original.toInt() xor (xorKey xor mask)).toChar()
                    charIndex++
                }
            }
            decoded
        }
    }

}
