/*
 * Offers code completion inside attribute values of MyBatis mapper XML files, giving up early
 * unless the caret sits in an attribute value of a mapper file. It then dispatches on the
 * attribute name: column and columnPrefix get column names resolved from the SQL behind the
 * enclosing resultMap, id gets method names from the mapper interface named by the root namespace,
 * and keyProperty gets property names of the matching insert or update method. Each helper
 * re-checks its own tag context and returns silently when something cannot be resolved, so an
 * unmatched context yields no suggestions rather than an error.
 */
package com.lorveno.codegenerator.view.completion

import com.lorveno.codegenerator.dialect.MybatisSupportChecker
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.lorveno.codegenerator.sqlkeyword.TagConstants
import com.lorveno.codegenerator.mapper.ClassResolver
import com.lorveno.codegenerator.mapper.CdataHelper
import com.lorveno.codegenerator.mapper.ColumnListBuilder
import com.lorveno.codegenerator.mapper.DebugLog
import com.lorveno.codegenerator.mapper.IconProvider
import com.lorveno.codegenerator.completion2.ParamCompletion
import com.lorveno.codegenerator.completion2.XmlParamResolver
import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.lorveno.codegenerator.view.ResultMapResolver
import com.google.common.collect.Lists
import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMethod
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlFile
import com.intellij.util.PlatformIcons
import org.apache.commons.lang3.StringUtils
import java.sql.JDBCType

class MyBatisCompletionContributor : CompletionContributor() {

    override fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {
        // Completion can run without an original position, for example in a fresh copy of the
        // file; there is nothing to anchor on then, so no suggestions are offered.
        val originalPosition = parameters.originalPosition ?: return
        val originalFile = parameters.originalFile
        // Only process MyBatis files
        if (!CdataHelper.isMapperFile(originalFile)) {
            return
        }

        // Check if we're in an XML attribute value
        val parent = originalPosition.parent
        if (parent !is XmlAttributeValue) {
            return
        }

        val attribute = parent.parent as? XmlAttribute ?: return
        val attrName: String = attribute.name

        // The text of the leaf under the caret serves as the typed prefix; when the value is still
        // empty this leaf can be the quote character itself, which the helpers treat as no prefix.
        val input: String = parameters.originalPosition!!.text

        when (attrName) {
            "column", "columnPrefix" -> {
                // Column suggestions are added only when the support checker reports false; when
                // it reports true this contributor leaves the attribute alone.
                if (!MybatisSupportChecker.isSupported()) {
                    addResultPropertyCompletions(result, originalPosition, attribute, input)
                }
            }
            "id" -> {
                addMapperMethodCompletions(parameters, result, originalPosition, attribute, input)
            }
            "jdbcType" -> {
                // jdbcType values get no suggestions from this contributor.
                return
            }
            "keyProperty" -> {
                addStatementIdCompletions(parameters, result, attribute, input)
            }
        }
    }

    /**
     * Suggests every constant of java.sql.JDBCType by name at priority 2.0; the element, attribute
     * and string arguments are not read.
     */
    private fun addJdbcTypeCompletions(set: CompletionResultSet, element: PsiElement, attribute: XmlAttribute, s: String) {
        val jdbcTypes = JDBCType.values()
        for (jdbcType in jdbcTypes) {
            val create = LookupElementBuilder.create(jdbcType.name)
                    .withIcon(PlatformIcons.PARAMETER_ICON)
            set.addElement(PrioritizedLookupElement.withPriority(create, 2.0))
        }
    }

    private fun addResultPropertyCompletions(set: CompletionResultSet, element: PsiElement, attribute: XmlAttribute, s: String) {
        // Check if we're inside result, id, association, collection, or discriminator element
        val parent = attribute.parent ?: return

        // Only the child tags of a resultMap that carry a column attribute qualify; any other tag
        // ends the method with no suggestions.
        if (parent.name != "result" && parent.name != "id" &&
                parent.name != "association" && parent.name != "collection" &&
                parent.name != "discriminator") {
            return
        }
        val containingFile = parent.containingFile
        val resultMap = CdataHelper.findResultMap(parent) ?: return
        if (containingFile !is XmlFile) {
            return
        }
        val namespace = CdataHelper.getNamespace(containingFile) ?: return

        // A blank property attribute becomes null, which decides below whether suggestions are
        // ranked or added unranked.
        val property: String? = parent.getAttributeValue("property").let {
            if (StringUtils.isNotBlank(it)) {
                it
            } else null
        }
        // Columns come from the SQL linked to the enclosing resultMap's id within this namespace;
        // a resultMap without an id gives nothing.
        val id = resultMap.getAttribute("id")?.valueElement?.let { ResultMapResolver.resolveColumns(namespace, it) }
                ?: return
        val text: String = attribute.value ?: ""
        for (sqlItem in id) {
            var tip = sqlItem.column.columnName
            // Suggestions keep only columns that start with the value already typed and drop that
            // prefix, so with "user_" typed the column "user_name" is offered as "name".
            if (text.isNotEmpty()) {
                if (!tip.startsWith(text)) {
                    continue
                } else {
                    tip = tip.substring(text.length)
                }
            }
            // The id of the statement the column was parsed from appears as the type text, so the
            // user can tell which query supplied it.
            val sourceName = sqlItem.statement.getAttributeValue("id")
            if (property != null) {
                val score = DebugLog.score(tip, property)
                val create = LookupElementBuilder.create(tip)
                        .withIcon(IconProvider.lookupIcon)
                        .withTypeText("parse sql from $sourceName")
                // Ranking inverts the score, so a score of 3 gives priority 997 and sorts above a
                // score of 10 at 990; a smaller score ranks higher.
                set.addElement(PrioritizedLookupElement.withPriority(create, (1000 - score).toDouble()))
            } else {
                val create = LookupElementBuilder.create(tip)
                        .withIcon(IconProvider.lookupIcon)
                        .withTypeText("parse sql from $sourceName")
                set.addElement(create)
            }
        }
    }

    /**
     * Suggests the underscore form of each name at priority 1.0, skipping a name identical to the
     * input so the typed word is not offered back.
     */
    private fun addUnderscoreCompletions(set: CompletionResultSet, input: String, list: List<String>) {
        for (name in list) {
            if (name == input) {
                continue
            }
            val create = LookupElementBuilder.create(ColumnListBuilder.toUnderscore(name))
                    .withIcon(PlatformIcons.PARAMETER_ICON)
                    .withTypeText("underscore property")
            set.addElement(PrioritizedLookupElement.withPriority(create, 1.0))
        }
    }


    private fun addForeachCompletions(parameters: CompletionParameters,
                                      set: CompletionResultSet,
                                      attribute: XmlAttribute,
                                      s: String) {
        // Works only inside a foreach tag whose enclosing SQL statement maps to a mapper method.
        val parent = attribute.parent ?: return
        if (parent.name != "foreach") {
            return
        }
        val containingFile: PsiFile? = parent.containingFile
        if (containingFile !is XmlFile) {
            return
        }

        val parentStmt = CdataHelper.findSqlTag(parent, true) ?: return
        val resolveMapperMethod = XmlMapperUtil.findMapperMethod(parentStmt) ?: return
        val xmlTagPsiMethodPair = resolveMapperMethod
        // Parameters are collected from the mapper method for this foreach element, and the
        // profile setting chooses between actual parameter names and the alternative naming.
        val paramsFromParameterType = XmlParamResolver.collectParamsFromElement(xmlTagPsiMethodPair,
                SettingsProvider.getProfile().useActualParamNames, parent)
        val valueElement = attribute.valueElement ?: return
        var content: String = valueElement.text
        // Raw value text includes its quotes, so "\"items\"" becomes items before it is matched
        // against parameters.
        if (content.startsWith("\"") && content.endsWith("\"")) {
            content = content.substring(1, content.length - 1)
        }
        ParamCompletion.addLookupElements(set, content, paramsFromParameterType, true, xmlTagPsiMethodPair.second, false)
        // After the parameter suggestions are added, stopHere keeps other contributors from adding
        // their own results to this list.
        set.stopHere()
    }

    private fun addStatementIdCompletions(parameters: CompletionParameters,
                                          set: CompletionResultSet,
                                          attribute: XmlAttribute,
                                          s: String) {
        // Check if we're inside insert or update element
        val parent = attribute.parent ?: return
        if (parent.name != "insert" && parent.name != "update") {
            return
        }

        // Get the mapper interface for this statement
        val statementId = parent.getAttributeValue("id")
        // Without a statement id there is no method to look up in the mapper interface.
        if (StringUtils.isBlank(statementId)) {
            return
        }
        val file = parameters.originalFile as XmlFile
        val namespace = CdataHelper.getNamespace(file) ?: return
        val resolveClass = ClassResolver.findInterfaceClass(file, namespace) ?: return
        // Find the corresponding method in the mapper interface
        val key = ClassResolver.findMethodByName(resolveClass, statementId!!) ?: return
        val propertyNames = ClassResolver.getPropertyNames(key)
        for (propertyName in propertyNames) {
            // A lone quote means nothing has been typed yet, so every property name is offered;
            // otherwise only names starting with the typed text qualify.
            if ("\"" == s || propertyName.startsWith(s)) {
                val create = LookupElementBuilder.create(propertyName)
                set.addElement(create)
            }
        }
    }

    private fun addMapperMethodCompletions(parameters: CompletionParameters,
                                           set: CompletionResultSet,
                                           element: PsiElement,
                                           attribute: XmlAttribute,
                                           s: String) {
        // Check if we're inside a statement element
        val parent = attribute.parent ?: return
        // Only tags listed in TagConstants.STATEMENT_TAGS get method-name suggestions for their id
        // attribute.
        if (!TagConstants.STATEMENT_TAGS.contains(parent.name)) {
            return
        }

        // Get the mapper interface for this statement
        val file = parameters.originalFile as? XmlFile ?: return
        // Unlike the other helpers, this one reads namespace directly from the root tag and
        // resolves the interface relative to the caret element.
        val rootTag = file.rootTag ?: return
        val namespace = rootTag.getAttributeValue("namespace")
        if (StringUtils.isBlank(namespace)) {
            return
        }

        val resolveClass = ClassResolver.findInterfaceClass(element, namespace!!)
        if (resolveClass != null) {
            // A namespace that resolves to a class instead of an interface yields no suggestions.
            if (resolveClass.isInterface) {
                val allMethods: Array<PsiMethod> = resolveClass.allMethods
                val methodNameSet = Lists.newArrayList<String>()
                for (method in allMethods) {
                    // Only methods whose containing class is an interface are kept, so methods
                    // inherited from a class are skipped; overloads each add their name again
                    // because the list keeps duplicates.
                    if (method.containingClass != null && method.containingClass!!.isInterface) {
                        methodNameSet.add(method.name)
                    }
                }
                for (name in methodNameSet) {
                    // Same rule as keyProperty: a lone quote offers all method names, otherwise
                    // only names with the typed prefix.
                    if ("\"" == s || name.startsWith(s)) {
                        val create = LookupElementBuilder.create(name)
                        set.addElement(create)
                    }
                }

            }
            return
        }
    }
}
