/*
 * Registers language injections inside supported Java annotations: SQL across the string literals
 * of the annotation's SQL text, and separate languages over the parameter segments found inside
 * those literals. getLanguagesToInject takes fragments, candidates and buffers already parsed by
 * InjectionParser and passes each one to the registrar. injectSqlFragments does the same parse
 * inline over the flattened attribute value. Both return early unless the global profile is valid,
 * the project enables mybatisAnnotationSupport, and the annotation's qualified name is in
 * AnnotationNames.SUPPORTED. The companion object fills an encoded string table once in its init
 * block, and obf decodes entries on demand and caches them.
 */
package com.lorveno.codegenerator.completion.xml

import com.app.injection.InjectionSupport
import com.lorveno.codegenerator.tree.actions.CodeGeneratorSettings
import com.lorveno.codegenerator.columns.PsiValues
import com.lorveno.codegenerator.constants.AnnotationNames
import com.lorveno.codegenerator.parsing.InjectionBuffer
import com.lorveno.codegenerator.parsing.InjectionHelper
import com.lorveno.codegenerator.injection.InjectionSegment
import com.lorveno.codegenerator.parsing.OffsetRange
import com.lorveno.codegenerator.lang.GeneratorLanguage
import com.lorveno.codegenerator.myconfigurable.Profile
import com.lorveno.codegenerator.myconfigurable.ProjectProfile
import com.lorveno.codegenerator.profile.ProfileHolder
import com.intellij.lang.injection.MultiHostInjector
import com.intellij.lang.injection.MultiHostRegistrar
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.psi.PsiReferenceExpression
import com.intellij.psi.impl.source.PsiFieldImpl
import com.intellij.psi.impl.source.tree.java.PsiLiteralExpressionImpl
import com.intellij.sql.psi.SqlLanguage

/**
 * Multi-host injector that the platform calls only for the element classes listed by
 * elementsToInjectIn, which here is annotations alone.
 */
class MybatisAnnotationInjector : MultiHostInjector {

    /**
     * Injects SQL into the fragments parsed from the annotation and the expression languages into its parameter segments
     */
    override fun getLanguagesToInject(registrar: MultiHostRegistrar, context: PsiElement) {
        // The cast relies on elementsToInjectIn listing only PsiAnnotation, so any other context
        // element would throw ClassCastException here.
        val psiAnnotation = context as PsiAnnotation
        val profile = ProfileHolder.getProfile()
        if (profile.valid == false) {
            return
        }
        val projectProfile = CodeGeneratorSettings.forProject(context.project)
        if (!projectProfile.mybatisAnnotationSupport) {
            return
        }
        // Annotations whose qualified name cannot be resolved give null and are skipped.
        val qualifiedName = psiAnnotation.getQualifiedName() ?: return
        if (!AnnotationNames.SUPPORTED.contains(qualifiedName)) {
            return
        }

        val info: InjectionInfo = InjectionParser.parseAnnotation(psiAnnotation)

            // Every SQL fragment goes into one injection, so the SQL parser reads the pieces, with
            // their prefixes and suffixes, as a single statement even when they span several
            // literal hosts.
            if (!info.fragments.isEmpty()) {
                registrar.startInjecting(SqlLanguage.INSTANCE)
                for (j1 in info.fragments) {
                    registrar.addPlace(j1.prefix, j1.suffix, j1.host, TextRange(j1.range.start, j1.range.end))
                }
                registrar.doneInjecting()
            }

            // Each parameter segment is registered as its own injection, with its range shifted by
            // the candidate's offset so that it becomes relative to the host literal rather than
            // to its stripped text.
            for (k1 in info.candidates) {
                val host: PsiLanguageInjectionHost = k1.host
                for (c1 in k1.segments) {
                    // Unselected segments get GeneratorLanguage over start..end; selected ones get
                    // InjectionSupport.LANGUAGE starting one character later. For example, a
                    // segment 4..10 with offset 1 injects over 5..11 when unselected and over
                    // 6..11 when selected.
                    if (!c1.isSelected) {
                    registrar.startInjecting(GeneratorLanguage)
                    registrar.addPlace("", "", host, TextRange(c1.start + k1.offset, c1.end + k1.offset))
                    registrar.doneInjecting()
                    } else {
                        registrar.startInjecting(InjectionSupport.LANGUAGE)
                        registrar.addPlace("", "", host, TextRange(c1.start + 1 + k1.offset, c1.end + k1.offset))
                        registrar.doneInjecting()
                    }
                }
            }

            // Each buffer gets its own InjectionSupport.LANGUAGE injection, with a fixed prefix
            // taken from obf and an empty suffix.
            for (j1 in info.buffers) {
                registrar.startInjecting(InjectionSupport.LANGUAGE)
                val range: OffsetRange = j1.range
                registrar.addPlace(obf(-26649, 17969), "", j1.host, TextRange(range.start, range.end))
                registrar.doneInjecting()
            }

    }

    /**
     * Builds the SQL fragments directly from the annotation's value attribute and injects them
     */
    fun injectSqlFragments(registrar: MultiHostRegistrar, element: PsiElement) {
        // Same cast assumption as in getLanguagesToInject; the gating checks below are repeated so
        // that this method also works when called alone.
        val annotation = element as PsiAnnotation

        val profile: Profile = ProfileHolder.getProfile()
        if (profile.valid == false) {
            return
        }
        val projectProfile: ProjectProfile = CodeGeneratorSettings.forProject(element.project)
        if (!projectProfile.mybatisAnnotationSupport) {
            return
        }
        val qualifiedName = annotation.qualifiedName ?: return
        if (!AnnotationNames.SUPPORTED.contains(qualifiedName)) {
            return
        }

        // Only the unnamed attribute, or one whose name equals the decoded constant, is processed;
        // all other attributes are ignored.
        for (pair in annotation.parameterList.attributes) {
            val name = pair.name
            if (name == null || name == obf(-26643, -22960)) {
                val expression = pair.value

                // flatten turns the attribute value into leaf elements, such as literals and
                // references, which are then visited in order.
                val elements = PsiValues.flatten(expression)
                // An attribute with no literal of at least two characters of text has nothing to
                // inject and is skipped.
                val hasStrings = elements.any { it is PsiLiteralExpressionImpl && it.text != null && it.text.length >= 2 }
                if (!hasStrings) {
                    continue
                }

                val buffers = ArrayList<InjectionBuffer>()
                val candidates = ArrayList<InjectionCandidate>()
                // Collects String constants that appear before the first buffer exists, because
                // there is no earlier fragment to attach them to.
                var prepend = ""

                for (element in elements) {
                    if (element !is PsiLiteralExpressionImpl) {
                        // References count only when they resolve to a field whose computed
                        // constant value is a String; unresolved references, non-field targets and
                        // non-String constants are dropped.
                        if (element is PsiReferenceExpression) {
                            val resolve = element.resolve()
                            if (resolve == null || resolve !is PsiFieldImpl) {
                                continue
                            }

                            val any = resolve.computeConstantValue()
                            if (any == null) {
                                continue
                            }

                            if (any !is String) {
                                continue
                            }

                            // constants before the first literal are prepended to the first fragment
                            if (buffers.size == 0) {
                                prepend += any
                                continue
                            }

                            // A constant after a literal is appended to the most recent buffer, so
                            // its text joins the fragment in front of it.
                            buffers[buffers.size - 1].append(any)
                        }
                        continue
                    }

                    if (!element.isValidHost) {
                        continue
                    }

                    // Literals whose value is not a String, such as numbers, are skipped.
                    val value = element.value as? String ?: continue

                    val text = element.text
                    // wrapper is the width of the opening delimiter: 1 normally, and 3 when the
                    // text starts with the marker from obf. For the text "abc", wrapper is 1 and
                    // the stripped content is abc.
                    var wrapper = 1
                    if (text.startsWith(obf(-26656, 4447))) {
                        wrapper = 3
                    }

                    // Strips wrapper characters from both ends; with assertions enabled, a result
                    // that differs from the literal's value fails the assert.
                    val s6 = text.substring(wrapper, text.length - wrapper)
                    assert(s6 == value) { obf(-26650, -25830) }

                    // Segment start and end positions are relative to s6, so wrapper must be added
                    // back to map them onto the host literal.
                    val segments: List<InjectionSegment> = InjectionHelper.parseSegments(s6)
                    // A literal with segments becomes a candidate; one without segments becomes a
                    // single buffer over its whole content. For the text "select 1", that buffer
                    // covers 1..9.
                    if (segments.isNotEmpty()) {
                        val k1 = InjectionCandidate()
                        k1.host = element
                        k1.text = s6
                        k1.segments = segments
                        k1.offset = wrapper
                        candidates.add(k1)
                    } else {
                        val j1 = InjectionBuffer()
                        j1.host = element
                        j1.range = OffsetRange(wrapper, s6.length + wrapper)
                        buffers.add(j1)
                        continue
                    }
                    // b1 marks the end of the previous segment; the gap from b1 to the next
                    // segment start becomes an SQL buffer.
                    var b1 = 0
                    for (c1 in segments) {
                        val c2 = c1.start
                        // Segments must come in ascending, non-overlapping order; otherwise a
                        // RuntimeException is thrown that includes the stripped text.
                        if (c2 < b1) {
                            throw RuntimeException(obf(-26629, -10497) + s6 + obf(-26630, -27050))
                        }
                        val j1 = InjectionBuffer()
                        j1.range = OffsetRange(b1 + wrapper, c2 + wrapper)
                        j1.host = element
                        // For selected segments the gap text is used on its own; for unselected
                        // ones a suffix derived from the segment label stands in for the segment,
                        // so the SQL around it still parses.
                        if (c1.isSelected) {
                            j1.suffix = ""
                            j1.text = s6.substring(b1, c2)
                        } else {
                            var s9: String

                            val label = c1.label
                            val b4 = label.indexOf(obf(-26644, 20447))
                            val b7 = label.indexOf("")
                            var b6 = label.indexOf("")
                            if (b6 == -1) {
                                b6 = b7
                            }
                            if (b7 != -1 && b6 > b4) {
                                s9 = label.substring(b4 + 2, b6)
                                j1.suffix = obf(-26653, 27467) + s9 + ')'
                                j1.text = s6.substring(b1, c2) + j1.suffix
                            } else {
                                // When the label check does not match, the whole label becomes the
                                // suffix and is also appended to the buffer text.
                                j1.suffix = label
                                j1.text = s6.substring(b1, c2) + label
                            }
                        }
                        buffers.add(j1)
                        // Worked case: s6 "a #{x} b" with one segment at 2..6 and wrapper 1 gives
                        // a buffer over 1..3; b1 then becomes 6, and the tail below covers 7..9.
                        b1 = c1.end
                    }
                    // Text after the last segment becomes a final buffer whose suffix is a single
                    // space.
                    if (b1 < s6.length) {
                        val j1 = InjectionBuffer()
                        j1.range = OffsetRange(b1 + wrapper, s6.length + wrapper)
                        j1.host = element
                        j1.suffix = " "
                        j1.text = s6.substring(b1) + " "
                        buffers.add(j1)
                    }
                }

                if (buffers.isNotEmpty()) {
                    // Leading constants are attached to the first buffer, whichever literal that
                    // buffer came from.
                    buffers[0].prepend(prepend)

                }

                // One SQL injection per processed attribute covers all of its buffers, in the
                // order they were collected.
                if (!buffers.isEmpty()) {
                    registrar.startInjecting(SqlLanguage.INSTANCE)
                    for (j1 in buffers) {
                        registrar.addPlace(j1.prefix, j1.suffix,
                            j1.host, TextRange(j1.range.start, j1.range.end))
                    }
                    registrar.doneInjecting()
                }

                // Parameter segments are registered the same way as in getLanguagesToInject:
                // selected segments skip their first character.
                for (k1 in candidates) {
                    val host = k1.host
                    for (c1 in k1.segments) {
                        if(!c1.isSelected) {
                            registrar.startInjecting(GeneratorLanguage)
                            registrar.addPlace("", "", host, TextRange(c1.start + k1.offset, c1.end + k1.offset))
                            registrar.doneInjecting()
                        } else {
                            registrar.startInjecting(InjectionSupport.LANGUAGE)
                            registrar.addPlace("", "", host, TextRange(c1.start + 1 + k1.offset, c1.end + k1.offset))
                            registrar.doneInjecting()
                        }
                    }
                }

            }

        }
    }

    /**
     * Only PsiAnnotation elements reach getLanguagesToInject.
     */
    override fun elementsToInjectIn(): List<Class<out PsiElement?>?> {
        return listOf(PsiAnnotation::class.java)
    }

    companion object {
        /**
         * Both arrays have 25 slots: encodedStrings holds the raw entries and decodedStrings
         * caches their decoded forms, with null meaning not decoded yet.
         */
        private val encodedStrings: Array<String?> = arrayOfNulls(25)
        private val decodedStrings: Array<String?> = arrayOfNulls(25)
        /**
         * Lookup indexed by the low byte of an entry's first character; obf subtracts the value it
         * finds from both key bytes.
         */
        private val PERM = intArrayOf(
            52, 246, 185, 252, 47, 112, 231, 3, 62, 74,  //  0
            42, 209, 212, 207, 109, 129, 106, 155, 143, 7,  // 10
            104, 98, 242, 224, 196, 178, 225, 77, 144, 38,  // 20
            111, 76, 58, 19, 110, 71, 214, 99, 166, 180,  // 30
            141, 219, 133, 126, 63, 22, 232, 85, 94, 168,  // 40
            18, 128, 30, 132, 97, 169, 8, 102, 51, 181,  // 50
            45, 177, 86, 195, 254, 118, 80, 215, 21, 197,  // 60
            135, 2, 121, 189, 153, 82, 93, 201, 249, 221,  // 70
            59, 248, 114, 165, 213, 186, 136, 75, 79, 235,  // 80
            251, 139, 68, 140, 27, 13, 211, 95, 53, 90,  // 90
            117, 23, 44, 55, 200, 16, 31, 116, 145, 157,  // 100
            60, 234, 159, 182, 5, 175, 216, 236, 43, 108,  // 110
            230, 208, 173, 66, 115, 137, 131, 103, 107, 203,  // 120
            244, 123, 164, 24, 160, 12, 179, 217, 105, 37,  // 130
            65, 162, 78, 205, 56, 32, 247, 91, 6, 138,  // 140
            72, 238, 227, 1, 218, 48, 127, 188, 199, 101,  // 150
            9, 26, 193, 125, 11, 241, 149, 69, 253, 61,  // 160
            29, 154, 171, 220, 20, 81, 161, 70, 239, 237,  // 170
            142, 88, 4, 243, 119, 113, 210, 96, 150, 10,  // 180
            33, 206, 250, 35, 147, 100, 255, 15, 192, 14,  // 190
            187, 122, 89, 124, 184, 146, 245, 158, 183, 226,  // 200
            92, 87, 172, 163, 229, 46, 194, 223, 54, 130,  // 210
            120, 39, 50, 34, 190, 57, 0, 148, 198, 191,  // 220
            176, 36, 67, 83, 151, 73, 49, 167, 174, 170,  // 230
            222, 202, 28, 134, 204, 84, 158, 41, 40, 17,  // 240
            233, 25, 228, 240, 156, 64
        )
        /**
         * Runs once when the class loads and must finish before any call to obf reads
         * encodedStrings.
         */
        init {
            val strings = ArrayList<String>()
            run {
                // two packed tables; each chunk after the first is preceded by its length
                var packed = ""
                var index = -1
                var cs: CharArray
                var offset = 9
                var shift = 40
                var second = false
                while (true) {
                    index++
                    cs = packed.substring(index, index + offset).toCharArray()
                    for (i in cs.indices) {
                        // The salt cycles through seven fixed values by character position, and
                        // each character is XORed with the salt combined with the table's shift.
                        var salt = i % 7
                        salt = if (salt == 0) 99 else if (salt == 1) 34 else if (salt == 2) 50 else if (salt == 3) 123 else if (salt == 4) 106 else if (salt == 5) 51 else 55
                        cs[i] = (cs[i].code xor (shift xor salt)).toChar()
                    }
                    strings.add(String(cs).intern())
                    index += offset
                    // After the first chunk, the character that follows each chunk gives the
                    // length of the next one; reaching the end of the text finishes the table.
                    if (index < packed.length) {
                        offset = packed[index].code
                        continue
                    }
                    if (second) {
                        break
                    }
                    // Switches to the second table, with a starting chunk length of 24 and shift
                    // 67, and sets the flag so the loop ends after that table.
                    packed = ""
                    offset = 24
                    shift = 67
                    index = -1
                    second = true
                }
            }

            run {
                val arr = strings
                // Copies the entries into encodedStrings in order and clears every cache slot.
                for (i in arr.indices) {
                    encodedStrings[i] = arr[i]
                    decodedStrings[i] = null
                }
            }
        }

        // Decodes and caches the table entry selected by encoded, keyed by index
        private fun obf(encoded: Int, index: Int): String {
            // The table slot comes from the low 16 bits of encoded XOR a fixed mask; index plays
            // no part in choosing the slot.
            val n = (encoded xor -0x6811) and 0xffff
            if (decodedStrings[n] == null) {
                val cs = encodedStrings[n]!!.toCharArray()
                val cn = PERM[cs[0].code and 0xff]
                // Two key bytes come from the low and high bytes of index, each reduced by cn and
                // wrapped into 0..255.
                var keyLo = (index and 0xff) - cn
                if (keyLo < 0) keyLo += 256
                var keyHi = ((index and 0xffff) ushr 8) - cn
                if (keyHi < 0) keyHi += 256
                for (i in cs.indices) {
                    val c = cs[i]
                    // Even positions use keyLo and odd positions use keyHi; after each character
                    // its key is recomputed from the decoded character and a shifted copy of the
                    // old key, masked to one byte, so every character depends on the previous one
                    // of the same parity.
                    if (i % 2 == 0) {
                        cs[i] = (c.code xor keyLo).toChar()
                        keyLo = (cs[i].code xor (keyLo shl 5 or (keyLo ushr 3))) and 0xff
                    } else {
                        cs[i] = (c.code xor keyHi).toChar()
                        keyHi = (cs[i].code xor (keyHi shl 5 or (keyHi ushr 3))) and 0xff
                    }
                }
                // The result is cached per slot, so later calls with the same encoded value return
                // this string whatever index they pass.
                decodedStrings[n] = String(cs).intern()
            }
            return decodedStrings[n]!!
        }
    }

}
