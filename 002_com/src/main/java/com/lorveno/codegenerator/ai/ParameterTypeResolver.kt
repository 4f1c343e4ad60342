/*
 * Works out the Java types of names and dotted expressions used in mapper XML, from the PSI of the
 * mapper method and of the surrounding XML tags. A base variable list comes from the method
 * signature, through buildMethodParams or buildParamVariables. collectForeachVariables and
 * collectOuterVariables then append names declared by enclosing tags, typed from the language
 * injected into the declaring attribute values. resolveExpressionChain looks up the root name with
 * resolvePath and walks later segments with resolveProperty, where substituteMemberType applies
 * the owning type's generic arguments. The object keeps no state, and lookups take the first
 * variable whose name matches, so list order decides which declaration wins.
 */
package com.lorveno.codegenerator.ai

import com.lorveno.codegenerator.params.MethodParamVariables
import com.lorveno.codegenerator.settings.ProfileHolder
import com.lorveno.codegenerator.typeinfo.SimpleTypes
import com.google.common.collect.Lists
import com.intellij.lang.a.b_2
import com.intellij.lang.a.g.c_2
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiArrayType
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementFactory
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiParameter
import com.intellij.psi.PsiPrimitiveType
import com.intellij.psi.PsiSubstitutor
import com.intellij.psi.PsiType
import com.intellij.psi.PsiTypeParameter
import com.intellij.psi.PsiWildcardType
import com.intellij.psi.impl.source.PsiClassReferenceType
import com.intellij.psi.impl.source.PsiImmediateClassType
import com.intellij.psi.impl.source.xml.XmlAttributeValueImpl
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.PropertyUtilBase
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.PsiTypesUtil
import com.intellij.psi.util.TypeConversionUtil
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlText
import org.apache.commons.lang3.StringUtils
import java.util.LinkedHashSet
import java.util.Stack

/** Resolves the types of OGNL expressions and parameter variables used in mapper XML. */
object ParameterTypeResolver {

    /**
     * Resolve the full expression chain (e.g. "user.name").
     *
     * @param expression The OGNL expression text (e.g. "user.name", "id[5]")
     * @param hostElement The PSI element containing the expression (for context)
     * @param method The mapper method containing this SQL
     * @param variables Parameter variables (used to initialize context)
     * @return Expression state with resolved variables and type
     */
    fun resolveExpression(
        expression: String,
        hostElement: PsiElement,
        method: PsiMethod,
        variables: List<ParamVariable>
    ): ExpressionState {
        // The caller's list is copied, so adding context variables never changes it. Method
        // variables come first, then foreach variables, then outer-tag variables, and resolvePath
        // returns the first name match. A method variable named "item" therefore hides a foreach
        // item with the same name.
        val paramVariables = ArrayList<ParamVariable>()
        paramVariables.addAll(variables)
        paramVariables.addAll(collectForeachVariables(hostElement, paramVariables, method))
        paramVariables.addAll(collectOuterVariables(hostElement, paramVariables, method))

        val project = method.project
        return resolveExpressionChain(expression, paramVariables, project)
    }

    /**
     * Collects variables declared by enclosing tags that appear before the host element.
     */
    fun collectOuterVariables(
        hostElement: PsiElement,
        variableParams: List<ParamVariable>,
        method: PsiMethod
    ): List<ParamVariable> {
        val outerVariables = ArrayList<ParamVariable>()
        // Walks from the nearest enclosing tag outward, through each ancestor tag up to the root
        // of the XML tree.
        var currentTag: XmlTag? = PsiTreeUtil.getParentOfType(hostElement, XmlTag::class.java)
        while (currentTag != null) {
            val mappingParams = MapperSupport.collectTagVariables(currentTag)
            // Each triple is used as (name, declaring element, attribute value). The value's
            // injected language supplies the type, and the element is used for the position
            // checks.
            for (triple in mappingParams) {
                // A declaration counts only if it starts before the host in the file and does not
                // share the host's grandparent. For example, a name declared at offset 120 is
                // visible to a host at offset 300 but not to one at offset 80.
                if (triple.second.parent.parent != hostElement.parent.parent
                    && triple.second.textOffset < hostElement.textOffset
                ) {
                    // PsiType.NULL is kept as the type when the injected content yields nothing.
                    val type = resolveInjectedType(
                        hostElement.project, triple.third, PsiType.NULL
                    )
                    outerVariables.add(ParamVariable(triple.first, type, triple.second))
                }
            }
            currentTag = PsiTreeUtil.getParentOfType(currentTag, XmlTag::class.java)
        }
        return outerVariables
    }

    /**
     * Derives a type from the first PSI file injected into an attribute value, or returns
     * defaultType. The type is taken only when that file's root element is a b_2 with a direct c_2
     * child, and the lookup on that child returns a non-null type. A primitive result is boxed, so
     * int becomes java.lang.Integer, resolved in the context of the attribute value. If the box
     * class cannot be found, the primitive type itself is kept.
     */
    private fun resolveInjectedType(
        project: Project,
        attrValue: XmlAttributeValue?,
        defaultType: PsiType
    ): PsiType {
        var resolvedType = defaultType
        val injectedManager = InjectedLanguageManager.getInstance(project)
        // Callers must pass a non-null value that is an XmlAttributeValueImpl, or the non-null
        // assertion or the cast throws.
        val injectedFiles = injectedManager.getInjectedPsiFiles(attrValue!! as XmlAttributeValueImpl)
        if (injectedFiles != null && injectedFiles.size > 0) {
            val injectedElement = injectedFiles[0].first
            if (injectedElement is b_2) {
                val sqlParameter =
                    PsiTreeUtil.getChildOfType(injectedElement, c_2::class.java)
                if (sqlParameter != null) {
                    val type = com.intellij.lang.a.g.a.r.a(sqlParameter)
                    if (type != null) {
                        resolvedType = if (type is PsiPrimitiveType) {
                            type.getBoxedType(attrValue) ?: type
                        } else {
                            type
                        }
                    }
                }
            }
        }
        return resolvedType
    }

    /**
     * Resolve a dotted expression chain by walking property paths.
     * Example: "user.name" resolves "user" first, then walks "name".
     */
    fun resolveExpressionChain(
        expression: String,
        variables: List<ParamVariable>,
        project: Project
    ): ExpressionState {
        // The state records, for each resolved part, its start and end offsets in the expression
        // and the PSI element it resolved to. For "user.name", "user" covers [0,4) and "name"
        // covers [5,9).
        val state = ExpressionState()
        var index = 0
        // Splitting is on dots only, so a root such as "ids[0]" reaches resolvePath whole, and
        // resolvePath parses the bracket itself.
        val parts = expression.split(".")
        var lastType: PsiType? = null
        for (i in parts.indices) {
            val part = parts[i]
            val start = index
            val end = start + part.length
            if (i == 0) {
                val rootResolved = resolvePath(part, variables, project, false)
                // If the root name is unknown, the state returns with resolved set to true and
                // depth 0, and no elements are recorded.
                if (rootResolved == null) {
                    state.resolved = true
                    state.depth = 0
                    return state
                }
                state.elements.add(Triple(start, end, rootResolved.second))
                state.type = rootResolved.first
                lastType = rootResolved.first
            } else {
                val hasType = lastType != null
                // lastType cannot be null here, because the previous iteration stored a non-null
                // type from resolvePath or resolveProperty, or it returned early.
                assert(hasType) { "referenceType is null" }
                val resolved = resolveProperty(lastType!!, part, project, false)
                // When a later part fails, depth is that part's start offset. For "user.nme",
                // depth is 5 and only "user" appears in elements.
                if (resolved == null) {
                    state.resolved = true
                    state.depth = start
                    return state
                }
                state.elements.add(Triple(start, end, resolved.second))
                state.type = resolved.first
                lastType = resolved.first
            }
            // Moves past the dot, so the next part starts one character after this part's end.
            index = end + 1
        }
        return state
    }

    /**
     * Build parameter variables for the given mapper method.
     * The hostElement is used to add foreach/outer context variables.
     */
    fun buildParamVariables(
        method: kotlin.Pair<PsiClass, PsiMethod>,
        shouldSkipMapperXmlCheck: Boolean,
        hostElement: PsiElement
    ): List<ParamVariable> {
        // Foreach variables are added for any host, but outer-tag variables only for text inside a
        // tag body, not for attribute values.
        val allVariables = buildParamVariables(method, shouldSkipMapperXmlCheck)
        allVariables.addAll(collectForeachVariables(hostElement, allVariables, method.second))
        if (hostElement is XmlText) {
            allVariables.addAll(collectOuterVariables(hostElement, allVariables, method.second))
        }
        return allVariables
    }

    /**
     * Build the parameter variables of the given mapper method.
     */
    fun buildParamVariables(
        method: kotlin.Pair<PsiClass, PsiMethod>,
        isMapperXml: Boolean
    ): MutableList<ParamVariable> {
        return MethodParamVariables.collect(method, isMapperXml)
    }

    // Collects the item and index variables declared by enclosing <foreach> tags.
    fun collectForeachVariables(
        hostElement: PsiElement,
        variableParams: List<ParamVariable>,
        method: PsiMethod
    ): ArrayList<ParamVariable> {
        // Collects a variable for each non-blank item and index name of every enclosing foreach
        // tag, then types each one from the foreach's collection attribute.
        val variables = Lists.newArrayList<ParamVariable>()
        var currentTag = PsiTreeUtil.getParentOfType(hostElement, XmlTag::class.java)
        // When the host is the value of a collection attribute, the search starts one tag higher.
        // The collection expression is evaluated outside its own loop, so that tag's own item and
        // index must not be visible to it.
        if (hostElement is XmlAttributeValue) {
            val parent = hostElement.parent
            if (parent is XmlAttribute) {
                if (parent.name == "collection") {
                    currentTag = PsiTreeUtil.getParentOfType(currentTag, XmlTag::class.java)
                }
            }
        }

        // The walk goes outward, so inner loops are pushed first. Popping then handles the
        // outermost loop first, placing its variables earlier in the result. Within one tag the
        // item is pushed before the index, so the index is popped first.
        var collections = Stack<CollectionIterationInfo>()
        while (currentTag != null) {
            if (currentTag.name == "foreach") {
                val collectionName = currentTag.getAttributeValue("collection")
                var collection = if (collectionName == null) null else collectionName
                // A foreach whose collection attribute is blank or missing declares nothing here.
                if (collection != null && !collection.isBlank()) {
                    val itemName = currentTag.getAttributeValue("item")
                    if (itemName != null
                        && StringUtils.isNotBlank(itemName)
                    ) {
                        // The non-null assertions hold because getAttributeValue just returned a
                        // value for the same attribute names.
                        collections.push(
                            CollectionIterationInfo(
                                collection,
                                itemName,
                                currentTag.getAttribute("item")!!.valueElement!!,
                                currentTag.getAttribute("collection")!!.valueElement!!
                            )
                        )
                    }
                    val indexName = currentTag.getAttributeValue("index")
                    if (indexName != null
                        && StringUtils.isNotBlank(indexName)
                    ) {
                        collections.push(
                            CollectionIterationInfo(
                                collection,
                                indexName,
                                currentTag.getAttribute("index")!!.valueElement!!,
                                currentTag.getAttribute("collection")!!.valueElement!!,
                                true
                            )
                        )
                    }
                }
            }
            currentTag = PsiTreeUtil.getParentOfType(currentTag, XmlTag::class.java)
        }

        val project = method.project
        while (collections.isNotEmpty()) {
            val iterationInfo = collections.pop()
            val collectionName = iterationInfo.collection
            val itemElement = iterationInfo.element
            // The collection attribute's injected content gives the iterated type. When it gives
            // PsiType.NULL, only an index variable is produced, typed int.
            val parameterType = resolveInjectedType(
                project, iterationInfo.collectionElement!! as XmlAttributeValue, PsiType.NULL
            )
            if (parameterType != null && parameterType != PsiType.NULL) {
                var collection = parameterType
                val canonicalText = collection.canonicalText
                // Maps and sets of map entries bind the index to the key and the item to the
                // value. Map<String, User> gives index String and item User.
                if (canonicalText.startsWith("java.util.Map<")
                    || canonicalText.startsWith("java.util.Set<java.util.Map.Entry<")
                ) {
                    if (canonicalText.startsWith("java.util.Map")) {
                        // Map: the index is the key, the item is the value
                        addMapEntryVariables(collection, variableParams, project, iterationInfo, variables)
                    } else if (collection is PsiClassReferenceType && PsiTypesUtil.getPsiClass(collection) != null) {
                        // For Set<Map.Entry<Long, Order>>, the single type argument
                        // Map.Entry<Long, Order> is unwrapped, and its two arguments give index
                        // Long and item Order.
                        if (collection.reference.typeParameters.size == 1) {
                            // Set<Map.Entry<K, V>>: resolve key and value from the entry type
                            collection = collection.reference.typeParameters[0]
                            addMapEntryVariables(collection, variableParams, project, iterationInfo, variables)
                        }
                    }
                } else if (!iterationInfo.isIndex) {
                    val elementType = getElementType(collection, variableParams, project)
                    if (elementType != null) {
                        variables.add(
                            ParamVariable(iterationInfo.name, elementType, iterationInfo.element)
                        )
                    }
                } else {
                    variables.add(
                        ParamVariable(iterationInfo.name, PsiType.INT, iterationInfo.element)
                    )
                }
            } else if (iterationInfo.isIndex) {
                variables.add(
                    ParamVariable(iterationInfo.name, PsiType.INT, iterationInfo.element)
                )
            }
        }
        return variables
    }

    /**
     * Adds the key type for an index variable or the value type for an item variable. Nothing is
     * added when the type does not have exactly two type arguments.
     */
    private fun addMapEntryVariables(
        collection: PsiType,
        variableParams: List<ParamVariable>,
        project: Project,
        iterationInfo: CollectionIterationInfo,
        variables: ArrayList<ParamVariable>
    ) {
        val types = getMapKeyValueTypes(collection, variableParams, project)
        if (types != null) {
            if (iterationInfo.isIndex) {
                variables.add(
                    ParamVariable(iterationInfo.name, types.first, iterationInfo.element)
                )
            } else {
                variables.add(
                    ParamVariable(iterationInfo.name, types.second, iterationInfo.element)
                )
            }
        }
    }

    /**
     * Returns the first type argument of a resolvable class type, or the deepest component type of
     * an array. So List<User> gives User, Map<K, V> gives K, int[][] gives int, and a raw List
     * gives null.
     */
    fun getElementType(
        collection: PsiType,
        variableParams: List<ParamVariable>,
        project: Project
    ): PsiType? {
        var resolvedType = collection
        // An immediate class type is rebuilt from its canonical text, so that it carries a
        // reference whose type arguments can be read. Text that cannot be parsed gives null.
        if (resolvedType is PsiImmediateClassType) {
            try {
                resolvedType = PsiElementFactory.SERVICE.getInstance(project)
                    .createTypeFromText(resolvedType.canonicalText, null)
            } catch (e: Exception) {
                return null
            }
        }
        if (resolvedType is PsiClassReferenceType && PsiTypesUtil.getPsiClass(resolvedType) != null) {
            if (resolvedType.reference.typeParameters.size > 0) {
                val parameter = resolvedType.reference.typeParameters[0]
                // support List<? extends User>
                return if (parameter is PsiWildcardType) {
                    // A bounded wildcard such as List<? extends User> yields User. A wildcard
                    // without a bound is returned as the wildcard itself.
                    parameter.bound ?: parameter
                } else {
                    parameter
                }
            }
        } else if (resolvedType is PsiArrayType) {
            return resolvedType.deepComponentType
        }
        return null
    }

    /**
     * Returns the two type arguments of any resolvable class type that has exactly two, such as
     * Map<String, User> or Map.Entry<String, User>. Raw types, types with another number of
     * arguments and unparseable text give null.
     */
    fun getMapKeyValueTypes(
        type: PsiType,
        variableParams: List<ParamVariable>,
        project: Project
    ): kotlin.Pair<PsiType, PsiType>? {
        var resolvedType = type
        if (resolvedType is PsiImmediateClassType) {
            try {
                resolvedType = PsiElementFactory.SERVICE.getInstance(project)
                    .createTypeFromText(resolvedType.canonicalText, null)
            } catch (e: Exception) {
                return null
            }
        }
        if (resolvedType is PsiClassReferenceType && PsiTypesUtil.getPsiClass(resolvedType) != null) {
            if (resolvedType.reference.typeParameters.size == 2) {
                val key = resolvedType.reference.typeParameters[0]
                val value = resolvedType.reference.typeParameters[1]
                return kotlin.Pair(key, value)
            }
        }
        return null
    }

    /**
     * Resolves a root name, possibly followed by bracketed indexes and further properties, to a
     * type and the element that declares it. Lookup order is: the built-in _databaseId, then an
     * exact match of the whole path against a variable name, then segment-by-segment parsing.
     * Returns null when no variable matches the root or any step fails.
     */
    fun resolvePath(
        path: String,
        variableParams: List<ParamVariable>,
        project: Project,
        allowIndexValue: Boolean
    ): kotlin.Pair<PsiType, PsiElement>? {
        if (path == "_databaseId") {
            // databaseId in mybatis is string.
            val field = PsiElementFactory.SERVICE.getInstance(project)
                .createFieldFromText("public String _databaseId", null)
            return kotlin.Pair(field.type, field)
        } else {
            for (variable in variableParams) {
                if (path == variable.name) {
                    return kotlin.Pair(variable.type, variable.element)
                }
            }

            // With users of type List<User>, "users[0].name" parses into users (indexed) and name.
            // users resolves to User, and name resolves to the return type of User's getter for
            // it.
            val segments = parsePath(path)
            if (segments.isEmpty()) {
                return null
            }

            val first = segments[0]
            val rootName = first.name
            for (variable in variableParams) {
                // Only the first variable with the root name is tried. Every path through its body
                // returns, so later variables with the same name are never consulted.
                if (rootName == variable.name) {
                    var currentType = variable.type
                    if (first.indexed) {
                        // An indexed root uses the element type, so "ids[0]" on a Long[] parameter
                        // gives Long.
                        currentType = getElementType(currentType, variableParams, project) ?: return null
                    }
                    if (segments.size == 1) {
                        return kotlin.Pair(currentType, variable.element)
                    }

                    for (i in 1 until segments.size) {
                        val segment = segments[i]
                        val resolved = resolveProperty(currentType, segment.name, project, allowIndexValue)
                            ?: return null
                        // An indexed segment takes the element type of the property's type. The
                        // element returned is still the property's getter, field or method.
                        currentType = if (segment.indexed) {
                            getElementType(resolved.first, variableParams, project) ?: return null
                        } else {
                            resolved.first
                        }
                        if (i == segments.size - 1) {
                            return kotlin.Pair(currentType, resolved.second)
                        }
                    }
                }
            }

            return null
        }
    }

    /**
     * The indexed flag is true when one or more bracket groups followed the name.
     */
    private data class IndexedPropertySegment(val name: String, val indexed: Boolean)

    /**
     * Splits a path into names separated by dots, each optionally followed by bracket groups whose
     * contents are ignored. "a[0][1].b" gives (a, indexed) and (b, not indexed), so repeated
     * brackets unwrap the element type only once. An empty name, as in ".a", "a..b" or "[0]", an
     * unclosed bracket, or a character other than a dot after "]" returns an empty list. A
     * trailing dot, as in "a.", is accepted and gives [a].
     */
    private fun parsePath(path: String): List<IndexedPropertySegment> {
        val segments = ArrayList<IndexedPropertySegment>()
        var index = 0
        while (index < path.length) {
            val start = index
            while (index < path.length && path[index] != '.' && path[index] != '[') {
                index++
            }
            if (start == index) {
                return emptyList()
            }
            val name = path.substring(start, index)
            var indexed = false
            while (index < path.length && path[index] == '[') {
                val end = path.indexOf(']', index + 1)
                if (end < 0) {
                    return emptyList()
                }
                indexed = true
                // Jumps past the closing bracket without checking what the brackets contain, so
                // "a[x]" counts as indexed too.
                index = end + 1
            }
            segments.add(IndexedPropertySegment(name, indexed))
            if (index < path.length) {
                if (path[index] != '.') {
                    return emptyList()
                }
                index++
            }
        }
        return segments
    }

    /**
     * Finds the type of a named member of the given type, with its declaring element. The
     * allowIndexValue flag enables the array length case and the fallback to any method with the
     * name. Without that flag, arrays fall through to getPsiClass and resolve to nothing.
     */
    private fun resolveProperty(
        type: PsiType,
        name: String,
        project: Project,
        allowIndexValue: Boolean
    ): kotlin.Pair<PsiType, PsiElement>? {
        // With the flag set, an array accepts only "length", typed as a synthetic int field. Every
        // other name returns null.
        if (allowIndexValue && type is PsiArrayType) {
            if (name == "length") {
                val field = PsiElementFactory.SERVICE.getInstance(project)
                    .createFieldFromText("public int length", null)
                return kotlin.Pair(field.type, field)
            }
            return null
        }
        val psiClass = PsiTypesUtil.getPsiClass(type)
        if (psiClass == null) {
            return null
        } else {
            if (name.isBlank()) {
                return null
            }

            // A property getter is looked up first among instance methods, including superclasses,
            // then a field of that name among all fields including inherited ones. Only with
            // allowIndexValue is any method of that name accepted, taking the first one allMethods
            // lists.
            val getterResult = PropertyUtilBase.findPropertyGetter(psiClass, name, false, true)
            var memberType: PsiType
            var member: PsiMember
            if (getterResult != null) {
                memberType = getterResult.returnType ?: return null
                member = getterResult
            } else {
                val field = psiClass.allFields.filter { it.name == name }.firstOrNull()
                if (field != null) {
                    memberType = field.type
                    member = field
                } else if (!allowIndexValue) {
                    return null
                } else {
                    val method = psiClass.allMethods.filter { it.name == name }.firstOrNull()
                        ?: return null
                    memberType = method.returnType ?: return null
                    member = method
                }
            }

            // The raw member type may mention type parameters, so it is mapped through the generic
            // arguments of the type it was reached from.
            return substituteMemberType(member, psiClass, type, project, memberType)
        }
    }

    /**
     * Builds the variables a mapper statement can reference from the method's parameters, after
     * dropping parameters whose types are listed in the profile. Naming follows the rules below
     * for named, single and multiple parameters, plus positional param1, param2 names and a
     * Map-typed _parameter when several values are passed.
     */
    fun buildMethodParams(
        method: kotlin.Pair<PsiClass, PsiMethod>,
        isMapperXml: Boolean,
        project: Project
    ): List<ParamVariable> {
        val methodParams = ArrayList<ParamVariable>()
        val parameters = method.second.parameterList.parameters
        val paramVariable = ArrayList<ParamVariable>()
        var isSingle = false

        // The setting is a semicolon-separated list of prefixes matched against each parameter's
        // canonical type text, with blank entries ignored. Skipped parameters do not count toward
        // the single-parameter cases or the paramN numbering.
        var token = ProfileHolder.getProfile().skipParamForAnalyze
        var split = token.split(";")
        var filterParams: MutableList<PsiParameter> = ArrayList()
        for (parameter in parameters) {
            val paramClassName = parameter.type.canonicalText
            var shouldSkip = false
            for (filter in split) {
                if (!filter.isBlank() && paramClassName.startsWith(filter.trim())) {
                    shouldSkip = true
                    break
                }
            }
            if (!shouldSkip) {
                filterParams.add(parameter)
            }
        }

        var filterParamList: List<PsiParameter> = filterParams.toList()
        for (index in 0 until filterParamList.size) {
            val parameter = filterParamList[index]
            val parameterName = TableNameResolver.getParamAnnotationValue(parameter)
            val containingClass = method.second.containingClass
            assert(containingClass != null) { "method containing class should not be null" }
            // Maps the declaring class's type parameters onto the mapper class in method.first.
            // For example, a parameter T declared in BaseMapper<T> becomes User when the mapper
            // extends BaseMapper<User>.
            val substitutor = TypeConversionUtil.getClassSubstitutor(
                containingClass!!, method.first, PsiSubstitutor.EMPTY
            )
            var parameterType = if (substitutor != null) substitutor.substitute(parameter.type) else parameter.type
            // Applies only to a lone remaining parameter when the profile flag is set. A parameter
            // declared as a type parameter is replaced by its first supertype.
            if (filterParamList.size == 1 && ProfileHolder.getProfile().useXmlParameterTypeAsParameterTypeIfExtends) {
                var isExtendsT = false
                val typeElement = filterParamList[0].typeElement
                if (typeElement != null) {
                    val refElemet = typeElement.innermostComponentReferenceElement
                    if (refElemet != null) {
                        val resolve = refElemet.resolve()
                        if (resolve != null && resolve is PsiTypeParameter) {
                            isExtendsT = true
                        }
                    }
                }
                if (isExtendsT) {
                    val superTypes = parameterType.superTypes
                    if (superTypes.isNotEmpty()) {
                        parameterType = superTypes[0]
                    }
                }

                val qualifiedName = method.first.qualifiedName
                if (qualifiedName != null) {
                    // Only the first XML reference to the method is checked. If that statement's
                    // parameterType names a class that inherits from the parameter's class, that
                    // subclass becomes the parameter type, so a Base parameter with parameterType
                    // naming a subclass Child resolves as Child.
                    val mappingMethods = MapperSupport.findXmlReferences(method.second, project, qualifiedName).xmlAttributes
                    if (mappingMethods.isNotEmpty()) {
                        val attr = mappingMethods.first() as XmlAttribute
                        val tag = MapperSupport.findParentTag(attr, false)
                        if (tag != null) {
                            val parameterTypeName = tag.getAttributeValue("parameterType")
                            if (StringUtils.isNotBlank(parameterTypeName)) {
                                val psiFacade = JavaPsiFacade.getInstance(project)
                                val xmlParameterType = psiFacade.findClass(
                                    parameterTypeName!!, SearchScopeHelper.getSearchScope(method.second)
                                )
                                if (xmlParameterType != null && parameterType is PsiClassReferenceType) {
                                    val resolve = parameterType.resolve()
                                    if (resolve != null && xmlParameterType.isInheritor(resolve, true)) {
                                        parameterType = PsiTypesUtil.getClassType(xmlParameterType)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // A name from TableNameResolver is used as the variable name and sets isSingle.
            // Setting isSingle later forces the paramN names and the Map _parameter to be added.
            if (parameterName != null) {
                isSingle = true
                methodParams.add(
                    ParamVariable(parameterName, parameterType, parameter)
                )
            } else {
                val alias = parameter.name
                // Unnamed parameters get special names only when there is exactly one. In mapper
                // XML with two or more parameters, each unnamed parameter is exposed under its
                // Java name instead.
                if (!isMapperXml || filterParamList.size <= 1) {
                    if (filterParamList.size == 1) {
                        // A primitive or listed simple type is reachable as _parameter and,
                        // without OGNL resolution, by its own name.
                        if (parameterType is PsiPrimitiveType ||
                            SimpleTypes.TYPE_NAMES.contains(parameterType.canonicalText)
                        ) {
                            methodParams.add(
                                ParamVariable("_parameter", parameterType, parameter, ParamKind._PARAMETERS)
                            )
                            methodParams.add(
                                ParamVariable(alias, parameterType, parameter, ParamKind.COMMON_NO_OGNL)
                            )
                        } else if (parameterType is PsiArrayType) {
                            methodParams.add(
                                ParamVariable("array", parameterType, parameter)
                            )
                            if (ProfileHolder.getProfile().ognlSingleParamAnyName) {
                                methodParams.add(
                                    ParamVariable(alias, parameterType, parameter, ParamKind.COMMON_NO_OGNL)
                                )
                            }
                        } else {
                            val parameterPsiClass = PsiTypesUtil.getPsiClass(parameterType)
                            if (parameterPsiClass != null) {
                                // An enum is added under its own name and also falls into the
                                // non-collection branch below, so it gets _parameter and its bean
                                // properties too.
                                if (parameterPsiClass.isEnum) {
                                    methodParams.add(
                                        ParamVariable(alias, parameterType, parameter, ParamKind.COMMON_NO_OGNL)
                                    )
                                }
                                val collectionClass = JavaPsiFacade.getInstance(project).findClass(
                                    "java.util.Collection", GlobalSearchScope.allScope(project)
                                )
                                val isCollection = TableNameResolver.isSubclassOf(parameterPsiClass, collectionClass)
                                // A collection is exposed as "collection", and also as "list" if
                                // it is a List. It is exposed under its own name only when
                                // ognlSingleParamAnyName is set.
                                if (isCollection) {
                                    if (ProfileHolder.getProfile().ognlSingleParamAnyName) {
                                        methodParams.add(
                                            ParamVariable(alias, parameterType, parameter, ParamKind.COMMON_NO_OGNL)
                                        )
                                    }
                                    methodParams.add(ParamVariable("collection", parameterType, parameter))
                                    val listClass = JavaPsiFacade.getInstance(project).findClass(
                                        "java.util.List", GlobalSearchScope.allScope(project)
                                    )
                                    val isList = TableNameResolver.isSubclassOf(parameterPsiClass, listClass)
                                    if (isList) {
                                        methodParams.add(ParamVariable("list", parameterType, parameter))
                                    }
                                } else {
                                    // A single bean parameter exposes _parameter and each of its
                                    // readable properties as top-level names.
                                    methodParams.add(
                                        ParamVariable("_parameter", parameterType, parameter, ParamKind._PARAMETERS)
                                    )
                                    methodParams.addAll(collectBeanProperties(parameterPsiClass, parameterType))
                                }
                            }
                        }
                    }
                } else {
                    methodParams.add(
                        ParamVariable(alias, parameterType, parameter)
                    )
                }
            }

            // Positional names are 1-based, so the second remaining parameter becomes param2. They
            // are kept only when some parameter was named or there are at least two parameters.
            paramVariable.add(
                ParamVariable("param" + (index + 1), parameterType, parameter, ParamKind.PARAM_INDEX)
            )
        }

        if (isSingle || paramVariable.size > 1) {
            methodParams.addAll(paramVariable)
        }
        if (methodParams.size > 0) {
            // A lone unnamed parameter that produced neither "collection" nor "array" returns
            // without a Map _parameter. With two unnamed parameters, the result holds both Java
            // names, param1, param2 and a Map-typed _parameter.
            if (!isSingle && filterParamList.size <= 1) {
                var hasCollection = methodParams.filter { it.name == "collection" || it.name == "array" }
                if (hasCollection.size <= 0) {
                    return methodParams
                }
            }
            val mapClass = JavaPsiFacade.getInstance(project).findClass(
                "java.util.Map", GlobalSearchScope.allScope(project)
            )
            if (mapClass != null) {
                val mapType = PsiTypesUtil.getClassType(mapClass)
                methodParams.add(
                    ParamVariable("_parameter", mapType, mapClass, ParamKind._PARAMETERS)
                )
            }
        }
        return methodParams
    }

    /**
     * Lists the readable properties of a class as variables typed for the given, possibly
     * parameterized, type. Getter-backed properties come first, typed by their return types. Their
     * names go into skipNames even when the return type is null, so that these properties are
     * never added again from fields. For User<T> with getId(): Long and a field T data,
     * User<String> gives id of type Long and data of type String.
     */
    fun collectBeanProperties(psiClass: PsiClass, type: PsiType): List<ParamVariable> {
        val params = ArrayList<ParamVariable>()
        val skipNames = LinkedHashSet<String>()
        val properties = PropertyUtilBase.getReadableProperties(psiClass, true)
        for (name in properties) {
            val getter = PropertyUtilBase.findPropertyGetter(psiClass, name, false, true)
            if (getter != null) {
                val returnType = getter.returnType
                skipNames.add(name)
                if (returnType != null) {
                    params.add(
                        ParamVariable(
                            name,
                            substituteMemberType(getter, psiClass, type, psiClass.project, returnType).first,
                            getter
                        )
                    )
                }
            }
        }
        // The remaining entries are the fields that PropertyFieldUtils.findFieldsExcluding returns
        // for this class, given the getter property names.
        val fields = PropertyFieldUtils.findFieldsExcluding(psiClass, skipNames)
        for (field in fields) {
            params.add(
                ParamVariable(
                    field.name,
                    substituteMemberType(field, psiClass, type, psiClass.project, field.type).first,
                    field
                )
            )
        }
        return params
    }

    /**
     * Maps a member's declared type into the context of the type it was reached from. For class
     * UserPage extends Page<User>, the getter T getRecords() declared in Page resolves to User
     * when reached through UserPage. Returns the member unchanged alongside the resulting type.
     */
    private fun substituteMemberType(
        member: PsiMember,
        parentClass: PsiClass,
        type: PsiType,
        project: Project,
        memberType: PsiType
    ): kotlin.Pair<PsiType, PsiMember> {
        val containingClass = member.containingClass
        var substitutor = PsiSubstitutor.EMPTY as PsiSubstitutor
        // Non-class types keep the empty substitutor, so their member types are unchanged apart
        // from the steps below.
        if (type is PsiClassType) {
            val result = type.resolveGenerics()
            substitutor = result.substitutor
            if (containingClass != null) {
                val childClass = result.element
                if (childClass != null) {
                    // When the member is declared in an ancestor, the child's substitutor is
                    // carried up to that ancestor's type parameters.
                    if (childClass != containingClass) {
                        val temp = TypeConversionUtil.getClassSubstitutor(containingClass, childClass, substitutor)
                        if (temp != null) {
                            substitutor = temp
                        }
                    }
                }
            }
        }

        var substitutedType = substitutor.substitute(memberType)
        // A wildcard such as ? extends Number is replaced by its extends bound unless that bound
        // is PsiType.NULL.
        if (substitutedType is PsiWildcardType) {
            val bound = substitutedType.extendsBound
            if (bound != PsiType.NULL) {
                substitutedType = bound
            }
        }
        if (substitutedType is PsiClassType) {
            val resolved = substitutedType.resolve()
            // A type parameter that is still unresolved becomes its first supertype, so T extends
            // Number gives Number.
            if (resolved is PsiTypeParameter) {
                val superTypes = resolved.superTypes
                if (superTypes.isNotEmpty()) {
                    if (superTypes[0] != null) {
                        substitutedType = superTypes[0]
                    }
                }
            }
        }
        // If substitution produced null, the member's declared type is returned instead.
        return kotlin.Pair(substitutedType ?: memberType, member)
    }
}
