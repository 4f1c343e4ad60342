/*
 * Turns columns parsed from an XML tag into completion lookup entries, and returns a list cached
 * per attribute value through IntelliJ's cached-value manager. findReferences may then set
 * completion flags, which make later collectReferences calls keep only the first column.
 */
package com.lorveno.codegenerator.completion

import com.lorveno.codegenerator.lookup.LookupData
import com.lorveno.codegenerator.myconfigurable.ConfigHolder
import com.lorveno.codegenerator.util.TagColumnParser
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlTag

class XmlAttributeReferences private constructor() {

    // Adds one lookup entry per column parsed from the tag; stops after the first one while completion flags are set.
    internal fun collectReferences(
        tag: XmlTag,
        sourceTableName: String,
        result: MutableList<LookupData>,
        tableName: String = ""
    ) {
        val flags = CompletionFlags.getFlags()
        val parseInfo = TagColumnParser.parseTagColumns(tag, tableName)
        // A null column list fails this non-null assertion and throws rather than adding nothing.
        val columnInfos = parseInfo.second!!
        for (c in columnInfos) {
            c.getName()
            var lookupData = LookupData()
            lookupData.setColumn(c)
            lookupData.setTableName(sourceTableName)
            result.add(lookupData)
            if (flags != null) break
        }
    }

    fun findReferences(tableName: String, value: XmlAttributeValue): List<LookupData>? {
        val flags = CompletionFlags.getFlags()
        val project = value.project
        // The provider builds the list only when no value is cached under this key for this
        // attribute value.
        val value1 = CachedValuesManager.getManager(project).getCachedValue(value, XmlAttributeReferenceSupport.getCacheKey(),
                ReferenceCacheProvider(value, project, tableName), false)
        if (ConfigHolder.getCurrent() != null) {
            // After this, the flags are non-null, so a later collectReferences call on a tag with
            // five columns adds just one entry.
            CompletionFlags.setFlags(IntArray(4))
        }
        return value1
    }
}
