/*
 * Reports duplicate column mappings inside MyBatis result mapping tags as warnings. For each
 * resultMap, collection or association tag, checkTag scans only that tag's direct id and result
 * children. It remembers the first tag seen for each non-blank column value. When a column
 * repeats, it flags the column value of both the first tag and the repeating tag. Nested
 * collection and association tags are visited as tags of their own, so each level is checked
 * separately.
 */
package com.lorveno.codegenerator.view.inspection

import com.lorveno.codegenerator.mapper.MessageBundle
import com.google.common.collect.Maps
import com.intellij.codeHighlighting.HighlightDisplayLevel
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.codeInspection.htmlInspections.HtmlLocalInspectionTool
import com.intellij.psi.xml.XmlTag
import org.apache.commons.lang3.StringUtils
import org.jetbrains.annotations.Nls

class ResultMapDuplicateColumnInspection : HtmlLocalInspectionTool() {
    override fun isEnabledByDefault(): Boolean {
        return true // 默认启用
    }

    @Nls
    override fun getGroupDisplayName(): String {
        return "MybatisCodeHelperCheck"
    }

    @Nls
    override fun getDisplayName(): String {
        return "check resultMap column is duplicate"
    }

    override fun getStaticDescription(): String? {
        return "mybatis resultMap column duplicate"
    }

    override fun getDefaultLevel(): HighlightDisplayLevel {
        return HighlightDisplayLevel.WARNING
    }

    override fun checkTag(tag: XmlTag, holder: ProblemsHolder, isOnTheFly: Boolean) {

        val name = tag.name
        // Only check <resultMap>, <collection> and <association> tags
        if (name != "resultMap" && name != "collection" && name != "association") {
            return
        }

        // Use a map to track columns and their corresponding XmlTag
        val columnMap = Maps.newHashMap<String?, XmlTag>()

        // Iterate through child tags to gather column information
        for (subTag in tag.subTags) {
            val subTagName = subTag.name
            if (subTagName != "id" && subTagName != "result") {
                continue
            }

            // Get the "column" attribute
            val column = subTag.getAttributeValue("column")
            // Children with a missing or whitespace-only column are skipped, so they never take
            // part in duplicate detection.
            if (StringUtils.isBlank(column)) {
                continue
            }
            val xmlTagKey = XmlTagKey()
            xmlTagKey.key = column
            xmlTagKey.tag = subTag

            // Given columns a, b, a, a, the first a tag is flagged twice and the second and third
            // a tags once each. This happens because the map keeps only the first occurrence, and
            // every later repeat reports against it again.
            if (columnMap.containsKey(column)) {
                val existingTag = columnMap[column]
                // Duplicate column found, report the issue
                val attribute = existingTag!!.getAttribute("column")!!
                val valueElement = attribute.valueElement
                val message = MessageBundle.message("resultMapColumnDuplicate")
                holder.registerProblem(valueElement!!, message, ProblemHighlightType.WARNING)
                val duplicateAttribute = subTag.getAttribute("column")!!
                val duplicateValueElement = duplicateAttribute.valueElement
                holder.registerProblem(duplicateValueElement!!, message, ProblemHighlightType.WARNING)
            } else {
                // Store the first occurrence of the column
                columnMap[column] = subTag
            }
        }
    }
}
