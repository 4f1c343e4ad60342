/*
 * Recursively searches XML tags for one of a given kind whose attribute, chosen by a lookup
 * string, has the same value as the given attribute. It reports the tag through two Ref holders
 * owned by the caller. Once found is set, each later visitXmlTag returns at once, so the first
 * match in walk order wins.
 */
package com.lorveno.codegenerator.util

import com.intellij.psi.PsiElement
import com.intellij.psi.XmlRecursiveElementWalkingVisitor
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlTag
import kotlin.jvm.internal.Ref

class MatchingTagVisitor(val found: Ref.BooleanRef, val attribute: XmlAttribute, val result: Ref.ObjectRef<PsiElement?>) : XmlRecursiveElementWalkingVisitor() {
    companion object {
        private val lookupStrings = decodeLookupStrings(6, arrayOf("", ""), intArrayOf(3, 7), intArrayOf(112, 66), intArrayOf(67, 20, 49, 95, 77, 28, 13))
    }
    override fun visitXmlTag(tag: XmlTag) {
        // A caller can also pass found already true to skip the whole walk.
        if(found.element){
            return
        }
        val name = tag.name
        if(name == lookupStrings[4]){
            val attr = tag.getAttribute(lookupStrings[3])
            // A missing attribute or one without a value never matches, even when the given
            // attribute's value is null.
            if(attr != null && attr.value != null && attr.value.equals(attribute.value)){
                result.element = tag
                found.element = true
                // A matched tag's children are never visited.
                return
            }
        }
        // A tag of the searched kind whose attribute differs still reaches this check, and is
        // descended into unless its name is one of the two excluded ones.
        when(name){
            lookupStrings[0], lookupStrings[1] ->{
                // tags of these kinds are not descended into
            }
            else -> super.visitXmlTag(tag)
        }
    }
}

// Each segment holds length-prefixed chunks; every chunk is XORed with its segment's seed and a repeating key.
private fun decodeLookupStrings(count: Int, segments: Array<String>, firstLengths: IntArray, seeds: IntArray, key: IntArray): Array<String> {
    val strings = arrayOfNulls<String>(count)
    var index = 0
    for (segment in segments.indices) {
        val data = segments[segment]
        var length = firstLengths[segment]
        var position = 0
        while (true) {
            val chars = data.substring(position, position + length).toCharArray()
            for (i in chars.indices) {
                chars[i] = (chars[i].toInt() xor (seeds[segment] xor key[i % key.size])).toChar()
            }
            strings[index++] = String(chars).intern()
            position += length
            if (position >= data.length) {
                break
            }
            length = data[position].toInt()
            position++
        }
    }
    @Suppress("UNCHECKED_CAST")
    return strings as Array<String>
}
