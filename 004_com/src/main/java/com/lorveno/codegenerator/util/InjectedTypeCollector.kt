/*
 * Walks the XML text nodes under the element it is accepted on, finds CodeGen files injected into
 * them, and records one entry per such file in the caller's types map. The tag is used only to get
 * the project's injection manager. Each key is the injected file's whole text. Each value comes
 * from the resolved type of the last reference on the file's first ParamElement: one of two lookup
 * strings for String or Date, else an empty string. The companion builds its string table once,
 * through decodeLookupStrings.
 */
package com.lorveno.codegenerator.util

import com.lorveno.codegenerator.highlighting.CodeGenFile
import com.lorveno.codegenerator.psi.elements.ParamElement
import com.lorveno.codegenerator.reference.ParamReference
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.psi.XmlRecursiveElementWalkingVisitor
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlText
import java.util.Date

class InjectedTypeCollector(val tag: XmlTag,val types: MutableMap<String,String>) : XmlRecursiveElementWalkingVisitor() {
    companion object {
        private val lookupStrings = decodeLookupStrings(4, arrayOf("", ""), intArrayOf(5, 26), intArrayOf(26, 118), intArrayOf(86, 125, 15, 74, 80, 123, 118))
    }
    override fun visitXmlText(text: XmlText?) {
        // The key is fetched once per text node and only checked for null, to decide whether the
        // loop stops after its first injected file.
        val key = CodegenXmlUtil.injectedKey()
        if(text != null){
            val injectedManager = InjectedLanguageManager.getInstance(tag.project)
            // Each entry pairs an injected PSI file with its text range; a null result means
            // nothing is injected into this text node.
            val injectedPsis = injectedManager.getInjectedPsiFiles(text)
            if(injectedPsis != null){
                for(injected in injectedPsis){
                    if(injected.first is CodeGenFile) {
                        // we got the gen file.
                        val paramElem = PsiTreeUtil.findChildOfType(injected.first, ParamElement::class.java)
                        paramElem?.let {
                            val pelem = paramElem.references
                            if(pelem.isNotEmpty()){
                                // The last reference on the element is used, so an element with
                                // several references is typed by the final one.
                                val paramRef = pelem[pelem.size-1]
                                if(paramRef is ParamReference){
                                    paramRef.resolvedType()?.let {
                                        val canonicalText = it.canonicalText
                                        // For example, a parameter resolving to java.util.Date
                                        // stores lookupStrings[0], while one resolving to an int
                                        // stores an empty string.
                                        val newVal = when(canonicalText){
                                            String::class.java.canonicalName ->{
                                                lookupStrings[1]
                                            }
                                            Date::class.java.canonicalName->{
                                                lookupStrings[0]
                                            }
                                            else -> ""
                                        }
                                        // Two injected files with identical text share a key, so
                                        // the later one overwrites the earlier.
                                        types.put((injected.first as CodeGenFile).text,newVal)
                                    }
                                }
                            }
                        }
                    }
                    // without a key only the first injected file is handled
                    if(key == null){
                        break
                    }
                }
            }
        }
    }
}

// Each segment holds length-prefixed chunks; every chunk is XORed with its segment's seed and a repeating key.
private fun decodeLookupStrings(count: Int, segments: Array<String>, firstLengths: IntArray, seeds: IntArray, key: IntArray): Array<String> {
    val strings = arrayOfNulls<String>(count)
    var index = 0
    for (segment in segments.indices) {
        val data = segments[segment]
        // Only the first chunk's length comes from firstLengths; each later length is read from
        // the single character just before that chunk.
        var length = firstLengths[segment]
        var position = 0
        while (true) {
            val chars = data.substring(position, position + length).toCharArray()
            for (i in chars.indices) {
                // The key index restarts at zero for every chunk, while the seed is fixed per
                // segment.
                chars[i] = (chars[i].toInt() xor (seeds[segment] xor key[i % key.size])).toChar()
            }
            // The index runs on across segments, so chunks of the second segment follow those of
            // the first in the result.
            strings[index++] = String(chars).intern()
            position += length
            if (position >= data.length) {
                break
            }
            length = data[position].toInt()
            position++
        }
    }
    // The count must be at least the total number of chunks, or the write at index throws.
    @Suppress("UNCHECKED_CAST")
    return strings as Array<String>
}
