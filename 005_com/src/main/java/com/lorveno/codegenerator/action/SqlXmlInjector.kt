/*
 * Injects SQL into the statement and sql tags of mapper XML files, so the IDE can treat their text
 * as SQL, and injects other languages into placeholder tokens and into some attribute values.
 * getLanguagesToInject is the entry point for each XmlTag. It checks the profile, the tag name and
 * whether the file is a mapper file, and reads a reformat flag stored on the virtual file. It then
 * sends sql tags to injectSqlTag and statement tags to the shared path below. Both paths split the
 * tag body into fragments with SqlFragmentParser, register them as SQL places, and then call
 * injectXmlFragments for the finer injections. resolveIncludeRef gives a sql fragment its
 * surrounding SQL by rendering the statement that includes it.
 */
package com.lorveno.codegenerator.action

import com.lorveno.codegenerator.lexer.ParamLanguage
import com.lorveno.codegenerator.mapper.CdataHelper
import com.lorveno.codegenerator.mapper.MapperSqlParser
import com.lorveno.codegenerator.injector.IncludeRefResult
import com.lorveno.codegenerator.injector.SqlFragmentParser
import com.lorveno.codegenerator.injector.XmlParseOptions
import com.lorveno.codegenerator.dialect.MybatisSupportChecker
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.lorveno.codegenerator.sqlkeyword.TagConstants
import com.lorveno.codegenerator.util.MapperXmlLocator
import com.lorveno.codegenerator.view.ReformatActionComponent
import com.lorveno.codegenerator.datasource.ProjectDatasourceService
import com.dci.intellij.dbn.language.sql.SQLLanguage
import com.google.common.collect.Lists
import com.google.common.collect.Maps
import com.google.common.collect.Sets
import com.app.injection.HostInjector
import com.intellij.lang.parsing.ColorSettingNames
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
import com.intellij.util.ObjectUtils
import org.apache.commons.lang3.StringUtils
import java.util.Arrays
import java.util.Date
import java.util.Locale

/**
 * Has no fields of its own, so every decision comes from the settings profile, the user data on
 * the virtual file and the PSI tree passed in.
 */
class SqlXmlInjector : MultiHostInjector {

    override fun getLanguagesToInject(registrar: MultiHostRegistrar, context: PsiElement) {
        val profile = SettingsProvider.getProfile()
        if (!profile.valid) return
        // Injection is skipped completely when MybatisSupportChecker.isSupported() returns true,
        // even for a valid profile.
        if (MybatisSupportChecker.isSupported()) return

        if (context is XmlTag) {
            val tagName = context.name
            // The sql tag must be listed in INJECTABLE_TAGS to get past this point and reach the
            // sql branch further down.
            if (!TagConstants.INJECTABLE_TAGS.contains(tagName)) {
                return
            }
            val tag = ObjectUtils.tryCast(context, XmlTag::class.java)
            val file = context.containingFile
            if (!tag!!.isValid || !file.isValid) {
                return
            }
            // Only files that CdataHelper.isMapperFile accepts are handled; other XML files get no
            // injection.
            if (!CdataHelper.isMapperFile(file)) {
                return
            }
            val document = file.virtualFile
            var reformatInProgress = false
            // The reformat state lives on the virtual file under formattingKey. It counts as
            // active only while the current time is strictly after its timestamp and less than
            // reformatLoadingTime milliseconds have passed. For example, with timestamp 1000 and
            // loading time 3000, a call at 2500 is treated as a reformat, and a call at 4000 is
            // not.
            if (document != null) {
                val state = document.getUserData(ReformatActionComponent.formattingKey)
                if (state != null && state.isEnabled) {
                    val deadLine = System.currentTimeMillis()
                    val loadTime = SettingsProvider.getProfile().reformatLoadingTime
                    if (deadLine > state.timestamp && deadLine - state.timestamp < loadTime) {
                        reformatInProgress = true
                    } else {
                        // Once the window has passed, the state is disabled and stored back, so
                        // later calls skip the time check until something enables it again.
                        state.isEnabled = false
                        document.putUserData(ReformatActionComponent.formattingKey, state)
                    }
                }
            }

            // testWithFormatter forces the reformat path whatever the stored state says.
            if (profile.testWithFormatter) {
                reformatInProgress = true
            }


            if (!reformatInProgress) {
                val curTime = Date()
            }

            val xmlTag = context as XmlTag
            // sql fragments take their own path, which can add a select wrapper or context from
            // the including statement. The return keeps them out of the statement path below.
            if (tagName == "sql") {
                injectSqlTag(registrar, xmlTag, file, reformatInProgress)
                return
            }

            // Tags that pass INJECTABLE_TAGS but are not statement tags get no injection at all.
            if (!TagConstants.STATEMENT_TAGS.contains(tagName)) {
                return
            }

            if (StringUtils.isBlank(xmlTag.text)) {
                return
            }

            val subTags = xmlTag.children
            // When dollarMappingInXmlComment is on, the defaults that
            // MapperXmlLocator.extractDefaults finds for this tag are copied into dollarMappings
            // before parsing.
            val options = XmlParseOptions().apply {
                this.formatted = reformatInProgress
                this.xmlTag = tag
                if (SettingsProvider.getProfile().dollarMappingInXmlComment) {
                    this.dollarMappings.putAll(MapperXmlLocator.extractDefaults(xmlTag))
                }
            }
            // Each returned fragment has a host element, a range inside that host, a prefix, a
            // suffix and its text, and all of these are used below.
            val docs = SqlFragmentParser.parse(subTags, options, true)

            // With no fragments, nothing is injected, and injectXmlFragments is skipped for this
            // tag as well.
            if (docs.size == 0) {
                return
            }
            // Reformat path: each non-comment fragment gets its own injection. Its prefix is the
            // text of all earlier fragments plus its own prefix, and its suffix is its own suffix
            // plus the text of all later fragments. For fragments A, B and C, B gets prefix A.text
            // + B.prefix and suffix B.suffix + C.text, so each document sees the whole statement
            // but owns only its own range.
            if (reformatInProgress) {
                for (i in 0 until docs.size) {
                    val doc = docs[i]
                    // Comment hosts get no injection here, but their text still goes into the
                    // prefix and suffix of the other fragments.
                    if (doc.host is XmlComment) {
                        continue
                    }
                    val curPrefix = StringBuilder()
                    val curSuffix = StringBuilder()
                    for (j in 0 until i) {
                        val curDoc = docs[j]
                        curPrefix.append(curDoc.text)
                    }
                    curPrefix.append(doc.prefix)
                    curSuffix.append(doc.suffix)
                    for (j in i + 1 until docs.size) {
                        val curDoc = docs[j]
                        curSuffix.append(curDoc.text)
                    }

                    var register: MultiHostRegistrar
                    if (ApplicationManager.getApplication().isUnitTestMode) {
                        register = registrar.startInjecting(SQLLanguage.INSTANCE)
                    } else {
                        register = registrar.startInjecting(SQLLanguage.INSTANCE)
                    }
                    val prefix = curPrefix.toString()
                    val suffix = curSuffix.toString()
                    // The prefix and suffix are built from raw fragment text, so they are passed
                    // through CdataHelper.unescape. The host range itself is left as it is.
                    register.addPlace(
                        CdataHelper.unescape(prefix),
                        CdataHelper.unescape(suffix),
                        doc.host,
                        TextRange(doc.range.start, doc.range.end)
                    )
                    register.doneInjecting()
                }
            } else {
                // Normal path: all fragments go into one injection, so the IDE joins them in order
                // into a single SQL document, each keeping its own prefix and suffix.
                var register: MultiHostRegistrar
                if (ApplicationManager.getApplication().isUnitTestMode) {
                    register = registrar.startInjecting(SQLLanguage.INSTANCE)
                } else {
                    register = registrar.startInjecting(SQLLanguage.INSTANCE)
                }
                for (doc in docs) {

                    register.addPlace(
                        doc.prefix,
                        doc.suffix,
                        doc.host,
                        TextRange(doc.range.start, doc.range.end)
                    )
                }
                // doneInjecting closes the single injection only after every fragment has been
                // added.
                register.doneInjecting()
            }

            // inject with xml fragment
            injectXmlFragments(registrar, xmlTag, reformatInProgress)
        }
    }

    /**
     * Walks the whole subtree of root and injects languages into placeholder tokens in text and
     * into chosen attribute values. It runs on the same registrar after the SQL injection has been
     * closed.
     */
    private fun injectXmlFragments(
        registrar: MultiHostRegistrar,
        root: XmlTag,
        reformatInProgress: Boolean
    ) {
        val visitor = object : XmlRecursiveElementVisitor() {
            override fun visitXmlText(text: XmlText) {
                // During reformat no literal or expression injection is done. Otherwise plain-text
                // tokens (#{}) become the parameter language and expression tokens (${}) the expression language.
                if (text is XmlTextImpl && !reformatInProgress) {
                    // Token start and end are used directly as ranges inside the text element,
                    // along with the isParam and hasClosingBrace flags.
                    val tokens = SqlFragmentParser.parseText(text)
                    for (token in tokens) {
                        if (!token.isParam) {
                            registrar.startInjecting(ParamLanguage.INSTANCE)
                            registrar.addPlace(
                                "",
                                "",
                                text,
                                TextRange(token.start, token.end)
                            )
                            registrar.doneInjecting()
                        } else {
                            registrar.startInjecting(ColorSettingNames.LANGUAGE)
                            // The range drops the two opening characters and the closing brace,
                            // and the prefix "%{" with suffix "}" rebuilds a delimited expression.
                            // For example, "${abc}" at start 10 and end 16 gives range 12..15,
                            // which covers "abc".
                            val endOffSet = token.end - 1
                            val startOffSet = token.start + 2
                            if (endOffSet < startOffSet) {
                                println("off set is not matching")
                            }
                            // no end curve brace means it's invalid syntax, put all the left in there
                            if (token.hasClosingBrace) {
                                registrar.addPlace(
                                    "%{",
                                    "}",
                                    text,
                                    TextRange(startOffSet, endOffSet)
                                )
                            } else {
                                // Without a closing brace, the range runs to the token end and no
                                // suffix is added, so the rest of the token is injected as is.
                                registrar.addPlace(
                                    "%{",
                                    "",
                                    text,
                                    TextRange(startOffSet, token.end)
                                )
                            }
                            registrar.doneInjecting()
                        }
                    }
                }
            }

            // Only the test attribute on if and when, value on bind and collection on foreach are
            // passed to HostInjector.injectWithDelimiters. All other attributes are ignored.
            override fun visitXmlAttributeValue(value: XmlAttributeValue) {
                val curRes = value.parent
                if (curRes != null) {
                    val tag = curRes.parent
                    if (curRes is XmlAttribute && tag is XmlTag) {
                        val name = curRes.name
                        val tagName = tag.name
                        if ((tagName == "if" || tagName == "when") && name == "test") {
                            HostInjector.injectWithDelimiters(
                                registrar,
                                value as PsiLanguageInjectionHost
                            )
                        }
                        if (tagName == "bind" && name == "value") {
                            HostInjector.injectWithDelimiters(
                                registrar,
                                value as PsiLanguageInjectionHost
                            )
                        }
                        if (tagName == "foreach" && name == "collection") {
                            HostInjector.injectWithDelimiters(
                                registrar,
                                value as PsiLanguageInjectionHost
                            )
                        }
                    }
                }

            }
        }
        // The visit starts at root itself, so root's own attributes are covered as well as every
        // nested tag.
        visitor.visitXmlTag(root)
    }

    /**
     * Parses a sql fragment the same way as a statement, then chooses the SQL context around it.
     * That context is text from the statement that includes it, or a made-up select ... from
     * table, or nothing when the text already starts with a statement keyword or has a comment
     * fragment.
     */
    private fun injectSqlTag(
        registrar: MultiHostRegistrar, tag: XmlTag, file: PsiFile,
        reformatInProgress: Boolean
    ) {
        if (StringUtils.isBlank(tag.text)) {
            return
        }
        if (file !is XmlFile) {
            return
        }
        val xmlFile = file as XmlFile
        // The table name comes from this file alone and may be blank, in which case no from clause
        // is added below.
        val table = MapperXmlLocator.tableNameFromFiles(Lists.newArrayList(xmlFile))
        val subTags = tag.children
        val options = XmlParseOptions().apply {
            this.formatted = reformatInProgress
            this.xmlTag = tag
            if (SettingsProvider.getProfile().dollarMappingInXmlComment) {
                this.dollarMappings.putAll(MapperXmlLocator.extractDefaults(tag))
            }
        }
        val docs = SqlFragmentParser.parse(subTags, options, true)

        if (docs.size == 0) {
            return
        }
        // advertiseColumns decides whether the fragments are wrapped as a select column list. Any
        // fragment hosted in a comment turns it off.
        var advertiseColumns = true
        val sb = StringBuilder()
        for (doc in docs) {
            val text = doc.text
            if (doc.host is XmlCommentImpl) {
                advertiseColumns = false
            }
            sb.append(text)
        }
        // 这里如果是用户手写了，那么就不要去插入it。
        val firstPart = sb.toString().trim().lowercase(Locale.getDefault())
        // When the project profile enables autoInjectPrefixAndSuffixForSqlTag and an including
        // statement is found, its rendered text before the include becomes the first fragment's
        // prefix. The text after the include becomes the last fragment's suffix only when a table
        // name exists. In that case the select wrapper is not used.
        if (ProjectDatasourceService.getInstance(tag.project).state.projectProfile.autoInjectPrefixAndSuffixForSqlTag) {
            // 解析下这个include这个的结果。
            val refNode: IncludeRefResult = resolveIncludeRef(tag)
            if (refNode.found) {
                advertiseColumns = false
                docs[0].prefix = refNode.prefix
                if (StringUtils.isNotBlank(table)) {
                    docs[docs.size - 1].suffix = refNode.suffix
                }
            }
        }

        // Text that already starts with insert, update, delete, select or begin is taken as a full
        // statement and gets no select wrapper.
        if (advertiseColumns && startsWithStatementKeyword(firstPart)) {
            advertiseColumns = false
        }


        // For example, the fragment "id, name" in a file whose table is user is injected as
        // "select id, name from user". With a blank table, only "select " is put in front.
        if (advertiseColumns) {
            if (StringUtils.isNotBlank(table)) {
                docs[0].prefix = "select "
                docs[docs.size - 1].suffix = " from " + table
            } else {
                docs[0].prefix = "select "
            }
        }



        // Same layout as the statement path: each non-comment fragment gets one injection, with
        // all other fragment text in its prefix and suffix.
        if (reformatInProgress) {
            for (i in 0 until docs.size) {
                val doc = docs[i]
                if (doc.host is XmlComment) {
                    continue
                }
                val curPrefix = StringBuilder()
                val curSuffix = StringBuilder()
                for (j in 0 until i) {
                    val curDoc = docs[j]
                    curPrefix.append(curDoc.text)
                }
                curPrefix.append(doc.prefix)
                curSuffix.append(doc.suffix)
                for (j in i + 1 until docs.size) {
                    val curDoc = docs[j]
                    curSuffix.append(curDoc.text)
                }

                var register: MultiHostRegistrar
                if (ApplicationManager.getApplication().isUnitTestMode) {
                    register = registrar.startInjecting(SQLLanguage.INSTANCE)
                } else {
                    register = registrar.startInjecting(SQLLanguage.INSTANCE)
                }

                val prefix = curPrefix.toString()
                val suffix = curSuffix.toString()
                registrar.addPlace(
                    CdataHelper.unescape(prefix),
                    CdataHelper.unescape(suffix),
                    doc.host,
                    TextRange(doc.range.start, doc.range.end)
                )
                register.doneInjecting()
            }
        } else {
            // All fragments share one injection here, in document order.
            val register = registrar.startInjecting(SQLLanguage.INSTANCE)
            for (doc in docs) {
                /**
                 * <p/>
                 * <$prefix><@ xxx @><$suffix>
                 */
                register.addPlace(
                    doc.prefix,
                    doc.suffix,
                    doc.host,
                    TextRange(doc.range.start, doc.range.end)
                )
            }
            register.doneInjecting()
        }

        // inject with xml fragment
        injectXmlFragments(registrar, tag, reformatInProgress)

    }

    /**
     * The caller has already lowercased the text, so the check is in effect case-insensitive. It
     * is a plain prefix test, so a word that merely begins with one of these keywords also counts.
     */
    private fun startsWithStatementKeyword(firstPart: String): Boolean {
        val withoutEmbedded = CdataHelper.unescape(firstPart).trim()
        for (suffix in Lists.newArrayList("insert", "update", "delete", "select", "begin")) {
            if (withoutEmbedded.startsWith(suffix)) {
                return true
            }
        }
        return false
    }

    private fun findEnclosingSqlTag(impl: XmlTextImpl): XmlTag? {
        var parent = impl.parent
        while (parent != null) {
            if (parent is XmlTag) {
                val name = parent.name
                if (TagConstants.STATEMENT_TAGS.contains(name)) {
                    return parent
                }
            }
            parent = parent.parent
        }
        return null
    }


    /**
     * Only XmlTag elements are offered to getLanguagesToInject.
     */
    override fun elementsToInjectIn(): List<Class<out PsiElement>> {
        return Arrays.asList(XmlTag::class.java)
    }

    companion object {
        const val TRIM = "trim"
        const val PREFIX_OVERRIDES = "prefixOverrides"
        const val SUFFIX_OVERRIDES = "suffixOverrides"


        /**
         * Finds the first top-level tag in the same file whose text contains refid="<this tag's
         * id>". It renders that tag's content before and after the include element and returns the
         * two parts as prefix and suffix. It returns found=false when the tag has no id attribute,
         * the id has no value element, or no top-level tag refers to it.
         */
        @JvmStatic
        fun resolveIncludeRef(context: XmlTag): IncludeRefResult {
            val result = IncludeRefResult()
            val project = context.project
            val attribute = context.getAttribute("id")
            if (attribute == null) {
                result.setFound(false)
                return result
            }
            val valueElement = attribute.valueElement
            if (valueElement == null) {
                result.setFound(false)
                return result
            }

            // 直接全部搜索一下，找到自己，开始进行render吧。
            val xmlFile = context.containingFile as XmlFile
            val rootTag = xmlFile.rootTag
            val subTags = rootTag!!.subTags
            var searchTag: XmlTag? = null
            var innerTag: PsiElement? = null
            for (tag in subTags) {
                // The match is a plain text search, so it only finds the exact form refid="id"
                // with double quotes and no spaces. The first matching top-level tag in document
                // order wins.
                val str = "refid=\"" + valueElement.value + "\""
                if (tag.text.contains(str)) {
                    searchTag = tag
                    val index = tag.text.indexOf(str)
                    // findElementAt needs an offset in the file, so the match index inside the tag
                    // text is added to the tag's start offset.
                    val offset = tag.textRange.startOffset + index
                    val curRes = tag.containingFile.findElementAt(offset)
                    // the include tag is two levels above the token holding the refid
                    innerTag = curRes!!.parent.parent as XmlTag
                    break
                }
            }
            if (searchTag == null) {
                result.setFound(false)
                return result
            }
            // The include element's range splits the body range into two render windows. With body
            // 100..300 and include 150..180, the windows are 100..150 and 180..300.
            val textRange = innerTag!!.textRange
            val body = searchTag.value
            val text = body.text
            val bodyRange = body.textRange
            // The same conditions map and visited set are passed to both render calls.
            val conditions = Maps.newHashMap<String, Boolean>()
            val visited = Sets.newHashSet<String>()
            // render the body here, and get the format result here.
            val beforeInclude = MapperSqlParser.renderElements(
                searchTag.children,
                conditions, visited, true, TextRange(bodyRange.startOffset, textRange.startOffset)
            )
            val afterInclude = MapperSqlParser.renderElements(
                searchTag.children,
                conditions, visited, true, TextRange(textRange.endOffset, bodyRange.endOffset)
            )
            // The part after the include goes through stripTrailingClauses before it becomes the
            // suffix, while the part before is used as rendered.
            val nd_b_normalize = MapperSqlParser.stripTrailingClauses(afterInclude)

            // Both parts are trimmed of whitespace and control characters (code points up to a
            // space) and then padded with one space on each side, so they never run into the
            // fragment text. For example, "\n select a,\n" becomes " select a, ".
            val finalStr = " " + nd_b_normalize.trim { it <= ' ' } + " "
            val startWithSpace = " " + beforeInclude.trim { it <= ' ' } + " "

            result.setFound(true)
            result.setPrefix(startWithSpace)
            result.setSuffix(finalStr)
            return result

        }
    }
}
