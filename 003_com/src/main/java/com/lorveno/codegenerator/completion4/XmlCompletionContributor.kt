/*
 * Offers code-completion suggestions inside attribute values of mapper XML files.
 * fillCompletionVariants checks that the caret token sits in an attribute value of a mapper file,
 * then picks one of three helpers by the attribute's name. One helper lists interface method names
 * from the class named on the root tag. One lists parameter names of the method named on the
 * enclosing tag. One lists mapped method names found through a related tag, and ranks them when a
 * prefix attribute is present. Every tag and attribute name is compared against a string from the
 * companion's decode, which reads a table unpacked once at class initialisation and caches each
 * entry after its first use.
 */
package com.lorveno.codegenerator.completion4

import com.lorveno.codegenerator.action2.XmlMapperSource
import com.lorveno.codegenerator.filetype.FileTypeResolver
import com.lorveno.codegenerator.inspection.InspectionConstants
import com.lorveno.codegenerator.completion3.DebugLog
import com.lorveno.codegenerator.completion3.Icons
import com.lorveno.codegenerator.util.MapperXmlHelper
import com.lorveno.codegenerator.util.PsiClassHelper
import com.google.common.collect.Lists
import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.psi.PsiElement
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import org.apache.commons.lang3.StringUtils

class XmlCompletionContributor : CompletionContributor() {
    override fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {
        // With no element at the caret in the original file, nothing is offered.
        val position = parameters.originalPosition ?: return
        val file = parameters.originalFile
        if (!MapperXmlHelper.isMapperFile(file)) {
            return
        }
        // Only a token directly inside an attribute value, whose parent is an attribute,
        // qualifies; that attribute's name then selects the helper.
        val parent = position.parent
        if (parent !is XmlAttributeValue) {
            return
        }
        val grandParent = parent.parent
        if (grandParent !is XmlAttribute) {
            return
        }
        val name = grandParent.name
        // The caret element's text serves as the typed prefix for two of the helpers;
        // addMappedLookups receives it but filters by the attribute prefix instead.
        val text = position.text
        if (name == decode(-3419, 26316)) {
            addInterfaceMethodLookups(parameters, result, position, grandParent, text)
        } else if (name == decode(-3418, -31120)) {
            addMethodLookups(parameters, result, grandParent, text)
        } else if (name == decode(-3404, 1543) || name == decode(-3412, -20713)) {
            // When FileTypeResolver reports file type extensions, this branch offers nothing.
            if(FileTypeResolver.hasFileTypeExtensions()){
                return
            }
            addMappedLookups(result, position, grandParent, text)
        } else if (name == decode(-3393, 20646)) {
            // This name, like any name not matched above, yields no suggestions.
            return
        } else {
            return
        }
    }

    /**
     * Runs only when the enclosing tag has one of five decoded names. It finds the mapped tag
     * through MapperXmlHelper.findMappedTag and passes that tag's attribute value element, with
     * the file namespace, to XmlMapperSource.findMethodMappings, which supplies the candidates.
     */
    private fun addMappedLookups(result: CompletionResultSet, position: PsiElement, grandParent: XmlAttribute, text: String) {
        val parent1 = grandParent.parent
        if (parent1 == null) {
            return
        }
        val name = parent1.name
        if (name == decode(-3421, -5063) || name == decode(-3419, 26316) || name == decode(-3407, 26733) || name == decode(-3396, 29616) || name == decode(-3413, 655)) {
            var mappedTag: XmlTag? = null
            val findLocalMappedTag = MapperXmlHelper.findMappedTag(parent1)
            if (findLocalMappedTag != null) {
                mappedTag = findLocalMappedTag
            } else {
                return
            }
            val insideFile = parent1.containingFile ?: return
            if (insideFile !is XmlFile) {
                return
            }
            val outSideFile = MapperXmlHelper.getNamespace(insideFile) ?: return
            var xmlFilePrefix: String? = null
            // The prefix attribute is kept only when non-blank; its presence switches the results
            // from plain lookups to prioritised ones.
            val attributeValue = parent1.getAttributeValue(decode(-3424, 7222))
            if (StringUtils.isNotBlank(attributeValue)) {
                xmlFilePrefix = attributeValue
            }

            val attribute1 = mappedTag.getAttribute(decode(-3419, 26316))
            if (attribute1 == null) {
                return
            }
            val valueElement = attribute1.valueElement
            if (valueElement == null) {
                return
            }
            val methodMappings = XmlMapperSource.findMethodMappings(outSideFile, valueElement)
                    ?: return
            val prefix = MapperXmlHelper.getAttributePrefix(grandParent)
            for (methodMapping in methodMappings) {
                var methodName = methodMapping.context.methodName
                // An empty prefix skips filtering, so every mapping is offered unchanged. With
                // prefix "ab", the name "abcX" is offered as "cX" and "xyz" is skipped.
                var needCompare: Boolean = prefix.isNotEmpty()
                if (needCompare) {
                    if (!methodName.startsWith(prefix)) {
                        continue
                    } else {
                        methodName = methodName.substring(prefix.length)
                    }
                }
                val comment = methodMapping.label
                if (xmlFilePrefix != null) {
                    // Priority is 1000 minus the distance, so a distance of 3 gives 997 and
                    // smaller distances sort higher.
                    var distance = DebugLog.getDistance(methodName, xmlFilePrefix)
                    var proity = 1000 - distance

                    // The type text is a decoded label followed by the mapping's own label.
                    result.addElement(PrioritizedLookupElement.withPriority(LookupElementBuilder.create(methodName)
                            .withIcon(Icons.iconB).withTypeText(decode(-3402, -16203) + comment), proity.toDouble()))

                } else {
                    result.addElement(LookupElementBuilder.create(methodName)
                            .withIcon(Icons.iconB)
                            .withTypeText(decode(-3402, -16203) + comment))
                }

            }
        } else {
            return
        }
    }


    /**
     * Runs only for two decoded enclosing tag names. It reads the method name from the enclosing
     * tag, resolves the class named by the file namespace, finds that method and offers its
     * parameter names.
     */
    private fun addMethodLookups(parameters: CompletionParameters, result: CompletionResultSet, grandParent: XmlAttribute, text: String) {
        val parent1 = grandParent.parent
        if (parent1 == null) {
            return
        }
        val name = parent1.name
        if (name == decode(-3416, -20144) || name == decode(-3423, 11871)) {
            val methodName = parent1.getAttributeValue(decode(-3419, 26316))
            if (StringUtils.isBlank(methodName)) {
                return
            }
            val originalFile = parameters.originalFile
            // The namespace from MapperXmlHelper.getNamespace names the class that PsiClassHelper
            // searches for the method.
            val insideFile = originalFile as XmlFile
            val outSideFile = MapperXmlHelper.getNamespace(insideFile)
            val interfaceCls = PsiClassHelper
                    .findClass(insideFile, outSideFile!!)
                    ?: return
            val method = PsiClassHelper
                    .findMethod(interfaceCls, methodName!!)
                    ?: return
            val fields = PsiClassHelper
                    .getParameterNames(method)
            for (field in fields) {
                // Empty text offers every name; otherwise the match is a case-sensitive prefix
                // test, so "us" keeps "userId" and drops "id".
                if (text == "" || field.startsWith(text)) {
                    result.addElement(LookupElementBuilder.create(field))
                }
            }
        } else {
            return
        }
    }


    /**
     * Offers method names for the statement tags listed in InspectionConstants.statementTagNames.
     * The class comes from a decoded attribute of the file's root tag.
     */
    private fun addInterfaceMethodLookups(parameters: CompletionParameters,  result:CompletionResultSet, position: PsiElement,
                                          grandParent: XmlAttribute,  text: String) {
        val parent = grandParent.parent
        if (parent == null) {
            return
        }
        val name1 = parent.name
        if (!InspectionConstants.statementTagNames.contains(name1)) {
            return
        }
        val originalFile = parameters.originalFile as? XmlFile ?: return
        val rootTag = originalFile.rootTag
            ?:
        return
        val namespace = rootTag.getAttributeValue(decode(-3410, 11286))
            ?:
            return
        // A missing or blank class name on the root tag ends completion.
        if (StringUtils.isBlank(namespace)) {
            return
        }
        val cls = PsiClassHelper.findClass(position,namespace) ?: return

                // A class that is not an interface gives no suggestions.
                if (!cls.isInterface) {
                    return
                }
        // allMethods includes inherited methods; any whose containing class is not an interface is
        // dropped. Overloads add the same name more than once, because the list is not
        // deduplicated.
        val methods = cls.allMethods
        val interfaceMethods = Lists.newArrayList<String>()
        for (method in methods) {
            val methodCls = method.containingClass ?: continue
            if (methodCls.isInterface) {
                interfaceMethods.add(method.name)
            }
        }
        for (interfaceMethod in interfaceMethods) {
            if (text == "" || interfaceMethod.startsWith(text)) {
                result.addElement(LookupElementBuilder.create(interfaceMethod))
            }
        }
    }

    companion object {

        /**
         * Holds the 27 raw entries that init unpacks; decode reads an entry by index.
         */
        private val decodedStrings: Array<String?>
        /**
         * Holds each entry after its first decode, in the same slot as its raw form.
         */
        private val stringCache: Array<String?>

        // Unpacks the encoded string table that decode() reads from
        init {
            // Each chunk is XORed with the key XOR a seven-step mask, and the character after a
            // chunk gives the next chunk's length. A second pass uses key 17 and an initial chunk
            // length of 8, and the loop stops after that pass.
            val strings = arrayOfNulls<String>(27)
            var count = 0
            var data = ""
            var length = data.length
            var chunkLength = 11
            var index = -1
            var key = 116
            var lastPart = false
            while (true) {
                index++
                val chars = data.substring(index, index + chunkLength).toCharArray()
                var j = 0
                do {
                    // The mask repeats every seven characters; for example j = 8 uses mask 2, so
                    // with key 116 the XOR value is 118.
                    val mask = when (j % 7) {
                        0 -> 48
                        1 -> 2
                        2 -> 32
                        3 -> 78
                        4 -> 41
                        5 -> 69
                        else -> 104
                    }
                    chars[j] = (chars[j].code xor (key xor mask)).toChar()
                    j++
                } while (j < chars.size)
                strings[count++] = String(chars).intern()
                index += chunkLength
                if (index < length) {
                    chunkLength = data[index].code
                    continue
                }
                if (lastPart) {
                    break
                }
                data = ""
                length = data.length
                chunkLength = 8
                index = -1
                key = 17
                lastPart = true
            }
            decodedStrings = strings
            stringCache = arrayOfNulls(27)
        }

        // Decodes a table entry once and caches the result
        private fun decode(key: Int, value: Int): String {
            var key = key
            // The first argument becomes a table index. For example, -3419 and -3418 map to 3 and
            // 0, and -3393 maps to 25.
            key = keyCutRange(key)
            if (stringCache.get(key) != null) {
                return stringCache.get(key)!!
            }
            val valueArray = decodedStrings.get(key)!!.toCharArray()
            // The offset comes from decodeTable, indexed by the low byte of the entry's first
            // character, and falls back to 195 when that byte is outside the table.
            val distance = if (valueArray.get(0).code and 0xff < decodeTable.size) decodeTable.get(valueArray.get(0).code and 0xff) else 195
            // The second argument's low and high bytes, each reduced by the offset and wrapped
            // into 0..255, seed the two running keys; a low byte of 10 with offset 30 gives 236.
            var first = (value and 0xff) - distance
            if (first < 0) {
                first += 256
            }
            var second = ((value and 0xffff) ushr 8) - distance
            if (second < 0) {
                second += 256
            }
            // Even positions use the first key and odd positions the second. After each character,
            // its key is rotated right by three bits within a byte and XORed with the decoded
            // character, so each key depends on everything decoded before it.
            for (i in valueArray.indices) {
                if (i % 2 == 0) {
                    valueArray.set(i, (valueArray.get(i).code xor first).toChar())
                    first = first ushr 3 or (first shl 5) xor valueArray.get(i).code and 0xff
                } else {
                    valueArray.set(i, (valueArray.get(i).code xor second).toChar())
                    second = second ushr 3 or (second shl 5) xor valueArray.get(i).code and 0xff
                }
            }
            // Interning and caching let later calls with the same first argument return at once
            // without decoding again.
            stringCache.set(key, String(valueArray).intern())
            return stringCache.get(key)!!
        }

        /**
         * XORs with -0xd5a and keeps the low 16 bits, so the result always lies in 0..65535.
         */
        private fun keyCutRange(i: Int): Int {
            var i = i
            i = i xor -0xd5a
            i = i and 0xffff
            return i
        }

        /**
         * Decode reads one value from this table to offset both running keys.
         */
        private val decodeTable: IntArray = intArrayOf(79, 84, 63, 99, 30, 192, 58, 6, 175, 134, 217, 104, 113, 12, 187, 202, 119, 19, 132, 1, 254, 164, 94, 145, 64,
                255, 101, 243, 212, 0, 128, 235, 213, 23, 32, 80, 253, 60, 246, 10, 28, 82, 13, 184, 178, 40, 110, 249, 216, 211, 194, 89, 126,
                72, 198, 150, 188, 50, 85, 25, 207, 31, 186, 24, 147, 154, 189, 38, 231, 148, 21, 180, 123, 140, 139, 70, 52, 92, 191, 102, 96,
                209, 153, 88, 156, 46, 57, 244, 151, 112, 230, 224, 122, 81, 197, 240, 65, 118, 5, 157, 125, 2, 174, 227, 51, 108, 152, 17, 181, 242,
                236, 4, 42, 214, 100, 11, 155, 61, 62, 22, 237, 170, 130, 161, 232, 49, 248, 76, 7, 36, 69, 53, 48, 149, 83, 200, 177, 78, 238,
                220, 190, 68, 127, 210, 169, 45, 133, 90, 59, 250, 142, 219, 199, 167, 29, 176, 201, 107, 41, 196, 241, 138, 143, 221, 97, 91, 121, 15,
                173, 165, 229, 124, 16, 234, 193, 43, 86, 171, 252, 44, 8, 115, 117, 116, 228, 3, 73, 95, 222, 106, 205, 105, 166, 239, 226,
                56, 225, 55, 109, 233, 114, 218, 163, 203, 54, 9, 35, 146, 185, 223, 27, 129, 182, 71, 98, 33, 66, 77, 37, 103, 172, 158,
                120, 183, 141, 39, 47, 136, 162, 135, 215, 93, 75, 111, 74, 179, 20, 131, 34, 26, 204, 87, 14, 251, 160, 247, 159, 67,
                144, 208, 137, 206, 245, 18, 168)
    }


}
