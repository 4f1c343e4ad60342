/*
 * Injects SQL, a parameter language and a highlighting language into the string arguments of
 * MyBatis insert, update, delete and select annotations written in Kotlin. getLanguagesToInject
 * filters the annotation, then calls buildInjections, which returns an InjectionResult of SQL
 * pieces, per-host parameter tokens and XML attribute pieces that are registered one language at a
 * time. Plain strings are cut around their parameter tokens by parseHostTexts. Strings whose
 * content starts with <script> are wrapped in a select tag and parsed as XML, and their offsets
 * are mapped back onto the string hosts through InjectionHostMapper. Every registered range ends
 * up relative to its own host element.
 */
package com.lorveno.codegenerator.view.injection.sql.xml

import com.lorveno.codegenerator.lexer.ParamLanguage
import com.lorveno.codegenerator.injector.InjectionPiece
import com.lorveno.codegenerator.injector.OffsetRange
import com.lorveno.codegenerator.injector.SqlFragmentParser
import com.lorveno.codegenerator.injector.XmlParseOptions
import com.lorveno.codegenerator.dialect.MybatisSupportChecker
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.lorveno.codegenerator.annotation.AnnotationRegistry.SupportedAnnotations
import com.lorveno.codegenerator.mapper.DebugLog
import com.lorveno.codegenerator.datasource.ProjectDatasourceService
import com.lorveno.codegenerator.view.injection.sql.InjectionHostMapper
import com.lorveno.codegenerator.view.completion2.InjectionResult
import com.lorveno.codegenerator.view.completion2.XmlInjectionHostEntry
import com.google.common.collect.Sets
import com.intellij.lang.parsing.ColorSettingNames
import com.intellij.lang.injection.MultiHostInjector
import com.intellij.lang.injection.MultiHostRegistrar
import com.intellij.openapi.util.TextRange
import com.intellij.psi.ElementManipulators
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.psi.XmlElementFactory
import com.intellij.psi.XmlRecursiveElementVisitor
import com.intellij.psi.impl.source.tree.java.PsiLiteralExpressionImpl
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlTag
import com.intellij.sql.psi.SqlLanguage
import org.jetbrains.kotlin.psi.KtAnnotationEntry
import org.jetbrains.kotlin.psi.KtStringTemplateExpression
import org.jetbrains.kotlin.psi.KtUserType
import org.jetbrains.kotlin.psi.psiUtil.startOffset

class MybatisSqlInjector : MultiHostInjector {
    /**
     * Returns without injecting unless the settings are valid, annotation support is on in the
     * project's datasource profile, MyBatis support is detected, and the annotation resolves to a
     * supported class.
     */
    override fun getLanguagesToInject(registrar: MultiHostRegistrar, context: PsiElement) {
        val entry = context as KtAnnotationEntry
        val generatorSettings = SettingsProvider.getProfile()
        if (!generatorSettings.valid) {
            return
        }
        val myState = ProjectDatasourceService.getProfile(entry.project)
        if (!myState.mybatisAnnotationSupport) {
            return
        }
        if (!MybatisSupportChecker.isSupported()) {
            return
        }
        val shortName = entry.shortName ?: return
        val annotationName = shortName.asString().lowercase()
        // The short name is lowercased before the lookup, so Select and SELECT both match the
        // entries of sqlKeywords.
        if (!sqlKeywords.contains(annotationName)) return
        val typeReference = entry.typeReference ?: return
        val lastElement = typeReference.typeElement!! as KtUserType
        val refs = lastElement.referenceExpression?.references ?: return
        if (refs.isEmpty()) return
        // Only the first reference is resolved, and an annotation whose type does not resolve to a
        // PsiClass is skipped.
        val element = refs[0].resolve()
        if (element !is PsiClass) return
        val qualifiedName = element.qualifiedName ?: return
        val name = typeReference.text
        // The fully qualified name must also be in SupportedAnnotations, so an unrelated
        // annotation that only shares a short name such as Select is ignored.
        if (!SupportedAnnotations.contains(qualifiedName)) return

        val injectionResult = buildInjections(entry)
        val pieces = injectionResult.pieces!!
        // All SQL pieces go into one injection, so the pieces of several strings, joined with
        // their prefixes and suffixes, are parsed as a single SQL statement.
        if (pieces.isNotEmpty()) {
            registrar.startInjecting(SqlLanguage.INSTANCE)
            for (piece in pieces) {
                registrar.addPlace(piece.getPrefix(), piece.getSuffix(), piece.getHost(), TextRange(piece.getRange().start, piece.getRange().end))
            }
            registrar.doneInjecting()
        }

        // for inject token and sql language.
        val hostEntries = injectionResult.hostEntries
        // Token offsets are relative to the text that was parsed, and hostEntry.offset shifts them
        // to positions inside the host element.
        for (hostEntry in hostEntries) {
            val host = hostEntry.host
            for (token in hostEntry.tokens) {
                // Tokens with isParam false get ParamLanguage over their full range; the others
                // get ColorSettingNames.LANGUAGE with their first character replaced by the %
                // prefix. For a token at 5 to 10 with offset 1, the second case covers 7 to 11 of
                // the host.
                if (!token.isParam) {
                    // need to inject mybatis parameters
                    registrar.startInjecting(ParamLanguage.INSTANCE)
                    registrar.addPlace("", "", host, TextRange(token.start + hostEntry.offset, token.end + hostEntry.offset))
                    registrar.doneInjecting()
                } else {
                    registrar.startInjecting(ColorSettingNames.LANGUAGE)
                    registrar.addPlace("%", "", host, TextRange(token.start + 1 + hostEntry.offset, token.end + hostEntry.offset))
                    registrar.doneInjecting()
                }
            }
        }
        // Attribute values collected by XmlParamAttributeVisitor are wrapped in %{ and } for the
        // same language.
        val xmlPieces = injectionResult.xmlPieces
        for (piece in xmlPieces) {
            registrar.startInjecting(ColorSettingNames.LANGUAGE)
            registrar.addPlace("%{", "}", piece.getHost(), TextRange(piece.getRange().start, piece.getRange().end))
            registrar.doneInjecting()
        }
    }

    /**
     * Joins the content of every valid, non-empty string template under the annotation, in tree
     * order, and takes the XML path when that content starts with <script>, the plain path
     * otherwise.
     */
    private fun buildInjections(entry: KtAnnotationEntry): InjectionResult {
        val result = InjectionResult()
        val value = PsiTreeUtil.findChildrenOfType(entry, KtStringTemplateExpression::class.java)
        val constTexts = value
        val hosts = ArrayList<PsiLanguageInjectionHost>()
        val textBlocks = ArrayList<PsiLanguageInjectionHost>()
        val sqlBuilder = StringBuilder()
        val contentBuilder = StringBuilder()
        for (constText in constTexts) {
            if (!constText.isValidHost) continue
            if (constText.entries.isEmpty()) continue
            hosts.add(constText)
            // for some special case, sql text might not same.
            // in most case these two are same.
            sqlBuilder.append(constText.text)
            // The joined entries are the text without quotes, while constText.text keeps them. For "abc",
            // contentBuilder gets abc and sqlBuilder gets "abc".
            contentBuilder.append(constText.entries.joinToString("") { it.text })
        }

        // first just append all sql text into the result.
        val pieces = ArrayList<InjectionPiece>()
        val hostEntries = ArrayList<XmlInjectionHostEntry>()
        // Because contentBuilder starts with the tag, scriptIndex is 0 here, and difference is the
        // number of characters before the tag in the raw text: 1 for a plain string, 3 for a
        // triple-quoted one.
        if (contentBuilder.startsWith(SCRIPT_TAG)) {
            val scriptIndex = contentBuilder.indexOf(SCRIPT_TAG)
            val otherIndex = sqlBuilder.indexOf(SCRIPT_TAG)
            val difference = otherIndex - scriptIndex
            DebugLog.log("the offset beween text and value is:$difference")
            var endScript = contentBuilder.lastIndexOf("</script>")
            var tagOffset = scriptIndex + SCRIPT_TAG.length
            // Without a closing tag the script runs to the end of the content.
            if (endScript == -1) {
                endScript = contentBuilder.length
            }
            var sqlContent = contentBuilder.substring(scriptIndex + SCRIPT_TAG.length, endScript)
            // With a triple-quoted first string the script is cut from the raw text instead, so
            // tagOffset then also counts the three quotes.
            if (sqlBuilder.startsWith("\"\"\"") && difference > 2) {
                // for triple-quoted strings, take the script content from the raw text.
                val otherEndScript = sqlBuilder.lastIndexOf("</script>")
                endScript = if (otherEndScript == -1) sqlBuilder.length else otherEndScript
                sqlContent = sqlBuilder.substring(otherIndex + SCRIPT_TAG.length, endScript)
                tagOffset = otherIndex + SCRIPT_TAG.length
            }
            val textBlocks = ArrayList<InjectionPiece>()
            var textBlocksStart = 0
            // Lays the hosts end to end: each piece records which host covers which span of the
            // joined text. Triple-quoted hosts contribute their raw text, others their content, so
            // two plain hosts of 20 and 15 content characters give spans 0 to 20 and 20 to 35.
            for (host in hosts) {
                if (host.text.startsWith("\"\"\"")) {
                    val text = host.text
                    val endIndex = textBlocksStart + text.length
                    val piece = InjectionPiece()
                    piece.host = host
                    piece.range = OffsetRange(textBlocksStart, endIndex)
                    piece.prefix = text
                    textBlocks.add(piece)
                    textBlocksStart = endIndex
                    continue
                }
                val text = getHostText(host)
                val endIndex = textBlocksStart + text.length
                val piece = InjectionPiece()
                piece.host = host
                piece.range = OffsetRange(textBlocksStart, endIndex)
                piece.prefix = text
                textBlocks.add(piece)
                textBlocksStart = endIndex
            }
            DebugLog.log(sqlContent)
            // wrap the script content in a tag so it can be parsed as xml.
            val xmlTag = XmlElementFactory.getInstance(entry.project).createTagFromText("<select id=\"select\" resultType=\"User\">$sqlContent</select>")
            val children = xmlTag.children
            val options = XmlParseOptions()
            options.preserveWhitespace = false
            // Whitespace is not preserved; the loop below treats each token range as relative to
            // the token's host element inside xmlTag.
            val tokens = SqlFragmentParser.parseXmlPieces(children, options, true)
            DebugLog.log(tokens!!)
            // Converts each token range to a position in the joined text: the element's distance
            // from the start of the tag value, plus the range, plus tagOffset. With tagOffset 8,
            // an element 5 characters into the value and a range starting at 2, the new start is
            // 15.
            for (token in tokens) {
                val host = token.host
                val range = token.range
                val element = host!!.startOffset
                val tagOffsetVal = xmlTag.value
                val xmlTagTextRange = tagOffsetVal.textRange
                val tagTextOffset = xmlTagTextRange.startOffset
                val start = element - tagTextOffset + range.start + tagOffset
                val end = element - tagTextOffset + range.end + tagOffset
                token.range = OffsetRange(start, end)
            }
            // InjectionHostMapper.mapPieces receives the host spans and the converted tokens and
            // fills pieces, which are later registered as SQL.
            InjectionHostMapper.mapPieces(textBlocks, tokens, pieces)
            result.pieces = pieces

            //for inject token
            for (constText in hosts) {
                if (constText.text.startsWith("\"\"\"")) {
                    val tokenSql = constText.text
                    if (tokenSql != null) {
                        val item = SqlFragmentParser.parse(tokenSql)
                        if (item.size > 0) {
                            val hostEntry = XmlInjectionHostEntry()
                            hostEntry.host = constText
                            hostEntry.text = tokenSql
                            hostEntry.tokens = item
                            hostEntry.offset = 0
                            hostEntries.add(hostEntry)
                        }
                    }
                    continue
                }
                val tokenSql = getHostText(constText)
                if (tokenSql is String) {
                    val item = SqlFragmentParser.parse(tokenSql)
                    if (item.size > 0) {
                        val hostEntry = XmlInjectionHostEntry()
                        hostEntry.host = constText
                        hostEntry.text = tokenSql
                        hostEntry.tokens = item
                        hostEntry.offset = ElementManipulators.getOffsetInElement(constText)
                        hostEntries.add(hostEntry)
                    }
                }
            }

            // for the xml parameter, find the attribute values and inject them:
            // if/when test, bind value, foreach collection
            val ranges = ArrayList<InjectionPiece>()
            // Walks the whole wrapper tag, mapping the chosen attribute values onto the host spans
            // in textBlocks and collecting them in ranges.
            XmlParamAttributeVisitor(xmlTag, tagOffset, textBlocks, ranges).visitXmlTag(xmlTag)
            result.xmlPieces = ranges
        } else {
            // for the simple sql
            parseHostTexts(constTexts, pieces, hostEntries)
            result.pieces = pieces
        }
        result.hostEntries = hostEntries
        return result
    }

    /**
     * Limits the injector to Kotlin annotation entries, which the cast in getLanguagesToInject
     * depends on.
     */
    override fun elementsToInjectIn(): List<Class<out PsiElement>> {
        return listOf(KtAnnotationEntry::class.java)
    }

    /**
     * Cuts each host's quoted text into SQL pieces around the tokens found by SqlFragmentParser,
     * appending to pieces and hostEntries in host order; the returned string is always empty.
     */
    fun parseHostTexts(hosts: Collection<PsiLanguageInjectionHost>, pieces: MutableList<InjectionPiece>, hostEntries: MutableList<XmlInjectionHostEntry>): String {
        for (host in hosts) {
            if (!host.isValidHost) continue
            if (!(getHostText(host) is String)) continue

            // strip the surrounding quotes from the raw text.
            var offset = 1
            var sql = host.text
            if (sql.startsWith("\"\"\"")) {
                // if is text blocks, the offset is plus 3
                offset = 3
            }
            // One quote character is stripped from each end, or three for text blocks, so sql is
            // the content with escapes as written, and adding offset turns a position in sql into
            // a position in the host.
            sql = sql.substring(offset, sql.length - offset)
            val item = SqlFragmentParser.parse(sql)
            if (item.size > 0) {
                val hostEntry = XmlInjectionHostEntry()
                hostEntry.host = host
                hostEntry.text = sql
                hostEntry.tokens = item
                hostEntry.offset = offset
                hostEntries.add(hostEntry)
            }
            // A host without tokens becomes a single piece over its whole content, with no suffix.
            if (item.size == 0) {
                val piece = InjectionPiece()
                piece.host = host
                piece.range = OffsetRange(offset, sql.length + offset)
                pieces.add(piece)
                continue
            }

            // cursor marks the end of the last token handled; tokens must come sorted and
            // non-overlapping, or an exception is thrown.
            var cursor = 0
            for (i in item.indices) {
                val t = item[i]
                val startIndex = t.start
                if (startIndex < cursor) {
                    throw RuntimeException("mybatisCodeHelperPro inject error,the xml text is:$sql, please contact plugin author for help")
                }
                val piece = InjectionPiece()
                // The range covers only the SQL text before the token. The token text itself
                // reaches the SQL parser through the suffix.
                piece.range = OffsetRange(cursor + offset, startIndex + offset)
                piece.host = host
                // For a token with isParam false, the text between #{ and the first comma or
                // closing brace becomes the suffix $(name), so #{id,jdbcType=INTEGER} gives $(id)
                // and #{name} gives $(name). Without a closing brace, or with a comma before the
                // #{, the token text is kept unchanged.
                if (!t.isParam) {
                    val paramText = t.text!!
                    val indexTo = paramText.indexOf("#{")
                    var indexEnd = paramText.indexOf(",")
                    val total = paramText.indexOf("}")
                    if (indexEnd == -1) indexEnd = total
                    if (total != -1 && indexEnd > indexTo) {
                        // replace the #{...} parameter with $(...) built from the text after "#{"
                        val newParamText = paramText.substring(indexTo + 2, indexEnd)
                        piece.suffix = "\$($newParamText)"
                        piece.text = sql.substring(cursor, startIndex) + piece.suffix
                    } else {
                        piece.suffix = t.text
                        piece.text = sql.substring(cursor, startIndex) + t.text
                    }
                } else {
                    // The token text is left out, so the SQL parser never sees it.
                    piece.suffix = ""
                    piece.text = sql.substring(cursor, startIndex)
                }
                pieces.add(piece)
                cursor = t.end
            }
            // Text after the last token gets its own piece with a trailing space as suffix; when a
            // token ends the string, no such piece is added.
            if (cursor < sql.length) {
                val piece = InjectionPiece()
                piece.range = OffsetRange(cursor + offset, sql.length + offset)
                piece.host = host
                piece.suffix = " "
                piece.text = sql.substring(cursor, sql.length) + " "
                pieces.add(piece)
            }
        }
        // Only the first piece across all hosts has its leadingText cleared.
        if (pieces.size > 0) {
            pieces[0].leadingText = ""
        }
        return ""
    }

    /**
     * Returns the text that token offsets are measured against: the computed value for a Java
     * literal, the entry text without quotes for a Kotlin template, and the raw text for anything
     * else.
     */
    private fun getHostText(host: PsiLanguageInjectionHost): String {
        if (host is PsiLiteralExpressionImpl) {
            return host.value.toString()
        }
        if (host is KtStringTemplateExpression) {
            // The joined entries are the literal content without quotes, escapes and interpolations
            // included as written.
            return host.entries.joinToString("") { it.text }
        }
        return host.text
    }

    companion object {
        private const val SCRIPT_TAG = "<script>"
        /**
         * Compared against the lowercased short name of the annotation; the set is public and
         * mutable.
         */
        var sqlKeywords: HashSet<String> = Sets.newHashSet("insert", "update", "delete", "select")
    }

    /**
     * Collects into target the pieces for if and when test attributes, bind value attributes and
     * foreach collection attributes found under tag. offset is where the tag content starts in the
     * joined text, and pieces holds the host spans the ranges are mapped onto.
     */
    class XmlParamAttributeVisitor(private val tag: XmlTag, private val offset: Int, private val pieces: MutableList<InjectionPiece>, private val target: MutableList<InjectionPiece>) : XmlRecursiveElementVisitor() {
        override fun visitXmlAttributeValue(xmlAttributeValue: XmlAttributeValue) {
            val parent = xmlAttributeValue.parent ?: return
            val tag = parent.parent
            // The property tag is the wrapper whose value start is subtracted, while the local tag
            // is the element that owns this attribute.
            if (parent is XmlAttribute && tag is XmlTag) {
                val attributeName = parent.name
                val tagName = tag.name
                if ((tagName == "if" || tagName == "when") && attributeName == "test") {
                    val tagStart = this.tag.value.textRange.startOffset
                    // valueTextRange excludes the quotes, so for <if test="id != null"> at the
                    // very start of the script with offset 8, the range is 18 to 28.
                    val valueRangeStart = xmlAttributeValue.valueTextRange.startOffset - tagStart + offset
                    val valueRangeEnd = xmlAttributeValue.valueTextRange.endOffset - tagStart + offset
                    InjectionHostMapper.mapRange(pieces, target, TextRange(valueRangeStart, valueRangeEnd))
                }
                // bind and foreach use the same range arithmetic as the test case above.
                if (tagName == "bind" && attributeName == "value") {
                    val tagStart = this.tag.value.textRange.startOffset
                    val valueRangeStart = xmlAttributeValue.valueTextRange.startOffset - tagStart + offset
                    val valueRangeEnd = xmlAttributeValue.valueTextRange.endOffset - tagStart + offset
                    InjectionHostMapper.mapRange(pieces, target, TextRange(valueRangeStart, valueRangeEnd))
                }
                if (tagName == "foreach" && attributeName == "collection") {
                    val tagStart = this.tag.value.textRange.startOffset
                    val valueRangeStart = xmlAttributeValue.valueTextRange.startOffset - tagStart + offset
                    val valueRangeEnd = xmlAttributeValue.valueTextRange.endOffset - tagStart + offset
                    InjectionHostMapper.mapRange(pieces, target, TextRange(valueRangeStart, valueRangeEnd))
                }
            }
        }
    }
}
