package com.lorveno.codegenerator.completion2

import com.intellij.lang.parsing.LanguageFile
import com.intellij.lang.param.Parameter2
import com.intellij.lang.injection.InjectedLanguageManager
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
import com.intellij.psi.util.PsiTypesUtil
import com.intellij.psi.util.TypeConversionUtil
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlText
import com.lorveno.codegenerator.mapper.ClassResolver
import com.lorveno.codegenerator.methodparam.MethodParamCollector
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.lorveno.codegenerator.codegen.JavaTypes
import org.apache.commons.lang3.StringUtils
import java.util.Stack

object XmlParamResolver {

  /**
   * Resolve the type of an expression like "item.detail.price" at the given PSI position
   * within a Mapper XML file.
   */
  fun resolveExpression(
    expression: String,
    position: PsiElement,
    method: PsiMethod,
    baseParams: List<MapperParam>
  ): ExpressionState {
    // Build context params: method params + foreach scope + parent tag scope
    val contextParams = ArrayList<MapperParam>()
    contextParams.addAll(baseParams)
    // Order matters here. Foreach params are collected with only the base params in the list. Tag
    // params then also see the foreach ones.
    contextParams.addAll(collectForeachParams(position, contextParams, method))
    contextParams.addAll(collectPrecedingTagParams(position, contextParams, method))

    // Resolve OGNL path
    return resolveOgnlPath(expression, contextParams, method.project)
  }

/**
   * Collect parameters declared by attributes of the enclosing tags that appear before
   * the position, walking up the tag hierarchy toward the root.
   * Params whose attribute shares the position's grandparent are skipped.
   */
  fun collectPrecedingTagParams(
    position: PsiElement,
    existingParams: List<MapperParam>,
    method: PsiMethod
  ): List<MapperParam> {
    val result = ArrayList<MapperParam>()
    // Walk up the tag hierarchy from the position
    var currentTag: XmlTag? = com.intellij.psi.util.PsiTreeUtil.getParentOfType(position, XmlTag::class.java)
    while (currentTag != null) {
      val ognlPairs = XmlMapperUtil.getTriples(currentTag)
      for (pair in ognlPairs) {
        // Attributes whose grandparent is the position's own grandparent are not offered.
        if (pair.second.parent.parent == position.parent.parent) continue
        // "parse only param which is before the position"
        if (pair.second.textOffset >= position.textOffset) continue
        val type: PsiType = PsiType.NULL
        val resolvedType = resolveInjectedType(position.project, pair.third, type)
        // The param is added even when resolving fails, in which case its type is PsiType.NULL.
        result.add(MapperParam(pair.first, resolvedType, pair.second))
      }
      // Move up to parent tag
      currentTag = com.intellij.psi.util.PsiTreeUtil.getParentOfType(currentTag, XmlTag::class.java)
    }
    return result
  }

  /**
   * Resolve the type of an XML attribute value that has an injected language,
   * from the expression in the injected file.
   *
   * @param project the project
   * @param valueElement the XmlAttributeValue element (the attribute value)
   * @param declaredType the type to use when nothing can be resolved
   * @return the resolved type (primitives boxed) or declaredType if resolving fails
   */
  private fun resolveInjectedType(project: com.intellij.openapi.project.Project, valueElement: XmlAttributeValue, declaredType: PsiType): PsiType {
    var type = declaredType
    val injectedLanguageManager = InjectedLanguageManager.getInstance(project)
    // The cast fails unless the value element is an XmlAttributeValueImpl. Only the first injected
    // file is examined.
    val files = injectedLanguageManager.getInjectedPsiFiles(valueElement as XmlAttributeValueImpl)
    if (files != null && files.size > 0) {
      val generated = files[0].first
      if (generated is LanguageFile) {
        val expression = com.intellij.psi.util.PsiTreeUtil.getChildOfType(generated, Parameter2::class.java)
        if (expression != null) {
          val expressionType = expression.type
          if (expressionType != null) {
            // getBoxedType needs a context element and may return null. In that case the primitive
            // type is kept.
            val boxed = if (expressionType is PsiPrimitiveType) expressionType.getBoxedType(valueElement) ?: expressionType else expressionType
            type = boxed
          }
        }
      }
    }
    return type
  }

  /**
   * Resolves an OGNL path like "item.detail.price" against the given params,
   * splitting it at the dots and recording the text range and element of each resolved segment.
   */
  fun resolveOgnlPath(
    expression: String,
    params: List<MapperParam>,
    project: com.intellij.openapi.project.Project
  ): ExpressionState {
    // For "item.detail.price" the entries are (0,4), (5,11) and (12,17): each one is the segment's
    // start and end offset plus the element it resolved to. index moves past each segment and its
    // dot.
    val state = ExpressionState()
    var index = 0
    val strings = expression.split(".")
    var referenceType: PsiType? = null

    for (i in strings.indices) {
      val s = strings[i]
      val newIndex = index + s.length

      if (i == 0) {
        // First segment: resolve root parameter
        val pair = resolvePath(s, params, project, false)
        if (pair == null) {
          // When the root segment matches no param, no entries are recorded and declaredType stays
          // unset.
          state.inferred = true
          state.depth = 0
          return state
        }
        // Success for first segment
        state.entries.add(Triple(index, newIndex, pair.second))
        state.declaredType = pair.first
        referenceType = pair.first
      } else {
        // Subsequent segments: resolve property on referenceType
        assert(referenceType != null) { "referenceType is null" }
        // The first segment either sets referenceType or returns early, so every later segment has
        // one to work from.
        val pair = resolveProperty(referenceType!!, s, project, false)

        if (pair == null) {
          // Partial match - record where resolving stopped
          state.inferred = true
          // depth is the character offset where the failing segment starts. For "item.foo", if foo
          // does not resolve, depth is 5. A failure on the first segment gives 0.
          state.depth = index

          return state
        } else {
          // Full match for this property
          val entry = Triple(index, newIndex, pair.second)
          state.entries.add(entry)
          state.declaredType = pair.first
          referenceType = pair.first
        }
      }

      // Move to next position: +1 for the dot separator
      index = newIndex + 1
    }
    return state
  }

  /**
   * Collects available parameters for the position in a Mapper XML file.
   *
   * Flow:
   * 1. Method parameters
   * 2. Foreach scope parameters (item/index params from enclosing foreach tags)
   * 3. For text positions, parameters from attributes of preceding enclosing tags
   */
  fun collectParamsFromElement(
    methodPair: Pair<PsiClass, PsiMethod>,
    isDouble: Boolean,
    position: PsiElement
  ): List<MapperParam> {
    val methodParams = collectMethodParams(methodPair, isDouble)
    val allParams = ArrayList<MapperParam>(methodParams)

    // Add foreach-scope params (item/index from enclosing foreach)
    allParams.addAll(collectForeachParams(position, allParams, methodPair.second))

    // Add preceding-tag-scope params
    if (position is XmlText) {
      allParams.addAll(collectPrecedingTagParams(position, allParams, methodPair.second))
    }

    return allParams
  }

  /**
   * Collects method parameters (name-based and index-based like param1, param2).
   */
  fun collectMethodParams(
    methodPair: Pair<PsiClass, PsiMethod>,
    isDouble: Boolean
  ): List<MapperParam> {
    return MethodParamCollector.collect(methodPair, isDouble)
  }

  /**
   * Finds enclosing foreach tags and collects item/index params from them.
   */
  fun collectForeachParams(
    element: PsiElement,
    pivotParamList: List<MapperParam>,
    method: PsiMethod
  ): ArrayList<MapperParam> {
    val newLocalVars = ArrayList<MapperParam>()
    var ele = com.intellij.psi.util.PsiTreeUtil.getParentOfType(element, XmlTag::class.java)

    // If the position is inside a foreach's collection attribute, skip that foreach
    if (element is XmlAttributeValue) {
      val parent = element.parent
      if (parent is XmlAttribute && parent.name == "collection") {
        // The position is inside a foreach's own collection attribute, so that foreach is skipped.
        // Its item and index are not yet in scope for the expression that produces them.
        ele = com.intellij.psi.util.PsiTreeUtil.getParentOfType(ele, XmlTag::class.java)
      }
    }

    // Tags are pushed while walking outward, from the innermost foreach first. Popping therefore
    // adds outer foreach variables before inner ones. Within one tag, item is pushed before index,
    // so index is popped and added first.
    val access = Stack<ElementAccessInfo>()
    while (ele != null) {
      val tag = ele as XmlTag
      if (tag.name == "foreach") {
        val attribute = tag.getAttributeValue("collection")
        val p = attribute?.let { if (it.isBlank()) null else it }
        if (p != null) {
          val preParamName = p
          val item = tag.getAttributeValue("item")
          if (item != null && StringUtils.isNotBlank(item)) {
            val valueElement = tag.getAttribute("item")!!.valueElement!!
            val collectionElement = tag.getAttribute("collection")!!.valueElement!!
            access.push(ElementAccessInfo(preParamName, item, valueElement, collectionElement))
          }
          val index = tag.getAttributeValue("index")
          if (index != null && StringUtils.isNotBlank(index)) {
            val valueElement = tag.getAttribute("index")!!.valueElement!!
            val collectionElement = tag.getAttribute("collection")!!.valueElement!!
            access.push(ElementAccessInfo(preParamName, index, valueElement, collectionElement, true))
          }
        }
      }
      ele = com.intellij.psi.util.PsiTreeUtil.getParentOfType(ele, XmlTag::class.java)
    }

    val project = method.project
    while (access.isNotEmpty()) {
      val accessInfo = access.pop()
      val qualifier = accessInfo.qualifier
      val name = accessInfo.name
      val targetElement = accessInfo.element
      val declaredType: PsiType = PsiType.NULL
      val collectionElement = accessInfo.collectionElement!!
      val actualType = resolveInjectedType(project, collectionElement as XmlAttributeValue, declaredType)
      if (actualType != PsiType.NULL) {
        val text = actualType.canonicalText
        // This is a check on the canonical text prefix. For a Map<K,V>, index gets K and item gets
        // V. For Set<Map.Entry<K,V>>, the single type argument Map.Entry<K,V> is split the same
        // way.
        if (text.startsWith("java.util.Map<") || text.startsWith("java.util.Set<java.util.Map.Entry<")) {
          // Map or Set<Map.Entry> types: use the map's key or value type
          if (text.startsWith("java.util.Map")) {
            addMapEntryParams(actualType, pivotParamList, project, accessInfo, newLocalVars)
          } else if (actualType is PsiClassReferenceType) {
            val psi = PsiTypesUtil.getPsiClass(actualType)
            if (psi != null && actualType.reference.typeParameters.size == 1) {
              val firstTypeArg = actualType.reference.typeParameters[0]
              addMapEntryParams(firstTypeArg, pivotParamList, project, accessInfo, newLocalVars)
            }
          }
        } else {
          // Outside maps, index is always int, whatever the collection's element type.
          if (accessInfo.index) {
            newLocalVars.add(MapperParam(name, PsiType.INT, targetElement))
          } else {
            val inferredParameterType = getElementType(actualType, pivotParamList, project)
            if (inferredParameterType != null) {
              newLocalVars.add(MapperParam(name, inferredParameterType, targetElement))
            }
          }
        }
      } else {
        // When the collection type cannot be resolved, only index is still added, as int. The item
        // variable is dropped.
        if (accessInfo.index) {
          newLocalVars.add(MapperParam(name, PsiType.INT, targetElement))
        }
      }
    }
    return newLocalVars
  }

  private fun addMapEntryParams(
    typeArg: PsiType,
    pivotParamList: List<MapperParam>,
    project: com.intellij.openapi.project.Project,
    accessInfo: ElementAccessInfo,
    newLocalVars: ArrayList<MapperParam>
  ) {
    val pair = getTwoTypeArgs(typeArg, pivotParamList, project)
    if (pair != null) {
      if (accessInfo.index) {
        newLocalVars.add(MapperParam(accessInfo.name, pair.first, accessInfo.element))
      } else {
        newLocalVars.add(MapperParam(accessInfo.name, pair.second, accessInfo.element))
      }
    }
  }

  /**
   * Extracts the element type from a collection-like type:
   * the first type argument of a generic class type, or the component type of an array.
   */
  fun getElementType(
    propertyType: PsiType,
    pivotVarPsiList: List<MapperParam>,
    project: com.intellij.openapi.project.Project
  ): PsiType? {
    var property = propertyType
    // An immediate class type is rebuilt from its text so that reference.typeParameters is
    // available below.
    if (property is PsiImmediateClassType) {
      property = PsiElementFactory.SERVICE.getInstance(project).createTypeFromText(property.canonicalText, null)
    }
    if (property is PsiClassReferenceType) {
      val psi = PsiTypesUtil.getPsiClass(property)
      if (psi != null && property.reference.typeParameters.isNotEmpty()) {
        val parameter = property.reference.typeParameters[0]
        if (parameter is PsiWildcardType) {
          // For "? extends Foo" this returns Foo. An unbounded "?" has no bound, so the wildcard
          // itself is returned.
          return parameter.bound ?: parameter
        }
        return parameter
      }
    } else if (property is PsiArrayType) {
      // Nested arrays are unwrapped fully, so int[][] yields int.
      return property.deepComponentType
    }
    return null
  }

  /**
   * Extracts two type arguments from a Map type.
   */
  fun getTwoTypeArgs(
    propertyType: PsiType,
    pivotVarPsiList: List<MapperParam>,
    project: com.intellij.openapi.project.Project
  ): Pair<PsiType, PsiType>? {
    var property = propertyType
    if (property is PsiImmediateClassType) {
      property = PsiElementFactory.SERVICE.getInstance(project).createTypeFromText(property.canonicalText, null)
    }
    if (property is PsiClassReferenceType) {
      val psi = PsiTypesUtil.getPsiClass(property)
      // Only a type with exactly two type arguments qualifies. A raw Map yields null.
      if (psi != null && property.reference.typeParameters.size == 2) {
        val first = property.reference.typeParameters[0]
        val second = property.reference.typeParameters[1]
        return Pair(first, second)
      }
    }
    return null
  }

  /**
   * Resolves a segment like "_databaseId", "item", or "user.detail" against the parameter list.
   * If the segment starts with a known parameter name, the remaining parts are resolved by resolveProperty.
   */
  fun resolvePath(
    segment: String,
    paramList: List<MapperParam>,
    project: com.intellij.openapi.project.Project,
    tolerant: Boolean
  ): Pair<PsiType, PsiElement>? {
    // _databaseId is always available, typed as String through a synthetic field.
    if (segment == "_databaseId") {
      val factory = PsiElementFactory.SERVICE.getInstance(project)
      val synthField = factory.createFieldFromText("public String _databaseId", null)
      val type = synthField.type
      return Pair(type, synthField)
    }
    // Exact match on param name
    for (param in paramList) {
      // An exact name match wins over the dotted lookup below. The first param with that name is
      // used.
      if (segment == param.name) {
        val type = param.type
        return Pair(type, param.element)
      }
    }
    // Prefix match: segment starts with a known param name (e.g. "user.detail" → "user")
    val parts = segment.split(".")
    val root = parts[0]
    for (param in paramList) {
      if (root == param.name) {
        var currentType = param.type
        for (i in 1 until parts.size) {
          // The first param whose name equals the root decides the result. If any property step
          // fails, null is returned without trying later params of the same name.
          val pair = resolveProperty(currentType, parts[i], project, tolerant) ?: return null
          currentType = pair.first
          if (i == parts.size - 1) {
            return pair
          }
        }
      }
    }
    // An undotted segment that matched nothing exactly also ends here, since the property loop
    // does not run.
    return null
  }

  private fun resolveProperty(
    currentType: PsiType,
    part: String,
    project: com.intellij.openapi.project.Project,
    tolerant: Boolean
  ): Pair<PsiType, PsiElement>? {
    // Handle array.length
    if (tolerant && currentType is PsiArrayType) {
      if (part == "length") {
        val factory = PsiElementFactory.SERVICE.getInstance(project)
        val field = factory.createFieldFromText("public int length", null)
        val fieldType = field.type
        return Pair(fieldType, field)
      }
      return null
    }
    // Arrays and primitives have no class, so non-tolerant lookups on them yield null here.
    val pc = PsiTypesUtil.getPsiClass(currentType) ?: return null
    if (part.isNotBlank()) {
      // A getter takes precedence over a field of the same name.
      val propertyGetter = PropertyUtilBase.findPropertyGetter(pc, part, false, true)
      if (propertyGetter != null) {
        val returnType = propertyGetter.returnType
        if (returnType != null) {
          return substituteMemberType(propertyGetter, pc, currentType, project, returnType)
        }
      } else {
        // allFields includes inherited fields. The first one with this name is taken.
        val field = pc.allFields.filter { it.name == part }.firstOrNull()
        if (field != null) {
          return substituteMemberType(field, pc, currentType, project, field.type)
        } else if (tolerant) {
          // No getter or field: fall back to a method with that name (its return type)
          val method = pc.allMethods.filter { it.name == part }.firstOrNull()
          if (method != null) {
            val returnType = method.returnType
            if (returnType != null) {
              return substituteMemberType(method, pc, currentType, project, returnType)
            }
          }
        } else {
          return null
        }
      }
    }
    return null
  }

  /**
   * Substitute generic type parameters in a member's type using the generics of the
   * type through which the member is accessed.
   */
  private fun substituteMemberType(
    member: PsiMember,
    pc: PsiClass,
    currentType: PsiType,
    project: com.intellij.openapi.project.Project,
    memberType: PsiType
  ): Pair<PsiType, PsiMember> {
    var memberType = memberType
    // Use the member's defining class for substitution (not pc, which may be a subclass)
    val definingClass = member.containingClass ?: return substituteWithSubstitutor(pc, currentType, project, memberType, member)
    val definingClassName = definingClass.qualifiedName
    val pcName = pc.qualifiedName
    // When the member is declared in a superclass, the accessed type is rewritten to name the
    // declaring class with the arguments the subclass passes to it. For example, Sub extends
    // Base<String> becomes Base<String>.
    val lookupClass = if (pcName != null && definingClassName != null && definingClassName != pcName) {
      // pc is a subclass — substitute from definingClass's perspective
      val currentSubstitutor = (currentType as? PsiClassType)?.resolveGenerics()?.substitutor ?: PsiSubstitutor.EMPTY
      val superSubstitutor = TypeConversionUtil.getClassSubstitutor(definingClass, pc, currentSubstitutor) ?: PsiSubstitutor.EMPTY
      val factory = PsiElementFactory.SERVICE.getInstance(project)
      factory.createTypeFromText(factory.createType(definingClass, superSubstitutor).canonicalText, null)
    } else {
      currentType
    }

    if (lookupClass is PsiClassReferenceType && memberType is PsiClassReferenceType) {
      val inferenceSubstitutor = lookupClass.resolveGenerics().substitutor
      val substitutedElement = inferenceSubstitutor.substitute(memberType)
      var canonicalText = substitutedElement!!.canonicalText
      if (substitutedElement is com.intellij.psi.PsiWildcardType) {
        // A wildcard is replaced by its extends bound. "? extends Number" becomes Number, and a
        // bare "?" becomes Object.
        canonicalText = substitutedElement.extendsBound.canonicalText
      }
      // The result is rebuilt from text, so the returned type is a fresh instance.
      memberType = PsiElementFactory.SERVICE.getInstance(project).createTypeFromText(canonicalText, null)
    }
    return Pair(memberType, member)
  }

  private fun substituteWithSubstitutor(
    pc: PsiClass,
    currentType: PsiType,
    project: com.intellij.openapi.project.Project,
    memberType: PsiType,
    member: PsiMember
  ): Pair<PsiType, PsiMember> {
    var memberType = memberType
    if (currentType is PsiClassReferenceType && memberType is PsiClassReferenceType) {
      val inferenceSubstitutor = currentType.resolveGenerics().substitutor
      val substitutedElement = inferenceSubstitutor.substitute(memberType)
      var canonicalText = substitutedElement!!.canonicalText
      if (substitutedElement is com.intellij.psi.PsiWildcardType) {
        canonicalText = substitutedElement.extendsBound.canonicalText
      }
      memberType = PsiElementFactory.SERVICE.getInstance(project).createTypeFromText(canonicalText, null)
    }
    return Pair(memberType, member)
  }

  /**
   * Returns the list of method parameters with assigned OGNL names.
   */
  fun getMethodParams(
    methodPair: Pair<PsiClass, PsiMethod>,
    moreThanOnParam: Boolean,
    project: com.intellij.openapi.project.Project
  ): List<MapperParam> {
    val result = ArrayList<MapperParam>()
    val parameters = methodPair.second.parameterList.parameters
    val indexParamList = ArrayList<MapperParam>()
    var hasRealName = false
    // Skip types are a ';'-separated list of type-name prefixes. Blank entries are ignored and
    // each entry is trimmed.
    val skipTypes = SettingsProvider.getProfile().skipParamForAnalyze
    val skiptypeArray = skipTypes.split(";")
    val parameterListSkip = ArrayList<PsiParameter>()
    // Skip params whose type starts with one of the configured type prefixes
    for (parameter in parameters) {
      val type = parameter.type.canonicalText
      var skip = false
      for (skipType in skiptypeArray) {
        if (!skipType.isBlank() && type.startsWith(skipType.trim())) {
          skip = true
          break
        }
      }
      if (!skip) {
        parameterListSkip.add(parameter)
      }
    }

    // Positions below count only the parameters that were kept. With (RowBounds, Long id) and
    // RowBounds skipped, id becomes param1.
    val parameterList = parameterListSkip.toList()
    for (i in parameterList.indices) {
      val parameter = parameterList[i]
      val paramName = ClassResolver.getParamAnnotationValue(parameter)
      val pc = methodPair.second.containingClass
      assert(pc != null) { "method containing class should not be null" }
      val substitutor = TypeConversionUtil.getClassSubstitutor(pc!!, methodPair.first, PsiSubstitutor.EMPTY)
      var paramType: PsiType
      paramType = if (substitutor != null) {
        substitutor.substitute(parameter.type)
      } else {
        parameter.type
      }
      // The narrowing below applies only to a method with a single kept parameter, and only when
      // the setting is on.
      if (parameterList.size == 1 && SettingsProvider.getProfile().useXmlParameterTypeAsParameterTypeIfExtends) {
        // If the declared type is a type parameter (like xx<T>), use its first super type.
        val typeElement = parameterList[0].typeElement
        var declaredAsTypeParameter = false
        if (typeElement != null) {
          val element = typeElement.innermostComponentReferenceElement
          if (element != null) {
            val resolve = element.resolve()
            if (resolve != null && resolve is PsiTypeParameter) {
              declaredAsTypeParameter = true
            }
          }
        }
        if (declaredAsTypeParameter) {
          val superTypes = paramType.superTypes
          if (superTypes.isNotEmpty()) {
            paramType = superTypes[0]
          }
        }
        // Use the class from the XML parameterType attribute when it extends the parameter's class.
        val qualifiedName = methodPair.first.qualifiedName
        if (qualifiedName != null) {
          val resultBean = XmlMapperUtil.findReferences(methodPair.second, project, qualifiedName).results
          if (resultBean.isNotEmpty()) {
            val tag = resultBean.first()
            val xmlTag = XmlMapperUtil.findTag(tag, false)
            if (xmlTag != null) {
              val parameterTypeAttribute = xmlTag.getAttributeValue("parameterType")
              if (StringUtils.isNotBlank(parameterTypeAttribute)) {
                val realType = JavaPsiFacade.getInstance(project).findClass(parameterTypeAttribute!!, SearchScopes.getSearchScope(methodPair.second))
                // check the parameterType class is a subclass of the parameter's class.
                if (realType != null && paramType is PsiClassReferenceType) {
                  val realS = (paramType as PsiClassReferenceType).resolve()
                  if (realS != null && realType.isInheritor(realS, true)) {
                    // The XML parameterType class replaces the parameter type only if it is a
                    // proper subclass of it.
                    paramType = PsiTypesUtil.getClassType(realType)
                  }
                }
              }
            }
          }
        }
      }
      if (paramName != null) {
        hasRealName = true
        result.add(MapperParam(paramName, paramType, parameter))
      } else {
        val impParamName = parameter.name
        // @Param not declared
        if (moreThanOnParam && parameterList.size > 1) {
          result.add(MapperParam(impParamName, paramType, parameter))
        } else if (parameterList.size == 1) {
          if (paramType is PsiPrimitiveType) {
            // A single primitive or supported simple type is reachable as _parameter. It is also
            // reachable by its source name, but not as an OGNL path.
            result.add(MapperParam("_parameter", paramType, parameter, ParamStyle._PARAMETERS))
            result.add(MapperParam(impParamName, paramType, parameter, ParamStyle.COMMON_NO_OGNL))
          } else if (JavaTypes.supportedTypes.contains(paramType.canonicalText)) {
            result.add(MapperParam("_parameter", paramType, parameter, ParamStyle._PARAMETERS))
            result.add(MapperParam(impParamName, paramType, parameter, ParamStyle.COMMON_NO_OGNL))
          } else if (paramType is PsiArrayType) {
            result.add(MapperParam("array", paramType, parameter))
          } else {
            val psiClass = PsiTypesUtil.getPsiClass(paramType)
            if (psiClass != null) {
              // An enum also falls through to the non-collection branch below. It therefore gets
              // _parameter and bean properties as well.
              if (psiClass.isEnum) {
                result.add(MapperParam(impParamName, paramType, parameter, ParamStyle.COMMON_NO_OGNL))
              }
              if (ClassResolver.isSubclassOf(psiClass,
                  JavaPsiFacade.getInstance(project).findClass("java.util.Collection", GlobalSearchScope.allScope(project)))) {
                if (SettingsProvider.getProfile().ognlSingleParamAnyName) {
                  result.add(MapperParam(impParamName, paramType, parameter, ParamStyle.COMMON_NO_OGNL))
                }
                // Every Collection is offered as "collection". Lists are also offered as "list".
                result.add(MapperParam("collection", paramType, parameter))
                if (ClassResolver.isSubclassOf(psiClass,
                    JavaPsiFacade.getInstance(project).findClass("java.util.List", GlobalSearchScope.allScope(project)))) {
                  result.add(MapperParam("list", paramType, parameter))
                }
              } else {
                result.add(MapperParam("_parameter", paramType, parameter, ParamStyle._PARAMETERS))
                val fieldParams = collectBeanProperties(psiClass, paramType)
                result.addAll(fieldParams)
              }
            }
          }
        }
      }

      val index = i + 1
      val indexParamName = "param$index"
      indexParamList.add(MapperParam(indexParamName, paramType, parameter, ParamStyle.PARAM_INDEX))
    }
    // paramN names exist only when some parameter is named or there are at least two parameters.
    if (hasRealName || indexParamList.size > 1) {
      result.addAll(indexParamList)
    }
    if (result.size > 0) {
      // A single unnamed parameter gets the Map _parameter only when it is a collection or array.
      // With no parameters, the result is empty and no Map is added.
      if (!hasRealName && parameterList.size <= 1) {
        // a single unnamed param only gets a Map _parameter when it is a collection or array.
        val collectionKeyword = result.filter { it.name == "collection" || it.name == "array" }
        if (collectionKeyword.size <= 0) {
          return result
        }
      }
      val mapPsi = JavaPsiFacade.getInstance(project).findClass("java.util.Map", GlobalSearchScope.allScope(project))
      if (mapPsi != null) {
        val mapType = PsiTypesUtil.getClassType(mapPsi)
        // In every other case _parameter is also offered typed as java.util.Map.
        result.add(MapperParam("_parameter", mapType, mapPsi, ParamStyle._PARAMETERS))
      }
    }
    return result
  }

  /**
   * Collects bean property getters and the remaining fields from a psi class
   * for OGNL parameter resolution.
   */
  fun collectBeanProperties(psiClass: PsiClass, psiClassType: PsiType): List<MapperParam> {
    val loopOgnlProperty = ArrayList<MapperParam>()

    val propertySet = LinkedHashSet<String>()

    val readableProperties = PropertyUtilBase.getReadableProperties(psiClass, true)
    for (propertyName in readableProperties) {
      val getter = PropertyUtilBase.findPropertyGetter(psiClass, propertyName, false, true)
      if (getter != null) {
        val returnType = getter.returnType
        // The name is recorded even when the getter has no return type. A field of the same name
        // is then still not offered.
        propertySet.add(propertyName)
        if (returnType != null) {
          val project = psiClass.project
          val substituted = substituteMemberType(getter, psiClass, psiClassType, project, returnType)
          loopOgnlProperty.add(MapperParam(propertyName, substituted.first, getter))
        }
      }
    }

    // The recorded getter names are passed on so that fields already covered by a getter are not
    // listed twice.
    val innerFields = FieldCollector.collectFieldsFromHierarchy(psiClass, propertySet)
    // Resolve generic field types the same way as getter return types above
    innerFields.forEach { field ->
      val fieldType = field.name
      val project = psiClass.project
      val substituted = substituteMemberType(field, psiClass, psiClassType, project, field.type)
      loopOgnlProperty.add(MapperParam(fieldType, substituted.first, field))
    }
    return loopOgnlProperty
  }
}
