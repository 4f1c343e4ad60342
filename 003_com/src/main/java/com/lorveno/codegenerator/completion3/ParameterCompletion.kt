/*
 * Builds IntelliJ completion entries from a list of ClassMember values (methods, parameters,
 * fields, XML attribute values or other elements). Each public entry point calls
 * collectLookupItems or collectInjectedItems, which either turns every member into weighted items
 * or, when the typed text contains the separator literal, resolves the text before its last
 * separator through ParamListProvider.resolveType and lists the members of that type.
 * createMemberItems picks weights from TypeAnalyzer support and isSimpleType, expands complex
 * types one level into their members, and hands each item to createElementItems, which builds a
 * LookupElementBuilder suited to the PSI kind. Literal text used in suggestions comes from decode,
 * whose results are kept in DECODED_CACHE after the first call.
 */
package com.lorveno.codegenerator.completion3

import com.lorveno.codegenerator.util.TypeRegistry
import com.lorveno.codegenerator.util.type.mapping.TypeNameMapper
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.InsertHandler
import com.intellij.codeInsight.completion.JavaLookupElementBuilder
import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiArrayType
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiParameter
import com.intellij.psi.PsiPrimitiveType
import com.intellij.psi.PsiSubstitutor
import com.intellij.psi.PsiType
import com.intellij.psi.util.PsiTypesUtil
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlText
import com.intellij.util.PlatformIcons
import java.util.Locale

/**
 * A singleton whose only mutable state is DECODED_CACHE, shared by every completion call that
 * reaches decode.
 */
object ParameterCompletion {
    // Encoded string table
    private val ENCODED_STRINGS = arrayOf<String>(
    
    )

    /**
     * Has one slot per entry of ENCODED_STRINGS, indexed the same way. A null slot means that
     * entry has not been transformed yet. The array lives as long as the object does.
     */
    private val DECODED_CACHE = arrayOfNulls<String>(ENCODED_STRINGS.size)

    // XOR key table for string decryption
    private val KEY_TABLE = intArrayOf(
        0xef, 0x39, 0x14, 0x72, 0x0c, 0x78, 0x00, 0x13,
        0x44, 0xe3, 0x2a, 0x27, 0xa7, 0x21, 0x36, 0x8d,
        0x45, 0x69, 0x8e, 0x5f, 0x48, 0xeb, 0x74, 0x0f,
        0x54, 0xb2, 0x7d, 0x5a, 0xc1, 0xac, 0x56, 0x2f,
        0xa2, 0x9c, 0xbb, 0x73, 0xa6, 0x43, 0xa0, 0xe6,
        0x5c, 0xf2, 0xbf, 0x46, 0xda, 0xee, 0x9a, 0xa3,
        0x2b, 0x76, 0x40, 0x19, 0x47, 0x25, 0xce, 0x01,
        0x6b, 0xd8, 0x83, 0x06, 0x1f, 0x2e, 0xe2, 0x70,
        0x7c, 0xf9, 0x8c, 0x96, 0x09, 0x18, 0xe5, 0xbd,
        0xa1, 0xb7, 0x6d, 0x5e, 0x4a, 0x7e, 0xc2, 0xec,
        0x67, 0x94, 0x35, 0xb1, 0x86, 0x16, 0xb8, 0x7a,
        0x91, 0xbc, 0xaf, 0xcf, 0x92, 0x79, 0x71, 0xdd,
        0x0a, 0x22, 0x3e, 0xd5, 0x9d, 0x85, 0xc4, 0x65,
        0x62, 0x50, 0xc7, 0x81, 0x55, 0xb4, 0xbe, 0x89,
        0x15, 0xab, 0x41, 0x30, 0x5d, 0x2c, 0x9b, 0x63,
        0x29, 0xd1, 0x75, 0xfa, 0x4e, 0x77, 0x1a, 0xb9,
        0x80, 0x98, 0xf5, 0xdc, 0xd2, 0x31, 0x04, 0x7b,
        0xe8, 0x6e, 0x2d, 0xa9, 0x03, 0x1e, 0x6a, 0xe9,
        0xc0, 0xc5, 0xf8, 0x05, 0xd7, 0x61, 0xd4, 0x53,
        0x4b, 0xf1, 0xea, 0xa8, 0x95, 0x0e, 0x59, 0xa5,
        0x26, 0x5b, 0xed, 0x08, 0xd0, 0x0b, 0xe1, 0x07,
        0x24, 0xf6, 0xae, 0xff, 0xc8, 0xb0, 0xad, 0xc6,
        0x23, 0xa4, 0xba, 0xf3, 0x1d, 0x20, 0x88, 0x9f,
        0x4d, 0x3b, 0x7f, 0x8a, 0x68, 0x87, 0xfd, 0xc3,
        0xd3, 0x37, 0x8f, 0x8b, 0xb6, 0x02, 0x3a, 0xdf,
        0x1c, 0x82, 0x3c, 0xf0, 0xb5, 0x11, 0x64, 0xfc,
        0x3d, 0x4c, 0xcc, 0xc9, 0x51, 0x42, 0xcd, 0x33, 0xfb,
        0x1b, 0x90, 0xaa, 0x6f, 0x0d, 0x34, 0x66, 0x57,
        0xcb, 0x97, 0xca, 0x60, 0x9e, 0xf4, 0xfe, 0x52,
        0x17, 0x84, 0xde, 0x32, 0xd9, 0xd6, 0xf7, 0x28,
        0x58, 0xe7, 0xdb, 0xe0, 0x3f, 0x93, 0x6c, 0x49,
        0x10, 0x99, 0xe4, 0x12, 0x38, 0xb3, 0x4f
    )

    /**
     * Returns the string for one slot and transforms it only on first use. Two running byte values
     * are seeded from keyValue, one from its low byte and one from its second byte, each minus a
     * table entry and wrapped into 0..255. Characters at even positions are XORed with the first
     * value and characters at odd positions with the second.
     */
    private fun decode(keyIndex: Int, keyValue: Int): String {
        // Callers pass a masked value rather than the index itself. The XOR flips the bits, and
        // the 0xFFFF mask drops the sign extension of a negative keyIndex, so the index always
        // lands in 0..65535. Passing the mask itself as keyIndex gives index 0.
        val index = ((keyIndex xor 0xFFFFAC83.toInt()) and 0xFFFF)
        if (DECODED_CACHE[index] == null) {
            val charArray = ENCODED_STRINGS[index].toCharArray()
            // The first encoded character selects the table entry through its low byte. It is
            // transformed in the loop afterwards like every other character.
            val table = KEY_TABLE[charArray[0].toInt() and 0xff]
            // A negative difference is folded back by adding 256. Example: low byte 0x10 and table
            // entry 0x20 give 16 - 32 = -16, which becomes 240.
            var xorA = (keyValue and 0xff) - table
            if(xorA < 0) xorA += 256
            // Infix calls bind left to right, so this is (0xffff and keyValue) ushr 8, the second
            // byte of keyValue, in 0..255 before the subtraction.
            var xorB = (0xffff and keyValue ushr 8) - table
            if(xorB < 0) xorB += 256

            for (i2 in charArray.indices) {
                if (i2 % 2 == 0) {
                    charArray[i2] = (charArray[i2].toInt() xor xorA).toChar()
                    // The next value is the current one rotated left by 5 within 8 bits, then
                    // XORed with the character just produced. Each value therefore depends on all
                    // earlier output at the same parity.
                    xorA = 255 and (xorA shl 5 or (xorA ushr 3) xor charArray[i2].toInt())
                } else {
                    charArray[i2] = (charArray[i2].toInt() xor xorB).toChar()
                    xorB = 255 and (xorB shl 5 or (xorB ushr 3) xor charArray[i2].toInt())
                }
            }
            // intern() lets equal results share one String instance. Storing it here means later
            // calls skip the loop.
            DECODED_CACHE[index] = String(charArray).intern()
        }
        // The slot was filled above if it was empty, so this returns the cached string.
        return DECODED_CACHE[index].toString()
    }

    /**
     * Builds items with collectLookupItems and addedAny false, so resolved member names keep the
     * typed head when the prefix holds the separator. Each item is added wrapped with its own
     * priority, so the 0.5, 1.0 and 2.0 weights set in createMemberItems decide the ranking.
     */
    fun addCompletions(
        resultSet: CompletionResultSet,
        text: String,
        classMembers: List<ClassMember>,
        skipTypeMapping: Boolean,
        currentMethod: PsiMethod,
        shouldUseParentheses: Boolean
    ) {
        // hasDotsPrefix records whether the prefix typed so far contains the separator literal.
        // collectLookupItems uses it only to decide whether resolved member names get the typed
        // head prepended.
        val prefix = resultSet.prefixMatcher.prefix
        val hasDotsPrefix = prefix.contains("""
        """.trimIndent())
        // currentMethod supplies only the Project for type resolution.
        val project = currentMethod.project
        val collectLookupItems = collectLookupItems(text, classMembers, skipTypeMapping, shouldUseParentheses, hasDotsPrefix, project, false)

        collectLookupItems.forEach{
            // The item's weight becomes the lookup priority, so higher weights sort first.
            val element = PrioritizedLookupElement.withPriority(it.builder, it.priority)
            resultSet.addElement(element)
        }
    }

    /**
     * Runs collectLookupItems twice with skipTypeMapping true: once with shouldUseParentheses true
     * and once with it false. For every resulting item it offers plain parameter-icon entries
     * built from the lookup string and decoded suffixes. The item's priority and type text are not
     * carried over to these entries.
     */
    fun addParameterLookups(
        resultSet: CompletionResultSet,
        text: String,
        classMembers: List<ClassMember>,
        project: Project
    ) {
        val prefix = resultSet.prefixMatcher.prefix
        val hasDotsPrefix = prefix.contains("""
        """.trimIndent())
        
        val lookupItems1 = collectLookupItems(
            text,
            classMembers,
            true,
            true,
            hasDotsPrefix,
            project,
            false
        )
        // Reads the same prefix again. The two passes differ only in the shouldUseParentheses
        // argument.
        val prefix1 = resultSet.prefixMatcher.prefix
        val hasDotsPrefix1 = prefix1.contains("""
        """.trimIndent())
        val lookupItems2 = collectLookupItems(
            text,
            classMembers,
            true,
            false,
            hasDotsPrefix1,
            project,
            false
        )
        
        // The combined list holds the first pass followed by the second. An item present in both
        // passes therefore produces its entries twice.
        lookupItems1.addAll(lookupItems2)

        lookupItems1.forEach{
            val type = it.type
            val lookupString = it.builder.lookupString
            val element1 = LookupElementBuilder.create(lookupString)
                .withIcon(PlatformIcons.PARAMETER_ICON)
            resultSet.addElement(element1)
            // The second entry is the same string followed by a decoded suffix.
            val element2 = LookupElementBuilder.create(lookupString + decode(-21342, -23395))
                .withIcon(PlatformIcons.PARAMETER_ICON)
            resultSet.addElement(element2)
            // Array types always get a third entry, built from the string twice with decoded
            // pieces between. Other types get one only when their presentable text starts with one
            // of the decoded prefixes tested below; otherwise they stay at two entries.
            if(type is PsiArrayType){
                val element3 = LookupElementBuilder.create(lookupString + decode(-21346, -13786) + lookupString + decode(-21343, -9716))
                    .withIcon(PlatformIcons.PARAMETER_ICON)
                resultSet.addElement(element3)
            }else{
                // The first prefix test wins. The three-way test below is reached only when it
                // fails, and each branch uses a different closing piece.
                if(type.presentableText.startsWith(decode(-21360, -14889))){
                    val element3 = LookupElementBuilder.create(lookupString + decode(-21346, -13786) + lookupString + decode(-21359, -13748))
                        .withIcon(PlatformIcons.PARAMETER_ICON)
                    resultSet.addElement(element3)
                }else if(type.presentableText.startsWith(decode(-21370, -6898))
                    || type.presentableText.startsWith(decode(-21329, -21620))
                    || type.presentableText.startsWith(decode(-21334, -15844))){
                    val element3 = LookupElementBuilder.create(lookupString + decode(-21346, -13786) + lookupString + decode(-21364, -9042))
                        .withIcon(PlatformIcons.PARAMETER_ICON)
                    resultSet.addElement(element3)
                }
            }

        }
    }

    /**
     * Runs one pass of collectLookupItems with skipTypeMapping and shouldUseParentheses both true.
     * Each item yields its bare lookup string and the same string wrapped between two decoded
     * pieces, both as parameter-icon entries without priority.
     */
    fun addSimpleLookups(
        resultSet: CompletionResultSet,
        text: String,
        classMembers: List<ClassMember>,
        currentMethod: PsiMethod
    ) {
        val prefix = resultSet.prefixMatcher.prefix
        val hasDotsPrefix = prefix.contains("""
        """.trimIndent())
        val project = currentMethod.project
        val lookupItems = collectLookupItems(
            text,
            classMembers,
            true,
            true,
            hasDotsPrefix,
            project,
            false
        )
        for (weightedLookupItem in lookupItems){

            val type = weightedLookupItem.type
            val lookupString = weightedLookupItem.builder.lookupString
            val element = LookupElementBuilder.create(lookupString)
                .withIcon(PlatformIcons.PARAMETER_ICON)
            resultSet.addElement(element)

            val element2 = LookupElementBuilder.create(decode(-21365, 30700) + lookupString + decode(-21351, 15416))
                .withIcon(PlatformIcons.PARAMETER_ICON)
            resultSet.addElement(element2)
        }
    }

    /**
     * Works in two modes, chosen by whether text contains the separator literal. Without it, every
     * class member goes through createMemberItems under its own name. With it, the text is cut at
     * the last separator and the head is resolved to a type. Each member of that type's class is
     * then turned into items. A null resolution returns the empty list, and a type with no
     * PsiClass yields no items.
     */
    fun collectLookupItems(
        text: String,
        classMembers: List<ClassMember>,
        skipTypeMapping: Boolean,
        shouldUseParentheses: Boolean,
        hasDotsPrefix: Boolean,
        project: Project,
        addedAny: Boolean
    ): MutableList<WeightedLookupItem> {
        val items = ArrayList<WeightedLookupItem>()
        if (!text.contains("""
        """.trimIndent())) {
            classMembers.forEach {
                // The useMemberName argument is false here. shouldUseParentheses is passed in the
                // hasDotsPrefix parameter of createMemberItems, so it controls the weights and the
                // type-mapping variants.
                items.addAll(createMemberItems(it, it.name, skipTypeMapping, false, shouldUseParentheses))
            }
        }else{
            // Cutting at the last separator means that, for a chain, everything before it is
            // resolved and only the part after it is completed.
            val lastIndexOf = text.lastIndexOf("""
        """.trimIndent())
            val substring1 = text.substring(0, lastIndexOf)

            val analyzeText = ParamListProvider.resolveType(
                substring1,
                classMembers,
                project,
                false
            ) ?: return items
            // Only the first element of the resolved pair is used.
            val firstType = analyzeText.first
            val psiClass = PsiTypesUtil.getPsiClass(firstType)
            if (psiClass != null) {
                val lookupElemnts = ParamListProvider.getMembers(psiClass, firstType)
                lookupElemnts.forEach {
                    val lookupStr = it.name
                    // With addedAny true the bare member name is used. Otherwise, if the typed
                    // prefix contained the separator, the head and the separator are prepended so
                    // the lookup string still matches a prefix that includes the head.
                    val lookupStr2 = if (addedAny) lookupStr else if (hasDotsPrefix) substring1 + """
        """.trimIndent() + lookupStr else lookupStr
                    // shouldUseParentheses is passed as both useMemberName and hasDotsPrefix.
                    items.addAll(createMemberItems(it, lookupStr2, skipTypeMapping, shouldUseParentheses, shouldUseParentheses))
                }
            }
        }
        return items
    }


    /**
     * Has the same two modes as collectLookupItems, plus an extra step for elements injected into
     * XML text. That step runs when text has no separator and the host is an XmlText that fully
     * contains the mapped range. The host text before the element is then split with a decoded
     * pattern. If the second-to-last piece, lowercased, equals a decoded word, members whose
     * canonical type matches a decoded type name get an extra entry with a ReferenceInsertHandler.
     */
    fun collectInjectedItems(
        text: String,
        classMembers: List<ClassMember>,
        skipTypeMapping: Boolean,
        shouldUseParentheses: Boolean,
        hasDotsPrefix: Boolean,
        project: Project,
        addedAny: Boolean,
        element: PsiElement
    ): MutableList<WeightedLookupItem> {
        val items = ArrayList<WeightedLookupItem>()
        if (!text.contains("""
        """.trimIndent())) {
            val injectedLanguageManager = InjectedLanguageManager.getInstance(project)
            // getInjectionHost gives the host element that holds the injected fragment; it is not
            // an XmlText when the fragment is not injected into XML text.
            val injectionHost = injectedLanguageManager.getInjectionHost(element)
            if(injectionHost is XmlText){
                // Maps the element's range from injected coordinates to host-file coordinates, so
                // it can be compared with the host's own range.
                val injectedRange = injectedLanguageManager.injectedToHost(element, element.getTextRange())
                val startOfffset = injectedRange.startOffset
                val endOffset = injectedRange.endOffset
                val textRange = injectionHost.textRange
                val startOffset1 = textRange.startOffset
                val endOffset1 = textRange.endOffset
                // only when the injected fragment lies inside the host text
                if(startOffset1 <= startOfffset && endOffset1 >= endOffset){
                    val text1 = injectionHost.text
                    // This is the element's start measured from the host's start, so substring
                    // holds the host text before the element. Example: a host starting at 100 and
                    // an element mapped to 130 give 30 leading characters.
                    val startOffset = startOfffset - startOffset1
                    val substring = text1.substring(0, startOffset)
                    val split = substring.split(Regex(decode(-21357, 25726)))
                    // At least two pieces are needed so that split.size - 2 is a valid index. With
                    // fewer pieces nothing extra is added.
                    if (split.size >= 2) {
                        val last = split.last()
                        val lastName = split[split.size - 2]
                        val lastName2 = lastName.lowercase(Locale.getDefault())

                        if(lastName2 == decode(-21369, 27551)){
                            val infos = classMembers
                            infos.forEach {
                                // These items are used only for their type and lookup string. Only
                                // the entries built from them below reach the result.
                                val lookupItems = createMemberItems(
                                    it,
                                    it.name,
                                    true,
                                    false,
                                    shouldUseParentheses
                                )
                                lookupItems.forEach {
                                    val psiType = it.type
                                    if(psiType.canonicalText == decode(-21375, -5174)){
                                        val b = it.builder
                                        val lookupString = b.lookupString
                                        // The entry shows the decoded word followed by the
                                        // member's lookup string with its first letter
                                        // upper-cased. Insertion is delegated to
                                        // ReferenceInsertHandler, which receives the original
                                        // lookup string.
                                        val element2 = LookupElementBuilder.create(decode(-21369, 27551) + NameUtils.upperFirst(lookupString))
                                            .withTailText(decode(-21338, 31963)).withTypeText(decode(-21375, -5174))
                                            .withIcon(Icons.getLookupIcon())
                                            .withInsertHandler(
                                                ReferenceInsertHandler(project, lookupString) as InsertHandler<LookupElement?>
                                            )
                                        val builderElement = element2
                                        // The entry gets top weight 2.0 and keeps the member's
                                        // type.
                                        val wighteedItem = WeightedLookupItem(
                                            builderElement,
                                            2.0, it.type
                                        )
                                        items.add(wighteedItem)

                                    }
                                }
                            }


                        } else if(lastName != "" && last == decode(-21341, -24247)){
                            // nothing extra is offered here; the members below are added in any case
                        }
                    }

                }

            }
            // Runs on every call without a separator, whether or not the XML step above added
            // anything.
            val infos = classMembers
            infos.forEach {
                items.addAll(createMemberItems(
                    it,
                    it.name,
                    skipTypeMapping,
                    false,
                    shouldUseParentheses
                ))
            }
        }else{
            // This branch matches the separator branch of collectLookupItems; the injected element
            // plays no part in it.
            val lastIndexOf = text.lastIndexOf("""
        """.trimIndent())
            val substring1 = text.substring(0, lastIndexOf)

            val analyzeText = ParamListProvider.resolveType(
                substring1,
                classMembers,
                project,
                false
            ) ?: return items
            val firstType = analyzeText.first
            val psiClass = PsiTypesUtil.getPsiClass(firstType)
            if (psiClass != null) {
                val lookupElemnts = ParamListProvider.getMembers(psiClass, firstType)
                lookupElemnts.forEach {
                    val lookupStr = it.name
                    val lookupStr2 = if (addedAny) lookupStr else if (hasDotsPrefix) substring1 + """
        """.trimIndent() + lookupStr else lookupStr
                    items.addAll(createMemberItems(it, lookupStr2, skipTypeMapping, shouldUseParentheses, shouldUseParentheses))
                }
            }
        }
        return items
    }

    /**
     * Scans s up to the first non-whitespace character and returns the index of the last '\n' seen
     * before it. It returns 0 when there is none or when s is null or empty. For an all-whitespace
     * string it returns the last newline index. Example: "  \n \n x" returns 4.
     */
    private fun findLeadingWhitespaceEnd(s: String?): Int {
        var lastNewlineIndex = 0

        s?.forEachIndexed { index, char ->
            if (char == '\n') {
                lastNewlineIndex = index
            }

            if (!char.isWhitespace()) {
                // This is a non-local return from the whole function, which is allowed because
                // forEachIndexed is inline.
                return lastNewlineIndex
            }
        }
        
        return lastNewlineIndex
    }

    /**
     * Decides which items one member yields and at what weight. Types that TypeAnalyzer reports as
     * supported give one entry and stop. Primitives, or any member when useMemberName is true, get
     * a 1.0 entry. Simple class types get entries only with hasDotsPrefix. Non-simple class types
     * with useMemberName false get a 0.5 entry for themselves plus one level of their members.
     */
    private fun createMemberItems(
        member: ClassMember,
        lookupString: String,
        skipTypeMapping: Boolean,
        useMemberName: Boolean,
        hasDotsPrefix: Boolean
    ): MutableList<WeightedLookupItem> {
        val items = ArrayList<WeightedLookupItem>()
        val element = member.element
        val type = member.type
        var presentableText = lookupString
        // One decoded lookup string produces no items at all.
        if (lookupString == decode(-21330, -4329)) {
            return items
        }
        val isSupported = TypeAnalyzer.analyze(type, element.project).isSupported
        if (isSupported) {
            // A supported type ranks low (0.5) when hasDotsPrefix is true and high (2.0)
            // otherwise.
            if (hasDotsPrefix) {
                items.addAll(createElementItems(element, lookupString, presentableText, type, hasDotsPrefix, 0.5))
            } else {
                items.addAll(createElementItems(element, lookupString, presentableText, type, hasDotsPrefix, 2.0))
            }
            return items
        }
        // presentableText switches to the short member name while lookupString keeps the caller's
        // text. The entry then shows the name but inserts the full string.
        if (useMemberName) {
            presentableText = member.name
        }
        // Primitive types have no PsiClass, so this is the only branch that can list them; the
        // getPsiClass check below then ends the call.
        if (useMemberName || type is PsiPrimitiveType) {
            items.addAll(createElementItems(element, lookupString, presentableText, type, hasDotsPrefix, 1.0))
            if (hasDotsPrefix) {
                items.addAll(createArrayItems(skipTypeMapping, type, element, lookupString, presentableText, 1.0))
            }
        }
        // Arrays and other non-class types stop here.
        val psiClass = PsiTypesUtil.getPsiClass(type) ?: return items
        // A simple class type, meaning a builtin-registry name or an enum, is listed here only
        // with hasDotsPrefix. With useMemberName it was already added above.
        if (!useMemberName && isSimpleType(type, psiClass) && hasDotsPrefix) {
            items.addAll(createElementItems(element, lookupString, presentableText, type, hasDotsPrefix, 1.0))
            items.addAll(createArrayItems(skipTypeMapping, type, element, lookupString, presentableText, 1.0))
        }
        // only complex types are expanded into their members
        val expandMembers = !useMemberName && !isSimpleType(type, psiClass) && !isSupported
        if (!expandMembers) {
            return items
        }
        // The complex type itself gets 0.5 so that its member paths, weighted 1.0 or 2.0, rank
        // above it.
        items.addAll(createElementItems(element, lookupString, presentableText, type, hasDotsPrefix, 0.5))
        for (field in ParamListProvider.getMembers(psiClass, type)) {
            // useMemberName is false here, so presentableText equals the lookupString passed in.
            // The path joins it to the field name with the separator literal, and only one level
            // of fields is expanded.
            val fieldPath = presentableText + """
        """.trimIndent() + field.name
            val fieldSupported = TypeAnalyzer.analyze(field.type, field.element.project).isSupported
            // With hasDotsPrefix only unsupported fields are listed, together with their
            // mapped-type variant. Without it, supported fields get 2.0, and unsupported ones get
            // 1.0 only when they are non-simple class types. Primitives, enums and
            // builtin-registry types are dropped in that case.
            if (hasDotsPrefix) {
                if (!fieldSupported) {
                    items.addAll(createElementItems(field.element, fieldPath, fieldPath, field.type, hasDotsPrefix, 1.0))
                    items.addAll(createArrayItems(skipTypeMapping, field.type, field.element, fieldPath, fieldPath, 1.0))
                }
            } else if (fieldSupported) {
                items.addAll(createElementItems(field.element, fieldPath, fieldPath, field.type, hasDotsPrefix, 2.0))
            } else {
                val fieldClass = PsiTypesUtil.getPsiClass(field.type)
                if (fieldClass != null && !isSimpleType(field.type, fieldClass)) {
                    items.addAll(createElementItems(field.element, fieldPath, fieldPath, field.type, hasDotsPrefix, 1.0))
                }
            }
        }
        return items
    }

    /**
     * Builds one LookupElementBuilder chosen by the PSI kind of element and wraps it with the
     * given priority and type. tailText is used as the presentable text, not as the tail, and
     * lookupString is the text that gets inserted.
     */
    private fun createElementItems(element: PsiElement, lookupString: String, tailText: String, type: PsiType, b: Boolean, priority: Double): MutableList<WeightedLookupItem> {
        val items = ArrayList<WeightedLookupItem>()
        val elements = ArrayList<LookupElementBuilder>()
        if (element is PsiMethod) {
            // Uses an empty substitutor and clears the tail text.
            val builderElement = JavaLookupElementBuilder.forMethod(
                element,
                lookupString,
                PsiSubstitutor.EMPTY,
                element.containingClass
            ).withPresentableText(tailText)
                .withTailText("")
            elements.add(builderElement)
        } else if (element is PsiParameter) {
            // Parameters are shown in bold, with type text from the passed type.
            val builderElement = LookupElementBuilder.create(lookupString)
                .withIcon(PlatformIcons.PARAMETER_ICON)
                .withBoldness(true)
                .withTypeText(type.presentableText)
                .withPresentableText(tailText)
            elements.add(builderElement)
        } else if (element is PsiField) {
            // Fields show their own declared type rather than the passed type.
            val builderElement = JavaLookupElementBuilder.forField(
                element,
                lookupString,
                element.containingClass
            ).withPresentableText(tailText)
                .withTypeText(element.type.presentableText)
            elements.add(builderElement)
        } else {
            if (element is XmlAttributeValue) {
                val builderElement = LookupElementBuilder.create(lookupString)
                    .withPresentableText(tailText)
                    .withIcon(PlatformIcons.PARAMETER_ICON)
                    .withBoldness(true)
                    .withTypeText(type.presentableText)
                elements.add(builderElement)
            } else {
                // Any other element kind is printed to standard output with its text, then gets
                // the same builder as the XML case.
                println(decode(-21333, -11389) + element.text)
                val builderElement = LookupElementBuilder.create(lookupString)
                    .withPresentableText(tailText)
                    .withIcon(PlatformIcons.PARAMETER_ICON)
                    .withBoldness(true)
                    .withTypeText(type.presentableText)
                elements.add(builderElement)
            }
        }
        elements.forEach {
            val wrappedElement = WeightedLookupItem(
                it,
                priority,
                type
            )
            items.add(wrappedElement)
        }
        return items
    }

    /**
     * Adds an extra entry only when b is false and TypeNameMapper.mapTypeName returns a name for
     * the canonical type text. Both the lookup and presentable texts get a decoded joiner plus
     * that name. Callers pass skipTypeMapping as b, so skipTypeMapping true always gives an empty
     * list.
     */
    private fun createArrayItems(b: Boolean, type: PsiType, builderElement: PsiElement, lookupString: String, tailText: String, priority: Double): MutableList<WeightedLookupItem> {
        val tempItems = ArrayList<WeightedLookupItem>()
        if (!b) {
            val filterJavaType = TypeNameMapper.mapTypeName(type.canonicalText)
            if (filterJavaType != null) {
                tempItems.addAll(createElementItems(builderElement, lookupString + decode(-21331, -12895) + filterJavaType, tailText + decode(-21331, -12895) + filterJavaType, type, true, priority))
            }
        }
        return tempItems
    }

    /**
     * A type counts as simple if it is primitive, its canonical name is listed in
     * TypeRegistry.BuiltinTypes, or its class is an enum. The callers here get pc from
     * PsiTypesUtil.getPsiClass and call this only when pc is non-null.
     */
    fun isSimpleType(type: PsiType, pc: PsiClass): Boolean {
        return when {
            type is PsiPrimitiveType -> true
            TypeRegistry.BuiltinTypes.contains(type.canonicalText) -> true
            pc.isEnum -> true
            else -> false
        }
    }

}
