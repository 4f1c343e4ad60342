/*
 * Applies a generated mapper change in one run: two new XML tags go under a parent tag, the XML
 * document is synced with the PSI, then a method is added to the Java class and that class is
 * reformatted. GenerateFlags.fetchCode is read first, and a result of 0 also resets
 * ConfigHolder.configurables at the end.
 */
package com.lorveno.codegenerator.action2

import com.lorveno.codegenerator.myconfigurable.ConfigHolder
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiMethod
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.codeStyle.JavaCodeStyleManager
import com.intellij.psi.xml.XmlTag

internal class MapperWriteAction(
    private val parentTag: XmlTag, private val firstTag: XmlTag, private val secondTag: XmlTag,
    private val project: Project, private val result: AnalysisResult, private val targetClass: PsiClass?, private val method: PsiMethod
) : Runnable {

    override fun run() {
        val flagsCode = GenerateFlags.fetchCode()

        // Refreshes the virtual file system before any PSI edit so the edits work on current file
        // contents.
        VirtualFileManager.getInstance().syncRefresh()

        // Both tags are added in order, so firstTag ends up before secondTag under parentTag.
        parentTag.addSubTag(firstTag, false)
        parentTag.addSubTag(secondTag, false)
        val instance = PsiDocumentManager.getInstance(project)
        val file = result.xmlFile
        // result.xmlFile and targetClass must be set; the non-null assertions throw otherwise.
        val document = instance.getDocument(file!!)
        // The tag edits leave the document blocked; it must be unblocked and committed before
        // further PSI work relies on it.
        instance.doPostponedOperationsAndUnblockDocument(document!!)
        instance.commitDocument(document)
        targetClass!!.add(method)
        // Reformatting and shortening references run after the method is added, so they cover its
        // new code.
        CodeStyleManager.getInstance(project).reformat(targetClass)
        JavaCodeStyleManager.getInstance(project).shortenClassReferences(targetClass)
        if (flagsCode == 0) {
            ConfigHolder.configurables = arrayOfNulls<ConfigHolder>(4)
        }
    }
}
