/*
 * Turns the string attributes of a Java annotation into fragment and candidate lists for XML-aware
 * injection and completion. parseAnnotation gathers the string literals of the unnamed or
 * specially named attribute. When their joined value starts with a particular prefix, the rest is
 * parsed as the body of a synthetic XML tag, the ranges found there are shifted into joined-text
 * coordinates, and mergeFragments maps them back onto each literal. Otherwise buildFragmentText
 * splits each literal around the segments InjectionHelper finds. Every constant string the code
 * compares against comes from decode, which reads a table built once in init and caches each
 * result.
 */
package com.lorveno.codegenerator.completion.xml

import com.lorveno.codegenerator.parsing.InjectionHelper
import com.lorveno.codegenerator.parsing.OffsetRange
import com.lorveno.codegenerator.parsing.ParseContext
import com.lorveno.codegenerator.parsing.InjectionBuffer
import com.lorveno.codegenerator.columns.PsiValues
import com.lorveno.codegenerator.completion3.DebugLog
import com.lorveno.codegenerator.myconfigurable.DomainObject
import com.intellij.openapi.util.TextRange
import com.intellij.psi.ElementManipulators
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReferenceExpression
import com.intellij.psi.XmlElementFactory
import com.intellij.psi.impl.source.PsiFieldImpl
import com.intellij.psi.impl.source.tree.java.PsiLiteralExpressionImpl

object InjectionParser {

    /**
     * Shared marker set to an empty string during init, and replaced in collectInjectedRange only
     * while DomainObject reports no flag.
     */
    private var flag: String? = null

    /**
     * Holds 51 entries filled once by init; decode reads them by slot and never changes them.
     */
    private val encrypted: Array<String?>

    /**
     * Lazily filled per slot by decode, so each table entry is transformed at most once and then
     * served from here.
     */
    private val cache: Array<String?>

    // per-position keys for the string table decryption
    private val CHUNK_KEYS = intArrayOf(4, 87, 118, 28, 53, 34, 3)

    // substitution table indexed by the first character of an encrypted constant
    private val DECODE_TABLE = intArrayOf(
        81, 121, 254, 249, 217, 85, 100, 29, 0, 168,
        167, 184, 48, 14, 229, 24, 109, 34, 244, 227,
        138, 208, 216, 65, 136, 10, 178, 189, 182, 196,
        230, 141, 194, 64, 218, 89, 8, 128, 213, 99,
        35, 242, 98, 206, 5, 115, 62, 224, 94, 175,
        96, 111, 27, 79, 125, 61, 232, 17, 239, 63,
        185, 97, 235, 71, 173, 160, 83, 77, 161, 19,
        93, 151, 68, 219, 164, 105, 37, 201, 147, 2,
        210, 108, 122, 54, 148, 56, 145, 248, 159, 91,
        166, 92, 204, 202, 195, 222, 82, 1, 113, 40,
        199, 66, 231, 129, 46, 3, 101, 11, 246, 186,
        78, 193, 170, 57, 240, 237, 132, 174, 250, 214,
        197, 150, 72, 212, 127, 58, 38, 165, 95, 50,
        238, 162, 156, 177, 215, 236, 43, 36, 158, 253,
        139, 4, 221, 149, 188, 26, 191, 47, 205, 74,
        80, 110, 70, 255, 31, 73, 225, 180, 187, 86,
        252, 228, 53, 137, 203, 140, 49, 18, 118, 143,
        183, 69, 7, 211, 220, 112, 144, 104, 153, 241,
        60, 33, 247, 130, 44, 116, 223, 88, 135, 155,
        169, 13, 30, 124, 42, 51, 157, 117, 233, 87,
        146, 84, 15, 142, 152, 154, 25, 103, 176, 163,
        114, 102, 90, 251, 131, 119, 16, 45, 106, 39,
        192, 28, 179, 20, 23, 207, 12, 234, 226, 171,
        22, 75, 59, 198, 200, 181, 55, 133, 76, 107,
        172, 6, 52, 123, 209, 120, 126, 32, 134, 67,
        21, 9, 243, 41, 190, 245
    )

    /**
     * Runs once when the object is first used, before any decode call can read encrypted or cache.
     */
    init {
        // unpacks the two length-prefixed chunk streams into the encrypted string table
        val decoded = arrayOfNulls<String>(51)
        var count = 0
        var data = ""
        var length = data.length
        // The first chunk of each stream has a fixed length (23 here, 9 for the second stream);
        // every later chunk's length is the code of the character just before it.
        var chunk = 23
        var pos = -1
        // Each stream uses its own base key, 115 for the first and 41 for the second, combined
        // with CHUNK_KEYS inside xorChunk.
        var key = 115
        var lastPart = false
        // Resets the shared flag before the table is built.
        setFlag("")
        // Reads chunks until the first stream is used up, then switches once to the second stream
        // and stops when that one ends too.
        while (true) {
            pos++
            decoded[count++] = xorChunk(data.substring(pos, pos + chunk), key)
            pos += chunk
            if (pos < length) {
                // After skipping the chunk, pos points at the next length character, which sets
                // how many characters the next chunk takes.
                chunk = data[pos].code
                continue
            }
            // lastPart is true only while the second stream is being read, so the loop ends after
            // exactly two streams.
            if (lastPart) {
                break
            }
            data = ""
            length = data.length
            chunk = 9
            pos = -1
            key = 41
            lastPart = true
        }
        encrypted = decoded
        // Same size as the table so each decoded slot has a cache cell.
        cache = arrayOfNulls(51)
    }

    /**
     * Also called from init and collectInjectedRange, so the value seen by getFlag depends on
     * which of those ran last.
     */
    @JvmStatic
    fun setFlag(value: String?) {
        flag = value
    }

    @JvmStatic
    fun getFlag(): String? {
        return flag
    }

    /**
     * XORs each character with the stream key mixed with CHUNK_KEYS, cycling through the seven
     * keys by position. For example, index 8 uses CHUNK_KEYS[1]. The result is interned so
     * repeated chunks share one String.
     */
    private fun xorChunk(part: String, key: Int): String {
        val chars = part.toCharArray()
        var index = 0
        do {
            chars[index] = (chars[index].code xor (key xor CHUNK_KEYS[index % 7])).toChar()
            index++
        } while (index < chars.size)
        return String(chars).intern()
    }

    /**
     * Maps a caller-supplied index to a table slot, then reverses a two-lane byte cipher whose
     * starting keys come from the seed and from DECODE_TABLE. The plain text is stored in cache,
     * so the seed only matters on the first call for a slot.
     */
    private fun decode(index: Int, seed: Int): String {
        // Flips the low bits against a fixed mask and keeps 16 bits. For example, -649 is
        // 0xFFFFFD77, which XOR 0xFFFFFD5E gives slot 41, inside the 51-entry table.
        val slot = (index xor 0xfffffd5e.toInt()) and 0xffff
        if (cache[slot] == null) {
            val chars = encrypted[slot]!!.toCharArray()
            // The first stored character, cut to one byte, picks the table value subtracted from
            // both lane keys.
            val tableKey = DECODE_TABLE[chars[0].code and 0xff]
            // Even positions start from the seed's low byte; seed 18356 (0x47B4) gives 180 minus
            // the table value, plus 256 if that goes negative.
            var evenKey = (seed and 0xff) - tableKey
            if (evenKey < 0) {
                evenKey += 256
            }
            // Odd positions start from the seed's second byte; for 18356 that is 0x47, or 71,
            // before the same subtraction and wrap.
            var oddKey = ((seed and 0xffff) ushr 8) - tableKey
            if (oddKey < 0) {
                oddKey += 256
            }
            for (i in chars.indices) {
                if (i % 2 == 0) {
                    chars[i] = (chars[i].code xor evenKey).toChar()
                    // Rotates the lane key right by 3 within one byte and mixes in the character
                    // just produced. Each later character therefore depends on every earlier one
                    // in the same lane.
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                } else {
                    chars[i] = (chars[i].code xor oddKey).toChar()
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                }
            }
            // Interned so every caller gets the same String instance for a slot.
            cache[slot] = String(chars).intern()
        }
        return cache[slot]!!
    }

    /**
     * Walks all attributes, but each qualifying attribute overwrites the fields of the same
     * result, so the values from the last processed attribute are the ones returned.
     */
    fun parseAnnotation(annotation: PsiAnnotation): InjectionResult {

        var injectionResult = InjectionResult()
        var parameterList = annotation.parameterList
        var attributes = parameterList.attributes
        var len = attributes.size
        var size = len - 1
        for(i in 0 .. size) {
            var pair = attributes[i]
            var value = pair.value // PsiAnnotationMemberValue
            var name = pair.name
            // A null name is the annotation's single unnamed value; otherwise only one specific
            // attribute name is handled.
            if(name == null || name == decode(-649, 18356)) {
                // Flattens the attribute value into its parts, such as literals and references, in
                // source order.
                var list = PsiValues.collectElements(value)
                // only attributes holding at least one non-trivial literal are parsed
                var hasText = false
                for (element in list) {
                    // A literal whose text is 2 characters or shorter holds at most an empty pair
                    // of quotes, so it cannot carry content.
                    if (element is PsiLiteralExpressionImpl && element.text != null && element.text.length >= 2) {
                        hasText = true
                        break
                    }
                }
                if (!hasText) {
                    continue
                }
                var candidates = ArrayList<InjectionBuffer>()
                var annonType = ArrayList<InjectionCandidate>()
                var literalExpressions = ArrayList<PsiLiteralExpressionImpl>()
                // sb collects the evaluated string values and s2 the raw source texts, quotes
                // included. Their offsets therefore differ by the quote characters.
                var sb = StringBuilder()
                var s2 = StringBuilder()
                for (i in list) {

                    // Only literals that can host an injection and evaluate to a String join the
                    // combined text.
                    if(i is PsiLiteralExpressionImpl && i.isValidHost) {
                        var value = i.value
                        if(value is String) {
                            literalExpressions.add(i)
                            sb.append(value)
                            s2.append(i.text)
                        }
                    }
                }

                var project = annotation.project
                var combineArg = sb
                var s = decode(-641, 25960)
                // This branch treats the combined value as XML; any other value goes to
                // buildFragmentText at the bottom.
                if (combineArg.startsWith(s)){
                    var startIndex = sb.indexOf(s)
                    var i = s2.indexOf(s)
                    // The gap between the prefix's position in the raw text and in the value,
                    // which counts the leading quote characters. For example, a leading single
                    // quote gives 1.
                    var i1 = i - startIndex
                    DebugLog.log(decode(-650, -2225) + i1)
                    // Content ends at the last occurrence of a terminator, or at the end of the
                    // text when there is none.
                    var newLength = combineArg.lastIndexOf(decode(-684, 3571))
                    if(newLength == -1) {
                        newLength = combineArg.length
                    }
                    // offset marks where the XML body starts in the combined value, and every
                    // range computed later is shifted by it.
                    var offset = startIndex + s.length
                    var needOffsetText = combineArg.substring(offset, newLength)
                    // For literals whose raw text starts with a specific delimiter and whose gap
                    // is more than 2 characters, the body and offset are taken from the raw text
                    // instead of the value.
                    if(s2.startsWith(decode(-644, -1255)) && i1 > 2) {
                        var newLength = s2.lastIndexOf(decode(-684, 3571))
                        if(newLength == -1) {
                            newLength = s2.length
                        }
                        needOffsetText = s2.substring(i + s.length, newLength)
                        offset = i + s.length
                    }
                    var array = ArrayList<InjectionBuffer>()
                    var nnyp = 0
                    // Lays the literals end to end. nnyp is the running length, so each buffer's
                    // range is that literal's span in the combined coordinates.
                    for(item in literalExpressions) {
                        var text = item.text
                        // Ordinary literals count by their evaluated value. Literals starting with
                        // the delimiter count by their full raw text, matching the text used for
                        // them at 201.
                        if(!text.startsWith(decode(-644, -1255))) {
                            text = item.value as String
                            var v = nnyp + text.length
                            var offsetRange1 = OffsetRange(nnyp, v)
                            nnyp = v
                            var injectionBuffer = InjectionBuffer()
                            injectionBuffer.setHost(item)
                            injectionBuffer.setRange(offsetRange1)
                            injectionBuffer.setText(text)
                            array.add(injectionBuffer)
                        } else {
                            var text1 = item.text
                            var start = nnyp
                            nnyp += text1.length
                            var injectionBuffer = InjectionBuffer()
                            injectionBuffer.setHost(item)
                            injectionBuffer.setRange(OffsetRange(start, start + text1.length))
                            injectionBuffer.setText(text1)
                            array.add(injectionBuffer)
                        }
                    }
                    DebugLog.log(needOffsetText)
                    // Wraps the body in a synthetic tag so the XML parser can find positions
                    // within it.
                    var instance = XmlElementFactory.getInstance(project)
                    var tag = instance.createTagFromText(
                        decode(-643, 12509) + needOffsetText + decode(-688, -5398))
                    var children = tag.children
                    var parseContext = ParseContext()
                    parseContext.setIgnoring(false)
                    // The true argument and the non-ignoring context are passed straight to
                    // InjectionHelper, which decides what they mean.
                    var injectionBuffers = InjectionHelper.collectInjections(
                        children, parseContext, true)

                    DebugLog.log(injectionBuffers)
                    // move the ranges from the parsed tag into the coordinates of the annotation text
                    injectionBuffers.forEach {
                        var host = it.host
                        var range = it.range
                        // The host's distance from the start of the tag value, plus the range and
                        // offset, gives the position in the combined text. For example, host
                        // distance 5, range 2..4 and offset 10 give 17..19.
                        var l = host.textRange.startOffset
                        var l1 = tag.value.textRange.startOffset
                        var start: Int = l - l1 + range.start + offset
                        var end: Int = l - l1 + range.end + offset
                        it.setRange(OffsetRange(start, end))
                    }
                    var finalComputedInjectionList = ArrayList<InjectionBuffer>()
                    // Both lists are in combined-text coordinates at this point, and
                    // mergeFragments turns their overlaps into per-literal ranges.
                    mergeFragments(array,injectionBuffers,finalComputedInjectionList)
                    injectionResult.tags = finalComputedInjectionList
                    literalExpressions.forEach {
                     var text =  it.text
                     // Raw-text literals are searched in their own text with offset 0. Other
                     // literals are searched in their value, with the offset of the content inside
                     // the element, such as the opening quote.
                     if(text.startsWith(decode(-644, -1255))) {
                         var injectionCandidates = InjectionHelper.findSegments(text)
                         if(injectionCandidates.size > 0) {
                             var injectionCandidate2 = InjectionCandidate()
                             injectionCandidate2.setHost(it)
                             injectionCandidate2.setText(text)
                             injectionCandidate2.setCandidates(injectionCandidates)
                             injectionCandidate2.setOffset(0)
                             annonType.add(injectionCandidate2)
                         }

                     } else {
                         var value = it.value
                         if(value is String) {
                             var injectionCandidates = InjectionHelper.findSegments(value)
                             if(injectionCandidates.size > 0) {
                                 var injectionCandidate2 = InjectionCandidate()
                                 injectionCandidate2.setHost(it)
                                 injectionCandidate2.setText(value)
                                 injectionCandidate2.setCandidates(injectionCandidates)
                                 injectionCandidate2.setOffset(ElementManipulators.getOffsetInElement(it))
                                 annonType.add(injectionCandidate2)
                             }
                         }}

                    }
                    var injections = ArrayList<InjectionBuffer>()
                    // The visitor receives the same tag, offset and per-literal layout, and fills
                    // injections while it walks the tag.
                    var xmlTagFragmentVisitor = XmlTagFragmentVisitor(tag,offset,array,injections)
                    xmlTagFragmentVisitor.visitXmlTag(tag)
                    injectionResult.injections = injections
                    injectionResult.candidates = annonType
                } else {
                    // Non-XML path: the literals are split around their segments, and candidates
                    // and tags are filled in the same pass.
                    buildFragmentText(list, candidates, annonType)
                    injectionResult.tags = candidates
                    injectionResult.candidates = annonType
                }

            }
        }
        return injectionResult
    }

    // maps the overlapping parts of both range lists back onto the hosts of the first list
    public fun mergeFragments(
        array: MutableList<InjectionBuffer>,
        finalComputedInjectionList: MutableList<InjectionBuffer>,
        result: MutableList<InjectionBuffer>
    ) {
        var i = 0
        var j = 0
        // Stops as soon as either list runs out, so any parts without an overlap are dropped.
        while(i < array.size && j < finalComputedInjectionList.size) {
            var injectionBuffer = array[i]
            var injectionBuffer2 = finalComputedInjectionList[j]
            // Ranges that only touch, where one ends exactly where the other starts, still count
            // as overlapping because the tests use strict comparisons.
            if(injectionBuffer.range.end < injectionBuffer2.range.start) {
                i++
                continue
            }
            if(injectionBuffer.range.start > injectionBuffer2.range.end) {
                j++
                continue
            }
            var start = injectionBuffer.range.start
            var end = injectionBuffer.range.end
            injectionBuffer.leadingText
            var range2 = injectionBuffer2.range
            var prefix = ""
            var suffix = ""
            var mergedStart: Int
            // The overlap starts at the later of the two starts. The second buffer's prefix is
            // kept only when the overlap begins inside the first buffer.
            if(start <= range2.start) {
                mergedStart = range2.start
                prefix = injectionBuffer2.prefix
            } else {
                mergedStart = start
            }
            var mergedEnd: Int
            // Whichever range ends first is advanced. On equal ends only j moves, so the same
            // first-list buffer is compared with the next range.
            if(end < range2.end) {
                mergedEnd = end
                i++
            } else {
                mergedEnd = range2.end
                suffix = injectionBuffer2.suffix
                j++
            }
            DebugLog.log(decode(-646, 16802))
            var injectionBuffer3 = InjectionBuffer()
            injectionBuffer3.setHost(injectionBuffer.host)
            // The content start inside the host, usually after the opening quote. It is forced to
            // 0 for delimiter-style literals, whose ranges were counted over the raw text.
            var startOffset = ElementManipulators.getManipulator(injectionBuffer.host)
                .getRangeInElement(injectionBuffer.host).startOffset
            if(injectionBuffer.host.text.startsWith(decode(-644, -1255))) {
                startOffset = 0
            }
            var hostStart = injectionBuffer.host.textRange.startOffset
            DebugLog.log(decode(-687, 5050) + (startOffset - hostStart))
            // Converts to host-local positions. For example, the first buffer spans 0..10, the
            // second 4..12 and the content start is 1, which gives 5..11 and advances i.
            injectionBuffer3.setRange(OffsetRange(startOffset + mergedStart - start, startOffset + mergedEnd - start))
            // A leading space is added when the overlap begins exactly at the start of a literal
            // other than the first. This separates text that was split across literals.
            if(mergedStart - start == 0 && i > 0) {
                prefix = " " + prefix
            }
            injectionBuffer3.setPrefix(prefix)
            injectionBuffer3.setSuffix(suffix)
            result.add(injectionBuffer3)
        }
    }

    fun collectInjectedRange(
        tagText: MutableList<InjectionBuffer>,
        mergedText: MutableList<InjectionBuffer>,
        curRange: TextRange?
    ) {
        // curRange must not be null. It becomes a single-range list, so the merge returns the
        // parts of tagText that fall inside it.
        var injectionBuffer = InjectionBuffer()
        injectionBuffer.setRange(OffsetRange(curRange!!.startOffset, curRange.endOffset))
        var finalComputedInjectionList = mutableListOf(injectionBuffer)
        mergeFragments(tagText,finalComputedInjectionList,mergedText)
        // Replaces the shared flag only while DomainObject has none.
        if(DomainObject.getFlag() == null) {
            setFlag(decode(-682, -28889))
        }
    }

    /**
     * Fills tagText with the literal spans between segments and candidates with each literal's
     * segments. It returns the constant text that appears before the first span, which is also
     * stored as the leading text of the first buffer.
     */
    fun buildFragmentText(list: MutableCollection<PsiElement>, tagText: MutableList<InjectionBuffer>, candidates: MutableList<InjectionCandidate>): String {
        // constant text met before the first literal fragment
        var constantText = ""
        list.forEach() {
            if(it is PsiLiteralExpressionImpl) {
                if(it.isValidHost && it.value is String) {
                    // number of quote characters around the literal content
                    var skip = 1
                    var text = it.text
                    // Literals starting with the delimiter are treated as having three-character
                    // quotes on each side instead of one.
                    if(text.startsWith(decode(-644, -1255))) {
                        skip = 3
                    }
                    // Strips the quotes so segment positions are relative to the content. The
                    // range stored later adds skip back to get host-local positions.
                    var substring = text.substring(skip, text.length - skip)
                    var injectionCandidates = InjectionHelper.findSegments(substring)
                    if(injectionCandidates.size > 0) {
                        var injectionCandidate = InjectionCandidate()
                        injectionCandidate.setHost(it)
                        injectionCandidate.setText(substring)
                        injectionCandidate.setCandidates(injectionCandidates)
                        injectionCandidate.setOffset(skip)
                        candidates.add(injectionCandidate)
                    }
                    // With no segments, the whole content becomes one buffer, such as range 1..11
                    // for ten content characters in plain quotes.
                    if(injectionCandidates.size == 0) {
                        var injectionBuffer = InjectionBuffer()
                        injectionBuffer.setHost(it)
                        injectionBuffer.setRange(OffsetRange(skip, substring.length + skip))
                        tagText.add(injectionBuffer)
                        return@forEach
                    }
                    // cursor is the end of the last segment. Each buffer covers the gap before the
                    // next segment, so a content of length 10 with segments 2..5 and 7..8 gives
                    // ranges 1..3 and 6..8, then a tail of 9..11.
                    var cursor = 0
                    for(segment in injectionCandidates) {
                        var segmentStart = segment.start
                        // Segments must arrive in order and must not overlap. Otherwise a
                        // RuntimeException is thrown that includes the content.
                        if(segmentStart < cursor) {
                            throw RuntimeException(decode(-652, -31301) + substring + decode(-690, 7189))
                        }
                        var injectionBuffer = InjectionBuffer()
                        injectionBuffer.setRange(OffsetRange(cursor + skip, segmentStart + skip))
                        injectionBuffer.setHost(it)
                        // Ignored segments add no suffix, and their text is dropped from the
                        // buffer's text.
                        if(segment.isIgnored) {
                            injectionBuffer.setSuffix("")
                            injectionBuffer.setText(substring.substring(cursor, segmentStart))
                        } else {
                            var segmentText = segment.text
                            var markerIndex = segmentText.indexOf(decode(-686, 29996))
                            var closeIndex = segmentText.indexOf("")
                            var altIndex = segmentText.indexOf("")
                            if(closeIndex == -1) {
                                closeIndex = altIndex
                            }
                            if(altIndex != -1 && closeIndex > markerIndex) {
                                var inner = segmentText.substring(markerIndex + 2, closeIndex)
                                injectionBuffer.setSuffix(decode(-702, -20998) + inner + ')')
                                injectionBuffer.setText(substring.substring(cursor, segmentStart) + injectionBuffer.suffix)
                            } else {
                                // Otherwise the raw segment text is used as the suffix and is
                                // appended to the gap text.
                                injectionBuffer.setSuffix(segment.text)
                                injectionBuffer.setText(substring.substring(cursor, segmentStart) + segment.text)
                            }
                        }
                        tagText.add(injectionBuffer)
                        cursor = segment.end
                    }
                    // Any content after the last segment becomes a final buffer ending in a space.
                    if(cursor < substring.length) {
                        var injectionBuffer = InjectionBuffer()
                        injectionBuffer.setRange(OffsetRange(cursor + skip, substring.length + skip))
                        injectionBuffer.setHost(it)
                        injectionBuffer.setSuffix(" ")
                        injectionBuffer.setText(substring.substring(cursor, substring.length) + " ")
                        tagText.add(injectionBuffer)
                    }
                }
            } else if(it is PsiReferenceExpression) {
                // References that resolve to fields with constant String values take part.
                // Anything else in the list is skipped.
                var resolved = it.resolve()
                if(resolved != null && resolved is PsiFieldImpl) {
                    var constant = resolved.computeConstantValue()
                    if(constant != null && constant is String) {
                        // A constant met before the first buffer is added to the leading text; a
                        // later one becomes the trailing text of the most recent buffer.
                        if(tagText.size == 0) {
                            constantText = constantText + constant
                        } else {
                            tagText[tagText.size - 1].setTrailingText(constant)
                        }
                    }
                }
            }
        }
        // The leading text is applied only when at least one buffer exists. Otherwise the
        // constants appear only in the return value.
        if(tagText.size > 0) {
            tagText[0].setLeadingText(constantText)
        }
        return constantText
    }
}
