/*
 * Builds sample SQL literals for mapper parameters and records them in the given map. For each XML
 * text node visited, it looks at the SQL fragments injected into that node. It takes the first
 * parameter element in each fragment and resolves the type of that element's last reference. That
 * Java type picks the literal: strings get a quoted text with a random suffix, date and time types
 * get the current moment formatted and quoted, and numeric, byte and boolean types get fixed
 * numbers. Any other type records an empty string.
 */
package com.lorveno.codegenerator.completion2

import com.lorveno.codegenerator.completion.MybatisReference
import com.lorveno.codegenerator.lexer.InjectedSqlFile
import com.lorveno.codegenerator.psi.element.InjectedParamElement
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.psi.XmlRecursiveElementWalkingVisitor
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlText
import java.math.BigDecimal
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.Date
import java.util.Random

/**
 * The tag is used only to reach its project's InjectedLanguageManager. Which text nodes get
 * visited depends on the element this visitor is accepted on.
 */
class SampleValueVisitor(private val tag: XmlTag, private val map: MutableMap<String, String>) : XmlRecursiveElementWalkingVisitor() {

    override fun visitXmlText(text: XmlText) {
        val injectedPsiFiles = InjectedLanguageManager.getInstance(tag.project).getInjectedPsiFiles(text)
        if (injectedPsiFiles == null) {
            return
        } else {
            for (pair in injectedPsiFiles) {
                val first = pair.first
                // Only SQL injections are inspected, and other injected languages are skipped.
                if (first !is InjectedSqlFile) {
                    continue
                }
                // Only the first parameter element in a fragment is used, so a fragment with
                // several parameters yields a single entry.
                val find = PsiTreeUtil.findChildOfType(first, InjectedParamElement::class.java) ?: continue
                val references = find.references
                if (references.isNotEmpty()) {
                    // The last reference of the element is the one whose type is resolved.
                    val mRef = references[references.size - 1]
                    if (mRef is MybatisReference) {
                        val resolvedType = mRef.resolvedType()
                        if (resolvedType != null) {
                            // Canonical text is a qualified name such as java.lang.String for
                            // classes, or a keyword such as int for primitives.
                            val canonicalId = resolvedType.getCanonicalText()
                            // This stays empty when no branch below matches, so such parameters
                            // map to an empty string.
                            var sampleValue = ""
                            when {
                                canonicalId == String::class.java.getCanonicalName() -> {
                                    val nextInt = Random().nextInt(1000)
                                    // The random draw is in 0 to 999, so reference text name with
                                    // a draw of 42 gives 'name42'.
                                    sampleValue = "'" + mRef.getCanonicalText() + nextInt + "'"
                                }
                                canonicalId == Date::class.java.getCanonicalName() -> {
                                    val date = Date()
                                    // The value comes from the current clock, so it differs from
                                    // run to run.
                                    val format = SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(date)
                                    sampleValue = "'$format'"

                                }
                                canonicalId == LocalDateTime::class.java.getCanonicalName() -> {
                                    val date = Date()
                                    val format = SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(date)
                                    sampleValue = "'$format'"
                                }
                                canonicalId == LocalDate::class.java.getCanonicalName() -> {
                                    val date = Date()
                                    // LocalDate gets a date-only pattern, while the other date
                                    // types include the time.
                                    val format = SimpleDateFormat("yyyy-MM-dd").format(date)
                                    sampleValue = "'$format'"
                                }
                                canonicalId == Timestamp::class.java.getCanonicalName() -> {
                                    val date = Date()
                                    val format = SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(date)
                                    sampleValue = "'$format'"
                                }
                                // The primitive and boxed byte types are checked in separate
                                // branches, and both give 1.
                                canonicalId == java.lang.Byte.TYPE.getCanonicalName() -> {
                                    sampleValue = "1"
                                }
                                canonicalId == java.lang.Byte::class.java.getCanonicalName() -> {
                                    sampleValue = "1"
                                }
                                // Boxed numeric types and their primitive counterparts are
                                // matched here.
                                canonicalId == Integer::class.java.getCanonicalName() || canonicalId == java.lang.Integer.TYPE.getCanonicalName() -> {
                                    sampleValue = "100"
                                }
                                canonicalId == java.lang.Long::class.java.getCanonicalName() || canonicalId == java.lang.Long.TYPE.getCanonicalName() -> {
                                    sampleValue = "100"
                                }
                                canonicalId == java.lang.Double::class.java.getCanonicalName() || canonicalId == java.lang.Double.TYPE.getCanonicalName() -> {
                                    sampleValue = "100"
                                }
                                canonicalId == java.lang.Float::class.java.getCanonicalName() || canonicalId == java.lang.Float.TYPE.getCanonicalName() -> {
                                    sampleValue = "100"
                                }
                                canonicalId == java.lang.Boolean::class.java.getCanonicalName() || canonicalId == java.lang.Boolean.TYPE.getCanonicalName() -> {
                                    // Booleans are rendered as 1, not as a boolean keyword.
                                    sampleValue = "1"
                                }
                                canonicalId == BigDecimal::class.java.getCanonicalName() -> {
                                    sampleValue = "100"
                                }
                                else -> {
                                }

                            }
                            // The key is the whole injected fragment text, so identical fragments
                            // overwrite each other and the last one visited wins.
                            map.put(first.text, sampleValue)
                        }
                    }
                }
            }
            return
        }
    }
}
