/*
 * Puts a gutter icon on a method's name when one of its supported annotations names a class
 * through a class literal and a method through a second attribute, and the icon leads to the first
 * method found with that name. collectNavigationMarkers keeps only a method's name identifier and
 * walks its annotations. It cuts a decoded suffix off the class literal's text, looks up classes
 * by that short name in the module plus its dependencies, and matches methods against the second
 * attribute's text without its first and last characters. Every fixed string comes from the
 * companion's decrypt, which decodes one slot on first use and caches it.
 */
package com.lorveno.codegenerator.action2.linemarker

import com.lorveno.codegenerator.annotation.AnnotationRegistry
import com.lorveno.codegenerator.completion2.IconProvider
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider
import com.intellij.codeInsight.navigation.NavigationGutterIconBuilder
import com.intellij.openapi.editor.markup.GutterIconRenderer
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiClassObjectAccessExpression
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiIdentifier
import com.intellij.psi.PsiMethod
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.PsiShortNamesCache
import org.apache.commons.lang.StringUtils

class AnnotatedNavigationMarkerProvider : RelatedItemLineMarkerProvider() {

    /**
     * Decoded once per provider instance; the class literal's text must end with it, and what
     * remains before it is used as the short class name.
     */
    private val suffix = decrypt(22078, -16681)
    /**
     * Adds at most one marker per call, because the first matching method ends the whole call.
     */
    override fun collectNavigationMarkers(
        origi: PsiElement,
        result: MutableCollection<in RelatedItemLineMarkerInfo<*>>
    ) {
        // 确定是method的identifier
        if (origi !is PsiIdentifier) return
        val parent = origi.parent
        if (parent !is PsiMethod) return
        // Only the name identifier of the method passes, so the marker sits on the declaration's
        // name and not on other identifiers whose parent is the method.
        if (origi != parent.nameIdentifier) return
        // 确定有注解。
        val annotations = parent.modifierList.annotations
        if (annotations.isNullOrEmpty()) return


        // Unsupported annotations are skipped with continue, but a supported one with a missing,
        // wrong-typed or too-short attribute ends the call with return, so later annotations are
        // then never checked.
        for (annotation in parent.modifierList.annotations) {
            // 先确定是支持的注解。
            if (!AnnotationRegistry.SupportedAnnotations2.contains(annotation.qualifiedName)) {
                continue
            }
            // 去寻找注解里面的类。
            val value = annotation.findAttributeValue(decrypt(22079, -1662)) ?: return
            if (value !is PsiClassObjectAccessExpression) return
            val attributeValue = annotation.findAttributeValue(decrypt(22075, -11032)) ?: return
            if (StringUtils.isBlank(value.text)) {
                return
            }
            if (StringUtils.isBlank(attributeValue.text)) {
                return
            }
            // Needs at least 3 characters because the first and last characters are removed below
            // and at least one must remain; a 6-character text whose first and last characters are
            // quotes leaves 4 characters to match.
            if (attributeValue.text.length < 3) {
                return
            }
            val text = value.text
            // Keeps the remaining class name non-empty; for example, a 10-character text with a
            // 6-character suffix leaves its first 4 characters.
            if (text.length <= suffix.length) {
                return
            }
            if (!text.endsWith(suffix)){
                return
            }
            val substring = text.substring(0, text.length - suffix.length)
            // 去找他的class.
            val module = ModuleUtilCore.findModuleForPsiElement(parent) ?: return
            // Lookup is by simple name, so same-named classes in different packages may all be
            // checked, in the order the cache returns them.
            val classesByName = PsiShortNamesCache.getInstance(parent.project)
                .getClassesByName(substring, GlobalSearchScope.moduleWithDependenciesScope(module))

            // 去再找目标方法名称。
            for (cls in classesByName) {
                // allMethods includes inherited methods, so the target can be declared in a
                // supertype; among overloads, the first one returned wins.
                for (method in cls.allMethods) {
                    val name = method.name
                    if (name == attributeValue.text.substring(1, attributeValue.text.length - 1)) {
                        val builder = NavigationGutterIconBuilder.create(IconProvider.getProfileIcon())
                            .setAlignment(GutterIconRenderer.Alignment.CENTER)
                            .setTarget(method.nameIdentifier)
                            .setTooltipTitle(decrypt(22066, 17156))
                        // Safe to force here because origi was already checked to be this same
                        // name identifier.
                        val info = builder.createLineMarkerInfo(parent.nameIdentifier!!)
                        result.add(info)
                        return
                    }
                }
            }
        }

    }

    /**
     * Holds the decoding state; decrypt turns an id into a slot of two 18-entry arrays, so every
     * id used must map to a slot from 0 to 17.
     */
    companion object {
        // 每段字符异或用的轮换值。
        private val CHUNK_KEYS = intArrayOf(64, 126, 63, 35, 101, 46, 31)

        // 按首字符取出的偏移表。
        private val SHIFT_TABLE = intArrayOf(
            174, 30, 240, 204, 163, 135, 54, 46, 217, 219,
            16, 53, 154, 242, 69, 179, 120, 56, 168, 66,
            73, 35, 215, 183, 49, 18, 191, 233, 165, 147,
            142, 127, 32, 50, 182, 60, 43, 97, 253, 61,
            52, 172, 110, 129, 106, 134, 180, 184, 171, 145,
            55, 14, 243, 0, 13, 255, 11, 70, 225, 100,
            151, 128, 82, 79, 230, 245, 131, 19, 28, 34,
            203, 84, 102, 229, 68, 1, 190, 188, 192, 200,
            75, 223, 2, 123, 103, 5, 119, 137, 51, 195,
            221, 193, 220, 205, 113, 118, 187, 250, 33, 169,
            227, 211, 96, 81, 148, 111, 194, 104, 99, 197,
            63, 199, 237, 29, 107, 72, 85, 249, 87, 92,
            98, 125, 246, 162, 133, 25, 23, 166, 47, 176,
            156, 143, 48, 139, 213, 202, 39, 238, 186, 161,
            62, 121, 6, 90, 40, 208, 136, 42, 153, 91,
            117, 228, 57, 235, 116, 231, 44, 122, 94, 160,
            26, 130, 132, 41, 108, 222, 105, 244, 80, 173,
            124, 78, 138, 214, 207, 58, 21, 159, 177, 226,
            112, 236, 241, 248, 234, 224, 3, 189, 83, 196,
            150, 158, 93, 77, 178, 218, 157, 89, 115, 164,
            109, 8, 252, 198, 239, 155, 15, 185, 152, 67,
            31, 232, 181, 4, 86, 64, 71, 36, 37, 167,
            206, 27, 24, 126, 114, 45, 170, 88, 7, 12,
            212, 247, 76, 22, 201, 65, 38, 74, 140, 146,
            9, 209, 59, 216, 210, 144, 101, 20, 254, 149,
            175, 10, 251, 95, 141, 17
        )

        private val encoded: Array<String?>
        private val decoded: Array<String?>

        init {
            val strings = arrayOfNulls<String>(18)
            var count = unpack("", 10, 77, strings, 0)
            count = unpack("", 20, 96, strings, count)
            encoded = strings
            decoded = arrayOfNulls(18)
        }

        // 把一段数据按长度前缀拆成多个字符串并解码，返回下一个写入位置。
        private fun unpack(data: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
            var index = start
            var length = firstLength
            var pos = 0
            while (true) {
                val chars = data.substring(pos, pos + length).toCharArray()
                var j = 0
                do {
                    // Each character is XORed with the chunk key combined with one of the seven
                    // rotating values, picked by the character's position modulo 7.
                    chars[j] = (chars[j].code xor (key xor CHUNK_KEYS[j % 7])).toChar()
                    j++
                } while (j < chars.size)
                target[index++] = String(chars).intern()
                pos += length
                if (pos >= data.length) {
                    return index
                }
                // After each chunk, the next character holds the next chunk's length, so the data
                // is a sequence of length-prefixed chunks after the first.
                length = data[pos].code
                pos++
            }
        }

        // 解码类中使用的字符串，结果会缓存。
        private fun decrypt(id: Int, seed: Int): String {
            // XOR with 0x5633 and a 16-bit mask gives the slot; for example, id 0x5635 maps to
            // slot 6.
            val slot = (id xor 0x5633) and 0xffff
            if (decoded[slot] == null) {
                val chars = encoded[slot]!!.toCharArray()
                // The first encoded character's low byte selects the shift that both starting keys
                // are reduced by.
                val shift = SHIFT_TABLE[chars[0].code and 0xff]
                // The seed's low byte starts the key for even positions and its second byte the
                // key for odd positions, each wrapped into 0 to 255.
                var even = (seed and 0xff) - shift
                if (even < 0) {
                    even += 256
                }
                var odd = ((seed and 0xffff) ushr 8) - shift
                if (odd < 0) {
                    odd += 256
                }
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor even).toChar()
                        // The key rotates right by 3 within 8 bits and mixes in the just-decoded
                        // character, so each character depends on the earlier ones at the same
                        // parity and decoding must run in order.
                        even = (((even ushr 3) or (even shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor odd).toChar()
                        odd = (((odd ushr 3) or (odd shl 5)) xor chars[i].code) and 0xff
                    }
                }
                // Cached so later calls with the same id return the stored string without decoding
                // again.
                decoded[slot] = String(chars).intern()
            }
            return decoded[slot]!!
        }
    }

}
