/*
 * Injects SQL and parameter sub-languages into string values of supported annotations. Both entry
 * points run only when the global profile is valid, the project has annotation support enabled,
 * and the annotation's qualified name is in the registry. Each then makes one SQL injection
 * session that spans all SQL pieces. It follows with one small injection per parameter token and,
 * in getLanguagesToInject, one per XML placeholder. getLanguagesToInject takes its pieces from
 * InjectionAnalyzer. injectAnnotationValues builds them itself by cutting each literal around the
 * tokens found by SqlFragmentParser. Ranges are always host-relative, so offsets inside the
 * unquoted text are shifted by the quote length.
 */
package com.lorveno.codegenerator.view.completion2

import com.lorveno.codegenerator.annotation.AnnotationRegistry
import com.lorveno.codegenerator.lexer.ParamLanguage
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.lorveno.codegenerator.injector.InjectionPiece
import com.lorveno.codegenerator.injector.OffsetRange
import com.lorveno.codegenerator.injector.SqlFragmentParser
import com.lorveno.codegenerator.datasource.ProjectDatasourceService
import com.lorveno.codegenerator.view.intention.AnnotationValueCollector
import com.intellij.lang.parsing.ColorSettingNames
import com.intellij.lang.injection.MultiHostInjector
import com.intellij.lang.injection.MultiHostRegistrar
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReferenceExpression
import com.intellij.psi.impl.source.PsiFieldImpl
import com.intellij.psi.impl.source.tree.java.PsiLiteralExpressionImpl
import com.intellij.sql.psi.SqlLanguage

class MybatisSqlInjector : MultiHostInjector {
    override fun getLanguagesToInject(registrar: MultiHostRegistrar, context: PsiElement) {
        // The cast is sound because elementsToInjectIn registers only PsiAnnotation, so the
        // platform calls this method only with annotations.
        val psiAnnotation = context as PsiAnnotation
        if (!SettingsProvider.getProfile().valid) return
        if (!ProjectDatasourceService.getProfile(context.getProject()).mybatisAnnotationSupport) return
        if (psiAnnotation.qualifiedName == null) return
        if (!AnnotationRegistry.SupportedAnnotations.contains(psiAnnotation.qualifiedName)) return

        val result = InjectionAnalyzer.analyze(psiAnnotation)
        val sqlPieces = result.pieces
        if (sqlPieces.isNotEmpty()) {
            // All pieces go into a single session, so the platform joins them into one SQL
            // fragment across hosts. Each piece adds its own prefix and suffix around its range.
            registrar.startInjecting(SqlLanguage.INSTANCE)
            for (piece in sqlPieces) {
                registrar.addPlace(piece.prefix, piece.suffix, piece.host, TextRange(piece.range.start, piece.range.end))
            }
            registrar.doneInjecting()
        }

        for (entry in result.hostEntries) {
            val host = entry.host
            for (token in entry.tokens) {
                // Tokens with isParam false are injected as ParamLanguage over their whole range.
                if (!token.isParam) {
                    registrar.startInjecting(ParamLanguage.INSTANCE)
                    registrar.addPlace("", "", host, TextRange(token.start + entry.offset, token.end + entry.offset))
                    registrar.doneInjecting()
                } else {
                    registrar.startInjecting(ColorSettingNames.LANGUAGE)
                    // The "%" prefix with a range starting one character later replaces the
                    // token's first character in the injected text. For a token at 10..15 with
                    // offset 1, the host range is 12..16.
                    registrar.addPlace("%", "", host, TextRange(token.start + 1 + entry.offset, token.end + entry.offset))
                    registrar.doneInjecting()
                }
            }
        }

        for (placeholder in result.xmlPieces) {
            registrar.startInjecting(ColorSettingNames.LANGUAGE)
            // Each placeholder range is wrapped in "%{" and "}" in the injected text.
            registrar.addPlace("%{", "}", placeholder.host, TextRange(placeholder.range.start, placeholder.range.end))
            registrar.doneInjecting()
        }
    }

    fun injectAnnotationValues(registrar: MultiHostRegistrar, element: PsiElement) {
        val psiAnnotation = element as PsiAnnotation
        if (!SettingsProvider.getProfile().valid) return
        if (!ProjectDatasourceService.getProfile(psiAnnotation.getProject()).mybatisAnnotationSupport) return
        if (psiAnnotation.qualifiedName == null) return
        if (!AnnotationRegistry.SupportedAnnotations.contains(psiAnnotation.qualifiedName)) return
        val attributes = psiAnnotation.parameterList.attributes
        for (pair in attributes) {
            // Only the unnamed attribute or the one named "value" is processed.
            if (pair.name == null || pair.name == "value") {
                val value = pair.value
                val collect = AnnotationValueCollector.collect(value)
                var suitable = false
                for (o in collect) {
                    // At least one literal of two or more characters, which is long enough to hold
                    // its quotes, must be present before any work is done.
                    if (o is PsiLiteralExpressionImpl && o.text != null && o.text.length >= 2) {
                        suitable = true
                        break
                    }
                }
                if (!suitable) continue
                val pieces: MutableList<InjectionPiece> = ArrayList<InjectionPiece>()
                val hosts = ArrayList<XmlInjectionHostEntry>()
                // Gathers string constants that come before the first literal piece. They are
                // stored on the first piece after the loop.
                var leadingText = ""
                for (o in collect) {
                    if (o is PsiLiteralExpressionImpl) {
                        if (o.isValidHost) {
                            val injectText = o.value
                            if (injectText is String) {
                                var end = 1
                                val text = o.text
                                // Text blocks open with three quotes, so three characters are
                                // stripped from each end instead of one. For `"abc"`, end=1 and
                                // the inner text is abc at host offsets 1..4.
                                if (text.startsWith("\"\"\"")) {
                                    end = 3
                                }
                                val withOutQuotes = text.substring(end, text.length - end)
                                assert(withOutQuotes == injectText)
                                val tokens = SqlFragmentParser.parse(withOutQuotes)
                                // Only literals that contain tokens are recorded for the later
                                // per-token injections.
                                run { // record
                                    if (tokens.size > 0) {
                                        val xmlInjectionHostEntry = XmlInjectionHostEntry()
                                        xmlInjectionHostEntry.host = o
                                        xmlInjectionHostEntry.text = withOutQuotes
                                        xmlInjectionHostEntry.tokens = tokens
                                        xmlInjectionHostEntry.offset = end
                                        hosts.add(xmlInjectionHostEntry)
                                    }
                                }
                                var startPos = 0
                                // A literal without tokens becomes one piece covering all its
                                // inner text. `continue` moves on to the next collected
                                // expression.
                                if (tokens.size == 0) {
                                    val piece = InjectionPiece()
                                    piece.host = o
                                    piece.range = OffsetRange(end, withOutQuotes.length + end)
                                    pieces.add(piece)
                                    continue
                                }
                                for (token in tokens) {
                                    // Tokens must come in ascending, non-overlapping order,
                                    // because each piece covers the gap from the previous token's
                                    // end to this token's start.
                                    if (token.start < startPos) throw RuntimeException(
                                        "mybatisCodeHelperPro inject error," +
                                                "the xml text is:" + withOutQuotes + ", please contact plugin author for help"
                                    )
                                    val piece = InjectionPiece()
                                    // The piece covers the plain SQL before the token. The token
                                    // itself is not part of any SQL range, and the suffix stands
                                    // in for it in the joined SQL.
                                    piece.range = OffsetRange(startPos + end, token.start + end)
                                    piece.host = o
                                    if (!token.isParam) {
                                        val tokenStr = token.text
                                        var firstIndex = tokenStr.indexOf("#{")
                                        var first = tokenStr.indexOf(",")
                                        var third = tokenStr.indexOf("}")
                                        first = if (first == -1) third else first
                                        // With no closing brace, or a comma that is not after
                                        // "#{", the token text is used as the suffix unchanged.
                                        if (third == -1 || first <= firstIndex) {
                                            piece.suffix = token.text
                                            val prefix = withOutQuotes.substring(startPos, token.start)
                                            piece.text = prefix + token.text
                                        } else {
                                            // replace the parameter by a $(name) placeholder
                                            val number = tokenStr.substring(firstIndex + 2, first)
                                            piece.suffix = "$($number)"
                                            val prefix = withOutQuotes.substring(startPos, token.start)
                                            piece.text = prefix + piece.suffix
                                        }
                                    } else {
                                        // xml param
                                        piece.suffix = ""
                                        val prefix = withOutQuotes.substring(startPos, token.start)
                                        piece.text = prefix
                                    }
                                    pieces.add(piece)
                                    // The next gap starts where this token ends.
                                    startPos = token.end
                                }
                                // handle the last one;
                                if (startPos < withOutQuotes.length) {
                                    val piece = InjectionPiece()
                                    piece.range = OffsetRange(startPos + end, withOutQuotes.length + end)
                                    piece.host = o
                                    // The trailing SQL after the last token gets a single space as
                                    // suffix.
                                    piece.suffix = " "
                                    val prefix = withOutQuotes.substring(startPos, withOutQuotes.length)
                                    piece.text = prefix + piece.suffix
                                    pieces.add(piece)
                                }
                            }
                        }
                    } else if (o is PsiReferenceExpression) {
                        val reference = o
                        val resolve = reference.resolve()
                        // A reference adds text only when it resolves to a field whose constant
                        // value is a String. Other references are ignored.
                        if (resolve != null && resolve is PsiFieldImpl) {
                            val constantValue = resolve.computeConstantValue()
                            if (constantValue != null && constantValue is String) {
                                if (pieces.size == 0) {
                                    leadingText += constantValue
                                } else {
                                    // A constant that appears after a literal is attached to the
                                    // most recent piece, so the order of concatenation is kept in
                                    // the joined SQL.
                                    pieces[pieces.size - 1].appendConstant(constantValue)
                                }
                            }
                        }
                    }
                }
                if (pieces.size > 0) {
                    pieces[0].leadingText = leadingText
                }
                if (pieces.size > 0) {
                    // Same registration order as getLanguagesToInject: one SQL session first, then
                    // the per-token sessions for each recorded host.
                    registrar.startInjecting(SqlLanguage.INSTANCE)
                    for (piece in pieces) {
                        registrar.addPlace(piece.prefix, piece.suffix, piece.host, TextRange(piece.range.start, piece.range.end))
                    }
                    registrar.doneInjecting()
                }
                for (entry in hosts) {
                    val host = entry.host
                    for (token in entry.tokens) {
                        if (!token.isParam) {
                            registrar.startInjecting(ParamLanguage.INSTANCE)
                            registrar.addPlace("", "", host, TextRange(token.start + entry.offset, token.end + entry.offset))
                            registrar.doneInjecting()
                        } else {
                            registrar.startInjecting(ColorSettingNames.LANGUAGE)
                            registrar.addPlace("%", "", host, TextRange(token.start + 1 + entry.offset, token.end + entry.offset))
                            registrar.doneInjecting()
                        }
                    }
                }
            }
        }
    }

    override fun elementsToInjectIn(): List<Class<out PsiElement>> {
        // Limits injection to annotation elements, which getLanguagesToInject relies on for its
        // cast.
        return listOf<Class<out PsiElement>>(PsiAnnotation::class.java)
    }
}
