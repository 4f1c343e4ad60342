/*
 * Builds IntelliJ code-completion items for method parameters and the properties reachable from
 * them. Each public entry point reads the typed prefix from a CompletionResultSet, asks
 * collectCandidates for LookupCandidate objects, and adds elements to the result.
 * collectCandidates resolves which parameter or child-property set applies, then routes each entry
 * through collectForParam. collectForParam decides by type between a plain item, a wrapped-type
 * variant from collectWrapped, or one level of child properties. createCandidates turns each
 * target PSI element into a builder paired with a priority and type; the shared strings table is
 * filled once at object initialization and only read afterwards.
 */
package com.lorveno.codegenerator.util

import com.lorveno.codegenerator.common.TypeConstants
import com.lorveno.codegenerator.sqltype.JdbcTypeMapper
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiArrayType
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiParameter
import com.intellij.psi.PsiPrimitiveType
import com.intellij.psi.PsiType
import com.intellij.psi.util.PsiTypesUtil
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.util.PlatformIcons

object ParamLookupBuilder {

    /** 字符串表，初始化时由编码数据解出 */
    private val strings: Array<String> = decodeStrings()

    /**
     * Fills a 34-slot table by XOR-ing each character with its segment key combined with a
     * rotating mask entry, then interning. The first piece of a segment has a fixed length; after
     * that, the character at the current position gives the next piece's length and is skipped, so
     * pos advances by length plus one per piece.
     */
    private fun decodeStrings(): Array<String> {
        val table = Array(34) { "" }
        val mask = intArrayOf(124, 81, 43, 68, 98, 3, 57)
        // Shared by both segments, so the second segment's pieces continue in table after the
        // first's; all pieces together must fit in 34 slots.
        var count = 0
        // 两段编码数据：各自的首段长度与密钥；之后每段以一个长度字符开头
        val segments = arrayOf(Triple("", 6, 45), Triple("", 7, 115))
        for ((data, firstLength, key) in segments) {
            var length = firstLength
            var pos = 0
            while (true) {
                val chars = data.substring(pos, pos + length).toCharArray()
                for (i in chars.indices) {
                    // The mask index wraps every seven characters, so character 7 of a piece
                    // reuses mask[0]; the key stays fixed for the whole segment.
                    chars[i] = (chars[i].code xor (key xor mask[i % 7])).toChar()
                }
                table[count++] = String(chars).intern()
                pos += length
                // The end check comes before reading the next length character, so a segment that
                // ends exactly on a piece boundary stops without reading past its end.
                if (pos >= data.length) break
                length = data[pos].code
                pos++
            }
        }
        return table
    }

    // ==================== 自动补全 ====================

    /**
     * 添加带优先级的补全项
     */
    fun addCompletions(
        result: CompletionResultSet,
        methodExprStr: String,
        paramInfoList: List<ParamInfo2>,
        needHintBracket: Boolean,
        mapperMethod: PsiMethod,
        showMainCompletion: Boolean
    ) {
        val fullPrefix = result.prefixMatcher.prefix
        // Records whether the typed prefix contains the same literal that collectCandidates splits
        // expressions on; it controls whether child items show the full path.
        val hasDeepPrefix = fullPrefix.contains("")
        val project = mapperMethod.project

        // 收集所有候选
        val candidates = collectCandidates(methodExprStr, paramInfoList, needHintBracket, showMainCompletion, hasDeepPrefix, project, false)

        for (candidate in candidates) {
            // Priority comes from collectForParam: 2.0 for POJO items, 1.0 for others, so POJO
            // entries rank higher in the popup.
            result.addElement(PrioritizedLookupElement.withPriority(candidate.element, candidate.priority))
        }
    }

    /** 参数补全：补全候选本身及其变体 */
    fun addParamCompletions(
        result: CompletionResultSet,
        methodExprStr: String,
        paramInfoList: List<ParamInfo2>,
        project: Project
    ) {
        val fullPrefix = result.prefixMatcher.prefix
        val hasDeepPrefix = fullPrefix.contains("")

        // The first pass sets forceMethod, which drops POJO types but adds wrapped variants. The
        // second pass keeps POJOs and expands child properties. Both lists are concatenated, so
        // one lookup string can appear twice.
        val candidates = collectCandidates(methodExprStr, paramInfoList, true, true, hasDeepPrefix, project, false)
        candidates.addAll(collectCandidates(methodExprStr, paramInfoList, true, false, hasDeepPrefix, project, false))

        for (candidate in candidates) {
            val psiType = candidate.psiType
            val lookup = candidate.element.lookupString
            result.addElement(
                LookupElementBuilder.create(lookup)
                    .withIcon(com.intellij.util.PlatformIcons.PARAMETER_ICON)
            )
            result.addElement(
                LookupElementBuilder.create(lookup + strings[6])
                    .withIcon(com.intellij.util.PlatformIcons.PARAMETER_ICON)
            )
            // Besides the bare and suffixed forms, a third form repeats the lookup around a
            // joining fragment. Its ending depends on the type: arrays, types whose presentable
            // text starts with one table entry, or types starting with any of three others. Any
            // other type gets no third form.
            if (psiType is PsiArrayType) {
                result.addElement(
                    LookupElementBuilder.create(lookup + strings[24] + lookup + strings[3])
                        .withIcon(com.intellij.util.PlatformIcons.PARAMETER_ICON)
                )
            } else if (psiType.presentableText.startsWith(strings[15])) {
                result.addElement(
                    LookupElementBuilder.create(lookup + strings[24] + lookup + strings[28])
                        .withIcon(com.intellij.util.PlatformIcons.PARAMETER_ICON)
                )
            } else if (psiType.presentableText.startsWith(strings[19])
                || psiType.presentableText.startsWith(strings[14])
                || psiType.presentableText.startsWith(strings[12])
            ) {
                result.addElement(
                    LookupElementBuilder.create(lookup + strings[24] + lookup + strings[7])
                        .withIcon(com.intellij.util.PlatformIcons.PARAMETER_ICON)
                )
            }
        }
    }

    /** 简单补全：补全候选本身及其变体 */
    fun addSimpleCompletions(
        result: CompletionResultSet,
        methodExprStr: String,
        paramInfoList: List<ParamInfo2>,
        mapperMethod: PsiMethod
    ) {
        val fullPrefix = result.prefixMatcher.prefix
        val hasDeepPrefix = fullPrefix.contains("")
        val project = mapperMethod.project

        // A single pass with forceMethod set, so POJO parameters yield nothing here.
        val candidates = collectCandidates(methodExprStr, paramInfoList, true, true, hasDeepPrefix, project, false)

        for (candidate in candidates) {
            val psiType = candidate.psiType
            val lookup = candidate.element.lookupString
            result.addElement(
                LookupElementBuilder.create(lookup)
                    .withIcon(com.intellij.util.PlatformIcons.PARAMETER_ICON)
            )
            // Adds a second form that wraps the lookup between two table entries.
            result.addElement(
                LookupElementBuilder.create(strings[22] + lookup + strings[0])
                    .withIcon(com.intellij.util.PlatformIcons.PARAMETER_ICON)
            )
        }
    }

    // ==================== 核心收集逻辑 ====================

    /**
     * 核心候选收集
     * @param useShortName 为 true 时子属性只用自身名称，不带前缀
     */
    fun collectCandidates(
        methodExprStr: String,
        paramInfoList: List<ParamInfo2>,
        needHintBracket: Boolean,
        showMainCompletion: Boolean,
        hasDeepPrefix: Boolean,
        project: Project,
        useShortName: Boolean
    ): MutableList<LookupCandidate> {
        val results = mutableListOf<LookupCandidate>()

        // With no separator, every top-level parameter is offered. Otherwise only properties of
        // the type reached by the part before the last separator are offered. For an expression of
        // segments a, b, c, the code resolves a-separator-b and lists that type's children.
        if (!methodExprStr.contains("")) {
            for (paramInfo in paramInfoList) {
                results.addAll(collectForParam(paramInfo, paramInfo.paramName, needHintBracket, false, showMainCompletion))
            }
        } else {
            // 解析表达式最后一段之前的部分所对应的类型
            val idx = methodExprStr.lastIndexOf("")
            val firstPart = methodExprStr.substring(0, idx)

            val resolved = ParamResolver.resolveParamType(firstPart, paramInfoList, project, false)
            if (resolved != null) {
                val psiType = resolved.first
                // A type with no backing class, such as a primitive or an array, returns the
                // still-empty list.
                val psiClass = PsiTypesUtil.getPsiClass(psiType) ?: return results
                val childParams = ParamResolver.getChildParams(psiClass, psiType)
                for (paramInfo in childParams) {
                    // useShortName takes precedence; otherwise hasDeepPrefix rebuilds the resolved
                    // path in front of the child name.
                    val displayPrefix = if (useShortName) paramInfo.paramName else if (hasDeepPrefix) firstPart + "" + paramInfo.paramName else paramInfo.paramName
                    // Passing showMainCompletion as both forceField and forceMethod means that in
                    // the main pass, children show under their own name without expansion. POJO
                    // children are dropped and wrapped variants are added.
                    results.addAll(collectForParam(paramInfo, displayPrefix, needHintBracket, showMainCompletion, showMainCompletion))
                }
            }
        }

        return results
    }

    /**
     * 收集单个 ParamInfo2 的候选
     * @param hasDeepPrefix 为 true 时不补充包装类型候选
     * @param forceField 为 true 时以参数名作显示文本，且不展开子属性
     * @param forceMethod 为 true 时跳过 POJO 类型，并补充包装类型候选
     */
    private fun collectForParam(
        paramInfo: ParamInfo2,
        displayPrefix: String,
        hasDeepPrefix: Boolean,
        forceField: Boolean,
        forceMethod: Boolean
    ): MutableList<LookupCandidate> {
        val results = mutableListOf<LookupCandidate>()
        val pointed = paramInfo.targetElement
        // A display name equal to this table entry yields no candidates.
        if (displayPrefix == strings[4]) return results
        val psiType = paramInfo.resolvePsiType()

        val isPojo = FieldUtils.inspectType(psiType, pointed.project).isPojo()
        // In method mode, POJO types never produce candidates.
        if (forceMethod && isPojo) return results

        if (isPojo) {
            // A POJO gives one item at priority 2.0 with identical lookup and display text, and no
            // expansion.
            results.addAll(createCandidates(pointed, displayPrefix, displayPrefix, psiType, forceMethod, 2.0))
            return results
        }

        // With forceField, the display shows only the parameter name while the inserted text keeps
        // the full displayPrefix.
        val alias = if (forceField) paramInfo.paramName else displayPrefix

        // Primitives have no PsiClass, so they must be handled before the return below.
        if (forceField || psiType is PsiPrimitiveType) {
            results.addAll(createCandidates(pointed, displayPrefix, alias, psiType, forceMethod, 1.0))
            if (forceMethod) {
                results.addAll(collectWrapped(hasDeepPrefix, psiType, pointed, displayPrefix, alias))
            }
        }

        val psiClass = PsiTypesUtil.getPsiClass(psiType) ?: return results

        // Non-primitive simple types (listed names or enums) are emitted only in method mode;
        // outside it such a parameter yields nothing.
        if (!forceField && isSimpleType(psiType, psiClass) && forceMethod) {
            results.addAll(createCandidates(pointed, displayPrefix, alias, psiType, forceMethod, 1.0))
            if (forceMethod) {
                results.addAll(collectWrapped(hasDeepPrefix, psiType, pointed, displayPrefix, alias))
            }
        }

        // 复杂类型：展开一层子属性
        if (!forceField && !isSimpleType(psiType, psiClass) && !isPojo) {
            // Expands exactly one level; grandchildren are never visited.
            for (child in ParamResolver.getChildParams(psiClass, psiType)) {
                val childPrefix = alias + "" + child.paramName
                val childIsPojo = FieldUtils.inspectType(child.resolvePsiType(), child.targetElement.project).isPojo()
                // Method mode skips POJO children; otherwise they are offered at 2.0 and not
                // examined further.
                if (forceMethod) {
                    if (childIsPojo) continue
                } else if (childIsPojo) {
                    results.addAll(createCandidates(child.targetElement, childPrefix, childPrefix, child.resolvePsiType(), forceMethod, 2.0))
                    continue
                }
                val childClass = PsiTypesUtil.getPsiClass(child.resolvePsiType())
                if (!forceMethod) {
                    // Outside method mode, only children whose class is not simple are offered.
                    // Primitive, listed-simple and enum children are left out.
                    if (childClass == null || isSimpleType(child.resolvePsiType(), childClass)) continue
                    results.addAll(createCandidates(child.targetElement, childPrefix, childPrefix, child.resolvePsiType(), forceMethod, 1.0))
                    continue
                }
                // Method mode offers every non-POJO child, simple ones included, each followed by
                // its wrapped variant.
                results.addAll(createCandidates(child.targetElement, childPrefix, childPrefix, child.resolvePsiType(), forceMethod, 1.0))
                if (forceMethod) {
                    results.addAll(collectWrapped(hasDeepPrefix, child.resolvePsiType(), child.targetElement, childPrefix, childPrefix))
                }
            }
        }
        return results
    }
    /** 判断是否是简单类型 */
    fun isSimpleType(type: PsiType, pc: PsiClass): Boolean {
        // For example, int passes the first test, a listed canonical name passes the second, and
        // any enum class passes the third.
        return type is PsiPrimitiveType
                || TypeConstants.SIMPLE_TYPE_NAMES.contains(type.canonicalText)
                || pc.isEnum
    }

    /** 收集包装类型候选 */
    private fun collectWrapped(
        hasDeepPrefix: Boolean,
        psiType: PsiType,
        pointed: com.intellij.psi.PsiElement,
        displayPrefix: String,
        alias: String
    ): MutableList<LookupCandidate> {
        val results = mutableListOf<LookupCandidate>()

        // This flag carries the needHintBracket value the caller passed to collectForParam; when
        // set, no wrapped variant is made.
        if (!hasDeepPrefix) {
            // A null result means the canonical type has no fallback, so nothing is added.
            // Otherwise a table entry plus the fully-qualified name is appended to both lookup and
            // alias.
            val wrapperFqn = JdbcTypeMapper.findFallbackType(psiType.canonicalText)
            if (wrapperFqn != null) {
                results.addAll(
                    createCandidates(pointed, displayPrefix + strings[20] + wrapperFqn, alias + strings[20] + wrapperFqn, psiType, true, 1.0)
                )
            }
        }
        return results
    }

    /** 创建 LookupCandidate */
    private fun createCandidates(
        pointed: com.intellij.psi.PsiElement,
        lookup: String,
        alias: String,
        psiType: PsiType,
        showTypeText: Boolean,
        priority: Double
    ): MutableList<LookupCandidate> {
        val candidates = mutableListOf<LookupCandidate>()
        val elements = mutableListOf<LookupElementBuilder>()

        // Each call builds exactly one element, chosen by PSI kind. Methods and fields go through
        // JavaLookupElementBuilder with their containing class. Parameters, XML attribute values
        // and anything else get a bold item with the parameter icon and the type's presentable
        // text.
        when (pointed) {
            is PsiMethod -> {
                elements.add(
                    com.intellij.codeInsight.completion.JavaLookupElementBuilder.forMethod(
                        pointed, lookup, com.intellij.psi.PsiSubstitutor.EMPTY,
                        pointed.containingClass
                    ).withPresentableText(alias).withTailText("")
                )
            }
            is PsiParameter -> {
                elements.add(
                    LookupElementBuilder.create(lookup)
                        .withIcon(PlatformIcons.PARAMETER_ICON)
                        .withBoldness(true)
                        .withTypeText(psiType.presentableText)
                        .withPresentableText(alias)
                )
            }
            is com.intellij.psi.PsiField -> {
                elements.add(
                    com.intellij.codeInsight.completion.JavaLookupElementBuilder.forField(pointed, lookup, pointed.containingClass)
                        .withPresentableText(alias).withTypeText(pointed.type.presentableText)
                )
            }
            is XmlAttributeValue -> {
                elements.add(
                    LookupElementBuilder.create(lookup)
                        .withPresentableText(alias)
                        .withIcon(PlatformIcons.PARAMETER_ICON)
                        .withBoldness(true)
                        .withTypeText(psiType.presentableText)
                )
            }
            else -> {
                // Unrecognized element kinds are printed to standard output with their text but
                // still receive a plain item.
                println(strings[17] + pointed.text)
                elements.add(
                    LookupElementBuilder.create(lookup)
                        .withPresentableText(alias)
                        .withIcon(PlatformIcons.PARAMETER_ICON)
                        .withBoldness(true)
                        .withTypeText(psiType.presentableText)
                )
            }
        }

        for (el in elements) {
            // Each candidate keeps the caller's priority and type; addParamCompletions later reads
            // that type to pick variants.
            candidates.add(LookupCandidate(el, priority, psiType))
        }
        return candidates
    }

}
