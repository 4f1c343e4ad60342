/*
 * Checks the value of one particular attribute against the completion values offered for a related
 * attribute on an ancestor tag, and flags it when the value is not among them. The description,
 * group, display name and messages all come from a string table that the companion object decodes
 * once when the class loads. checkAttribute applies its checks in a fixed order and returns
 * silently as soon as any needed piece is missing. Only after all of them pass does it compare the
 * prefixed value against the set of completion strings.
 */
package com.lorveno.codegenerator.htmlinspection

import com.lorveno.codegenerator.util.psi.FileTypeChecker
import com.lorveno.codegenerator.completion.XmlAttributeCompletionContributor
import com.intellij.codeHighlighting.HighlightDisplayLevel
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.codeInspection.htmlInspections.HtmlLocalInspectionTool
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlFile
import org.jetbrains.annotations.Nls

class DuplicateAttributeValueInspection : HtmlLocalInspectionTool() {

  override fun getStaticDescription(): String? {
    return STRINGS[5]
  }

  override fun isEnabledByDefault(): Boolean {
    return true
  }

  override fun getDefaultLevel(): HighlightDisplayLevel {
    return HighlightDisplayLevel.WARNING
  }

  @Nls
  override fun getGroupDisplayName(): String {
    return STRINGS[3]
  }

  @Nls
  override fun getDisplayName(): String {
    return STRINGS[7]
  }

  protected override fun checkAttribute(attribute: XmlAttribute, holder: ProblemsHolder, isOnTheFly: Boolean) {
    val name = attribute.name
    if (name == null) {
      return
    }
    val valueElement = attribute.valueElement ?: return
    val value = attribute.value ?: return
    // Attributes with an empty value are left alone, so half-typed values are not flagged.
    if (valueElement.value.isNullOrEmpty()) {
      return
    }
    // Only the attribute whose name equals STRINGS[9] is inspected; every other attribute returns
    // here.
    if (name != STRINGS[9]) {
      return
    }
    val parentTag = attribute.parent ?: return
    val file = parentTag.containingFile ?: return
    if(file !is XmlFile ){
      return
    }
    val fileKey = FileTypeChecker.getFileKey(file) ?: return
    // The allowed values come from completions for the STRINGS[12] attribute on the ancestor tag
    // found by FileTypeChecker, not from this tag.
    val ancestorTag = FileTypeChecker.getParentTag(parentTag) ?: return
    val ancestorAttribute = ancestorTag.getAttribute(STRINGS[12]) ?: return
    val completions = XmlAttributeCompletionContributor.getValues(fileKey, ancestorAttribute.valueElement ?: return) ?: return
    val set = completions.map { it.lookupElement.lookupString }.toSet()
    // The prefix is prepended before the lookup, so with prefix "a" and value "b" the string "ab"
    // is searched for.
    val fullValue = FileTypeChecker.getAttributePrefix(attribute) + value
    if (set.contains(fullValue)) {
      return
    }
    // If any completion has an empty lookup string, the problem is reported as a weak warning with
    // STRINGS[2] instead of the normal STRINGS[4] warning.
    val emptyItems = completions.filter { it.lookupElement.lookupString == "" }
    if (emptyItems.isNotEmpty()) {
      holder.registerProblem(valueElement, STRINGS[2], ProblemHighlightType.WEAK_WARNING)
      return
    }
    holder.registerProblem(valueElement, STRINGS[4], ProblemHighlightType.GENERIC_ERROR_OR_WARNING)
  }

  companion object {
    /**
     * Cycled by character position modulo 7 in decodeChunks.
     */
    private val XOR_TABLE = intArrayOf(88, 53, 23, 11, 25, 84, 54)

    // Strings are kept encoded and decoded once when the class loads
    private val STRINGS: Array<String> = decodeStrings()

    private fun decodeStrings(): Array<String> {
      val strings = arrayOfNulls<String>(13)
      // The returned index is where the second call continues filling the same array.
      val index = decodeChunks("", '\u0014', 37, strings, 0)
      decodeChunks("", '\u0019', 71, strings, index)
      @Suppress("UNCHECKED_CAST")
      return strings as Array<String>
    }

    // Each chunk is prefixed by its length; the first chunk's length is passed in
    private fun decodeChunks(data: String, firstLength: Char, key: Int, out: Array<String?>, start: Int): Int {
      var index = start
      var length = firstLength.code
      var offset = 0
      while (true) {
        val chars = data.substring(offset, offset + length).toCharArray()
        for (i in chars.indices) {
          // Each character is XORed with the key combined with the table entry for its position.
          chars[i] = (chars[i].code xor (key xor XOR_TABLE[i % 7])).toChar()
        }
        out[index++] = String(chars).intern()
        offset += length
        // Returns the next free slot in out so callers can chain calls.
        if (offset >= data.length) {
          return index
        }
        // The character right after a chunk gives the next chunk's length and is skipped before
        // that chunk is read.
        length = data[offset].code
        offset++
      }
    }
  }

}
