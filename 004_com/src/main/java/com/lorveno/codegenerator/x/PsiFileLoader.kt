/*
 * Loads the current on-disk contents of a file path as a PSI file for a project. loadPsiFile
 * reloads the file's document from disk before asking for its PSI, and decodeStrings builds the
 * message table printed when loading fails.
 */
package com.lorveno.codegenerator.x

import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import java.io.File

object PsiFileLoader {

    // 字符串表，加载时解码
    private val strings: List<String> = decodeStrings("", 7, 107)

    fun loadPsiFile(project: Project, filePath: String?): PsiFile? {

        if (filePath == null) return null
        // A path with no virtual file or no document fails the !! checks; that and any other
        // exception print strings[1] and return null.
        try {
            val docMgr = FileDocumentManager.getInstance()
            val ideaFile = LocalFileSystem.getInstance().findFileByIoFile(File(filePath))
            val doc = docMgr.getDocument(ideaFile!!)!!
            // Reloading discards unsaved editor changes, so the returned PSI reflects the file as
            // stored on disk.
            FileDocumentManager.getInstance().reloadFromDisk(doc)
            return PsiDocumentManager.getInstance(project).getPsiFile(doc)
        }catch (e: java.lang.Exception) {
            println(strings[1])
            return null
        }
    }

    /**
     * Same chunked XOR scheme as ModuleFileResolver.decodeStrings, but with its own key table.
     */
    private fun decodeStrings(packed: String, firstLength: Int, seed: Int): List<String> {
        val keys = intArrayOf(35, 104, 1, 33, 100, 86, 102)
        val result = ArrayList<String>()
        var length = firstLength
        var index = 0
        while (true) {
            val chars = packed.substring(index, index + length).toCharArray()
            for (i in chars.indices) {
                chars[i] = (chars[i].toInt() xor (seed xor keys[i % 7])).toChar()
            }
            result.add(String(chars).intern())
            index += length
            if (index >= packed.length) break
            length = packed[index].toInt()
            index++
        }
        return result
    }

}
