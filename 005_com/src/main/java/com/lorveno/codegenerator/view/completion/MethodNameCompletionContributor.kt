/*
 * Suggests method names while a Java interface is being edited, built from the persistent field
 * names of a class that ClassResolver links to that interface. fillCompletionVariants accepts only
 * interfaces for which MapperFieldFinder finds fields, or which inherit a base type located by
 * MybatisPsiUtil. It resolves the target class and hands its property names to addCompletions,
 * which either lists whole method templates or extends the typed name with the next clause. When
 * the caret follows a field qualifier, it also lists the methods of the field's class. It then
 * runs the remaining contributors, dropping their method items so those methods are not listed
 * twice. AutoPopupInsertHandler reopens the popup after each insert, so a name can be built one
 * clause at a time.
 */
package com.lorveno.codegenerator.view.completion

import com.lorveno.codegenerator.method.ColumnMappings
import com.lorveno.codegenerator.method.OperationKind
import com.lorveno.codegenerator.parser.suffix.SuffixConstants
import com.lorveno.codegenerator.annotation.AnnotationRegistry
import com.lorveno.codegenerator.mapper.ClassResolver
import com.lorveno.codegenerator.mapper.IconProvider
import com.lorveno.codegenerator.mapper.MapperFieldFinder
import com.lorveno.codegenerator.mapper.MethodNameParser
import com.lorveno.codegenerator.mapper.MybatisPsiUtil
import com.lorveno.codegenerator.view.PsiClassUtil
import com.google.common.base.Stopwatch
import com.intellij.codeInsight.AutoPopupController
import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionInitializationContext
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResult
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.codeInsight.completion.InsertHandler
import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.completion.JavaLookupElementBuilder
import com.intellij.codeInsight.completion.PlainPrefixMatcher
import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.completion.util.ParenthesesInsertHandler
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import com.intellij.psi.PsiIdentifier
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiReferenceExpression
import com.intellij.psi.PsiSubstitutor
import com.intellij.psi.PsiTypeElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.PsiUtil
import org.apache.commons.lang3.StringUtils
import java.util.Locale
import java.util.concurrent.TimeUnit

internal class MethodNameCompletionContributor : CompletionContributor() {

    override fun beforeCompletion(context: CompletionInitializationContext) {
    }

    override fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {
        // Only basic completion is handled; smart and other completion types fall through to other
        // contributors.
        if (parameters.completionType !== CompletionType.BASIC) {
            return
        }
        // Timing is logged only in internal mode, and stopwatch is non-null exactly when isDebug
        // is true, which the later !! calls rely on.
        val isDebug = ApplicationManager.getApplication().isInternal
        val stopwatch = if (isDebug) Stopwatch.createStarted() else null
        if (isDebug) {
            LOG.warn("start to calculate time usage")
        }
        val element = parameters.position
        val project = parameters.position.project
        // originalPosition comes from the unmodified file, and its text later serves as the typed
        // prefix, so without it there is nothing to match against.
        val originalPosition = parameters.originalPosition ?: return
        // Taking the top-level file means a caret inside an injected fragment is still judged by
        // its host file; non-Java files skip the whole block and add nothing.
        val rowfile = InjectedLanguageManager.getInstance(project).getTopLevelFile(element)
        var pc: PsiClass? = null
        if (rowfile is PsiJavaFile) {
            var fieldType = false
            pc = PsiClassUtil.findContainingClass(element)
            // For "field.<caret>" the identifier's parent is a reference whose first child is the
            // qualifier; if that resolves to a field, pc switches from the enclosing class to the
            // field's class.
            if (element is PsiIdentifier) {
                // completion after a field qualifier, e.g. "field.<caret>"
                val parent = element.getParent()
                if (parent is PsiReferenceExpression) {
                    val firstChild = parent.firstChild
                    if (firstChild is PsiReferenceExpression) {
                        val resolve = firstChild.reference?.resolve()
                        if (resolve is PsiField) {
                            // this is a field
                            val psiClass = PsiUtil.resolveClassInType(resolve.type)
                            if (psiClass != null) {
                                pc = psiClass
                                fieldType = true
                            }
                        }
                    }
                }
            }
            if (!fieldType) {
                // Without a field qualifier, the caret must sit in a type element whose direct
                // parent is a class; any other position returns with no suggestions.
                val parentOfType = PsiTreeUtil.getParentOfType(element, PsiTypeElement::class.java)
                if (parentOfType == null || parentOfType.parent !is PsiClass) {
                    // not in target
                    return
                }
            }
            pc = pc ?: return
            // Only interfaces qualify, and a null qualified name also stops here, so the !! on the
            // next line cannot see null.
            if (!pc.isInterface || pc.qualifiedName == null) {
                return
            }
            val fields = MapperFieldFinder.findMappers(pc, project, pc.qualifiedName!!)
            var extend = false
            // With no fields found, inheritance decides instead. The second base type is looked up
            // only when the first one cannot be found in the project, and isInheritor with deep =
            // true also accepts indirect inheritance.
            if (fields.isEmpty()) {
                val baseMapper = MybatisPsiUtil.findMybatisPlusBaseMapper(project)
                if (baseMapper != null) {
                    if (pc.isInheritor(baseMapper, true)) {
                        extend = true
                    }
                } else {
                    val flexBaseMapper = MybatisPsiUtil.findMybatisFlexBaseMapper(project)
                    if (flexBaseMapper != null) {
                        if (pc.isInheritor(flexBaseMapper, true)) {
                            extend = true
                        }
                    }
                }
            }
            if (fields.isEmpty() && !extend) {
                return
            }
            // Either a missing mapper info or a missing class in it ends completion quietly.
            val modifiedTargetClass = ClassResolver.findMapperInfo(pc, fields) ?: return
            val targetClass = modifiedTargetClass.psiClass ?: return
            val properties = ClassResolver.getPersistentFieldNames(targetClass)
            if (isDebug) {
                LOG.warn("get prop cost " + stopwatch!!.elapsed(TimeUnit.MILLISECONDS) + " millseconds")
            }
            val currentPrefix = originalPosition.text
            // Surrounding whitespace is dropped so the prefix given to the matcher and to
            // MethodNameParser holds only the identifier text.
            val originalPrefix = currentPrefix.trim()
            // offer the methods of the field's type
            if (fieldType) {
                // Matching here is a case-insensitive substring test, not a prefix test: typing
                // "name" lists getName and setName alike, and a blank prefix lists every method,
                // including inherited ones from allMethods.
                val prefix = originalPrefix.lowercase(Locale.getDefault())
                for (method in pc.allMethods) {
                    val methodName = method.name
                    if (StringUtils.isBlank(originalPrefix) ||
                        methodName.lowercase(Locale.getDefault()).contains(prefix)
                    ) {
                        val lookupElementBuilder1 =
                            JavaLookupElementBuilder.forMethod(
                                method,
                                methodName,
                                PsiSubstitutor.EMPTY,
                                pc
                            )
                                .withInsertHandler(ParenthesesInsertHandler.WITH_PARAMETERS)
                        // Priority 100 lifts these method items above items added without an
                        // explicit priority.
                        result.addElement(PrioritizedLookupElement.withPriority(lookupElementBuilder1, 100.0))
                    }
                }
            }
            // Replacing the matcher with one built from the full trimmed text lets the generated
            // names, which repeat the whole typed identifier, be filtered against it.
            val newLookupElement: CompletionResultSet = result.withPrefixMatcher(PlainPrefixMatcher(originalPrefix))
            // Property-based name suggestions are added in both cases, so after a field qualifier
            // they appear next to the field type's methods.
            addCompletions(properties, newLookupElement, originalPrefix)
            if (isDebug) {
                LOG.warn("get full cost " + stopwatch!!.elapsed(TimeUnit.MILLISECONDS) + " millseconds")
            }
            // Other contributors run only in the field case, and only their non-method items are
            // forwarded, because methods were already added with priority above.
            if (fieldType) {
                // method completions were added above, only take the other results
                val resultFilter = { completionResult: CompletionResult ->
                    if (completionResult.lookupElement.psiElement !is PsiMethod) {
                        result.addElement(completionResult.lookupElement)
                    }
                }
                result.runRemainingContributors(parameters, resultFilter)
            }
            return
        }
    }

    object AutoPopupInsertHandler : InsertHandler<LookupElement> {
        /**
         * Scheduling the auto popup after insertion makes the next round of clause suggestions
         * appear without the user invoking completion again.
         */
        override fun handleInsert(context: InsertionContext, item: LookupElement) {
            AutoPopupController.getInstance(context.project).scheduleAutoPopup(context.editor)
        }
    }

    companion object {
        private val LOG: Logger = Logger.getInstance("#MybatisMethodNameComplete")
        /**
         * Filled once when the companion initialises: the lowercase "by" from BY, "and", "count",
         * and the select and update keyword lists from AnnotationRegistry.
         */
        private val reservedWords = object : ArrayList<String>() {
            init {
                add("and")
                add(Companion.BY)
                add("count")
                addAll(AnnotationRegistry.selectKeywords)
                addAll(AnnotationRegistry.updateKeywords)
            }
        }

        fun createElement(lookupString: String): LookupElementBuilder {
            // The lookup string is the whole method name and doubles as the shown text, with no
            // separate presentation.
            return LookupElementBuilder.create(lookupString)
                .withIcon(IconProvider.getIcon())
                .withInsertHandler(AutoPopupInsertHandler)
        }

        fun createElementWithText(
            lookupString: String,
            presentableText: String
        ): LookupElementBuilder {
            // The lookup string carries the full method name so it matches the typed prefix, while
            // the popup shows only presentableText, the part being appended.
            return LookupElementBuilder.create(lookupString)
                .withIcon(IconProvider.getIcon())
                .withInsertHandler(AutoPopupInsertHandler)
                .withPresentableText(presentableText)
        }

        fun hasByClause(methodPrefix: String, possibleProps: List<String>): Boolean {
            // Expects a lowercased prefix, since BY is "by" and properties are lowercased before
            // stripping.
            return containsKeywordClause(methodPrefix, possibleProps, Companion.BY)
        }

        /**
         * Checks if the method name contains the specified keyword (like "by" or "orderby")
         * outside of the property names.
         */
        private fun containsKeywordClause(
            methodPrefix: String,
            possibleProps: List<String>,
            keyword: String
        ): Boolean {
            // The method name must contain the keyword
            if (!methodPrefix.contains(keyword)) {
                // Quick exit: if the keyword never appears, stripping cannot make it appear.
                return false
            }

            // Strip all property names from the method name
            val strippedMethod = stripKeywords(possibleProps, methodPrefix)

            // If the keyword still exists after stripping the property names, it is a real clause
            return strippedMethod.contains(keyword)
        }

        /**
         * Removes all property names from the method name
         */
        private fun stripKeywords(possibleProps: List<String>, methodPrefix: String): String {
            // Properties are removed in list order, and every occurrence goes. For "findcreatedby"
            // with CreatedBy the result is "find", so the "by" inside the property does not count
            // as a clause, while "findbyage" with Age leaves "findby".
            var result = methodPrefix
            for (prop in possibleProps) {
                if (result.contains(prop.lowercase(Locale.getDefault()))) {
                    result = result.replace(prop.lowercase(Locale.getDefault()), "")
                }
            }
            return result
        }

        /**
         * Checks if the method name already contains an "orderBy" clause.
         */
        fun hasOrderByClause(methodPrefix: String, possibleProps: List<String>): Boolean {
            // Same check with "orderby": "findallorderbyage" with Age strips to "findallorderby"
            // and returns true.
            return containsKeywordClause(methodPrefix, possibleProps, "orderby")
        }

        fun addCompletions(
            properties: List<String>,
            result: CompletionResultSet,
            originalPrefix: String?
        ) {
            // Properties are capitalised once, so "age" becomes "Age" and every generated name
            // reads as camel case.
            val list = ArrayList<String>()
            for (item in properties) {
                list.add(capitalize(item))
            }
            // A null prefix behaves like an empty one, which shows the full template set and then
            // ends at the length check below.
            val methodNamePrefix = originalPrefix ?: ""
            val lowerCase = methodNamePrefix.lowercase(Locale.getDefault())
            // The static templates are skipped only when the lowercased input ends with a property
            // name and is longer than six characters. With property Age, "findbyage" (9
            // characters) skips them, while "find" shows them.
            if (!endsWithKeyword(lowerCase, list) || lowerCase.length <= 6) {
                for (possibleProp in list) {
                    for (prefix in AnnotationRegistry.selectKeywords) {
                        // Each select keyword yields eleven forms per property, so the number of
                        // items grows with keywords times properties.
                        result.addElement(createElement(prefix + "By" + possibleProp))
                        result.addElement(createElement(prefix + "AllBy" + possibleProp))
                        result.addElement(createElement(prefix + "FirstBy" + possibleProp))
                        result.addElement(createElement(prefix + "OneBy" + possibleProp))
                        result.addElement(createElement(prefix + "One" + possibleProp))
                        result.addElement(createElement(prefix + "OrderBy" + possibleProp))
                        result.addElement(createElement(prefix + "First" + possibleProp))
                        result.addElement(createElement(prefix + possibleProp))
                        result.addElement(createElement(prefix + "All"))
                        result.addElement(createElement(prefix + "AllWithPage"))
                        result.addElement(createElement(prefix + "Distinct" + possibleProp))
                    }

                    for (prefix in AnnotationRegistry.deleteKeywords) {
                        result.addElement(createElement(prefix + "By" + possibleProp))
                    }

                    for (prefix in AnnotationRegistry.updateKeywords) {
                        result.addElement(createElement(prefix + "By" + possibleProp))
                        result.addElement(createElement(prefix + possibleProp))
                        result.addElement(createElement(prefix + "Inc" + possibleProp))
                        result.addElement(createElement(prefix + "Dec" + possibleProp))
                    }

                    for (prefix in AnnotationRegistry.countKeywords) {
                        result.addElement(createElement(prefix + "By" + possibleProp))
                        result.addElement(createElement(prefix + "Distinct" + possibleProp))
                    }
                }
                // These names and the ByAll forms do not depend on a property and are added once,
                // after the per-property loop.
                result.addElement(createElement("insertList"))
                result.addElement(createElement("insertSelective"))
                for (prefix in AnnotationRegistry.selectKeywords) {
                    result.addElement(createElement(prefix + "ByAll"))
                    result.addElement(createElement(prefix + "OneByAll"))
                }
            }
            // Invalid names, insert operations and inputs under six characters get only the static
            // templates, never the chained suffixes.
            val methodName = MethodNameParser.parse(methodNamePrefix)
            if (!methodName.isValid) {
                return
            }
            if (methodName.operation() === OperationKind.Type.INSERT) {
                return
            }
            if (lowerCase.length < 6) {
                return
            }
            // try the input cut shorter by i characters
            for (i in lowerCase.indices) {
                // incompletedMethod is lowercased for keyword tests, while realInput keeps the
                // user's casing. For input "findByAgeO", the pass with i = 1 checks "findbyage"
                // and prefixes suggestions with "findByAge".
                val incompletedMethod = lowerCase.substring(0, lowerCase.length - i)
                val realInput = methodNamePrefix.substring(0, lowerCase.length - i)
                val isEndsWithCompletedKeywords = endsWithKeyword(incompletedMethod, list)
                val tobeAdded: MutableList<LookupElementBuilder> = ArrayList<LookupElementBuilder>()
                // Property names are removed so that the suffix and "desc" checks below see only
                // keywords.
                val withoutEndsWith = stripKeywords(list, incompletedMethod)

                // Check if the method already has a "by" clause
                val hasBy = hasByClause(incompletedMethod, list)
                val hasOrderBy = hasOrderByClause(incompletedMethod, list)

                if (isEndsWithCompletedKeywords) {
                    // The input ends with a property name, offer the next clauses
                    if (hasBy){
                        // After both a by and an orderby clause, only a direction or further And
                        // conditions are offered.
                        if (hasOrderBy) {
                            // Already ordered: offer the direction (Desc)
                            tobeAdded.add(createElementWithText(realInput + Companion.DESC, Companion.DESC))
                            // Also allow And more conditions
                            addAndSuffixes(tobeAdded, list, realInput)
                        } else {
                            // A by clause without ordering can be extended with And/Or conditions,
                            // mapped suffix words, OrderBy or WithPage.
                            addAndOrSuffixes(tobeAdded, list, realInput)
                            addMappedSuffixes(tobeAdded, list, realInput)
                            addOrderBySuffixes(tobeAdded, list, realInput)
                        }
                    } else {
                        // With no by clause yet, the property that ends the input can be followed
                        // by And, By or OrderBy, plus AndInc/AndDec when the parsed name reports
                        // isIncDec.
                        addAndSuffixes(tobeAdded, list, realInput)
                        addBySuffixes(tobeAdded, list, realInput)
                        addOrderBySuffixes(tobeAdded, list, realInput)
                        if (methodName.isIncDec()) {
                            addIncDecSuffixes(tobeAdded, list, realInput)
                        }
                    }
                    if (tobeAdded.isEmpty()) {
                        continue
                    }
                    result.addAllElements(tobeAdded)
                } else {
                    // Handle Except after "all"
                    if (incompletedMethod.endsWith("all")) {
                        // An input ending in "all" (for example "findall") can take Except,
                        // OrderBy or WithPage next.
                        addExceptSuffixes(tobeAdded, list, realInput)
                        addOrderBySuffixes(tobeAdded, list, realInput)
                    }
                    for (suffix in SuffixConstants.suffixes) {
                        // If the stripped text ends with any listed suffix word, conditions or
                        // ordering may follow; several matching suffixes add the same items again.
                        if (withoutEndsWith.endsWith(suffix)) {
                            addAndOrSuffixes(tobeAdded, list, realInput)
                            addOrderBySuffixes(tobeAdded, list, realInput)
                        }
                    }
                    // Handle desc after orderBy
                    if (hasOrderBy && withoutEndsWith.endsWith("desc")) {
                        addAndSuffixes(tobeAdded, list, realInput)
                    }
                    if (tobeAdded.isEmpty()) {
                        continue
                    }
                    result.addAllElements(tobeAdded)
                }
                break
            }
        }

        private fun addExceptSuffixes(
            tobeAdded: MutableList<LookupElementBuilder>,
            list: ArrayList<String>,
            realInput: String?
        ) {
            for (prop in list) {
                // Each property yields realInput + "Except" + property, shown as just the appended
                // part.
                tobeAdded.add(createElementWithText(realInput + "Except" + prop, "Except" + prop))
            }
        }

        private fun addIncDecSuffixes(
            tobeAdded: MutableList<LookupElementBuilder>,
            list: ArrayList<String>,
            realInput: String?
        ) {
            for (prop in list) {
                // Two items per property, shown without the realInput part.
                tobeAdded.add(createElementWithText(realInput + "AndInc" + prop, "AndInc" + prop))
                tobeAdded.add(createElementWithText(realInput + "AndDec" + prop, "AndDec" + prop))
            }
        }

        private fun endsWithKeyword(methodName: String, list: ArrayList<String>): Boolean {
            for (completedKeyword in list) {
                // methodName must already be lowercase, since only the property side is lowercased
                // here.
                if (methodName.endsWith(completedKeyword.lowercase(Locale.getDefault()))) {
                    return true
                }
            }
            return false
        }

        private fun addAndOrSuffixes(
            tobeAdded: MutableList<LookupElementBuilder>,
            list: ArrayList<String>,
            realInput: String?
        ) {
            for (prop in list) {
                // Two items per property, one joined with And and one with Or.
                tobeAdded.add(createElementWithText(realInput + AND + prop, AND + prop))
                tobeAdded.add(createElementWithText(realInput + OR + prop, OR + prop))
            }
        }

        private fun addOrderBySuffixes(
            tobeAdded: MutableList<LookupElementBuilder>,
            list: List<String>,
            realInput: String?
        ) {
            for (prop in list) {
                tobeAdded.add(createElementWithText(realInput + ORDERBY + prop, ORDERBY + prop))
            }
            // WithPage is appended once after the per-property OrderBy items, so every caller of
            // this method also offers paging.
            tobeAdded.add(createElementWithText(realInput + "WithPage", "WithPage"))
        }

        private fun capitalize(possibleProp: String): String {
            // Only the first character is upper-cased and the rest is kept, so "userName" becomes
            // "UserName".
            return possibleProp.substring(0, 1).uppercase(Locale.getDefault()) + possibleProp.substring(1)
        }

        private fun addMappedSuffixes(
            tobeAdded: MutableList<LookupElementBuilder>,
            list: ArrayList<String>,
            realInput: String?
        ) {
            // Each suffix word is translated through ColumnMappings and capitalised. Every entry
            // of SuffixConstants.suffixes needs a mapping there, since a missing key makes the !!
            // throw.
            for (suffix in SuffixConstants.suffixes) {
                tobeAdded.add(
                    createElementWithText(
                        realInput + capitalize(
                            ColumnMappings.mappings[suffix]!!
                        ), capitalize(
                            ColumnMappings.mappings[suffix]!!
                        )
                    )
                )
            }
        }

        private fun addBySuffixes(
            tobeAdded: MutableList<LookupElementBuilder>,
            list: ArrayList<String>,
            realInput: String?
        ) {
            for (prop in list) {
                // One "By" + property item per property, shown without the realInput part.
                tobeAdded.add(createElementWithText(realInput + "By" + prop, "By" + prop))
            }
        }

        private fun addAndSuffixes(
            tobeAdded: MutableList<LookupElementBuilder>,
            list: List<String>,
            realInput: String?
        ) {
            for (prop in list) {
                // Like addAndOrSuffixes but without the Or alternative.
                tobeAdded.add(createElementWithText(realInput + AND + prop, AND + prop))
            }
        }

        /**
         * AND, OR, ORDERBY and DESC are capitalised because they are appended to the user's
         * camel-case text.
         */
        private const val AND = "And"
        private const val OR = "Or"
        private const val ORDERBY = "OrderBy"
        private const val DESC = "Desc"
        /**
         * BY stays lowercase because it is compared against lowercased input.
         */
        private const val BY = "by"
    }
}
