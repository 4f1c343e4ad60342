/*
 * Inspection that flags column attributes in mapper XML whose value does not match a column the
 * result map can produce. Only attributes named column with a non-empty value are checked.
 * Depending on MybatisSupportChecker.isSupported(), it either resolves the result map's columns
 * itself through ResultMapResolver and offers AddColumnToResultMapFix, or it relies on the value's
 * own reference and reports an error when that reference resolves to nothing.
 */
package com.lorveno.codegenerator.view.inspection

import com.lorveno.codegenerator.dialect.MybatisSupportChecker
import com.lorveno.codegenerator.mapper.CdataHelper
import com.lorveno.codegenerator.mapper.MessageBundle
import com.lorveno.codegenerator.view.ResultMapResolver
import com.intellij.codeHighlighting.HighlightDisplayLevel
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.codeInspection.htmlInspections.HtmlLocalInspectionTool
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlFile
import org.jetbrains.annotations.Nls
import java.util.Locale

class ResultColumnInspection : HtmlLocalInspectionTool(){

    override fun checkAttribute(attribute: XmlAttribute, holder: ProblemsHolder, isOnTheFly: Boolean) {
        val name = attribute.name
        if (name !in setOf("column")) {
            return
        }
        val valueElement = attribute.valueElement ?: return
        val value = attribute.value ?: return
        // An attribute written as column="" has an empty value, so it is skipped without a
        // warning.
        if (valueElement.value.isEmpty()) {
            return
        }
        // only check column attribute tag.
        if (!MybatisSupportChecker.isSupported()) {
            // On this path the namespace, the enclosing result map, its id value and the resolved
            // columns must all be found. A null at any step ends the check without reporting
            // anything.
            val parent = attribute.parent ?: return
            val containingFile = parent.containingFile
            if (containingFile is XmlFile) {
                val namespace = CdataHelper.getNamespace(containingFile) ?: return
                val resultMap = CdataHelper.findResultMap(parent) ?: return
                val idAttribute = resultMap.getAttribute("id") ?: return
                val attributeValueXml = idAttribute.valueElement ?: return
                val columnNames = ResultMapResolver.resolveColumns(namespace, attributeValueXml) ?: return
                val columnNameSet = columnNames.map {
                    it.column.columnName.lowercase(Locale.getDefault())
                }.toSet()
                // The comparison ignores case and uses the default locale. For example, a prefix
                // "u_" and value "Name" give "u_name", which matches a resolved column "U_NAME".
                val currentColumnName = (CdataHelper.getPropertyPrefix(attribute) + value).lowercase(Locale.getDefault())
                if (columnNameSet.contains(currentColumnName)) {
                    return
                }
                // If any resolved column is literally "*", the problem becomes a weak warning
                // whose text suggests replacing the star. Otherwise it uses the generic severity.
                // Both branches offer the same fix, built from the statement of the first resolved
                // column.
                val starDescriptor = columnNames.filter {
                    it.column.columnName == "*"
                }
                if (starDescriptor.isNotEmpty()) {
                    holder.registerProblem(
                        valueElement,
                        "column cant resolved, may replace * with all columns",
                        ProblemHighlightType.WEAK_WARNING,
                        AddColumnToResultMapFix(valueElement, resultMap, columnNames.first().statement)
                    )
                } else {
                    holder.registerProblem(valueElement, "column cant resolved", ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
                            AddColumnToResultMapFix(valueElement, resultMap, columnNames.first().statement))
                }
            }
        } else {
            // On this path an attribute without a reference is never reported. Only a reference
            // whose resolve() returns null produces the localized error.
            val reference = valueElement.reference
            if (reference != null) {
                val resolve = reference.resolve()
                if (resolve == null) {
                    holder.registerProblem(valueElement, MessageBundle.message("columnCantFound"), ProblemHighlightType.ERROR)
                }
            }
        }
    }

    override fun isEnabledByDefault(): Boolean {
        return true
    }

    @Nls
    override fun getGroupDisplayName(): String {
        return "MybatisCodeHelperCheck"
    }


    @Nls
    override fun getDisplayName(): String {
        return "check resultMap column is right"
    }

    override fun getStaticDescription(): String {
        return "mybatis result column is right"
    }

    /**
     * This is only the default level for the inspection; each problem registered above sets its
     * own highlight type.
     */
    override fun getDefaultLevel(): HighlightDisplayLevel {
        return HighlightDisplayLevel.WARNING;
    }
}
