/*
 * Splits the string literals in a Java annotation's value into pieces mapped to each literal
 * (InjectionBuffer), plus parameter entries (InjectionEntry), and returns them in a
 * ScanResultHolder. When the joined literal values start with the script tag, parseAnnotation
 * parses the body as XML through TextInjectionParser and shifts the resulting ranges into the
 * coordinates of the joined literal text. mergeSegments then clips those ranges back to each
 * literal. AttributeValueVisitor does the same for selected attribute values. Any other value goes
 * to collectTextLiterals, which cuts each literal around the parameters that
 * TextInjectionParser.findParams reports.
 */
package com.lorveno.codegenerator.view.injection

import com.lorveno.codegenerator.injection.InjectionBuffer
import com.lorveno.codegenerator.injection.InjectionRange
import com.lorveno.codegenerator.injection.ParseContext
import com.lorveno.codegenerator.injection.TextInjectionParser
import com.lorveno.codegenerator.logging.DebugLogger.debugLog
import com.lorveno.codegenerator.view.intention.AnnotationValueCollector as LiteralCollector
import com.intellij.openapi.util.TextRange
import com.intellij.psi.ElementManipulators
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReferenceExpression
import com.intellij.psi.XmlElementFactory
import com.intellij.psi.XmlRecursiveElementVisitor
import com.intellij.psi.impl.source.PsiFieldImpl
import com.intellij.psi.impl.source.tree.java.PsiLiteralExpressionImpl
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlTag

object AnnotationInjectionParser {

    /**
     * Only attributes named value, or unnamed, are scanned. Each qualifying pair overwrites the
     * holder's dataSources and results, so with several pairs the last one is returned. With no
     * qualifying pair the holder comes back untouched.
     */
    fun parseAnnotation(annotation: PsiAnnotation): ScanResultHolder {
        val holder = ScanResultHolder()
        for (pair in annotation.parameterList.attributes) {
            if (pair.name != null && pair.name != "value") {
                continue
            }
            val literals = LiteralCollector.collect(pair.value)
            // A literal whose source text is shorter than two characters cannot hold even its
            // quotes, so a pair with no longer literal is skipped before any work.
            val anyValidLiteral = literals.any { it is PsiLiteralExpressionImpl && it.text != null && it.text.length >= 2 }
            if (!anyValidLiteral) {
                continue
            }
            val dataSources = mutableListOf<InjectionBuffer>()
            val results = mutableListOf<InjectionEntry>()
            val literalExpressionImpls = mutableListOf<PsiLiteralExpressionImpl>()
            // totalLiteralText2 joins the source texts with their quotes, and totalLiteralText
            // joins the decoded values. Comparing where the script tag sits in each gives the
            // quote offset used below.
            val totalLiteralText2 = StringBuilder()
            val totalLiteralText = StringBuilder()
            for (literal in literals) {
                // Only valid hosts with a String value are kept, so both builders and
                // literalExpressionImpls cover the same literals in the same order.
                if (literal is PsiLiteralExpressionImpl && literal.isValidHost) {
                    val value = literal.value
                    if (value is String) {
                        literalExpressionImpls.add(literal)
                        totalLiteralText.append(value)
                        totalLiteralText2.append(literal.text)
                    }
                }
            }
            val annotation1 = annotation.project
            // startsWith requires the tag to open the value with nothing before it, not even
            // whitespace.
            if (totalLiteralText.startsWith(SCRIPT_TAG)) {
                /*
                代表需要特殊处理。
                 */
                val index = totalLiteralText.indexOf(SCRIPT_TAG)
                val index2 = totalLiteralText2.indexOf(SCRIPT_TAG)
                // Example: for a triple-quoted first literal the tag is at 0 in the value but at 3
                // in the text, so offset is 3. A plain quoted literal gives 1.
                val offset = index2 - index
                debugLog("the offset beween text and value is:" + offset)
                // Without a closing tag, the body runs to the end of the joined text.
                var last = totalLiteralText.lastIndexOf("</script>")
                if (last == -1) last = totalLiteralText.length
                val stripedScriptContentValue = totalLiteralText.substring(index + SCRIPT_TAG.length, last)
                var stripedScriptContentText = stripedScriptContentValue
                var contentStartOffset = index + SCRIPT_TAG.length
                // When the first literal is triple-quoted, the body and its start are taken from
                // the raw text instead. This matches text2Buffers below, which measures
                // triple-quoted literals by their full source text, quotes included.
                if (totalLiteralText2.startsWith("\"\"\"") && offset > 2) {
                    last = totalLiteralText2.lastIndexOf("</script>")
                    if (last == -1) last = totalLiteralText2.length
                    stripedScriptContentText = totalLiteralText2.substring(index2 + SCRIPT_TAG.length, last)
                    contentStartOffset = index2 + SCRIPT_TAG.length
                }

                /*
                先构建Text to Buffer.
                 */

                var startOffset = 0
                val text2Buffers = mutableListOf<InjectionBuffer>()
                // Lays the literals end to end so each buffer's range is where that literal sits
                // in the joined text. For example, values of length 10 and 15 give ranges 0..10
                // and 10..25.
                for (literalExpressionImpl in literalExpressionImpls) {
                    val text = literalExpressionImpl.text
                    if (text.startsWith("\"\"\"")) {
                        val injectionEntry = literalExpressionImpl.text
                        val length = injectionEntry.length
                        val endOffset = startOffset + length
                        val buffer = InjectionBuffer()
                        buffer.host = literalExpressionImpl
                        buffer.range = InjectionRange(startOffset, endOffset)
                        buffer.text = injectionEntry
                        text2Buffers.add(buffer)
                        startOffset = endOffset
                    } else {
                        val value = literalExpressionImpl.value!! as String
                        val length = value.length
                        val endOffset = startOffset + length
                        val buffer = InjectionBuffer()
                        buffer.host = literalExpressionImpl
                        buffer.range = InjectionRange(startOffset, endOffset)
                        buffer.text = value
                        text2Buffers.add(buffer)
                        startOffset = endOffset
                    }
                }

                debugLog(stripedScriptContentText)
                // Wraps the body in a fixed outer tag so the XML factory can build a single tag
                // from it. Later offsets subtract the start of this tag's value, so the wrapper's
                // own markup drops out of every range.
                val element = XmlElementFactory.getInstance(annotation1).createTagFromText("<select id=\"select\" resultType=\"User\">$stripedScriptContentText</select>")

                val text = element.children
                val parseContext = ParseContext()
                parseContext.handled = false
                // The loop below treats the returned ranges as relative to their host element
                // inside this tag. The next line asserts that the result is not null.
                val parse = TextInjectionParser.parse(text, parseContext, true)

                debugLog(parse!!)

                val newAllBuffers = mutableListOf<InjectionBuffer>()
                for (injectionBuffer in parse) {
                    val host = injectionBuffer.host
                    val range = injectionBuffer.range
                    val startOffset1 = host.textRange.startOffset
                    val rootStart = element.value.textRange.startOffset
                    // Shifts host-relative ranges into joined-text coordinates. With the host at
                    // 40, the tag value at 30 and contentStartOffset 8, a range start of 2 becomes
                    // 2 + 10 + 8 = 20.
                    val rr = range.start + (startOffset1 - rootStart) + contentStartOffset
                    val rr1 = range.end + (startOffset1 - rootStart) + contentStartOffset
                    injectionBuffer.range = InjectionRange(rr, rr1)
                }
                // Clips the shifted ranges against the literal layout, so dataSources receives
                // pieces given as offsets inside each literal host.
                mergeSegments(text2Buffers, parse, dataSources)
                holder.dataSources = dataSources
                // handle results.
                /*
                <if test="id != null and id != ''">
            and id = #{id}
        </if>
        <if test="name != null and name != ''">
            and name = #{name}
        </if>
                 */
                for (literalExpressionImpl in literalExpressionImpls) {
                    val text = literalExpressionImpl.text


                    // Plain literals are scanned by decoded value, with position where that value
                    // starts inside the literal. Triple-quoted literals are scanned by full source
                    // text with position 0.
                    if (!text.startsWith("\"\"\"")) {
                        val value = literalExpressionImpl.value
                        if (value is String) {
                            var findParams = TextInjectionParser.findParams(value)
                            if (findParams.size > 0) {
                                val injectionEntry = InjectionEntry()
                                injectionEntry.host = literalExpressionImpl
                                injectionEntry.sqlText = value
                                injectionEntry.parameters = findParams
                                injectionEntry.position = ElementManipulators.getOffsetInElement(literalExpressionImpl)
                                results.add(injectionEntry)
                            }
                        }

                    } else {
                        val textVal = literalExpressionImpl.text

                        if (textVal != null) {
                            val findParams = TextInjectionParser.findParams(textVal)
                            if (findParams.size > 0) {
                                val injectionEntry = InjectionEntry()
                                injectionEntry.host = literalExpressionImpl
                                injectionEntry.sqlText = textVal
                                injectionEntry.parameters = findParams
                                injectionEntry.position = 0
                                results.add(injectionEntry)
                            }
                        }
                    }
                }
                val foundTables = mutableListOf<InjectionBuffer>()
                // Walks the synthetic tag to collect ranges of selected attribute values into
                // tables, in the same joined-text coordinates.
                val dataCollector = AttributeValueVisitor(element, contentStartOffset, text2Buffers, foundTables)
                dataCollector.visitXmlTag(element)
                holder.tables = foundTables
            } else {


                // Non-script values are split literal by literal without XML parsing, and tables
                // is not set on this path.
                collectTextLiterals(literals!!, dataSources, results)
                holder.dataSources = dataSources
            }

            holder.results = results
        }
        return holder
    }

    /**
     * Visits every attribute value under the synthetic tag. For the attributes matched below, it
     * maps the value range back to joined-literal coordinates and clips it to the literals in bufs
     * through addRangeSegment, adding the pieces to results.
     */
    private class AttributeValueVisitor(private val tag: XmlTag, private val contentStart: Int, private val bufs: List<InjectionBuffer>, private val results: MutableList<InjectionBuffer>) : XmlRecursiveElementVisitor() {

        override fun visitXmlAttributeValue(xmlAttributeValue: XmlAttributeValue) {
            val parent = xmlAttributeValue.parent
            if (parent == null) {
                return
            }
            val pparent = parent.parent
            // Only values directly inside an attribute of a tag are considered. The matched pairs
            // are test on if and when, value on bind, and collection on foreach.
            if (parent is XmlAttribute && pparent is XmlTag) {
                val attributeName = parent.name
                val tagName = pparent.name
                if ((tagName == "if" || tagName == "when")
                        && attributeName == "test") {
                    // valueTextRange leaves out the quotes. Subtracting the tag value start and
                    // adding contentStart puts the range in the same coordinates as bufs.
                    val startOffset = tag.value.textRange.startOffset
                    val xmlValueStartOffset =
                            xmlAttributeValue.valueTextRange.startOffset - startOffset + contentStart
                    val xmlValueEndOffset = xmlAttributeValue.valueTextRange.endOffset - startOffset + contentStart
                    AnnotationInjectionParser.addRangeSegment(bufs, results, TextRange(xmlValueStartOffset, xmlValueEndOffset))
                }
                /*
                                      <bind name="bindName" value="'%' + _parameter.getTitle() + '%'"/>
 */
                if (tagName == "bind" && attributeName == "value") {
                    val startOffset = tag.value.textRange.startOffset
                    val xmlValueStartOffset =
                            xmlAttributeValue.valueTextRange.startOffset - startOffset + contentStart
                    val xmlValueEndOffset = xmlAttributeValue.valueTextRange.endOffset - startOffset + contentStart
                    AnnotationInjectionParser.addRangeSegment(bufs, results, TextRange(xmlValueStartOffset, xmlValueEndOffset))
                }

                //                <foreach collection="list" separator="," index="index" item="userName">
                if (tagName == "foreach" && attributeName == "collection") {
                    val startOffset = tag.value.textRange.startOffset
                    val xmlValueStartOffset =
                            xmlAttributeValue.valueTextRange.startOffset - startOffset + contentStart
                    val xmlValueEndOffset = xmlAttributeValue.valueTextRange.endOffset - startOffset + contentStart
                    AnnotationInjectionParser.addRangeSegment(bufs, results, TextRange(xmlValueStartOffset, xmlValueEndOffset))
                }
            }
        }
    }

    /**
     * Clips one range against the literal buffers and appends the host-relative pieces to
     * newListData. The range must not be null.
     */
    fun addRangeSegment(buffers: List<InjectionBuffer>, newListData: MutableList<InjectionBuffer>, range: TextRange?) {
        val buffer = InjectionBuffer()
        buffer.range = InjectionRange(range!!.startOffset, range.endOffset)
        mergeSegments(buffers, mutableListOf(buffer), newListData)
    }



    /**
     * Both lists must be sorted by range and use joined-text coordinates. A two-pointer walk emits
     * one piece per overlap and steps past whichever range ends first. Ranges that only touch
     * count as overlapping, because the skip tests are strict, and they give an empty piece.
     */
    fun mergeSegments(allBuffers: List<InjectionBuffer>, newAllBuffers: List<InjectionBuffer>, newListData: MutableList<InjectionBuffer>) {
        var index = 0
        var index2 = 0
        while (index < allBuffers.size && index2 < newAllBuffers.size) {
            val injectionBuffer: InjectionBuffer = allBuffers[index]
            val newBuffer = newAllBuffers[index2]
            if (injectionBuffer.range.end < newBuffer.range.start) {
                index++
                continue
            }
            if (injectionBuffer.range.start > newBuffer.range.end) {
                index2++
                continue
            }

            var tryStart = injectionBuffer.range.start
            val tryEnd = injectionBuffer.range.end
            val tryText = injectionBuffer.text
            val valueRange = newBuffer.range
            val start: Int
            val end: Int
            var prefix = ""
            var suffix = ""
            // The new range's prefix goes only on the piece where it starts, and its suffix only
            // on the piece where it ends. A range spanning two literals therefore keeps its
            // wrapping text at the outer ends.
            if (tryStart <= valueRange.start) {
                start = valueRange.start
                prefix = newBuffer.prefix
            } else {
                start = tryStart
            }
            if (tryEnd < valueRange.end) {
                end = tryEnd
                index++
            } else {
                end = valueRange.end
                suffix = newBuffer.suffix
                index2++
            }
            debugLog("start to print the final subString")
            val injectionBuffer2 = InjectionBuffer()
            injectionBuffer2.host = injectionBuffer.host
            // offset is where content begins inside the host, after the opening quote for a plain
            // literal. Triple-quoted hosts use 0 because their layout length includes the quotes.
            // hostRelativeOffset is only logged.
            var offset = ElementManipulators.getManipulator(injectionBuffer.host).getRangeInElement(injectionBuffer.host).startOffset
            if (injectionBuffer.host.text.startsWith("\"\"\"")) {
                offset = 0
            }
            val hostRelativeOffset = offset - injectionBuffer.host.textRange.startOffset
            debugLog("offset is:" + hostRelativeOffset)
            // Example: literals at 0..10 and 10..25 with a new range 5..15 give 6..11 in the first
            // host, carrying the prefix. They give 1..6 in the second host, carrying the suffix.
            injectionBuffer2.range = InjectionRange(start + offset - tryStart, end + offset - tryStart)

            // A piece beginning at the very start of its literal gets a space before its prefix
            // when index is past 0. index is read after the advance above.
            if (start - tryStart == 0 && index > 0) {
                injectionBuffer2.prefix = " " + prefix
            } else {
                injectionBuffer2.prefix = prefix
            }

            injectionBuffer2.suffix = suffix
            newListData.add(injectionBuffer2)
        }
    }

    /**
     * Each string literal is stripped of its quotes (1, or 3 when triple-quoted) and is either
     * kept whole or cut around its parameters, which also go to result. String constants from
     * referenced fields become beforeText of the first buffer, or afterText of the latest buffer.
     * The leading constant text is also returned.
     */
    fun collectTextLiterals(literals: Collection<PsiElement>, list: MutableList<InjectionBuffer>, result: MutableList<InjectionEntry>): String {
        var beforeText = ""
        for (literal in literals) {

            when (literal) {
                is PsiLiteralExpressionImpl -> {
                    if (!literal.isValidHost || literal.value !is String) {
                        continue
                    }
                    var quoteOffset = 1
                    val literalText = literal.text!!
                    if (literalText.startsWith("\"\"\"")) {
                        quoteOffset = 3
                    }
                    // sqlLiteral is the raw source between the quotes, so escapes stay as written
                    // and offsets map straight onto the literal's text.
                    val sqlLiteral = literalText.substring(quoteOffset, literalText.length - quoteOffset)

                    val findParams = TextInjectionParser.findParams(sqlLiteral)
                    if (findParams.size > 0) {
                        val injectionEntry = InjectionEntry()
                        injectionEntry.host = literal
                        injectionEntry.sqlText = sqlLiteral
                        injectionEntry.parameters = findParams
                        injectionEntry.position = quoteOffset
                        result.add(injectionEntry)
                    }

                    if (findParams.size == 0) {
                        val injectionBuffer = InjectionBuffer()
                        injectionBuffer.host = literal
                        injectionBuffer.range = InjectionRange(quoteOffset, quoteOffset + sqlLiteral.length)
                        list.add(injectionBuffer)

                        continue
                    } else {
                        // index marks the end of the previous parameter. Parameters must be
                        // ascending and non-overlapping, or a RuntimeException stops the scan.
                        var index: Int = 0
                        findParams.forEach { rangeInfo ->
                            if (rangeInfo.start < index) {
                                throw RuntimeException("mybatisCodeHelperPro inject error,the xml text is:" + sqlLiteral + ", please contact plugin author for help")
                            }
                            val injectionBuffer = InjectionBuffer()
                            injectionBuffer.range = InjectionRange(quoteOffset + index, quoteOffset + rangeInfo.start)
                            injectionBuffer.host = literal
                            if (!rangeInfo.isExcluded) {
                                //如果是普通的#{},直接在text after替换一下就可以了。
                                var part2 = rangeInfo.text!!
                                // Example: for #{id,jdbcType=INTEGER} the name runs from after #{
                                // to the first comma, giving the suffix $(id). Without a comma it
                                // ends at the closing brace. With no brace, or a cut not after #{,
                                // the raw parameter text becomes the suffix.
                                val start1 = part2.indexOf("#{")
                                var end: Int = part2.indexOf(",")
                                val tempEnd = part2.indexOf("}")
                                if (end == -1) {
                                    end = tempEnd
                                }

                                if (tempEnd != -1 && end > start1) {
                                    part2 = part2.substring(start1 + 2, end)
                                    injectionBuffer.suffix = "$($part2)"
                                    injectionBuffer.text = sqlLiteral.substring(index, rangeInfo.start) + injectionBuffer.suffix
                                } else {

                                    injectionBuffer.suffix = rangeInfo.text
                                    injectionBuffer.text = sqlLiteral.substring(index, rangeInfo.start) + rangeInfo.text
                                }
                            } else {
                                // Excluded parameters are dropped from the buffer text with no
                                // replacement.
                                injectionBuffer.suffix = ""
                                injectionBuffer.text = sqlLiteral.substring(index, rangeInfo.start)
                            }

                            list.add(injectionBuffer)
                            index = rangeInfo.end
                        }
                        // Text after the last parameter becomes a final buffer ending in a space.
                        // A literal that ends with a parameter adds none.
                        if (index < sqlLiteral.length) {
                            val injectionBuffer = InjectionBuffer()
                            injectionBuffer.range = InjectionRange(quoteOffset + index, quoteOffset + sqlLiteral.length)
                            injectionBuffer.host = literal
                            injectionBuffer.suffix = " "
                            injectionBuffer.text = sqlLiteral.substring(index, sqlLiteral.length) + " "


                            list.add(injectionBuffer)
                        }
                    }
                }
                is PsiReferenceExpression -> {
                    // Only references resolving to a field with a computed String constant
                    // contribute.
                    val resolve = literal.resolve()
                    if (resolve != null && resolve is PsiFieldImpl) {
                        val constantValue = resolve.computeConstantValue()
                        if (constantValue != null) {
                            if (constantValue is String) {
                                if (list.size == 0) {
                                    beforeText = beforeText + constantValue
                                } else {
                                    val old = list[list.size - 1]

                                    // Each later constant replaces the latest buffer's afterText,
                                    // so two constants in a row keep only the second.
                                    old.afterText = constantValue
                                }
                            }
                        }
                    }

                }
            }

        }
        // beforeText is written to the first buffer after the loop, so constants seen before any
        // buffer existed still reach it.
        if (list.size > 0) {
            val get = list.get(0)
            get.beforeText = beforeText
        }

        return beforeText
    }

}
