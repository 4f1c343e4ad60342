/*
 * Provides a soft reference from a MyBatis parameter expression to the Java parameter, method,
 * field or XML attribute value it names, and supplies completion variants for that expression.
 * Resolution goes through the platform ResolveCache to ReferenceResolver, which calls
 * OgnlParamResolver on the full text and caches a (type, element) pair shared by resolve and
 * resolvedType. isReferenceTo records what kind of element matched in resolveKind, and
 * handleElementRename reads that kind to choose how the new name is spliced in. getVariants takes
 * one of three paths: top-level parameters when nothing precedes the caret, members of the
 * preceding expression's type, or, outside OGNL, candidates built by ParamCompletion.
 */
package com.lorveno.codegenerator.completion

import com.lorveno.codegenerator.psi.element.InjectedParamElement
import com.lorveno.codegenerator.lexer.InjectedSqlFile
import com.lorveno.codegenerator.lexer.ParamFileType as InjectedParamFileType
import com.lorveno.codegenerator.psi.element.Expression as ParamAttributeElement
import com.lorveno.codegenerator.completion2.BeanNames
import com.lorveno.codegenerator.completion2.IconProvider
import com.lorveno.codegenerator.completion2.MapperParam
import com.lorveno.codegenerator.mapper.ClassResolver
import com.lorveno.codegenerator.completion2.ParamCompletion
import com.lorveno.codegenerator.completion2.XmlParamResolver
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.google.common.collect.Sets
import com.intellij.codeInsight.completion.JavaLookupElementBuilder
import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.completion.util.ParenthesesInsertHandler
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.lang.parsing.FileTypeConstants
import com.intellij.lang.param.ChildElement
import com.intellij.lang.param.ReferenceExpression
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiArrayType
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiParameter
import com.intellij.psi.PsiPrimitiveType
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiSubstitutor
import com.intellij.psi.PsiType
import com.intellij.psi.impl.source.resolve.ResolveCache
import com.intellij.psi.util.PropertyUtilBase
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.PsiTypesUtil
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.util.PlatformIcons

/**
 * textRange is relative to myElement and marks the part this reference covers. fullText is the
 * expression resolved as a whole. beforeText is what precedes the member being completed, and an
 * empty beforeText means top-level completion. fromOgnl selects the OGNL rules in both resolution
 * and completion.
 */
class MybatisReference(private val myElement: PsiElement,
                       private val currentText: String,
                       private val fullText: String,
                       private val beforeText: String,
                       private val textRange: TextRange,
                       private val fromOgnl: Boolean = true) : PsiReference {


    /**
     * 1:parameter
     * 2:method
     * 3:field
     * 4:xml attribute value
     */
    private var resolveKind = 0

    override fun getElement(): PsiElement {
        return myElement
    }

    override fun getRangeInElement(): TextRange {
        return this.textRange
    }

    /**
     * The two false arguments turn off recursion prevention and incomplete-code mode. The cached
     * value comes from ReferenceResolver, so repeated calls reuse one OgnlParamResolver result
     * until the cache is dropped.
     */
    override fun resolve(): PsiElement? {
        val resolveResult = ResolveCache.getInstance(element.project).resolveWithCaching(
                this, ReferenceResolver.getInstance(), false, false)
        return resolveResult?.second
    }

    /**
     * Reads the same cache entry as resolve, so the returned type and the resolved element always
     * come from one resolution.
     */
    fun resolvedType(): PsiType? {
        val resolveResult: Pair<PsiType, PsiElement>? = ResolveCache.getInstance(element.project).resolveWithCaching(
                this, ReferenceResolver.getInstance(), false, false)
        return resolveResult?.first
    }

    /**
     * Resolves fullText rather than currentText, so a path such as "user.name" is resolved as a
     * whole even when this reference covers only "name". Returns null when OgnlParamResolver finds
     * nothing.
     */
    fun resolveTypeAndElement(): Pair<PsiType, PsiElement>? {
        return OgnlParamResolver.resolveParamType(fullText, element, fromOgnl)
    }

    override fun getCanonicalText(): String {
        return this.currentText
    }

    /**
     * Builds the new text by replacing the textRange slice of the element text, re-parses it and
     * swaps in the new node. For example, element text "a.b" with range 2..3 renamed to "c" gives
     * "a." + "c" + "" = "a.c". resolveKind stays 0 until isReferenceTo matches, and kind 0 takes
     * the plain splice.
     */
    override fun handleElementRename(newElementName: String): PsiElement? {
        val text = this.element.text
        if (this.element is InjectedParamElement) {
            // Kinds 3 (field), 4 (XML attribute value) and 0 take the else branch, which does the
            // same splice as kind 1.
            var newText = when (this.resolveKind) {
                1 -> {
                    text!!.substring(0, this.textRange.startOffset) + newElementName + text.substring(textRange.endOffset, text.length)
                }
                // A method was renamed, so the reference must become the bean property name
                // derived by BeanNames.toPropertyName rather than the raw method name.
                2 -> {
                    BeanNames.toPropertyName(newElementName).let { propertyName ->
                        text!!.substring(0, this.textRange.startOffset) + propertyName + text.substring(
                                textRange.endOffset, text.length)
                    }
                }
                else -> {
                    text!!.substring(0, this.textRange.startOffset) + newElementName + text.substring(
                            textRange.endOffset,
                            text.length)
                }
            }

            // The text is wrapped in #{...} so the injected-parameter parser produces an
            // InjectedParamElement. "aa" is only the name of the throwaway file. If no such
            // element is parsed, control falls through to the null return.
            val file = PsiFileFactory.getInstance(this.element.getProject())
                    .createFileFromText("aa", InjectedParamFileType.INSTANCE, "#{${newText}}")
            val parsed = PsiTreeUtil.findChildOfType(file, InjectedParamElement::class.java)
            if (parsed != null) {
                return (this.element as InjectedParamElement).replace(parsed)
            }
        } else if (this.element is ReferenceExpression) {
            // Same choice of splice as above, applied to the other language's ReferenceExpression.
            val newText = when (this.resolveKind) {
                1 -> {
                    text!!.substring(0, this.textRange.startOffset) + newElementName + text.substring(textRange.endOffset, text.length)
                }
                2 -> {
                    // When the reference runs to the end of the element and its parent is a ChildElement, the
                    // new method name is inserted unchanged instead of being turned into a
                    // property name.
                    if (this.element.textLength == textRange.endOffset && this.element.parent is ChildElement) {
                        text!!.substring(0, this.textRange.startOffset) + newElementName + text.substring(textRange.endOffset, text.length)
                    } else {
                        BeanNames.toPropertyName(newElementName).let { propertyName ->
                            text!!.substring(0, this.textRange.startOffset) + propertyName + text.substring(
                                    textRange.endOffset,
                                    text.length)
                        }
                    }
                }
                else -> {
                    text!!.substring(0, this.textRange.startOffset) + newElementName + text.substring(textRange.endOffset, text.length)
                }
            }

            // Same reparse trick as above, but wrapped in %{...} for the other file type; returns
            // null when no ReferenceExpression is produced.
            val file = PsiFileFactory.getInstance(this.element.getProject())
                    .createFileFromText("aa", FileTypeConstants.INSTANCE, "%{${newText}}")
            val parsed = PsiTreeUtil.findChildOfType(file, ReferenceExpression::class.java)
            if (parsed != null) {
                return (this.element as ReferenceExpression).replace(parsed)
            }
        }
        // Reached when the element is neither supported type or when re-parsing yields no
        // replacement node, and the rename is then not applied to this element.
        return null
    }

    /**
     * Rebinding to a different element is not supported, and the element is left unchanged.
     */
    override fun bindToElement(element: PsiElement): PsiElement? {
        return null
    }

    /**
     * Besides answering the question, this records the kind of the matched target for
     * handleElementRename. The kind is updated only on a match with one of the four listed types.
     * For any other resolved type it keeps its previous value.
     */
    override fun isReferenceTo(element: PsiElement): Boolean {
        val resolved = resolve()
        val result = element == resolved
        if (result) {
            when (resolved) {
                is PsiParameter -> resolveKind = 1
                is PsiMethod -> resolveKind = 2
                is PsiField -> resolveKind = 3
                is XmlAttributeValue -> resolveKind = 4
            }
        }
        return result
    }

    /**
     * Soft means an unresolved reference is not reported as an error.
     */
    override fun isSoft(): Boolean {
        return true
    }


    override fun getVariants(): Array<Any> {
        val result = mutableListOf<LookupElement>()
        if (fromOgnl) {
            if (beforeText.isEmpty()) {
                val virtualFile = element.containingFile
                // Collects the parameters visible to this statement. The result is mutable, so the
                // setting below can prune it in place.
                val properties = MybatisPropertyCollector.collectProperties(element, virtualFile, fromOgnl)
                val profile = SettingsProvider.getProfile()
                if (profile.disableParamIndexCompletion) {
                    // Entries matched by ParamIndexPredicateFirst are dropped only when the
                    // profile disables index completion.
                    properties.removeAll { ParamIndexPredicateFirst(it) }
                }
                if (profile.add_databaseIdToOgnlReference) {
                    // _databaseId gets priority 1.0, so it sorts below the parameters, which
                    // mostly use 2.0.
                    val element = LookupElementBuilder.create("_databaseId").withIcon(IconProvider.databaseIcon())
                    addWithPriority(result, element, 1.0)
                }
                if (properties.isNotEmpty()) {
                    for (property in properties) {
                        val psiType = property.type
                        val name = property.name
                        if (name == "_parameter" && psiType.canonicalText == "java.util.Map") {
                            //skip _parameter type java.util.Map
                            continue
                        }
                        // The !! requires the element to be injected into a host; otherwise this
                        // throws. The name of the host's enclosing XML attribute picks the token
                        // type. For example, a value inside test="..." gives IFWHENTEST, and an
                        // attribute with none of the three names gives DOLLAR.
                        val host = InjectedLanguageManager.getInstance(element.project).getInjectionHost(element)!!
                        val typeForParam = host.let { host ->
                            val parent = host.parent!!
                            when {
                                parent is XmlAttribute && parent.name == "test" -> ParamTokenType.IFWHENTEST
                                parent is XmlAttribute && parent.name == "value" -> ParamTokenType.BIND
                                parent is XmlAttribute && parent.name == "collection" -> ParamTokenType.COLLECTION
                                else -> ParamTokenType.DOLLAR
                            }
                        }
                        addParamLookup(name, property, psiType, result, typeForParam)
                        // _parameter itself is still offered, but its bean properties are not
                        // expanded.
                        if (name == "_parameter") {
                            //skip _parameter's bean property
                            continue
                        }
                        val psiClass = PsiTypesUtil.getPsiClass(psiType)
                        if (psiClass != null) {
                            // Only one level of bean properties is expanded, and simple and
                            // multi-value types are skipped. For example, a parameter "user" with
                            // a property "id" adds "user.id".
                            if (!ParamCompletion.isSimpleType(psiType, psiClass) &&
                                    !isIterableType(psiType, psiClass.project)) {
                                //mostly bean type;
                                val beanPropertyList = XmlParamResolver.collectBeanProperties(psiClass, psiType)
                                for (type in beanPropertyList) {
                                    addParamLookup(name + "." + type.name, type, type.type, result, typeForParam)
                                }
                            }
                        }

                    }
                }
            } else {
                // Resolves the type of the text before the caret so that its members can be
                // offered. If it resolves to nothing, no variants are added on this path.
                val resolveParamType = OgnlParamResolver.resolveParamType(beforeText, element, fromOgnl)
                val attSet = Sets.newHashSet<String>()
                val finishMethod = mutableSetOf<String>()
                if (resolveParamType != null) {
                    val type = resolveParamType.first
                    if (type is PsiArrayType) {
                        // Arrays offer only "length". No fields or methods are listed for them.
                        val lpLength = LookupElementBuilder.create("length")
                                .withTypeText("array")
                        addWithPriority(result, lpLength, 2.0)
                    } else {
                        val psiClass = PsiTypesUtil.getPsiClass(type)
                        if (psiClass != null) {
                            val properties = PropertyUtilBase.getReadableProperties(psiClass, fromOgnl)
                            for (property in properties) {
                                // Each readable property with a getter gives two variants, the
                                // bare property and "property != null". The getter name and the
                                // property name are recorded so that the field and method loops
                                // below skip them.
                                val method = PropertyUtilBase.findPropertyGetter(psiClass, property, false, fromOgnl)
                                if (method != null) {
                                    val name = method.name
                                    finishMethod.add(name)
                                    attSet.add(property)

                                    val lp: LookupElementBuilder = JavaLookupElementBuilder.forMethod(method, property,
                                            PsiSubstitutor.EMPTY, psiClass)
                                            .withPresentableText(property).withTailText("")
                                    addWithPriority(result, lp, 2.0)

                                    val lpNotNull = JavaLookupElementBuilder.forMethod(method, "$property != null",
                                            PsiSubstitutor.EMPTY, psiClass)
                                            .withPresentableText("$property != null").withTailText("")
                                    addWithPriority(result, lpNotNull, 2.0)

                                }

                            }
                            val fields = psiClass.allFields
                            // Fields whose name matches a property already offered are skipped, so
                            // each property appears only once.
                            val filteredFields = fields.filter { !attSet.contains(it.name) }
                            for (field in filteredFields) {
                                val fieldLookupElement = JavaLookupElementBuilder.forField(field, field.name, psiClass)
                                addWithPriority(result, fieldLookupElement, 2.0)
                                val lpNotNull = JavaLookupElementBuilder.forField(field, "${field.name} != null", psiClass)
                                addWithPriority(result, lpNotNull, 2.0)
                            }
                            val methods = psiClass.allMethods
                            // Excludes getters already offered, methods with a null return type
                            // (constructors) and void methods, since a void call yields no value
                            // in an expression.
                            val filteredMethods = methods.filter { !finishMethod.contains(it.name) && it.returnType != null && it.returnType != PsiPrimitiveType.VOID }
                            for (method in filteredMethods) {
                                val paramList = method.parameters
                                // With parameters, the insert handler leaves the caret inside the
                                // parentheses. Without parameters, it inserts "()" and places the
                                // caret after it.
                                if (paramList.isNotEmpty()) {
                                    val lp = JavaLookupElementBuilder.forMethod(method, method.name, PsiSubstitutor.EMPTY, psiClass)
                                            .withInsertHandler(ParenthesesInsertHandler.WITH_PARAMETERS)
                                    addWithPriority(result, lp, 2.0)
                                } else {
                                    val lp = JavaLookupElementBuilder.forMethod(method, method.name, PsiSubstitutor.EMPTY, psiClass)
                                            .withInsertHandler(ParenthesesInsertHandler.NO_PARAMETERS)
                                    addWithPriority(result, lp, 2.0)
                                }
                            }
                        }
                    }
                }
            }
        } else {
            val virtualFile = element.containingFile
            // Outside OGNL, parameters are collected with fromOgnl fixed to false, and index
            // entries are filtered by the second predicate instead of the first.
            val properties = MybatisPropertyCollector.collectProperties(element, virtualFile, false)
            if (SettingsProvider.getProfile().disableParamIndexCompletion) {
                properties.removeAll { ParamIndexPredicateSecond(it) }
            }
            var noJdbc = SettingsProvider.getProfile().disableCompleteWithJdbcType
            val parent = element.parent
            // When the parent is an InjectedSqlFile that already has an attribute whose target
            // text is "jdbcType", noJdbc is forced to true whatever the setting says.
            if(parent is InjectedSqlFile){
                val children = PsiTreeUtil.findChildrenOfType(parent, ParamAttributeElement::class.java)
                for (child in children) {
                    if(child.target.text == "jdbcType"){
                        noJdbc = true
                    }
                }
            }
            // Whether the element text contains a dot is passed as a flag, so candidates depend on
            // whether a path is being typed. Each outcome's score becomes its lookup priority
            // below.
            val completePairItems = ParamCompletion.collectCandidatesInElement(element.text, properties,
                    noJdbc, true,
                    element.text.contains("."), element.project, true, element)
            for (outcome in completePairItems) {
                // The builder is cast to LookupElement. The cast throws if ParamCompletion returns
                // any other kind of object.
                result.add(PrioritizedLookupElement.withPriority(outcome.builder as LookupElement, outcome.score))
            }
        }


        return result.toTypedArray<Any>()
    }

    /**
     * Adds one parameter variant plus shortcuts that depend on the attribute kind. Inside a
     * collection attribute, primitives, types with no class and simple types get priority 1.0 and
     * no shortcuts, so arrays and collection-like types rank above them. The " (mybatis)" tail
     * text is shown grayed only when fromOgnl is true.
     */
    private fun addParamLookup(name: String, param: MapperParam, psiType: PsiType, result: MutableList<LookupElement>,
                               typeForParam: ParamTokenType) {
        val element = LookupElementBuilder.create(name).withIcon(param.element.getIcon(0))
                .withTailText(" (mybatis)", fromOgnl)
                .withTypeText(psiType.presentableText)

        if (typeForParam == ParamTokenType.COLLECTION) {
            if (psiType is PsiPrimitiveType) {
                addWithPriority(result, element, 1.0)
                return
            }
            // Arrays skip the class lookup and go straight to priority 2.0, because an array type
            // has no PsiClass.
            if (psiType !is PsiArrayType) {
                val psiClass = PsiTypesUtil.getPsiClass(psiType)
                if (psiClass == null) {
                    addWithPriority(result, element, 1.0)
                    return
                }
                if (ParamCompletion.isSimpleType(psiType, psiClass)) {
                    addWithPriority(result, element, 1.0)
                    return
                }
            }
        }
        addWithPriority(result, element, 2.0)
        when (typeForParam) {
            // For a test attribute, a String parameter "title" yields "title", "title != null" and
            // "title != null and title != ''". Arrays get a length check instead, and multi-value
            // types get a size() check.
            ParamTokenType.IFWHENTEST -> {
                var lpNotNull = LookupElementBuilder.create("$name != null").withIcon(PlatformIcons.PARAMETER_ICON)
                // Unlike the other variants, this one is added with no explicit priority.
                result.add(lpNotNull)

                if (psiType is PsiArrayType) {
                    val lpEmpty = LookupElementBuilder.create("$name != null and $name.length != 0").withIcon(PlatformIcons.PARAMETER_ICON)
                    addWithPriority(result, lpEmpty, 2.0)
                } else if (psiType.presentableText == "String") {
                    val lpStringEmpty = LookupElementBuilder.create("$name != null and $name != ''").withIcon(PlatformIcons.PARAMETER_ICON)
                    addWithPriority(result, lpStringEmpty, 2.0)
                } else if (isIterableType(psiType, myElement.project)) {
                    val lpListEmpty = LookupElementBuilder.create("$name != null and $name.size() != 0").withIcon(PlatformIcons.PARAMETER_ICON)
                    addWithPriority(result, lpListEmpty, 2.0)
                }
            }
            // For a bind value, only String parameters get the "'%' + name + '%'" pattern. Other
            // types get only the plain name.
            ParamTokenType.BIND -> {
                if (psiType.presentableText == "String") {
                    var lpName = LookupElementBuilder.create("'%' + $name + '%'")
                            .withIcon(PlatformIcons.PARAMETER_ICON)
                    addWithPriority(result, lpName, 2.0)

                }
            }
            else -> {
            }
        }

    }

    /**
     * Every prioritized variant in this class passes through here, and the priority decides its
     * sort position in the completion list.
     */
    private fun addWithPriority(result: MutableList<LookupElement>, element: LookupElement, priority: Double) {
        val withPriority = PrioritizedLookupElement.withPriority(element, priority)
        result.add(withPriority)
    }

    /**
     * A null type counts as not iterable. Otherwise ClassResolver decides whether the type holds
     * multiple values.
     */
    private fun isIterableType(psiType: PsiType?, project: Project): Boolean {
        return psiType != null && ClassResolver.analyzeCollectionType(psiType, project).isMultiValue
    }

    /**
     * Adapts MybatisReference to ResolveCache. The incompleteCode flag is ignored, and one shared
     * instance is handed to every resolveWithCaching call in this class.
     */
    class ReferenceResolver : ResolveCache.AbstractResolver<MybatisReference, Pair<PsiType, PsiElement>> {
        override fun resolve(ref: MybatisReference, incompleteCode: Boolean): Pair<PsiType, PsiElement>? {
            return ref.resolveTypeAndElement()
        }

        companion object {
            private val INSTANCE = ReferenceResolver()
            fun getInstance(): ReferenceResolver {
                return INSTANCE
            }
        }
    }

}
