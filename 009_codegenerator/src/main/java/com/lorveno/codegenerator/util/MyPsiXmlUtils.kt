package com.lorveno.codegenerator.util

import com.intellij.psi.PsiClass
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag

object MyPsiXmlUtils {

    /** The `<sql>` fragments of a mapper XML file: id → the fragment's text. */
    fun collectSqlIdAndValue(xmlFile: XmlFile): Map<String, String> {
        val result = LinkedHashMap<String, String>()
        val rootTag = xmlFile.rootTag ?: return result
        for (sqlTag in rootTag.findSubTags("sql")) {
            // A fragment without an id is skipped. When an id repeats, the last fragment's text is
            // kept.
            val id = sqlTag.getAttributeValue("id") ?: continue
            result[id] = sqlTag.value.text
        }
        return result
    }

    /** The mapper interface the file's namespace names, or null. */
    fun getPsiClassOfXmlFile(xmlFile: XmlFile): PsiClass? = MapperXmlLocator.mapperClassOf(xmlFile)

    /**
     * A `<resultMap id="[resultMapId]" type="[type]">` with one `<result>` a property (property → column), made
     * as a child of [rootTag] for the caller to add.
     */
    fun buildResultMap(propertyToColumn: Map<String, String>, rootTag: XmlTag, resultMapId: String, type: String): XmlTag {
        val resultMap = rootTag.createChildTag("resultMap", rootTag.namespace, "", false)
        resultMap.setAttribute("id", resultMapId)
        resultMap.setAttribute("type", type)
        // One result per map entry, in the map's own order; the key is the property and the value
        // is the column.
        for ((property, column) in propertyToColumn) {
            val result = resultMap.createChildTag("result", resultMap.namespace, null, false)
            result.setAttribute("column", column)
            result.setAttribute("property", property)
            // false appends the result after the earlier ones, which keeps the map's order.
            resultMap.addSubTag(result, false)
        }
        return resultMap
    }
}
