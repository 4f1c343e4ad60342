/*
 * Offers IntelliJ completion inside attribute values of XML files that FileTypeChecker accepts,
 * choosing a source by the attribute's name. Method names come from the interface that the root
 * tag's strings[20] attribute names, signatures come from a method found by the sibling
 * strings[13] value, and typed entries come from findReferences ranked against the tag's
 * strings[4] value. The companion decodes a shared string table once at class load, and all names
 * and the cache key are read from it by index. Whether branches and loops stop early depends on
 * the result of CompletionFlags.flags().
 */
package com.lorveno.codegenerator.completion

import com.lorveno.codegenerator.model.LookupData
import com.lorveno.codegenerator.sqlkeyword.TagConstants
import com.lorveno.codegenerator.util.ConnectionService
import com.lorveno.codegenerator.util.FileTypeChecker
import com.lorveno.codegenerator.completion2.IconProvider
import com.lorveno.codegenerator.util.PsiHelper
import com.google.common.collect.Lists
import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiElement
import com.intellij.psi.util.CachedValue
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlFile
import org.apache.commons.lang3.StringUtils

class XmlAttributeCompletionContributor : CompletionContributor() {
    override fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {
        val multiFirst = CompletionFlags.flags()
        val element = parameters.originalPosition ?: return
        val file = element.containingFile
        if (!FileTypeChecker.isSupported(file)) {
            return
        }
        val parent = element.parent
        if (parent !is XmlAttributeValue) {
            return
        }

        //not interested in tag.
        val grand = parent.parent as? XmlAttribute ?: return
        val name = grand.name

        // The prefix is the whole text of the token at the caret in the original file, so the
        // helpers filter by what is already typed.
        val prefix = parameters.originalPosition!!.text
        // When flags() returns null, only the first matching branch runs; otherwise later name
        // checks are also tried.
        if (name == strings[13]) {
            addInterfaceMethodVariants(parameters, result, element, grand, prefix)
            if (multiFirst == null) return
        }
        if (name == strings[8]) {
            addMethodSignatureVariants(parameters, result, grand, prefix)
            if (multiFirst == null) return
        }
        if (name in arrayOf(strings[19], strings[6])) {
            addLookupElements(result, element, grand, prefix)
            if (multiFirst == null) return
        }
        if (name == strings[14]) {
            // recognized attribute without completion
        }
    }

    private fun addLookupElements(set: CompletionResultSet, element: PsiElement, attribute: XmlAttribute, prefix: String?) {
        val multiFirst = CompletionFlags.flags()
        val parent = attribute.parent ?: return
        val name = parent.name
        // Only tags whose name is one of these five table entries get lookup entries; any other
        // parent ends completion here.
        if (name != strings[15] && parent.name != strings[13] && //
                parent.name != strings[23] && parent.name != strings[9] && //
                parent.name != strings[21]) {
            return
        }
        val query = FileTypeChecker.findRelatedTag(parent) ?: return
        val xmlFile = parent.containingFile as? XmlFile ?: return
        val entity = FileTypeChecker.getClassName(xmlFile) ?: return
        // A non-blank strings[4] value becomes the text to rank against; when it is blank, entries
        // are added without priority.
        val orderBy = parent.getAttributeValue(strings[4])
        var beingInput: String? = null
        if (StringUtils.isNotBlank(orderBy)) {
            beingInput = orderBy
        }
        val psiAttribute = query.getAttribute(strings[13]) ?: return
        val methodName = psiAttribute.valueElement ?: return
        val data = XmlAttributeReferences.findReferences(entity, methodName) ?: return
        val surrounding = FileTypeChecker.getValuePrefix(attribute)
        for (entry in data) {
            var key = entry.target().name()
            // Keys that do not start with the value's prefix are skipped when flags() is null; a
            // key like "user.id" under prefix "user." is inserted as "id".
            if (surrounding.isNotEmpty() && !key.startsWith(surrounding)) {
                if (multiFirst == null) {
                    continue
                }
            }
            if (surrounding.isNotEmpty()) {
                key = key.substring(surrounding.length)
            }
            val type = entry.typeName()
            var sortText:Int? = null
            if(beingInput != null){
               // A smaller distance gives a higher priority: a distance of 3 yields 997, and a
               // distance of 0 yields 1000.
               sortText = 1000 - ConnectionService.distance(key, beingInput)
            }
            if(sortText != null) {
                set.addElement(PrioritizedLookupElement.withPriority(LookupElementBuilder.create(key).withIcon(IconProvider.COMPLETION_ICON).withTypeText(strings[5] + type), sortText.toDouble()))
            }
            // A plain element is added when no priority was computed, and also next to the
            // prioritized one when flags() is non-null.
            if(sortText == null || multiFirst != null) {
                set.addElement(LookupElementBuilder.create(key).withIcon(IconProvider.COMPLETION_ICON).withTypeText(strings[5] + type))
            }
            if (multiFirst != null) break
        }
    }

    private fun addMethodSignatureVariants(parameters: CompletionParameters, set: CompletionResultSet, attribute: XmlAttribute, prefix: String?) {
        val multiFirst = CompletionFlags.flags()
        val parent = attribute.parent ?: return
        val name = parent.name
        // The parent tag must match strings[1] or strings[18], or no signatures are offered.
        if (name != strings[1]) {
            if (parent.name != strings[18]) {

                return
            }
        }
        val interfaceValue = parent.getAttributeValue(strings[13])
        if (StringUtils.isBlank(interfaceValue)) {
            return
        }
        val xmlFile = (parameters.originalFile) as XmlFile
        val entity = FileTypeChecker.getClassName(xmlFile)
        val pc = PsiHelper.FieldUtils.findClass(xmlFile, entity!!) ?: return
        val methodName = PsiHelper.FieldUtils.findMethod(pc, interfaceValue!!) ?: return
        val signatures = PsiHelper.FieldUtils.getSignatures(methodName)
        for (signature in signatures) {
            // An empty prefix accepts every signature; otherwise only those that begin with it are
            // added.
            if (prefix == "" || signature.startsWith(prefix!!)) {
                set.addElement(LookupElementBuilder.create(signature))
            }
            if (multiFirst != null) break
        }
    }

    private fun addInterfaceMethodVariants(parameters: CompletionParameters, set: CompletionResultSet, element: PsiElement, attribute: XmlAttribute, prefix: String?) {
        val multiFirst = CompletionFlags.flags()
        val parent = attribute.parent ?: return
        if (!TagConstants.SUPPORTED_TAGS.contains(parent.name)) {
            return
        }
        val xmlFile = parameters.originalFile
        if (xmlFile !is XmlFile) {
            return
        }
        // The interface to list is named by an attribute on the root tag, not on the tag being
        // edited, so a blank or missing value means no variants.
        val rootTag = xmlFile.rootTag ?: return
        val nameSpace = rootTag.getAttributeValue(strings[20])
        if (StringUtils.isBlank(nameSpace)) {
            return
        }
        val pc = PsiHelper.FieldUtils.findClass(element, nameSpace!!)
        if (pc == null) {
            return
        }
        // Only interfaces are used; a class found under that name yields nothing.
        if (!pc.isInterface) {
            return
        }
        val method = pc.methods
        // Names are gathered first and then filtered by prefix, so overloaded methods appear once
        // per declaration.
        val allMethods = Lists.newArrayList<String>()
        for (psiMethod in method) {
            allMethods.add(psiMethod.name)
            if (multiFirst != null) break
        }

        for (methodName in allMethods) {
            if (prefix == "" || methodName.startsWith(prefix!!)) {
                set.addElement(LookupElementBuilder.create(methodName))
            }
            if (multiFirst != null) break
        }
    }

    companion object XmlAttributeReferences {
        /**
         * This must stay above cacheKey, because companion properties initialize in order and the
         * key name is read from this table.
         */
        private val strings: Array<String> = decodeStrings()
        private val cacheKey = Key<CachedValue<List<LookupData>>>(strings[10])
        fun getCacheKey(): Key<CachedValue<List<LookupData>>> {
            return cacheKey
        }

        private fun decodeStrings(): Array<String> {
            // Both blocks append to one list, so the first block's entries take the lowest indexes
            // and the second block's follow them.
            val decoded = ArrayList<String>(26)
            decodeBlock("", 10, 110, decoded)
            decodeBlock("", 'A'.toInt(), 36, decoded)
            return decoded.toTypedArray()
        }

        // XOR-decodes the length-prefixed segments of an encoded block
        private fun decodeBlock(encoded: String, firstLength: Int, seed: Int, out: MutableList<String>) {
            // Only the first segment's length is passed in; each later length is the character
            // code stored right after the previous segment.
            var length = firstLength
            // Starting at -1 lets the increment at the top of the loop land on 0 for the first
            // segment and step past each length character after that; a first length of 3 reads 0
            // to 2, reads the next length at 3, and starts the next segment at 4.
            var position = -1
            while (true) {
                position++
                val chars = encoded.substring(position, position + length).toCharArray()
                for (i in chars.indices) {
                    // The mask cycles through seven values by index within the segment, and each
                    // is combined with the block's seed before the XOR with the character.
                    val mask = when (i % 7) {
                        0 -> 49
                        1 -> 81
                        2 -> 117
                        3 -> 61
                        4 -> 95
                        5 -> 109
                        else -> 82
                    }
                    chars[i] = (chars[i].toInt() xor (seed xor mask)).toChar()
                }
                // Interning lets decoded names be shared with equal string constants elsewhere.
                out.add(String(chars).intern())
                position += length
                // Decoding stops when a segment ends at or past the end of the block, so the last
                // segment has no trailing length character.
                if (position >= encoded.length) {
                    return
                }
                length = encoded[position].toInt()
            }
        }
    }

}
