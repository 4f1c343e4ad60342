/*
 * Injects SQL and related languages into supported tags of mapper XML files, and does nothing for
 * invalid profiles, files that are not mapper files, or files longer than the profile limit. The
 * tag's children are cut into segments by InjectionSegmenter, with dollar placeholders resolved
 * from project settings and optionally from XML comments. If a reformat is pending, each
 * non-comment segment gets its own injection whose prefix and suffix hold the text of all other
 * segments; otherwise all segments become places of one injection. "sql" tags take a separate path
 * that can wrap the fragment with a prefix and suffix, either from the tag that includes it or
 * "select …" plus " from <table>". Both paths end by injecting into text pieces and selected
 * attribute values of the tag subtree.
 */
package com.lorveno.codegenerator.injection

import com.lorveno.codegenerator.lang.InjectionLanguages
import com.lorveno.codegenerator.format.ReformatState
import com.lorveno.codegenerator.ai.CollectionUtil
import com.lorveno.codegenerator.ai.ColumnNames
import com.lorveno.codegenerator.ai.MapperSupport
import com.lorveno.codegenerator.profile.ProfileHolder
import com.lorveno.codegenerator.constants.TagNames
import com.lorveno.codegenerator.view.ReformatKeys
import com.lorveno.codegenerator.view.settings.ProjectSettingsService
import com.google.common.collect.Lists
import com.google.common.collect.Maps
import com.google.common.collect.Sets
import com.intellij.lang.Language
import com.intellij.lang.a.a_2
import com.intellij.lang.a.d_2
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
import java.util.Locale

class XmlTagSqlInjector : MultiHostInjector {

    companion object {
        const val TRIM_TAG = "trim"
        const val PREFIX_OVERRIDES_ATTR = "prefixOverrides"
        const val SUFFIX_OVERRIDES_ATTR = "suffixOverrides"

        /**
         * Finds the first direct child of the root tag whose raw text contains refid="<this tag's
         * id>", then builds the prefix from that tag's text before the include element and the
         * suffix from its text after it, passed through ColumnNames.cleanColumns. Each side is
         * trimmed and padded with one space on either side so it does not run into the injected
         * fragment. Resolution fails, with no prefix or suffix set, when the tag has no id
         * attribute or value, or when no child contains the refid text.
         */
        @JvmStatic
        fun resolveIncludeAffixes(tag: XmlTag): AffixResolution {
            val resolution = AffixResolution()
            tag.project
            val attr = tag.getAttribute("id")
            if (attr == null) {
                resolution.resolved = false
                return resolution
            }
            val elem = attr.valueElement
            if (elem == null) {
                resolution.resolved = false
                return resolution
            }
            val refTagRef = tag.getContainingFile() as XmlFile
            val rootTag = refTagRef.getRootTag()
            var idOfTagElement : XmlTag? = null
            var referenceTag : XmlTag? = null
            // The match is a plain text search, so the first child wins even if the refid sits in
            // a nested tag; rootTag!! throws for a file without a root tag.
            for (tag1 in rootTag!!.subTags) {
                val target1 = "refid=\"" + elem.value + "\""
                if (tag1.text.contains(target1)) {
                    val indexOfTarget = tag1.text.indexOf(target1)
                    // The offset of the "r" of refid in the file; the leaf found there climbs two
                    // parents to reach the enclosing tag.
                    val exactPosition = (tag1.textRange.startOffset + indexOfTarget)
                    // the include tag that holds the refid attribute
                    val exactXmlTag = (tag1.containingFile.findElementAt(exactPosition)!!.parent.parent) as XmlTag
                    referenceTag = tag1
                    idOfTagElement = exactXmlTag
                    break
                }
            }
            if (referenceTag == null) {
                resolution.resolved = false
                return resolution
            }
            // The include element's range splits the referencing tag's value into the text before
            // it and the text after it.
            val referenceTagRange = idOfTagElement!!.textRange
            val value = referenceTag.value
            value.text
            val textRange = value.textRange
            val map = Maps.newHashMap<String, String>()
            val columns = Sets.newHashSet<String>()
            // Both extractions share the same map and column set.
            val textBeforeId = ColumnNames.extractText(referenceTag.children, map, columns, true, TextRange(textRange.startOffset, referenceTagRange.startOffset))
            val textAfterId = ColumnNames.extractText(referenceTag.children, map, columns, true, TextRange(referenceTagRange.endOffset, textRange.endOffset))
            val cleanTextAfterId = ColumnNames.cleanColumns(textAfterId)
            val tempSuffix = " " + cleanTextAfterId.trim() + " "
            val tempPrefix = " " + textBeforeId.trim()+ " "
            resolution.resolved = true
            resolution.prefix = tempPrefix
            resolution.suffix = tempSuffix
            return resolution
        }
    }


    /**
     * Checks run in cost order: profile, tag name, validity, mapper file, then file length, before
     * any segmentation is done.
     */
    override fun getLanguagesToInject(registrar: MultiHostRegistrar, context: PsiElement) {
        val profile = ProfileHolder.currentProfile()
        if (!profile.valid) return
        if (context is XmlTag) {
            val tagName = context.name
            if (!TagNames.SUPPORTED_TAGS.contains(tagName)) return
            val tag = ObjectUtils.tryCast(context, XmlTag::class.java)
            val file: PsiFile = context.containingFile
            if (!tag!!.isValid || !file.isValid) return
            if (!MapperSupport.isMapperFile(file)) return
            // skip files that are too large
            if (file.textLength > profile.maxParsingXmlTextLength) return
            var formatted = false
            val virtualFile = file.virtualFile
            if (virtualFile != null) {
                // A pending reformat counts as formatted only within reformatLoadingTime ms after
                // its start, e.g. start 1000, limit 3000: now 2500 is formatted, now 4500 clears
                // pending and stores the state back so later calls skip this check. A clock at or
                // before the start also clears it.
                val state: ReformatState? = virtualFile.getUserData(ReformatKeys.REFORMAT_STATE)
                if (state != null && state.pending) {
                    val now = System.currentTimeMillis()
                    val info = ProfileHolder.currentProfile()
                    val limit = info.reformatLoadingTime
                    if (now > state.startTime && now - state.startTime < limit) {
                        formatted = true
                    } else {
                        state.pending = false
                        virtualFile.putUserData(ReformatKeys.REFORMAT_STATE, state)
                    }
                }
            }
            // The test profile flag forces the per-segment path whatever the reformat state is.
            if (profile.testWithFormatter) formatted = true
            if (!formatted) Date()

            val xmlTag = context as XmlTag

            // "sql" tags take their own path and return before the DYNAMIC_TAGS check applies to
            // them.
            if (tagName == "sql") {
                injectSqlTag(registrar, xmlTag, file, formatted)
                return
            }

            if (!TagNames.DYNAMIC_TAGS.contains(tagName)) return
            if (StringUtils.isBlank(xmlTag.text)) return

            val nodes = xmlTag.children
            val context = InjectionContext()
            context.formatted = formatted
            context.tag = tag
            val enableXmlMapping = ProfileHolder.currentProfile().dollarMappingInXmlComment
            val mappers = ProjectSettingsService.projectProfile(file.project).dollarMappers
            // Project-configured mappings are loaded first and mappings from XML comments are
            // added after them, so a name present in both takes the XML comment value.
            if (CollectionUtil.isNotEmpty(mappers)) {
                for (configuredMapper in mappers) {
                    context.dollarValues[configuredMapper.dollarName] = configuredMapper.dollarValue
                }
            }
            if (enableXmlMapping) {
                context.dollarValues.putAll(MapperSupport.collectDollarMappings(xmlTag))
            }
            val segmentResults = InjectionSegmenter.segment(nodes, context, true)
            if (segmentResults.size == 0) return

            // Each non-comment segment is parsed inside the full statement: for segments A, B, C,
            // the injection for B gets prefix A.text + B.prefix and suffix B.suffix + C.text, both
            // passed through MapperSupport.sanitizeSqlFragment.
            if (formatted) {
                for (index in segmentResults.indices) {
                    val injectionSegment = segmentResults[index]
                    if (injectionSegment.host is XmlComment) {
                        // comment hosts are skipped
                    } else {
                        val segmentPrefix = StringBuilder()
                        val segmentSuffix = StringBuilder()
                        for (j in 0 until index) {
                            segmentPrefix.append(segmentResults[j].text)
                        }
                        segmentPrefix.append(injectionSegment.prefix)
                        segmentSuffix.append(injectionSegment.suffix)
                        for (j in index + 1 until segmentResults.size) {
                            val segmentResult1 = segmentResults[j]
                            segmentSuffix.append(segmentResult1.text)
                        }
                        val multiHostRegistrar: MultiHostRegistrar
                        // Unit test mode injects the MySQL dialect; otherwise the generic SQL
                        // language is used.
                        if(ApplicationManager.getApplication().isUnitTestMode) {
                            multiHostRegistrar = registrar.startInjecting(MysqlDialect.INSTANCE)
                        } else {
                            multiHostRegistrar = registrar.startInjecting(SqlLanguage.INSTANCE)
                        }
                        multiHostRegistrar.addPlace(
                            MapperSupport.sanitizeSqlFragment(segmentPrefix.toString()), MapperSupport.sanitizeSqlFragment(segmentSuffix.toString()), injectionSegment.host, TextRange(injectionSegment.segment.start, injectionSegment.segment.end)
                        )
                        multiHostRegistrar.doneInjecting()
                    }
                }
            } else {
                // Without a reformat, all segments become places of one injection, so they are
                // joined in order into a single SQL text.
                val multiHostRegistrar: MultiHostRegistrar
                if (ApplicationManager.getApplication().isUnitTestMode) {
                    multiHostRegistrar = registrar.startInjecting(MysqlDialect.INSTANCE)
                } else {
                    multiHostRegistrar = registrar.startInjecting(SqlLanguage.INSTANCE)
                }
                for (segment in segmentResults) {
                    multiHostRegistrar.addPlace(segment.prefix, segment.suffix, segment.host, TextRange(segment.segment.start, segment.segment.end))
                }
                multiHostRegistrar.doneInjecting()
            }

            // Text pieces and attribute values are injected after the SQL, each as a separate
            // injection.
            injectTextAndAttributes(registrar, xmlTag, formatted)
        }
    }

    /**
     * Handles a "sql" fragment tag: segments and dollar mappings are built as in
     * getLanguagesToInject, then the first segment's prefix and the last segment's suffix may be
     * set so the fragment reads as a whole statement.
     */
    private fun injectSqlTag(registrar: MultiHostRegistrar, tag: XmlTag, file: PsiFile, formatted: Boolean) {
        if (StringUtils.isBlank(tag.text)) return
        if (file !is XmlFile) return

        val files = Lists.newArrayList(file)
        // May be blank, in which case no " from" suffix is added on any path.
        var tableOrView = MapperSupport.resolveFromTarget(files)
        val nodes = tag.children
        val context = InjectionContext()
        context.formatted = formatted
        context.tag = tag
        val enableXmlMapping = ProfileHolder.currentProfile().dollarMappingInXmlComment
        val reference = ProjectSettingsService.projectProfile(file.project)
        val mappers = reference.dollarMappers
        if (CollectionUtil.isNotEmpty(mappers)) {
            for (configuredMapper in mappers) {
                context.dollarValues[configuredMapper.dollarName] = configuredMapper.dollarValue
            }
        }
        if (enableXmlMapping) {
            context.dollarValues.putAll(MapperSupport.collectDollarMappings(tag))
        }

        val segmentResults = InjectionSegmenter.segment(nodes, context, true)
        if (segmentResults.size == 0) return

        val rawText = StringBuilder()
        var needPrepend = true
        // A comment host among the segments turns off the default "select" wrapping.
        for (segment in segmentResults) {
            rawText.append(segment.text)
            if (segment.host is XmlCommentImpl) {
                needPrepend = false
            }
        }
        // Lowercased so that the lowercase keyword check in startsWithSqlKeyword matches any case.
        val trimmed = rawText.toString().trim().lowercase(Locale.getDefault())

        // Include-derived affixes take priority, and when they resolve they also turn off the
        // default wrapping; the suffix is applied only when a table or view was found.
        if(reference.autoInjectPrefixAndSuffixForSqlTag) {
            val resolution = resolveIncludeAffixes(tag)
            if (resolution.resolved) {
                // prefix and suffix are taken from the tag that includes this fragment
                needPrepend = false
                segmentResults[0].prefix = resolution.prefix
                if(StringUtils.isNotBlank(tableOrView)){
                    segmentResults[segmentResults.size - 1].suffix = resolution.suffix
                }
            }
        }

        if (needPrepend && startsWithSqlKeyword(trimmed)) {
            needPrepend = false
        }

        // E.g. fragment "id, name" with table "user" becomes "select id, name from user"; with no
        // table only "select " is prepended.
        if (needPrepend) {
            segmentResults[0].prefix = "select "
            if(StringUtils.isNotBlank(tableOrView)){
                segmentResults[segmentResults.size - 1].suffix = " from $tableOrView"
            }
        }

        // Same per-segment scheme as in getLanguagesToInject, with every other segment's text
        // folded into the prefix and suffix.
        if (formatted) {
            for (index in 0 until segmentResults.size) {
                val injectionSegment = segmentResults[index]
                if (injectionSegment.host is XmlComment) {
                    continue
                }
                val segmentPrefix = StringBuilder()
                val segmentSuffix = StringBuilder()
                for (j in 0 until index) {
                    segmentPrefix.append(segmentResults[j].text)
                }
                segmentPrefix.append(injectionSegment.prefix)
                segmentSuffix.append(injectionSegment.suffix)
                for (j in index + 1 until segmentResults.size) {
                    segmentSuffix.append(segmentResults[j].text)
                }
                val multiHostRegistrar: MultiHostRegistrar
                if (ApplicationManager.getApplication().isUnitTestMode) {
                    multiHostRegistrar = registrar.startInjecting(MysqlDialect.INSTANCE)
                } else {
                    multiHostRegistrar = registrar.startInjecting(SqlLanguage.INSTANCE)
                }
                registrar.addPlace(
                    MapperSupport.sanitizeSqlFragment(segmentPrefix.toString()),
                    MapperSupport.sanitizeSqlFragment(segmentSuffix.toString()),
                    injectionSegment.host,
                    TextRange(injectionSegment.segment.start, injectionSegment.segment.end)
                )
                multiHostRegistrar.doneInjecting()
            }
        } else {
            val multiHostRegistrar = registrar.startInjecting(SqlLanguage.INSTANCE)
            for (segment in segmentResults) {
                multiHostRegistrar.addPlace(segment.prefix, segment.suffix, segment.host, TextRange(segment.segment.start, segment.segment.end))
            }
            multiHostRegistrar.doneInjecting()
        }

        injectTextAndAttributes(registrar, tag, formatted)
    }

    /**
     * The text is normalized by MapperSupport.normalizeSql, then each of the six keywords is tried
     * as a plain prefix.
     */
    private fun startsWithSqlKeyword(trimmed: String): Boolean {
        val normalized = MapperSupport.normalizeSql(trimmed).trim()
        val keywords: List<String> = Lists.newArrayList("insert", "update", "delete", "select", "begin", "with")
        for (keyword in keywords) {
            if (normalized.startsWith(keyword)) {
                return true
            }
        }
        return false
    }

    /**
     * Walks up from the text node and returns the nearest ancestor tag whose name is in
     * DYNAMIC_TAGS, or null if none is found up to the file root.
     */
    private fun findEnclosingSqlTag(impl: XmlTextImpl): XmlTag? {
        var parent: PsiElement? = impl.parent
        while (parent != null) {
            if (parent is XmlTag) {
                val tagName = parent.name
                if (TagNames.DYNAMIC_TAGS.contains(tagName)) {
                    return parent
                }
            }
            parent = parent.parent
        }
        return null
    }

    /**
     * Walks the whole subtree of the tag, collecting text places and attribute values first and
     * registering them afterwards, so nothing is injected while the visitor runs.
     */
    private fun injectTextAndAttributes(registrar: MultiHostRegistrar, tag: XmlTag, formatted: Boolean) {
        val places = ArrayList<InjectionPlace>()
        val attributesList = ArrayList<XmlAttributeValue>()
        object : XmlRecursiveElementVisitor() {

            override fun visitXmlText(text: XmlText) {
                // Text pieces are injected only when no reformat is pending; static pieces get the
                // TEXT language over their exact range.
                if (text is XmlTextImpl && !formatted) {
                    val impl = text
                    val segments = InjectionSegmenter.segment(impl)
                    for (segment in segments) {
                        if (!segment.isDynamic) {
                            places.add(
                                InjectionPlace(InjectionLanguages.TEXT, impl, TextRange(segment.start, segment.end), "", "")
                            )
                            continue
                        }
                        // Dynamic pieces skip their two opening characters; closed ones also drop
                        // the last character, e.g. range 10..20 becomes 12..19, wrapped as "%{" +
                        // text + "}". Open ones keep the range to the end with no closing suffix.
                        val endOff = segment.end
                        val endStart = segment.start + 2
                        if (endOff - 1 < endStart) {
                            println("off set is not matching")
                        }
                        if (segment.isClosed) {
                            places.add(
                                InjectionPlace(a_2.a_4, impl, TextRange(segment.start + 2, segment.end - 1), "%{", "}")
                            )
                        } else {
                            places.add(
                                InjectionPlace(a_2.a_4, impl, TextRange(segment.start + 2, segment.end), "%{", "")
                            )
                        }
                    }
                }
            }

            // Collects only the test attribute of if/when, the value attribute of bind and the
            // collection attribute of foreach.
            override fun visitXmlAttributeValue(value: XmlAttributeValue) {
                val parent = value.parent
                if (parent != null) {
                    val element = parent.parent
                    if (parent is XmlAttribute && element is XmlTag) {
                        val attrName = parent.name
                        val name = element.name
                        if (("if" == name || "when" == name) && "test" == attrName) {
                            attributesList.add(value)
                        }
                        if ("bind" == name && "value" == attrName) {
                            attributesList.add(value)
                        }
                        if ("foreach" == name && "collection" == attrName) {
                            attributesList.add(value)
                        }
                    }
                }
            }
        }.visitXmlTag(tag)

        // Each place gets its own injection, so text pieces are parsed independently of each
        // other.
        for (place in places) {
            val multiHostRegistrar = registrar.startInjecting(place.language)
            multiHostRegistrar.addPlace(place.prefix, place.suffix, place.host, place.range)
            multiHostRegistrar.doneInjecting()
        }

        for (attributeValue in attributesList) {
            d_2.a(registrar, attributeValue as PsiLanguageInjectionHost)
        }
    }

    /**
     * The platform calls getLanguagesToInject only for XmlTag elements.
     */
    override fun elementsToInjectIn(): List<Class<out PsiElement>> {
        return Arrays.asList(XmlTag::class.java)
    }

    /**
     * One pending injection: its language, host element, range within the host, and the text
     * parsed before and after that range.
     */
    private class InjectionPlace(
        val language: Language, val host: PsiLanguageInjectionHost, val range: TextRange, val prefix: String, val suffix: String
    )
}
