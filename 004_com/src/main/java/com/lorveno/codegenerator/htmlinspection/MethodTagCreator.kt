/*
 * Builds a child tag for a method and picks one attribute value by matching the method's return
 * type name against tags in related XML files. createTag takes the config path of the tag's own
 * file, collects the direct sub tags of the root tags of the files CodegenXmlUtil.findXmlFiles
 * returns, and searches them for a matching tag. It then writes either the matched value or the
 * raw type name onto the new tag. It reads, and can raise, a counter held by AbstractTagCreator.
 */
package com.lorveno.codegenerator.htmlinspection

import com.lorveno.codegenerator.myconfigurable.ConfigHolder
import com.lorveno.codegenerator.util.CodegenXmlUtil
import com.lorveno.codegenerator.util.PsiHelper
import com.intellij.psi.PsiMethod
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import org.apache.commons.lang.StringUtils
import org.jetbrains.annotations.Nls

public class MethodTagCreator : AbstractTagCreator() {
    @Nls
    override fun getName(): String {
        return strings[9]
    }

    override fun createTag(tag: XmlTag, method: PsiMethod): XmlTag {
        // When the count is nonzero, collection stops after the first sub tag of the first file
        // with a root tag, and the search stops after the first candidate, so at most one tag is
        // examined.
        val count = getCount()
        var resultType : String? = null
        val qualifiedNamePrevious = PsiHelper.getTypeName(method.returnType)
        val file = tag.containingFile as XmlFile
        // The non-null assertion throws if the containing file yields no config path, so this is
        // only usable on tags in files that have one.
        val xmlFiles = CodegenXmlUtil.findXmlFiles(tag, tag.project, CodegenXmlUtil.getConfigPath(file)!!)
        val subTags = ArrayList<XmlTag>()
        for (xmlFile in xmlFiles) {
            val rootTag = xmlFile.rootTag
            if (rootTag != null) {
                for (subTag in rootTag.subTags) {
                    subTags.add(subTag)
                    if (count != 0) {
                        break
                    }
                }
            }
            if (count != 0) {
                break
            }
        }
        for (resultTypeTag in subTags) {
            // Accepts only tags of the expected name whose two attributes are both non-blank and
            // whose strings[4] attribute equals the return type name; the first such tag wins.
            if (resultTypeTag.name == strings[0] &&
                    StringUtils.isNotBlank(resultTypeTag.getAttributeValue(strings[10])) &&
                    StringUtils.isNotBlank(resultTypeTag.getAttributeValue(strings[4])) &&
                    resultTypeTag.getAttributeValue(strings[4]) == qualifiedNamePrevious) {
                resultType = resultTypeTag.getAttributeValue(strings[10])
                break
            }
            if (count != 0) {
                break
            }
        }

        val childTag = tag.createChildTag(strings[11], "", "", false)
        childTag.setAttribute(strings[10], method.name)
        // A matched value is written under one attribute and returned at once, skipping the count
        // update; otherwise the return type name goes under another attribute, or nothing is
        // written when that name is null.
        if (resultType != null) {
            childTag.setAttribute(strings[0], resultType)
            return childTag
        } else if (qualifiedNamePrevious != null) {
            childTag.setAttribute(strings[6], qualifiedNamePrevious)
        }

        // The count rises only when nothing matched and ConfigHolder has an instance; for example,
        // a count of 0 becomes 1, after which later calls examine at most one sub tag.
        if (ConfigHolder.getInstance() != null) {
            setCount(count + 1)
        }
        return childTag
    }

    companion object {
        private val strings: Array<String> = loadStrings()

        // Decodes the string table from its two encoded segments
        private fun loadStrings(): Array<String> {
            // Twelve entries, filled in order by two segments starting at index 0.
            val result = arrayOfNulls<String>(12)
            val next = decodeSegment("", 9, 80, result, 0)
            decodeSegment("", 2, 61, result, next)
            @Suppress("UNCHECKED_CAST")
            return result as Array<String>
        }

        /**
         * Same scheme as the other creators, with its own masks: each character is XORed with key
         * xor the mask for its position modulo 7, and each following length is read from the
         * character after the previous string.
         */
        private fun decodeSegment(data: String, firstLength: Int, key: Int, target: Array<String?>, offset: Int): Int {
            var index = offset
            var length = firstLength
            var start = 0
            while (true) {
                val chars = data.substring(start, start + length).toCharArray()
                for (position in chars.indices) {
                    val mask = when (position % 7) {
                        0 -> 104
                        1 -> 114
                        2 -> 41
                        3 -> 29
                        4 -> 112
                        5 -> 88
                        else -> 53
                    }
                    chars[position] = (chars[position].toInt() xor (key xor mask)).toChar()
                }
                target[index++] = String(chars).intern()
                start += length
                if (start >= data.length) {
                    return index
                }
                length = data[start].toInt()
                start++
            }
        }
    }
}
