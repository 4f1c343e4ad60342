/*
 * Resolves an attribute value in a mapper XML file to named candidates and offers those candidates
 * as completion variants. findCandidates does the shared work: it builds a key from the file's
 * namespace and an attribute of the enclosing result-map tag, then looks that key up in
 * MapperIndex. From the matching Mapper files it gathers select tags whose resultMap equals the
 * key, adds tags reached through attributeTagMap, and asks TagCollector for candidates from each.
 * resolve, multiResolve and getVariants then match candidate names against a prefix from
 * MapperXmlUtils plus the typed value. Literal strings come from decode, which lazily decrypts
 * entries of a table that the companion init builds.
 */
package com.lorveno.codegenerator.xmlreference

import com.lorveno.codegenerator.dom.model.Mapper
import com.lorveno.codegenerator.index.MapperIndex
import com.lorveno.codegenerator.completion3.Icons
import com.lorveno.codegenerator.util.MapperXmlUtils
import com.lorveno.codegenerator.util.StringDistance
import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.openapi.util.TextRange
import com.intellij.psi.ElementManipulators
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiPolyVariantReference
import com.intellij.psi.ResolveResult
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.sql.psi.impl.SqlReferenceExpressionImpl
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.xml.DomManager
import org.apache.commons.lang3.StringUtils

/**
 * theElement must be an XmlAttributeValue whose parent is an XmlAttribute, because most methods
 * cast it without checking and would throw ClassCastException for any other element.
 */
class XmlAttributeReference(val theElement: PsiElement) : PsiPolyVariantReference {

    override fun getElement(): PsiElement {
        return theElement
    }

    /**
     * Covers only the value text inside the quotes, as ElementManipulators defines it, so
     * highlighting and renaming leave the quotes alone.
     */
    override fun getRangeInElement(): TextRange {
        return ElementManipulators.getValueTextRange(theElement)
    }

    /**
     * Returns the full text of the element rather than the narrower range reported by
     * getRangeInElement.
     */
    override fun getCanonicalText(): String {
        return getElement().text
    }


    /**
     * Rewrites the value through the element's registered manipulator; the !! throws if the
     * manipulator returns null.
     */
    override fun handleElementRename(newElementName: String): PsiElement {
        return ElementManipulators.getManipulator(getElement()).handleContentChange(getElement(), newElementName)!!
    }

    /**
     * Does not modify the PSI; it returns the current resolve target if there is one, otherwise
     * the element passed in.
     */
    override fun bindToElement(element: PsiElement) = resolve() ?: element

    /**
     * A soft reference is not reported as an error by the IDE when it fails to resolve.
     */
    override fun isSoft() = true

    /**
     * Returns the first candidate whose name equals, ignoring case, the prefix from
     * findXmlAttributes followed by the typed value; for example, prefix "user." and value "Name"
     * give "user.name", which matches a candidate named "User.Name".
     */
    override fun resolve(): PsiElement? {
        val key = (theElement as XmlAttributeValue)
                .value
        val candidates = findCandidates(getElement())
        val namespace = key
        val attributeValue = (theElement.parent as XmlAttribute).parent.getAttributeValue(decode(26170, 19782))
        val namespace2 = if (StringUtils.isNotBlank(attributeValue)) attributeValue!! else ""

        if (candidates.isNotEmpty()) {
            val namespace1 = MapperXmlUtils.findXmlAttributes((getElement().parent as XmlAttribute)) + namespace
            // Both sides are lower-cased before the comparison, which is what makes matching
            // case-insensitive.
            val key1 = namespace1.toLowerCase()
            candidates.forEach { candidate ->
                if (candidate.name.toLowerCase() == key1) {
                    return candidate.psiElement
                }
            }
        }
        return null
    }

    /**
     * Uses the same matching as resolve but collects every candidate with the wanted name, so
     * candidates sharing a name give several results; returns an empty array when nothing matches.
     */
    override fun multiResolve(incompleteCode: Boolean): Array<ResolveResult> {
        val resultList = ArrayList<ResolveResult>()
        val namespace = (theElement as XmlAttributeValue)
                .value
        val candidates = findCandidates(getElement())
        val attributeValue = (theElement.parent as XmlAttribute).parent.getAttributeValue(decode(26170, 19782))
        val namespace2 = if (StringUtils.isNotBlank(attributeValue)) attributeValue!! else ""
        if (candidates.isNotEmpty()) {
            val namespace1 = MapperXmlUtils.findXmlAttributes((getElement().parent as XmlAttribute)) + namespace
            val d = namespace1.toLowerCase()
            candidates.forEach { candidate ->
                if (candidate.name.toLowerCase() == d) {
                    resultList.add(ResolvedElement(candidate.psiElement))
                }
            }
        }
        return resultList.toTypedArray()
    }

    /**
     * True when any resolve target is equivalent to the element, or when a target is a SQL
     * reference expression whose own resolve result equals the element, so a SQL column expression
     * counts as referring to what it resolves to.
     */
    override fun isReferenceTo(element: PsiElement): Boolean {
        val realResolve = multiResolve(false)
        realResolve.forEach { resolveResult ->
            val realResolveElement = resolveResult.element
            val equal = element.manager.areElementsEquivalent(element, realResolveElement)
            if (equal) {
                return true
            }
            if (realResolveElement is SqlReferenceExpressionImpl) {
                val resolve = realResolveElement.resolve()
                if (element == resolve) {
                    return true
                }
            }
        }
        return false
    }

    override fun getVariants(): Array<Any> {
        val candidates = findCandidates(theElement)
        val list = ArrayList<Any>()
        val attributeValue = (theElement.parent as XmlAttribute).parent.getAttributeValue(decode(26170, 19782))
        val namespace = if (StringUtils.isNotBlank(attributeValue)) attributeValue!! else ""
        if (candidates.isNotEmpty()) {
            val namespace1 = MapperXmlUtils.findXmlAttributes(theElement.parent as XmlAttribute)
            // With a blank prefix, each candidate's full name is offered unchanged.
            if (namespace1.isBlank()) {
                candidates.forEach({ c ->
                    val candidateName = c.name
                    val type = c.type
                    list.add(PrioritizedLookupElement
                            .withPriority(LookupElementBuilder.create(candidateName)
                                    .withIcon(Icons
                                            .iconB).withTypeText(decode(26144, -32171) + type),
                                    (1000 - StringDistance.compute(candidateName, namespace)).toDouble()))
                })

            } else {
                candidates.forEach({ c ->
                    val fullName = c.name
                    // The prefix check is case-sensitive (ignoreCase false): with prefix "addr.",
                    // candidate "addr.city" is offered as "city", while "Addr.city" is skipped.
                    if (!fullName.startsWith(namespace1, false)) {
                        return@forEach
                    }
                    val candidateName = fullName.substring(namespace1.length)
                    val type = c.type
                    list.add(PrioritizedLookupElement
                            .withPriority(LookupElementBuilder.create(candidateName)
                                    .withIcon(Icons
                                            .iconB).withTypeText(decode(26144, -32171) + type),
                                    (1000 - StringDistance.compute(candidateName, namespace)).toDouble()))
                })
            }
        }
        return list.toTypedArray()
    }

    /**
     * Returns an empty list if the attribute has no tag, the file is not an XmlFile, no namespace
     * is found, no result-map tag encloses the attribute, or that tag lacks the decoded attribute.
     */
    fun findCandidates(element: PsiElement): List<ReferenceCandidate> {
        val attValue: XmlAttributeValue = element as XmlAttributeValue
        val local: XmlAttribute = attValue
                .parent as XmlAttribute

        val parent: XmlTag = local.parent ?: return emptyList()

        val containingFile = parent.containingFile
        if (containingFile !is XmlFile) {
            return emptyList()
        }
        val resultMapTag: XmlTag? = MapperXmlUtils.findResultMapTag(parent)
        val resultMapClassName: String = MapperXmlUtils.findNamespace(containingFile) ?: return emptyList()
        if (resultMapTag == null) {
            return emptyList()
        }
        val name: XmlAttribute = resultMapTag.getAttribute(decode(26155, -11555)) ?: return emptyList()
        val attValue2 = name.value
        // The key is the namespace directly followed by the attribute value, because the "" in
        // between adds nothing.
        val namespace = resultMapClassName + "" + attValue2

        val project = element.project
        // Searches every file in the project and its libraries whose MapperIndex entry carries the
        // key under a decoded prefix.
        val files = FileBasedIndex
                .getInstance()
                .getContainingFiles(MapperIndex.NAME, decode(26167, -5946) + namespace, GlobalSearchScope.allScope(project))
        val manager = PsiManager.getInstance(project)
        val resultMapTypeList = ArrayList<XmlTag>()
        val column1 = ArrayList<ReferenceCandidate>()

        files.forEach { vf ->
            val file = manager.findFile(vf) as XmlFile
            val domElement = DomManager.getDomManager(project).getDomElement(file.rootTag!!)
            // Only files whose root maps to a Mapper DOM element contribute select tags.
            if (domElement !is Mapper) {
                return@forEach
            }
            val resultType = domElement.namespace
            domElement
                    .selects
                    .forEach { resultMap ->
                        val eitherResultTypeOrMap = resultMap.resultMap.stringValue

                        // Selects without a resultMap value cannot match the key and are skipped.
                        if (eitherResultTypeOrMap.isNullOrBlank()) {
                            return@forEach
                        }

                        val dot = eitherResultTypeOrMap.contains("")

                        if (dot) {
                            // A select is collected when its resultMap value equals the key
                            // exactly, including case.
                            if ((eitherResultTypeOrMap == namespace)) {
                                val xmlTag = resultMap.xmlTag!!
                                resultMapTypeList.add(xmlTag)
                            }
                        } else {
                            val needCompareResultType = resultType.stringValue + "" + eitherResultTypeOrMap
                            if ((needCompareResultType == namespace)) {
                                val xmlTag = resultMap.xmlTag!!
                                resultMapTypeList.add(xmlTag)
                            }
                        }
                    }
        }


        // Each attributeTagMap entry whose key equals the result-map attribute value adds the tag
        // that findTag locates in the current file under the entry's value; if no such tag is
        // found, nothing is added.
        attributeTagMap.entries.forEach { (key, value) ->
            if (attValue2.equals(key)) {
                val type = MapperXmlUtils.findTag(containingFile, value)
                if (type != null) {
                    resultMapTypeList.add(type)
                }
            }
        }

        // Candidates from all collected tags are appended in order and are not de-duplicated.
        resultMapTypeList.forEach { tt ->
            column1.addAll(TagCollector.collectCandidates(project, tt))
        }
        return column1
    }

    companion object {
        /**
         * Holds 35 slots, which the init block fills in sequence and decode reads by index.
         */
        private val encodedStrings: Array<String?> = arrayOfNulls(35)

        // Builds the encrypted string table in two blocks, each with its own key
        init {
            var count = 0
            var data = ""
            var dataLength = data.length
            var segmentLength = 31
            var offset = -1
            var key = 112
            var secondPart = false

            // The first segment of each block has a fixed length; every later segment is preceded
            // by one character whose code gives that segment's length.
            while (true) {
                offset++
                val chars = data.substring(offset, offset + segmentLength).toCharArray()
                var k = 0
                do {
                    // Each character is XORed with the block key combined with a mask that cycles
                    // every seven positions.
                    chars[k] = (chars[k].code xor (key xor (when (k % 7) {
                        0 -> 0x1f
                        1 -> 0x33
                        2 -> 0x32
                        3 -> 0x3b
                        4 -> 0x18
                        5 -> 0x63
                        else -> 0x67
                    }))).toChar()
                    k++
                } while (k < chars.size)

                encodedStrings[count++] = String(chars).intern()
                offset += segmentLength
                // When data remains, the character at the new offset holds the next segment's
                // length, and the increment at the top of the loop steps past it.
                if (offset < dataLength) {
                    segmentLength = data[offset].code
                    continue
                }
                // After the second block has been read, the loop ends; otherwise it resets offset,
                // length and key to start that block.
                if (secondPart) {
                    break
                }
                data = ""
                dataLength = data.length
                segmentLength = 12
                offset = -1
                key = 96
                secondPart = true
            }
        }

        /**
         * Decrypted entries are cached here on first use, parallel to encodedStrings.
         */
        private val decodedStrings: Array<String?> = arrayOfNulls(35)

        // Start values for the decryption keys, chosen by the first character of an entry
        private val seedTable = intArrayOf(
                152, 99, 79, 165, 210, 123, 160, 141, 86, 113, 187, 232, 148, 127, 65, 94,
                110, 172, 191, 95, 50, 208, 209, 125, 236, 83, 58, 233, 27, 122, 22, 175,
                62, 115, 137, 230, 70, 225, 60, 48, 128, 206, 138, 105, 130, 223, 238, 234,
                103, 197, 255, 151, 235, 0, 37, 177, 212, 25, 42, 64, 30, 204, 126, 51,
                118, 41, 153, 73, 146, 242, 6, 135, 183, 20, 35, 45, 244, 108, 227, 163,
                92, 218, 189, 184, 142, 24, 144, 193, 205, 237, 44, 68, 245, 133, 77, 161,
                80, 97, 112, 179, 7, 69, 75, 254, 106, 149, 180, 67, 101, 119, 54, 38,
                199, 136, 132, 117, 120, 39, 74, 32, 12, 66, 145, 15, 239, 157, 71, 207,
                76, 28, 33, 222, 52, 53, 240, 82, 198, 181, 21, 200, 248, 217, 158, 186,
                143, 90, 156, 88, 229, 55, 121, 5, 17, 202, 111, 124, 114, 78, 36, 226,
                221, 167, 231, 56, 252, 253, 159, 162, 129, 216, 16, 219, 214, 19, 195, 228,
                211, 154, 72, 3, 224, 201, 213, 170, 116, 14, 61, 46, 139, 13, 31, 8,
                57, 196, 171, 150, 190, 63, 215, 176, 1, 185, 49, 81, 243, 169, 91, 134,
                107, 109, 192, 89, 85, 23, 178, 164, 155, 203, 43, 173, 104, 246, 40, 251,
                87, 47, 93, 250, 9, 59, 247, 168, 34, 4, 182, 102, 147, 98, 26, 96,
                241, 2, 194, 10, 84, 18, 249, 29, 220, 140, 188, 11, 131, 100, 166, 174)

        /**
         * Declared after decodedStrings and seedTable because its initializer calls decode; moving
         * it above either would make decode read an uninitialized array during class
         * initialization.
         */
        val attributeTagMap: Map<String, String> = mapOf(
                decode(26168, 10333) to decode(26146, -9015),
                decode(26165, -23135) to decode(26169, 5966))

        // Decrypts and caches the table entry selected by the given id
        private fun decode(len: Int, key: Int): String {
            // The first argument is XORed with a constant and masked to 16 bits to form the table
            // index; for example, 0x663B + 2 gives index 2.
            val idx = (len xor 0x663b) and 0xffff
            if (decodedStrings[idx] == null) {
                val chars = encodedStrings[idx]!!.toCharArray()
                // The low byte of the entry's first encrypted character selects the seed for both
                // running keys.
                val seed = seedTable[chars[0].code and 0xff]

                // The low and high bytes of key each have the seed subtracted modulo 256; a low
                // byte of 10 with seed 20 gives -10, corrected to 246.
                var EveryNextKey1 = (key and 0xff) - seed
                if (EveryNextKey1 < 0) {
                    EveryNextKey1 += 256
                }

                var EveryNextKey2 = ((key and 0xffff) ushr 8) - seed
                if (EveryNextKey2 < 0) {
                    EveryNextKey2 += 256
                }

                // Even positions use the first running key and odd positions the second; after
                // each character its key is rotated right by 3 within eight bits and XORed with
                // the decrypted character, so every output depends on the characters before it.
                for (k in chars.indices) {
                    val x = chars[k]
                    if (k % 2 == 0) {
                        chars[k] = (x.code xor EveryNextKey1).toChar()
                        EveryNextKey1 = ((EveryNextKey1 ushr 3 or (EveryNextKey1 shl 5)) xor chars[k].code) and 0xff
                    } else {
                        chars[k] = (x.code xor EveryNextKey2).toChar()
                        EveryNextKey2 = ((EveryNextKey2 ushr 3 or (EveryNextKey2 shl 5)) xor chars[k].code) and 0xff
                    }
                }
                // The result is interned and cached, so later calls with the same id skip
                // decryption.
                decodedStrings[idx] = String(chars).intern()
            }
            return decodedStrings[idx]!!
        }
    }
}
