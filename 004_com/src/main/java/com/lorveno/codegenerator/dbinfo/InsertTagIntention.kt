/*
 * Intention for writable mapper XML files, as judged by XmlMapperUtil, that acts on a '<' or '<='
 * just before the caret. isAvailable decides from the two characters behind the caret. invoke
 * checks them again, runs ReplaceOneCharTask or ReplaceTwoCharsTask inside a write command, then
 * moves the caret 13 characters past its old offset. The family name and text come from the
 * companion's decoded strings.
 */
package com.lorveno.codegenerator.dbinfo

import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.xml.XmlFile
import com.intellij.util.IncorrectOperationException

class InsertTagIntention : PsiElementBaseIntentionAction() {

  @Throws(IncorrectOperationException::class)
  public override fun invoke(project: Project, editor: Editor, element: PsiElement) {
    val psiDocumentManager = PsiDocumentManager.getInstance(project)
    val offset = editor.caretModel.offset // this would be the one after the cursor char.
    val text = element.originalElement.containingFile.text
    // Offsets below 3 return without editing; isAvailable already rejects offsets below 4.
    if (offset < 3) {
      return
    }
    val document = psiDocumentManager.getDocument(element.containingFile) ?: return
    val previous = text[offset - 1]
    val earlierChar = text[offset - 2]
    // For example, with text "a <" and the caret at 3, previous is '<' and the one-char task runs.
    // With "a<=" at 3, previous '=' and earlierChar '<' select the two-char task. A '=' not
    // preceded by '<' does nothing.
    if (previous == '<') {
      run {
        WriteCommandAction.runWriteCommandAction(project, ReplaceOneCharTask(document, offset, psiDocumentManager))
      }
      // The caret moves only after the write command returns, to 13 characters past the pre-edit
      // offset.
      editor.caretModel.moveToOffset(offset + 13)
    } else if (previous == '=' && earlierChar == '<') {
      // we need to replace the char and move the cursor manually.
      run {
        WriteCommandAction.runWriteCommandAction(project, ReplaceTwoCharsTask(document, offset, psiDocumentManager))
      }
      editor.caretModel.moveToOffset(offset + 13)
    }
  }

  public override fun isAvailable(project: Project, editor: Editor, element: PsiElement): Boolean {
    val topLevelFile = InjectedLanguageManager.getInstance(project).getTopLevelFile(element)
    // The top-level file is tested rather than the element's own file, so carets inside injected
    // fragments are judged by the host mapper XML.
    if (topLevelFile is XmlFile && topLevelFile.isWritable && XmlMapperUtil.isMapperFile(topLevelFile)) {
      val offset = editor.caretModel.offset // this would be the one after the cursor char.
      val text = element.originalElement.containingFile.text
      // so if the previous chars are < or <= ,then we can replace them.
      if (offset < 4) {
        return false
      }
      val previous = text[offset - 1]
      val earlierChar = text[offset - 2]
      // Because && binds tighter than ||, this reads previous == '<' or (previous == '=' and
      // earlierChar == '<').
      return previous == '<' || previous == '=' && earlierChar == '<'
    }
    return false
  }

  public override fun getFamilyName(): String {
    return strings[3]
  }

  public override fun getText(): String {
    return strings[5]
  }

  companion object {
    private val strings: Array<String>

    // the strings are stored in two parts of chunks xor-ed with a seed and a rotating key; each following chunk is preceded by its length
    init {
      val decoded = arrayOfNulls<String>(8)
      var count = 0
      for ((encoded, firstChunkLength, seed) in listOf(Triple("", 7, 121), Triple("", 17, 35))) {
        var chunkLength = firstChunkLength
        var index = -1
        while (true) {
          index++
          val chars = encoded.substring(index, index + chunkLength).toCharArray()
          for (j in chars.indices) {
            val key = when (j % 7) {
              0 -> 58
              1 -> 63
              2 -> 54
              3 -> 20
              4 -> 2
              5 -> 74
              else -> 79
            }
            chars[j] = (chars[j].code xor (seed xor key)).toChar()
          }
          decoded[count++] = String(chars).intern()
          index += chunkLength
          if (index >= encoded.length) {
            break
          }
          chunkLength = encoded[index].code
        }
      }
      strings = decoded as Array<String>
    }
  }
}
