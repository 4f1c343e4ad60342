/*
 * Appends a sub-tag to its parent, then commits pending PSI changes to the document, reformats the
 * whole file and places the caret on the last child of the root tag.
 */
package com.lorveno.codegenerator.xml.tasks

import com.intellij.codeInsight.CodeInsightUtil
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag

internal class AddSubTagAndReformatTask(
  private val parentTag: XmlTag,
  private val subTag: XmlTag,
  private val project: Project,
  private val file: XmlFile,
) : Runnable {
  override fun run() {
    parentTag.addSubTag(subTag, false)
    val psiDocumentManager = PsiDocumentManager.getInstance(project)
    // Throws if the file has no backing document.
    val document = psiDocumentManager.getDocument(file)!!
    // The document must be synchronized and unblocked after the PSI edit before reformatting.
    psiDocumentManager.doPostponedOperationsAndUnblockDocument(document)
    val psiFile = psiDocumentManager.getPsiFile(document)
    if (psiFile != null) {
      val codeStyleManager = CodeStyleManager
        .getInstance(project)
      codeStyleManager.reformat(psiFile)
      val rootTag = (psiFile as XmlFile).rootTag!!
      val subTags = rootTag.subTags
      // The last root sub-tag is the inserted tag only when parentTag is the root.
      CodeInsightUtil.positionCursor(project, psiFile, subTags[subTags.size - 1])
    }
  }
}
