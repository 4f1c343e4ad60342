/*
 * Injects SQL and expression languages into tags of mapper XML files in the IDE. For each eligible
 * XmlTag, getLanguagesToInject checks the settings profile, the file type and the file size, and
 * decides whether reformat mode is active. It then hands the tag's children to SqlFragmentParser
 * and registers the resulting fragments: as one SQL injection normally, or as one injection per
 * fragment in reformat mode. Tags named "sql" go through injectSqlTag instead, which may wrap a
 * bare column list with a select prefix and a from-table suffix, or with text taken from the
 * statement that includes it, found by resolvePrefixSuffix. After the SQL is registered,
 * injectXmlTextFragments walks the tag to inject the parameter language into text and delimited
 * expressions into test, value and collection attributes.
 */
package com.lorveno.codegenerator.injector

import com.lorveno.codegenerator.lexer.ParamLanguage
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.lorveno.codegenerator.sqlkeyword.TagConstants
import com.lorveno.codegenerator.util.MapperXmlLocator
import com.lorveno.codegenerator.mapper.CdataHelper
import com.lorveno.codegenerator.util.CollectionUtils
import com.lorveno.codegenerator.mapper.MapperSqlParser
import com.lorveno.codegenerator.view.ReformatActionComponent
import com.lorveno.codegenerator.datasource.ProjectDatasourceService
import com.google.common.collect.Lists
import com.google.common.collect.Maps
import com.google.common.collect.Sets
import com.intellij.lang.parsing.ColorSettingNames
import com.app.injection.HostInjector
import com.intellij.lang.injection.MultiHostInjector
import com.intellij.lang.injection.MultiHostRegistrar
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.psi.XmlRecursiveElementVisitor
import com.intellij.psi.impl.source.xml.XmlCommentImpl
import com.intellij.psi.impl.source.xml.XmlTextImpl
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlComment
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlText
import com.intellij.sql.dialects.mysql.MysqlDialect
import com.intellij.sql.psi.SqlLanguage
import com.intellij.util.ObjectUtils
import org.apache.commons.lang3.StringUtils
import java.util.Arrays
import java.util.Date

/**
 * Registered for XmlTag elements only (see elementsToInjectIn) and keeps no fields, so every
 * decision is recomputed on each call from the tag, its file and the two settings profiles.
 */
class SqlLanguageInjector : MultiHostInjector {
    /**
     * Returns without injecting anything when the profile is invalid, the tag name is not in
     * INJECTABLE_TAGS, the tag or its file is invalid, the file is not a mapper file, or the file
     * text is longer than maxParsingXmlTextLength.
     */
    override fun getLanguagesToInject(registrar: MultiHostRegistrar, element: PsiElement) {
        val profile = SettingsProvider.getProfile()
        if (!profile.valid) return
        if (element is XmlTag) {
            val name = element.name
            if (!TagConstants.INJECTABLE_TAGS.contains(name)) {
                return
            }
            // The is-check above already guarantees this cast succeeds.
            val tag = ObjectUtils.tryCast(element, XmlTag::class.java)!!
            val containingFile = element.containingFile
            if (!tag.isValid || !containingFile.isValid) return
            if (!CdataHelper.isMapperFile(containingFile)) return
            if (containingFile.textLength > profile.maxParsingXmlTextLength) return
            // reformat mode stays on while the last reformat is within the reformat loading time
            var reformat = false
            // Reformat mode holds only inside a time window after the stored timestamp: with
            // timestamp 1000 and reformatLoadingTime 3000, a call at 2500 reformats, while a call
            // at 4500 (or at exactly 1000, since the comparison is strict) falls into the else
            // branch.
            val vFile = containingFile.virtualFile
            if (vFile != null) {
                val data = vFile.getUserData(ReformatActionComponent.formattingKey)
                if (data != null && data.isEnabled) {
                    val now = System.currentTimeMillis()
                    val reformatLoadingTime = SettingsProvider.getProfile().reformatLoadingTime
                    if (now > data.timestamp && now - data.timestamp < reformatLoadingTime) {
                        reformat = true
                    } else {
                        // Once the window has passed, the flag is switched off and written back to
                        // the virtual file, so later passes skip the time check.
                        data.isEnabled = false
                        vFile.putUserData(ReformatActionComponent.formattingKey, data)
                    }
                }
            }
            // testWithFormatter forces reformat mode whatever the stored timestamp says.
            if (profile.testWithFormatter) {
                reformat = true
            }
            if (!reformat) {
                Date()
            }
            val xmlTag = element as XmlTag
            if ("sql" == name) {
                injectSqlTag(registrar, xmlTag, containingFile, reformat)
                return
            }
            // Apart from "sql", only statement tags with non-blank text go on to be parsed.
            if (!TagConstants.STATEMENT_TAGS.contains(name)) return
            if (StringUtils.isBlank(xmlTag.text)) return
            val children = xmlTag.children
            val parseOptions = XmlParseOptions()
            parseOptions!!.reformat = reformat
            parseOptions!!.rootTag = tag
            // Project-level dollar mappers are loaded first; when dollarMappingInXmlComment is on,
            // putAll then lets any key found by extractDefaults on this tag replace the project
            // value for that key.
            val dollarMap = SettingsProvider.getProfile().dollarMappingInXmlComment
            val mappers = ProjectDatasourceService.getProfile(containingFile.project).dollarMappers
            if (CollectionUtils.isNotEmpty(mappers)) {
                for (dollarMapper in mappers) {
                    parseOptions!!.dollarMap[dollarMapper.dollarName] = dollarMapper.dollarValue
                }
            }
            if (dollarMap) {
                parseOptions!!.dollarMap.putAll(MapperXmlLocator.extractDefaults(xmlTag))
            }
            val fragments = SqlFragmentParser.parse(children, parseOptions, true)
            // An empty fragment list means there is no SQL to inject, and the text and attribute
            // pass is skipped as well.
            if (fragments.size == 0) return
            // In reformat mode each non-comment fragment gets its own injection that still sees
            // the whole statement: for fragments A, B, C, injecting B uses prefix A.text +
            // B.prefix and suffix B.suffix + C.text. Comment fragments are not hosts here, but
            // their text still goes into their neighbours' prefix and suffix.
            if (reformat) {
                for (i in fragments.indices) {
                    val fragment = fragments[i]
                    if (fragment.host !is XmlComment) {
                        val prefix = StringBuilder()
                        val suffix = StringBuilder()
                        for (j in 0 until i) {
                            prefix.append(fragments[j].text)
                        }
                        prefix.append(fragment.prefix)
                        suffix.append(fragment.suffix)
                        for (j in i + 1 until fragments.size) {
                            suffix.append(fragments[j].text)
                        }
                        val sqlRegistrar: MultiHostRegistrar
                        // Unit test mode injects the MySQL dialect; otherwise the generic SQL
                        // language is used.
                        if (ApplicationManager.getApplication().isUnitTestMode) {
                            sqlRegistrar = registrar.startInjecting(MysqlDialect.INSTANCE)
                        } else {
                            sqlRegistrar = registrar.startInjecting(SqlLanguage.INSTANCE)
                        }
                        sqlRegistrar.addPlace(
                                CdataHelper.unescape(prefix.toString()),
                                CdataHelper.unescape(suffix.toString()),
                                fragment.host,
                                TextRange(fragment.range.start, fragment.range.end))
                        sqlRegistrar.doneInjecting()
                    }
                }
            } else {
                // Outside reformat mode, every fragment, comment hosts included, becomes one place
                // of a single injection, so the pieces are parsed in order as one SQL document.
                val sqlRegistrar: MultiHostRegistrar
                if (ApplicationManager.getApplication().isUnitTestMode) {
                    sqlRegistrar = registrar.startInjecting(MysqlDialect.INSTANCE)
                } else {
                    sqlRegistrar = registrar.startInjecting(SqlLanguage.INSTANCE)
                }
                for (fragment in fragments) {
                    sqlRegistrar.addPlace(
                            fragment.prefix,
                            fragment.suffix,
                            fragment.host,
                            TextRange(fragment.range.start, fragment.range.end)
                    )
                }
                sqlRegistrar.doneInjecting()
            }
            // Text and attribute injections are registered only after the SQL injection above has
            // been completed.
            injectXmlTextFragments(registrar, xmlTag, reformat)
        }
    }

    /**
     * Visits the tag recursively. In reformat mode text nodes are skipped entirely, while
     * attribute values are still processed.
     */
    private fun injectXmlTextFragments(registrar: MultiHostRegistrar, tag: XmlTag, reformat: Boolean) {
        val visitor = object : XmlRecursiveElementVisitor() {
            override fun visitXmlText(text: XmlText) {
                if (text !is XmlTextImpl || reformat) {
                    return
                }
                // parseText splits a text node into plain-text fragments and parameter fragments,
                // each carrying offsets relative to that node.
                val fragments = SqlFragmentParser.parseText(text)
                for (fragment in fragments) {
                    // inject normal text
                    if (!fragment.isParam) {
                        registrar.startInjecting(ParamLanguage.INSTANCE)
                        registrar.addPlace("", "", text, TextRange(fragment.start, fragment.end))
                        registrar.doneInjecting()
                    } else {
                        // inject $ string type ${a.b} type
                        registrar.startInjecting(ColorSettingNames.LANGUAGE)
                        // The range drops the two-character opener and the closing brace, then
                        // "%{" and "}" are supplied as prefix and suffix. For example, a fragment
                        // "${a.b}" at 10..16 gives the range 12..15, covering "a.b", and the
                        // injected text "%{a.b}".
                        val end = fragment.end - 1
                        val start = fragment.start + 2
                        if (end < start) {
                            println("off set is not matching")
                        }
                        if (fragment.hasClosingBrace) {
                            registrar.addPlace("%{", "}", text, TextRange(start, end))
                        } else {
                            registrar.addPlace("%{", "", text, TextRange(start, fragment.end))
                        }
                        registrar.doneInjecting()
                    }
                }
            }

            // Only three attribute kinds get delimited expression injection: test on if or when,
            // value on bind, and collection on foreach. Every other attribute is ignored.
            override fun visitXmlAttributeValue(value: XmlAttributeValue) {
                val parent = value.parent
                if (parent == null) {
                    return
                }
                val grandParent = parent.parent
                if (parent is XmlAttribute && grandParent is XmlTag) {
                    // check test attribute
                    val name = parent.name
                    val parentName = grandParent.name
                    if (("if" == parentName || "when" == parentName) && "test" == name) {
                        HostInjector.injectWithDelimiters(registrar, value as PsiLanguageInjectionHost)
                    }
                    if (("bind" == parentName) && "value" == name) {
                        HostInjector.injectWithDelimiters(registrar, value as PsiLanguageInjectionHost)
                    }
                    if (("foreach" == parentName) && "collection" == name) {
                        HostInjector.injectWithDelimiters(registrar, value as PsiLanguageInjectionHost)
                    }
                }
            }
        }
        // The visit starts at the tag itself, so the root tag's own attributes and text are
        // covered too.
        visitor.visitXmlTag(tag)
    }

    /**
     * Handles a reusable sql tag, whose text alone is often not a complete statement, by choosing
     * what wrapping text the SQL parser sees around its fragments.
     */
    private fun injectSqlTag(registrar: MultiHostRegistrar, tag: XmlTag, file: PsiFile, reformat: Boolean) {
        // @formatter:off
        if (StringUtils.isBlank(tag.text)) {
            return
        }
        if (file !is XmlFile) {
            return
        }
        val xmlFiles = Lists.newArrayList(file)
        // The table name comes from this file only; when it is blank, no from-table suffix is
        // added below.
        val tableName = MapperXmlLocator.tableNameFromFiles(xmlFiles)
        val children = tag.children
        val parseOptions = XmlParseOptions()
        parseOptions!!.reformat = reformat
        parseOptions!!.rootTag = tag
        val dollarMap = SettingsProvider.getProfile().dollarMappingInXmlComment
        val profile = ProjectDatasourceService.getProfile(file.project)
        val mappers = profile.dollarMappers
        if (CollectionUtils.isNotEmpty(mappers)) {
            for (dollarMapper in mappers) {
                parseOptions!!.dollarMap[dollarMapper.dollarName] = dollarMapper.dollarValue
            }
        }
        if (dollarMap) {
            parseOptions!!.dollarMap.putAll(MapperXmlLocator.extractDefaults(tag))
        }
        val fragments = SqlFragmentParser.parse(children, parseOptions, true)
        if (fragments.size == 0) {
            return
        }
        // onlySql starts true and turns false when any fragment's host is an XML comment, when
        // include affixes are found, or when the text already starts with a statement keyword. The
        // select and from wrapping below is applied only if it is still true.
        var onlySql = true
        val sb = StringBuilder()
        for (fragment in fragments) {
            val text = fragment.text
            if (fragment.host is XmlCommentImpl) {
                onlySql = false
            }
            sb.append(text)
        }
        // The text is lowercased so it matches the lowercase keywords in isSqlStatement.
        val sqlStr = sb.toString().trim { it <= ' ' }.lowercase()
        // When affixes are found, the first fragment's prefix is replaced with the including
        // statement's text before the include. The last fragment's suffix is replaced only if the
        // file has a non-blank table name.
        if (profile.autoInjectPrefixAndSuffixForSqlTag) {
            val affixes = resolvePrefixSuffix(tag)
            if (affixes.found) {
                onlySql = false
                fragments[0].prefix = (affixes.prefix)
                if (StringUtils.isNotBlank(tableName)) {
                    fragments[fragments.size - 1].suffix = (affixes.suffix)
                }
            }
        }
        if (onlySql) {
            if (isSqlStatement(sqlStr)) {
                onlySql = false
            }
        }
        // For example, an sql tag containing "id, name" in a file whose table name is user is
        // injected as "select id, name from user". With a blank table name only "select " is
        // added.
        if (onlySql) {
            fragments[0].prefix = ("select ")
            if (StringUtils.isNotBlank(tableName)) {
                fragments[fragments.size - 1].suffix = " from " + tableName
            }
        }
        // Uses the same per-fragment context building as the statement path, with
        // CdataHelper.unescape applied to the assembled prefix and suffix.
        if (reformat) {
            for (i in fragments.indices) {
                val fragment = fragments[i]
                if (fragment.host !is XmlComment) {
                    val prefix = StringBuilder()
                    val suffix = StringBuilder()
                    for (j in 0 until i) {
                        prefix.append(fragments[j].text)
                    }
                    prefix.append(fragment.prefix)
                    suffix.append(fragment.suffix)
                    for (j in i + 1 until fragments.size) {
                        suffix.append(fragments[j].text)
                    }
                    val sqlRegistrar: MultiHostRegistrar
                    if (ApplicationManager.getApplication().isUnitTestMode) {
                        sqlRegistrar = registrar!!.startInjecting(MysqlDialect.INSTANCE)
                    } else {
                        sqlRegistrar = registrar!!.startInjecting(SqlLanguage.INSTANCE)
                    }
                    registrar.addPlace(
                            CdataHelper.unescape(prefix.toString()),
                            CdataHelper.unescape(suffix.toString()),
                            fragment.host,
                            TextRange(fragment.range.start, fragment.range.end))
                    sqlRegistrar.doneInjecting()
                }
            }

        } else {
            val sqlRegistrar: MultiHostRegistrar
            // Unlike the statement path, this branch uses SqlLanguage even in unit test mode.
            sqlRegistrar = registrar!!.startInjecting(SqlLanguage.INSTANCE)
            for (fragment in fragments) {
                sqlRegistrar.addPlace(
                        fragment.prefix,
                        fragment.suffix,
                        fragment.host,
                        TextRange(fragment.range.start, fragment.range.end))
            }
            sqlRegistrar.doneInjecting()
        }
        injectXmlTextFragments(registrar!!, tag, reformat)
        // @formatter:on
    }

    override fun elementsToInjectIn(): List<Class<out PsiElement>> {
        return Arrays.asList(*arrayOf<Class<out PsiElement>>(XmlTag::class.java))
    }

    /**
     * Unescapes and trims the text, then checks whether it starts with one of five keywords:
     * "select * from t" returns true and "id, name" returns false. The caller passes lowercased
     * text, so only lowercase keywords are checked.
     */
    private fun isSqlStatement(sql: String): Boolean {
        val sql = CdataHelper.unescape(sql).trim { it <= ' ' }
        for (statement in Lists.newArrayList("insert", "update", "delete", "select", "begin")) {
            if (sql.startsWith(statement)) {
                return true
            }
        }
        return false
    }

    /**
     * Walks up the parents to the nearest tag whose name is in STATEMENT_TAGS, and returns null if
     * it reaches the top without finding one. The argument must not be null.
     */
    private fun findEnclosingStatementTag(impl: XmlTextImpl?): XmlTag? {
        var p: PsiElement? = impl!!.parent
        while (p != null) {
            if (p is XmlTag) {
                val name = p.name
                if (TagConstants.STATEMENT_TAGS.contains(name)) {
                    return p
                }
            }
            p = p.parent
        }
        return null
    }

    companion object {
        const val TRIM_TAG: String = "trim"
        const val PREFIX_OVERRIDES_ATTR: String = "prefixOverrides"
        const val SUFFIX_OVERRIDES_ATTR: String = "suffixOverrides"

        /**
         * Finds the statement that includes this sql tag by its id and returns that statement's
         * rendered text before and after the include as prefix and suffix. found is false when the
         * id attribute or its value is missing, or when no tag refers to the id.
         */
        @JvmStatic
        fun resolvePrefixSuffix(tag: XmlTag): IncludeRefResult {
            val affixes = IncludeRefResult()
            val project = tag.project
            val id = tag.getAttribute("id")
            if (id == null) {
                affixes.found = false
                return affixes
            }
            val valueElement = id.valueElement
            if (valueElement == null) {
                affixes.found = false
                return affixes
            }
            val rootTag = (tag.containingFile as XmlFile).rootTag!!
            var includeTag: XmlTag? = null
            var element: PsiElement? = null
            // The search is textual over the root's direct sub-tags, and the first match wins.
            // Because a tag's text contains its descendants, an include nested inside if or where
            // is still found.
            for (includeTagCandidate in rootTag.subTags!!) {
                val refidAttribute =
                        "refid=\"" + valueElement!!.value + "\""
                if (includeTagCandidate.text.contains(refidAttribute)) {
                    includeTag = includeTagCandidate
                    val indexOf = includeTagCandidate.text.indexOf(refidAttribute)
                    val start = includeTagCandidate.textRange.startOffset + indexOf
                    // The element at the start of the refid text lies inside the attribute, whose
                    // parent is the include tag, so two parent steps reach it.
                    element = includeTagCandidate.containingFile.findElementAt(start)!!.parent!!
                            .parent as XmlTag
                    break
                }
            }
            if (includeTag == null) {
                affixes.found = false
                return affixes
            }
            // The prefix renders from the start of the statement's value to the start of the
            // include, and the suffix from the end of the include to the end of the value. For
            // example, with a value at 100..200 and the include at 140..160, the prefix covers
            // 100..140 and the suffix covers 160..200.
            val textRange = element!!.textRange
            val xmlTag = includeTag.value
            val intellijXmlTag = xmlTag.text!!
            val textRang = xmlTag.textRange!!
            val dollarMapping = Maps.newHashMap<String, Boolean>()
            val xmlFiles = Sets.newHashSet<String>()
            val prefix = MapperSqlParser.renderElements(
                    includeTag.children,
                    dollarMapping,
                    xmlFiles,
                    true,
                    TextRange(textRang.startOffset, textRange.startOffset)
            )
            val suffix = MapperSqlParser.renderElements(
                    includeTag.children,
                    dollarMapping,
                    xmlFiles,
                    true,
                    TextRange(textRange.endOffset, textRang.endOffset)
            )
            // The suffix first goes through stripTrailingClauses. Both results are trimmed and
            // padded with one space on each side, so they do not run into the fragment text.
            val aSuffix = " " + MapperSqlParser.stripTrailingClauses(suffix).trim() + " "
            val actualPrefix = " " + prefix!!.trim() + " "
            affixes.found = true
            affixes.prefix = (actualPrefix)
            affixes.suffix = (aSuffix)
            return affixes
        }
    }
}
