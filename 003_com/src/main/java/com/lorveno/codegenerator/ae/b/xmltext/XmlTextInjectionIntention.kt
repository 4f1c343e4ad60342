/*
 * Wraps a code element that is injected into XML text with text taken from an encoded string
 * table, choosing the wrapping by the nearest recognised word that precedes the element inside the
 * same XmlText. invoke maps the element's range from injected coordinates into the host file and
 * collects the words of the host text that lie before it. It then tests those words from the last
 * one back to the first against a few keywords; the first match either inserts an opening text and
 * a closing text through a write command or shows an error dialog. Every user-visible string comes
 * from decryptString, which decodes table slots filled once by the companion's init block and
 * caches each result.
 */
package com.lorveno.codegenerator.ae.b.xmltext

import com.lorveno.codegenerator.xml.tasks.BaseAction
import com.lorveno.codegenerator.visitor.CodeElement
import com.lorveno.codegenerator.startup.ProfileRegistry
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlText

/**
 * Editor action whose availability and labels come from BaseAction overrides; invoke does all
 * edits through the PSI document of the host XML file.
 */
class XmlTextInjectionIntention : BaseAction() {

  override fun isAvailable(project: Project, editor: Editor?, element: PsiElement): Boolean {
    if (element is CodeElement) {
      return true
    }
    return element.parent is CodeElement
  }

  override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
    // Stops silently, with no dialog, when ProfileRegistry.canUse reports false for this project.
    if (!ProfileRegistry.canUse(project)) {
      return
    }
    val parent = element.parent
    // The parent is tried before the element, so a token inside a CodeElement acts on that whole
    // element.
    val codeElement = parent as? CodeElement ?: element as? CodeElement ?: return
    val text = codeElement.text
    val xmlTextContext = PsiTreeUtil.getContextOfType(element, XmlText::class.java)
    if (xmlTextContext == null) {
      Messages.showErrorDialog(decryptString(-20583, -27680), decryptString(-20590, 22582))
      return
    }
    val injectedLanguageManager = InjectedLanguageManager.getInstance(project)
    val injectionHost = injectedLanguageManager.getInjectionHost(element)
    val xmlText = injectionHost as? XmlText ?: return
    // Offsets are converted to host-file coordinates so they can be compared with the XmlText
    // range and used directly on the host document.
    val elementTextRange =
        injectedLanguageManager.injectedToHost(element, element.textRange)
    val rangeStart = elementTextRange.startOffset
    val rangeEnd = elementTextRange.endOffset
    val xmlTextRange = xmlText.textRange
    val startOffset = xmlTextRange.startOffset
    val endOffset = xmlTextRange.endOffset
    // Both checks require the mapped range to lie fully inside the XmlText; otherwise nothing
    // happens.
    if (startOffset > rangeStart) {
      return
    }
    if (endOffset < rangeEnd) {
      return
    }

    // Text of the XmlText before the element, e.g. startOffset 100 and rangeStart 120 give its
    // first 20 characters.
    var pendingTypeExp = xmlText.text.substring(0, rangeStart - startOffset)
    val split = pendingTypeExp.split(decryptString(-20587, 31035).toRegex())
    val exps = mutableListOf<LayoutSpec>()
    var nameStart = -1
    // Collects runs of letters and digits; a run is closed only by a following non-alphanumeric
    // character, so a word that runs up to the element itself is not recorded.
    for (index in pendingTypeExp.indices) {
      val c = pendingTypeExp[index]
      if (nameStart == -1) {
        if (c.isLetterOrDigit()) {
          nameStart = index
        }
      } else {
        if (c.isLetterOrDigit()) {
        } else {
          val spec = LayoutSpec()
          val substring = pendingTypeExp.substring(nameStart, index)
          spec.name = substring
          // width and height hold the word's start and end indices within the prefix, not sizes.
          spec.width = nameStart
          spec.height = index
          exps.add(spec)
          // reset the nameStart
          nameStart = -1
        }
      }
    }
    // Walking in reverse checks the word closest to the element first, and the first keyword match
    // ends the method.
    for (exp in exps.asReversed()) {
      val name = exp.name
      when (name.lowercase()) {
        decryptString(-20607, -6583) -> {
          replaceInjectedText(exp, startOffset, rangeEnd, xmlText, project,
              decryptString(-20592, 10461) + text + decryptString(-20578, 7004))
          return
        }
        decryptString(-20580, -10867) -> {
          // insert right after the matched word instead of at its start
          val startIndex = exp.width + decryptString(-20580, -10867).length
          exp.height
          var insertStart = startIndex + startOffset
          var startText = decryptString(-20604, 2911) + text + decryptString(-20581, 17603)
          var endText = decryptString(-20601, -2017)
          val endInText = rangeEnd - startOffset
          val indexEnd = xmlText.text.indexOf("", endInText)
          var insertEnd = indexEnd + startOffset
          // Nothing is inserted when the XML file has no document.
          var document: Document? = PsiDocumentManager.getInstance(project).getDocument(xmlText.containingFile)
          if (document != null) {
            // Both inserts run in one write command, so they form a single undoable edit.
            WriteCommandAction.runWriteCommandAction(project, Runnable {
              document!!.replaceString(insertStart, insertStart, startText)
              // The closing text is shifted by startText.length because the first insert lies
              // earlier and pushed later text right; e.g. insertStart 110, insertEnd 130 and a
              // 5-character startText put it at 135.
              document!!.replaceString(insertEnd + startText.length, insertEnd + startText.length, endText)
            })
          }
          return
        }
        decryptString(-20582, -24464) -> {
          replaceInjectedText(exp, startOffset, rangeEnd, xmlText, project,
              decryptString(-20592, 10461) + text + decryptString(-20578, 7004))
          return
        }
        // This keyword leads to an error dialog and no edit.
        decryptString(-20591, 11481) -> {
          Messages.showErrorDialog(
              decryptString(-20579, 11155),
              decryptString(-20590, 22582))
          return
        }
      }
    }

  }

  /**
   * Inserts [replaceText] at the start of the word described by [spec] and a closing text
   * behind the injected element, both inside the document that holds [text].
   */
  private fun replaceInjectedText(spec: LayoutSpec, start: Int, end: Int, text: XmlText, project: Project,
                                  replaceText: String) {
    val specStart = spec.width
    spec.height
    // Converts the word start from prefix-relative to file offset by adding the XmlText start.
    var parentOffsetStart = specStart + start
    var tempParent = replaceText
    var typeText = decryptString(-20601, -2017)
    val rangeEnd = end - start
    var indexTypeParaEnd = text.text.indexOf("", rangeEnd) + start
    var document: Document? = null
    document = PsiDocumentManager.getInstance(project).getDocument(text.containingFile)
    if (document != null) {
      WriteCommandAction.runWriteCommandAction(project, Runnable {
        document!!.replaceString(parentOffsetStart, parentOffsetStart, tempParent)
        // As in invoke, the closing insert is offset by the opening text's length, which was
        // already inserted at an earlier position.
        document!!.replaceString(indexTypeParaEnd + tempParent.length, indexTypeParaEnd + tempParent.length, typeText)
      })
    }
  }

  override fun getText(): String {
    // The action's label, read from the same table as the dialog texts.
    return decryptString(-20608, -19049)
  }

  companion object {
    // per-position keys used while unpacking the encoded string table
    private val CHUNK_KEYS = intArrayOf(24, 24, 108, 64, 47, 34, 47)

    // seed for each possible value of the first encoded character
    private val SEED_TABLE = intArrayOf(
        79, 112, 233, 163, 232, 2, 162, 212, 28, 161,
        136, 48, 192, 237, 59, 54, 143, 51, 247, 145,
        210, 98, 138, 107, 77, 250, 191, 33, 34, 248,
        166, 176, 160, 64, 92, 123, 14, 150, 180, 38,
        202, 26, 184, 235, 9, 187, 74, 21, 118, 154,
        82, 43, 35, 251, 142, 69, 156, 102, 91, 15,
        52, 200, 41, 148, 13, 93, 170, 234, 185, 149,
        132, 72, 245, 236, 131, 126, 31, 174, 19, 224,
        104, 17, 86, 12, 116, 209, 188, 194, 211, 4,
        75, 32, 6, 25, 244, 96, 243, 10, 214, 254,
        20, 159, 89, 127, 106, 230, 171, 125, 172, 101,
        249, 45, 53, 24, 140, 130, 201, 220, 78, 203,
        47, 23, 70, 186, 120, 182, 100, 83, 87, 5,
        137, 121, 153, 97, 90, 241, 183, 193, 105, 80,
        204, 37, 3, 135, 129, 229, 177, 255, 124, 238,
        8, 179, 119, 228, 46, 189, 110, 207, 84, 111,
        65, 57, 216, 99, 218, 117, 157, 199, 115, 113,
        222, 18, 0, 227, 242, 175, 146, 55, 128, 1,
        144, 85, 114, 44, 11, 58, 223, 197, 226, 60,
        27, 139, 50, 42, 22, 215, 63, 167, 134, 103,
        196, 88, 231, 73, 68, 240, 141, 147, 71, 252,
        239, 151, 95, 122, 39, 195, 246, 40, 155, 81,
        181, 108, 49, 56, 206, 94, 190, 158, 164, 198,
        29, 253, 76, 36, 67, 168, 152, 178, 109, 61,
        30, 16, 205, 169, 217, 208, 133, 165, 213, 225,
        219, 62, 173, 66, 221, 7
    )

    /**
     * Filled once by init with 24 slots; decodedStrings caches each slot's decoded value the first
     * time it is requested.
     */
    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    /**
     * Unpacks two runs in turn, the first starting with chunk length 10 and base 65, the second
     * with 4 and 115; each chunk is XORed per position with base XOR CHUNK_KEYS[pos % 7], and the
     * character after a chunk gives the next chunk's length.
     */
    init {
      val strings = arrayOfNulls<String>(24)
      var count = 0
      var data = ""
      var dataLength = data.length
      var chunkLength = 10
      var index = -1
      var xorBase = 65
      var secondPart = false
      while (true) {
        index++
        val chars = data.substring(index, index + chunkLength).toCharArray()
        for (pos in chars.indices) {
          chars[pos] = (chars[pos].toInt() xor (xorBase xor CHUNK_KEYS[pos % 7])).toChar()
        }
        strings[count++] = String(chars).intern()
        index += chunkLength
        if (index < dataLength) {
          // the next character holds the length of the following chunk
          chunkLength = data[index].toInt()
          continue
        }
        if (secondPart) {
          break
        }
        data = ""
        dataLength = data.length
        chunkLength = 4
        index = -1
        xorBase = 115
        secondPart = true
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(24)
    }

    private fun decryptString(id: Int, key: Int): String {
      // Keeps the low 16 bits of id XOR a fixed mask; the result must be a valid slot index from 0
      // to 23.
      val slot = (id xor 0xffffaf90.toInt()) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        val seed = SEED_TABLE[chars[0].toInt() and 0xff]
        // The low byte of key feeds even positions and the next byte feeds odd ones, each minus
        // the seed and wrapped into 0..255, e.g. low byte 16 with seed 40 gives 232.
        var evenKey = (key and 0xff) - seed
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((key and 0xffff) ushr 8) - seed
        if (oddKey < 0) {
          oddKey += 256
        }
        for (pos in chars.indices) {
          if (pos % 2 == 0) {
            chars[pos] = (chars[pos].toInt() xor evenKey).toChar()
            // Rotates the 8-bit key right by 3 and XORs it with the decoded character, so each
            // character depends on all earlier characters of the same parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[pos].toInt()) and 0xff
          } else {
            chars[pos] = (chars[pos].toInt() xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[pos].toInt()) and 0xff
          }
        }
        // Interned and cached, so later calls for the same slot skip decoding and ignore their
        // key.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}
