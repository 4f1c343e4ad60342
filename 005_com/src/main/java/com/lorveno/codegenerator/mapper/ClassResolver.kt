/*
 * Works out, from IntelliJ PSI, how a MyBatis mapper interface relates to its SQL and entities. It
 * turns method parameters into the names and column types a statement may reference, finds the
 * entity class a mapper works on, and decides which fields of a class count as persistent columns.
 * Most paths pass fields through isColumnField and getBoxedTypeName before mapping Java types to
 * column or JDBC types. findMapperInfo tries its sources in a fixed order: mapper XML, then a
 * save-like method, then the generic argument of a MyBatis-Plus or common-mapper base interface.
 * Parameter names come from @Param, either resolved as annotation values or scanned out of the
 * parameter's source text; hasMapParamRef is the only member that caches, per method, through
 * CachedValuesManager.
 */
package com.lorveno.codegenerator.mapper

import com.lorveno.codegenerator.annotation.AnnotationRegistry
import com.lorveno.codegenerator.dom.model.Mapper
import com.lorveno.codegenerator.join.JoinContext
import com.lorveno.codegenerator.method.params.MethodParam
import com.lorveno.codegenerator.methodinfo.InterfaceMethodResult
import com.lorveno.codegenerator.methodinfo.MethodSaveInfo
import com.lorveno.codegenerator.model.column.ColumnInfo
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.lorveno.codegenerator.target.MapperType
import com.lorveno.codegenerator.target.PropertyTarget
import com.lorveno.codegenerator.types.ConfigLoader
import com.lorveno.codegenerator.types.JavaTypeRegistry
import com.lorveno.codegenerator.types.database.column.ColumnTypeMapper
import com.lorveno.codegenerator.view.assign.ConnectionTypeLookup
import com.lorveno.codegenerator.view.PsiClassUtil
import com.google.common.collect.Lists
import com.google.common.collect.Sets
import com.intellij.codeInsight.AnnotationUtil
import com.intellij.openapi.components.ServiceManager
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiAnnotationMemberValue
import com.intellij.psi.PsiAnonymousClass
import com.intellij.psi.PsiArrayInitializerMemberValue
import com.intellij.psi.PsiArrayType
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.PsiMethod
import com.lorveno.codegenerator.jdbc.JdbcTypeMapper
import com.intellij.psi.PsiModifierList
import com.intellij.psi.PsiParameter
import com.intellij.psi.PsiPrimitiveType
import com.intellij.psi.PsiReferenceExpression
import com.intellij.psi.PsiSubstitutor
import com.intellij.psi.PsiType
import com.intellij.psi.impl.compiled.ClsFieldImpl
import com.intellij.psi.impl.source.PsiClassReferenceType
import com.intellij.psi.impl.source.PsiFieldImpl
import com.intellij.psi.impl.source.tree.java.PsiLiteralExpressionImpl
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.searches.ClassInheritorsSearch
import com.intellij.psi.util.CachedValue
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.InheritanceUtil
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.PsiTypesUtil
import com.intellij.psi.util.TypeConversionUtil
import org.apache.commons.lang3.StringUtils
import org.jetbrains.uast.UElement
import org.jetbrains.uast.UastContext
import java.nio.file.Paths
import java.util.Comparator

/**
 * Helpers for resolving MyBatis mapper classes, methods, parameters and entity fields.
 */
object ClassResolver {

    /**
     * Returns the exact text extractParamName searches for in a parameter's source, so callers can
     * match the same marker.
     */
    fun getParamPrefix(): String {
        return PARAM_PREFIX
    }

    fun getBaseMapperName(): String {
        return BASE_MAPPER_NAME
    }

    /**
     * Hands out the SIMPLE_TYPES set itself rather than a copy, so anything a caller adds is seen
     * by every later caller.
     */
    fun getSimpleTypes(): HashSet<String> {
        return SIMPLE_TYPES
    }

    /**
     * Keeps the order of ClassMemberFinder.findFields and drops fields that fail isColumnField;
     * getAllFieldNames applies the same filter to pc.allFields instead.
     */
    fun getPersistentFieldNames(pc: PsiClass): List<String> {
        val lst = ArrayList<String>()
        for (field in ClassMemberFinder.findFields(pc)) {
            if (isColumnField(field)) {
                lst.add(field.name)
            }
        }
        return lst
    }

    /**
     * Same filter as getPersistentFieldNames, but yields the PsiField objects so callers can read
     * each field's type.
     */
    fun getPersistentFields(pc: PsiClass): List<PsiField> {
        val lst = ArrayList<PsiField>()
        for (field in ClassMemberFinder.findFields(pc)) {
            if (isColumnField(field)) {
                lst.add(field)
            }
        }
        return lst
    }

    /**
     * Converts through the project's UastContext service, keeping parents; the result is null when
     * the element has no UAST form.
     */
    fun convertToUElement(element: PsiElement): UElement? {
        val uastContext = ServiceManager.getService(element.project, UastContext::class.java)
        return uastContext.convertElementWithParent(element, UElement::class.java)
    }

    fun  getParamNameList(method: PsiMethod): List<String> {
        val ans = ArrayList<String>()
        val parameters = method.parameterList.parameters
        for (p in parameters) {
            val name = getParamAnnotationValue(p)

            val typeAsString = p.type.canonicalText
            val typeName = typeAsString

            // Arrays and Collection subtypes contribute nothing on this path.
            if (!analyzeCollectionType(p.type, method.project).isMultiValue) {
                // simple type
                if (ConfigLoader.load(ConnectionTypeLookup.getDatabaseType(method.project)).typeChecker.isSimpleType(p)) {
                    if (name == null) {
                        // if there's only one parameter and it's not annotated, just add the name
                        if (parameters.size == 1 && p.name != null) {
                            ans.add(p.name!!)
                            break
                        }
                    } else {
                        ans.add(name)
                    }
                } else {
                    // handle pojo
                    val pc = PsiTypesUtil.getPsiClass(p.type)
                    if (pc != null) {
                        val list = getPersistentFieldNames(pc)
                        if (name == null) {
                            // Example: with parameter User having column fields id and name, an
                            // unannotated parameter adds "id" and "name", while @Param("u") adds
                            // "u.id" and "u.name".
                            ans.addAll(list)
                        } else {
                            // if it's annotated, prefix with the name
                            for (t in list) {
                                ans.add(name + "." + t)
                            }
                        }
                    }
                }
            }
        }
        return ans
    }


    /**
     * Follows the same walk and rules as getParamNameList, but pairs each name with a column type,
     * found by boxing the Java type and passing it to ColumnTypeMapper.toColumnType.
     */
    fun getParamColumns(method: PsiMethod): List<ParamInfo> {
        val ans = Lists.newArrayList<ParamInfo>()
        val parameters = method.parameterList.parameters
        for (p in parameters) {
            val name = getParamAnnotationValue(p)

            val typeAsString = p.type.canonicalText
            // Boxing first makes int and java.lang.Integer map to the same column type.
            val typeName = getBoxedTypeName(typeAsString)

            if (!analyzeCollectionType(p.type, method.project).isMultiValue) {
                // simple type
                if (ConfigLoader.load(ConnectionTypeLookup.getDatabaseType(method.project)).typeChecker.isSimpleType(p)) {
                    if (name == null) {
                        // if there's only one parameter and it's not annotated, just add the name
                        if (parameters.size == 1 && p.name != null) {
                            val typeStr = ColumnTypeMapper.toColumnType(typeName)
                            ans.add(ParamInfo(p.name!!, typeStr))
                            break
                        }
                    } else {
                        val typeStr = ColumnTypeMapper.toColumnType(typeName)
                        ans.add(ParamInfo(name, typeStr))
                    }
                } else {
                    // handle pojo
                    val pc = PsiTypesUtil.getPsiClass(p.type)
                    if (pc != null) {
                        // getFieldNameTypePairs already boxes and maps each field type, so the
                        // annotated branch only rewrites the name.
                        val list = getFieldNameTypePairs(pc)
                        if (name == null) {
                            ans.addAll(list)
                        } else {
                            // if it's annotated, prefix with the name
                            for (t in list) {
                                ans.add(ParamInfo(name + "." + t.name, t.type))
                            }
                        }
                    }
                }
            }
        }
        return ans
    }

    fun getParamAnnotationValue(param: PsiParameter?): String? {
        val annos = listOf("org.apache.ibatis.annotations.Param")
        val anno = AnnotationUtil.findAnnotation(param, *annos.toTypedArray())
        if (anno != null) {
            // A null attribute name reads the default "value" attribute.
            val element = anno.findAttributeValue(null)
            // innerText is the literal's text without its quotes.
            if (element != null && element is PsiLiteralExpressionImpl) {
                return element.innerText
            } else if (element is PsiReferenceExpression) {
                val ref = element.reference ?: return null
                val resolve = ref.resolve()
                // A source constant counts only with a literal initializer: @Param(NAME) with NAME
                // = "id" yields "id".
                if (resolve is PsiFieldImpl) {
                    val initializer = resolve.initializer
                    if (initializer != null && initializer is PsiLiteralExpressionImpl) {
                        // now only support PsiLiteralExpression
                        return initializer.innerText
                    }
                } else if (resolve is ClsFieldImpl) {
                    // from binary such as jar file
                    val initializer = resolve.initializer
                    // For a field read from a compiled class, the literal's constant value is
                    // used, and only when it is a String.
                    if (initializer != null && initializer is PsiLiteralExpression) {
                        val value = initializer.value
                        if (value is String) {
                            return value
                        }
                    }
                }
            } else if (element is PsiLiteralExpression) {
                val value = element.value
                if (value is String) {
                    return value
                }
            }
        }
        return null
    }

    fun getParamAnnotationLiteral(param: PsiParameter?): PsiLiteralExpressionImpl? {
        val annos = listOf("org.apache.ibatis.annotations.Param")
        val anno = AnnotationUtil.findAnnotation(param, *annos.toTypedArray())
        if (anno != null) {
            val element = anno.findAttributeValue(null)
            if (element != null && element is PsiLiteralExpressionImpl) {
                val innerText = element.innerText
                if (innerText != null) {
                    return element
                }
            }
        }
        return null
    }

    // java.util.List<Long> -> Long
    fun getGenericArgClass(pt: PsiType, project: Project): PsiClass? {

        // An array resolves through its component type, so Long[] gives Long; a primitive array
        // gives null because primitives have no class.
        if (pt is PsiArrayType) {
            return PsiTypesUtil.getPsiClass(pt.componentType)
        }

        // Otherwise the text between the first '<' and the first '>' is looked up as a fully
        // qualified class. Only a single, non-nested argument resolves: Map<String,Long> extracts
        // "java.lang.String,java.lang.Long", which names no class, so the result is null.
        val fullClassName = pt.canonicalText
        val firstBracketIndex = fullClassName.indexOf("<")
        val secondBracketIndex = fullClassName.indexOf(">")
        if (firstBracketIndex != -1 && secondBracketIndex != -1 && secondBracketIndex > firstBracketIndex) {
            val genericArgClassName = fullClassName.substring(firstBracketIndex + 1, secondBracketIndex)
            if (genericArgClassName.length > 0) {
                val cNameClass = JavaPsiFacade.getInstance(project).findClass(genericArgClassName, GlobalSearchScope.allScope(project))
                if (cNameClass != null) {
                    return cNameClass
                }
            }
        }
        return null
    }

    fun buildParamDeclaration(params: List<MethodParam>): String {
        var ans = ""
        for (i in 0 until params.size) {
            val param = params[i]
            val paramName = param.paramName
            if (paramName != null) {
                ans += "@Param(\"" + paramName + "\")" + param.type + " " + param.name
            } else {
                ans += param.type + " " + param.name
            }
            if (i != params.size - 1) {
                ans += ","
            }
        }
        return ans
    }


    /**
     * Pairs each column field name, in ClassMemberFinder order, with the column type of its boxed
     * Java type; int age becomes ("age", toColumnType("java.lang.Integer")).
     */
    fun getFieldNameTypePairs(pc: PsiClass): List<ParamInfo> {
        val list = ArrayList<ParamInfo>()
        for (field in ClassMemberFinder.findFields(pc)) {
            if (isColumnField(field)) {
                val typeName = getBoxedTypeName(field.type.canonicalText)
                val name = field.name
                list.add(ParamInfo(name, ColumnTypeMapper.toColumnType(typeName)))
            }
        }
        return list
    }

    /**
     * Climbs from the class's file one directory per segment of its qualified name, which lands on
     * the source root. Example: com.a.User in /src/com/a/User.java has three segments: the file,
     * then a, then com, then src. The class must have a qualified name and a backing file.
     */
    fun getSourceRootPath(pc: PsiClass): String {
        val canonicalName = pc.qualifiedName!!
        val packageSplit = canonicalName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var vf = pc.containingFile.virtualFile
        for (i in packageSplit.indices) {
            vf = vf.parent
        }
        return vf.path
    }

    /**
     * Relativizes path against rootPath and turns either separator into dots: root "/src" and path
     * "/src/com/a" give "com.a", and equal paths give an empty string.
     */
    fun toRelativePackage(path: String, rootPath: String): String {
        val rootDir = Paths.get(rootPath)
        val target = Paths.get(path)
        val relativize = rootDir.relativize(target)
        // path separators of either platform become package dots
        return relativize.toString().replace("\\", ".").replace("/", ".")
    }

    /**
     * Collects every save-like candidate and keeps the one with the shortest method name, so
     * insert (6 characters) beats insertSelective; with no candidates the result is null.
     */
    fun findSaveMethod(pc: PsiClass): MethodSaveInfo? {
        val ans = ArrayList<MethodSaveInfo>()
        collectSaveMethods(pc, ans)
        if (ans.size == 0) {
            return null
        }
        // more than one candidate: pick the minimum
        return ans.stream().min(Comparator.comparingInt<MethodSaveInfo> { it.method.name.length }).get()
    }

    /**
     * Scans pc.allMethods, so inherited methods count. A method is kept only when its lower-cased
     * name starts with insert, save, add or create, it takes exactly one parameter, and that
     * parameter's type resolves to an entity class.
     */
    private fun collectSaveMethods(pc: PsiClass, ans: ArrayList<MethodSaveInfo> /*out*/) {
        val allMethods = pc.allMethods
        for (method in allMethods) {
            val name = method.name
            val lowerCaseName = name.lowercase()
            // only save-like methods
            if (!lowerCaseName.startsWith("insert") && !lowerCaseName.startsWith("save") && !lowerCaseName.startsWith("add") && !lowerCaseName.startsWith("create")) {
                continue
            }
            if (method.parameterList.parameters.size != 1) {
                // too much params
                continue
            }
            val parameter = method.parameterList.parameters[0]
            var ofType = parameter.type

            // support generics
            val containingClass = method.containingClass
            if (containingClass == null || containingClass.qualifiedName == null) {
                continue
            }
            // set the extend class...
            if (containingClass.qualifiedName != pc.qualifiedName) {
                val substitutor = TypeConversionUtil.getClassSubstitutor(containingClass, pc, PsiSubstitutor.EMPTY)
                if (substitutor != null) {
                    ofType = substitutor.substitute(parameter.type)!!
                }
            }

            val psiClass = PsiTypesUtil.getPsiClass(ofType)
            if (!isEntityClass(psiClass)) {
                // mayne not a valid class
                continue
            }
            // Records the declaring class as well, so findMapperInfo can tell a MyBatis-Plus base
            // mapper from a common mapper.
            ans.add(MethodSaveInfo(method, psiClass!!, containingClass))
        }
    }

    /**
     * An entity here is a named class outside java.* with at least one column field among all
     * fields, inherited ones included; java.lang.String is excluded by its prefix even though it
     * has fields.
     */
    fun isEntityClass(pc: PsiClass?): Boolean {
        if (pc != null) {
            val qualifiedName = pc!!.qualifiedName ?: return false
            if (qualifiedName.startsWith("java.")) {
                return false
            }
            val allFields = pc!!.allFields
            for (f in allFields) {
                if (isColumnField(f)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Decides whether the element sits in a mapper method. It returns an empty result outside a
     * method, outside an interface, or in a default or static method. A statement annotation from
     * AnnotationRegistry.MAPPER_ANNOTATIONS gives (true, true, method). Otherwise, mapper XML
     * found for the interface by MapperFieldFinder gives (true, false, method); the second flag is
     * true only in the annotation case.
     */
    fun getMapperMethodInfo(ele: PsiElement): PageMethodInfo {
        val method = PsiTreeUtil.getParentOfType(ele, PsiMethod::class.java) ?: return PageMethodInfo()
        // The class is looked up from the method, so it is the class that directly declares the
        // method.
        val pc = PsiTreeUtil.getParentOfType(method, PsiClass::class.java)
        if (pc == null || !pc!!.isInterface) {
            return PageMethodInfo()
        }
        val methodModifierList = method.modifierList
        if (methodModifierList.hasModifierProperty("default") || methodModifierList.hasModifierProperty("static")) {
            return PageMethodInfo()
        }
        var annotations = methodModifierList.applicableAnnotations
        if (annotations != null && annotations.size > 0) {
            for (a in annotations) {
                // The first matching annotation returns at once and skips the XML lookup.
                if (AnnotationRegistry.MAPPER_ANNOTATIONS.contains(a!!.qualifiedName)) {
                    // include contains the annotation...
                    return PageMethodInfo(true, true, method)
                }
            }
        }
        val qualifiedName = pc!!.qualifiedName ?: return PageMethodInfo()
        val mapperElements = MapperFieldFinder.findMappers(ele, ele.project, qualifiedName)
        if (mapperElements.isEmpty()) {
            return PageMethodInfo()
        }
        return PageMethodInfo(true, false, method)
    }

    fun findMapperInfo(pc: PsiClass, mappers0: Collection<Mapper> = ArrayList()): PropertyTarget? {

        // The default empty collection makes the method look mappers up itself, which requires pc
        // to have a qualified name.
        val mappers = if (mappers0.size == 0) MapperFieldFinder.findMappers(pc, pc.project, pc.qualifiedName!!)!! else mappers0

        // first find the mapper xml file.
        val tableNameFromXmlFile = CdataHelper.findPropertyTarget(mappers)
        if (tableNameFromXmlFile != null) {
            return tableNameFromXmlFile
        }

        // then using mybatis-plus entity, save(entity) like method, class T of BaseMapper<T>,
        val info = findSaveMethod(pc)
        if (info != null) {
            val entityClass = info.entityClass
            val propertyTarget = PropertyTarget()
            propertyTarget.psiClass = entityClass
            // The type starts as FROMMETHOD and is upgraded when the save method's declaring class
            // is a MyBatis-Plus base mapper or a common-mapper insert interface.
            propertyTarget.mapperType = MapperType.FROMMETHOD
            propertyTarget.saveMethodInfo = info

            val baseMapperPc = info.baseMapperClass
            if (baseMapperPc != null) {
                if (MybatisPsiUtil.isMybatisPlusBaseMapper(baseMapperPc)) {
                    propertyTarget.mapperType = MapperType.MYBATISPLUS
                } else if (MybatisPsiUtil.isInsertMapper(baseMapperPc)) { // tkmapper
                    propertyTarget.mapperType = MapperType.COMMONMAPPER
                }
            }
            return propertyTarget
        }
        // interface MapperInterface extends BaseMapper<DO>
        val inheritedPc = MybatisPsiUtil.findMapperEntityClass(pc)
        if (inheritedPc != null) {
            val propertyTarget = PropertyTarget()
            propertyTarget.psiClass = inheritedPc
            propertyTarget.mapperType = MapperType.MYBATISPLUS
            return propertyTarget
        }
        // interface MapperInterface extends tk.mybatis.mapper.common.BaseMapper<Entity>
        val commonMapperPc = MybatisPsiUtil.findTkMapperEntityClass(pc)
        if (commonMapperPc != null) {
            val propertyTarget = PropertyTarget()
            propertyTarget.psiClass = commonMapperPc
            propertyTarget.mapperType = MapperType.COMMONMAPPER
            return propertyTarget
        }
        return null
    }

    /**
     * True only for elements in Java files whose nearest enclosing class is an interface; elements
     * in any other kind of file give false.
     */
    fun isInMapperInterface(ele: PsiElement): Boolean {
        val containingFile = ele.containingFile ?: return false
        if (!(containingFile is PsiJavaFile)) {
            return false
        }

        val cls = PsiTreeUtil.getParentOfType(ele, PsiClass::class.java)
        return cls != null && cls!!.isInterface
    }

    /**
     * Stricter than isInMapperInterface. It also returns the enclosing method and rejects classes
     * outside any module, annotation types and anonymous classes. The method comes from the PSI
     * parents, while the class comes from PsiClassUtil.findContainingClass.
     */
    fun resolveInterfaceMethod(ele: PsiElement?): InterfaceMethodResult {
        if (ele == null) {
            return InterfaceMethodResult(false)
        }

        val method = PsiTreeUtil.getParentOfType(ele, PsiMethod::class.java) ?: return InterfaceMethodResult(false)
        val pc = PsiClassUtil.findContainingClass(ele)
        if (pc == null || ModuleUtilCore.findModuleForPsiElement(pc) == null) {
            return InterfaceMethodResult(false)
        }

        if (pc.isAnnotationType) {
            return InterfaceMethodResult(false)
        }
        // anonymous class
        if (pc is PsiAnonymousClass) {
            return InterfaceMethodResult(false)
        }

        if (!pc.isInterface) {
            return InterfaceMethodResult(false)
        }
        return InterfaceMethodResult(true, method)

    }


    fun buildColumnInfos(lst: List<PsiField>): List<ColumnInfo> {
        val ans = ArrayList<ColumnInfo>()
        for (field in lst) {
            val columnInfo = ColumnInfo()
            columnInfo.fieldName = field.name
            val javaType = getBoxedTypeName(field.type.canonicalText)
            columnInfo.fieldType = javaType
            columnInfo.psiField = field
            val docComment = field.docComment
            if (docComment != null && !StringUtils.isBlank(docComment.text)) {
                columnInfo.comment = stripComment(docComment.text)
            } else {
                // findChildOfType searches only the field's own PSI subtree, so a comment counts
                // only when the tree places it inside the field.
                val psiComment = PsiTreeUtil.findChildOfType(field, PsiComment::class.java)
                if (psiComment != null) {
                    columnInfo.comment = stripComment(psiComment.text)
                } else {
                    columnInfo.comment = field.name
                }
            }
            ans.add(columnInfo)
        }
        return ans
    }

    fun isColumnField(field: PsiField): Boolean {
        val annotations = field.modifierList?.annotations
        if (annotations != null) {
            for (anno in annotations) {
                if (anno.qualifiedName == "javax.persistence.Transient") {
                    return false
                }
                if (anno.qualifiedName == "com.baomidou.mybatisplus.annotation.TableField") {
                    val attr = (AnnotationUtil.findDeclaredAttribute(anno, "exist")?.value as? PsiLiteralExpression)?.value as? Boolean
                    if (attr != null && !attr) {
                        return false
                    }
                }
            }
        }
        return !(field.hasModifierProperty("static") || field.hasModifierProperty("transient"))
    }

    /**
     * Applies only the modifier test of isColumnField, ignoring annotations.
     */
    fun isPlainField(field: PsiField): Boolean {
        return !(field.hasModifierProperty("static") || field.hasModifierProperty("transient"))
    }


    /**
     * Reads pc.allFields, which includes inherited fields, rather than
     * ClassMemberFinder.findFields.
     */
    fun getAllFieldNames(pc: PsiClass): List<String> {
        val ans = ArrayList<String>()
        val allFields = pc.allFields
        for (field in allFields) {
            if (isColumnField(field)) {
                ans.add(field.name)
            }
        }
        return ans
    }

    /**
     * Resolves className in all scope and returns the first public method, in allMethods order,
     * whose getter name converts to propertyName; an unknown class gives null.
     */
    fun findPropertyGetter(element: PsiElement, className: String, propertyName: String): PsiMethod? {
        val property = JavaPsiFacade.getInstance(element.project).findClass(className, GlobalSearchScope.allScope(element.project))
        if (property == null) {
            return null
        }
        val allMethods = property.allMethods
        for (method in allMethods) {
            if (method.hasModifierProperty("public") && NameConverter.isGetterName(method.name) && NameConverter.toPropertyName(method.name) == propertyName) {
                return method
            }
        }
        return null
    }

    /**
     * Returns the first column field with exactly this name among all fields of the resolved
     * class; a field failing isColumnField is not returned even when the name matches.
     */
    fun findColumnField(element: PsiElement, className: String, fieldName: String): PsiField? {
        val property = JavaPsiFacade.getInstance(element.project).findClass(className, GlobalSearchScope.allScope(element.project))
        if (property == null) {
            return null
        }
        val allFields = property.allFields
        for (f in allFields) {
            if (isColumnField(f) && f.name == fieldName) {
                return f
            }
        }
        return null
    }

    /**
     * Get field name to type mapping for a class.
     * Uses boxed types for primitives.
     */
    fun getFieldTypeMap(pc: PsiClass): Map<String, String> {
        // When a field hides an inherited one of the same name, the map keeps whichever allFields
        // yields last.
        val ans = HashMap<String, String>()
        val allFields = pc.allFields
        for (field in allFields) {
            if (isColumnField(field)) {
                val typeName = getBoxedTypeName(field.type.canonicalText)
                ans[field.name] = typeName
            }
        }
        return ans
    }

    /**
     * Get field name to canonical type mapping for a class.
     * Keeps generics intact, no boxing.
     */
    fun getFieldCanonicalTypes(pc: PsiClass): Map<String, String> {
        val ans = HashMap<String, String>()
        val allFields = pc.allFields
        for (field in allFields) {
            if (isColumnField(field)) {
                ans[field.name] = field.type.canonicalText
            }
        }
        return ans
    }

    /**
     * Rewrites a primitive name to its wrapper's class name and returns any other name unchanged:
     * "int" becomes "java.lang.Integer", and "java.lang.String" stays as is.
     */
    fun getBoxedTypeName(typeName: String): String {
        return PRIMITIVE_WRAPPERS[typeName] ?: typeName
    }

    /**
     * True exactly when getBoxedTypeName would rewrite the name.
     */
    fun isPrimitiveName(typeName: String): Boolean {
        return PRIMITIVE_WRAPPERS.containsKey(typeName)
    }

    /**
     * Searches in the scope SearchScopes derives from the element. When the profile's
     * checkMappingIsJavaInterface setting is on, a class that is found but is not an interface
     * counts as not found.
     */
    fun findInterfaceClass(element: PsiElement, fullClassName: String): PsiClass? {
        val scope = SearchScopes.getSearchScope(element)
        val resultClass = JavaPsiFacade.getInstance(element.project).findClass(fullClassName, scope)
        return if (resultClass == null) {
            null
        } else if (SettingsProvider.getProfile().checkMappingIsJavaInterface) {
            if (resultClass.isInterface) {
                resultClass
            } else {
                null
            }
        } else {
            resultClass
        }
    }

    /**
     * Same lookup as findInterfaceClass, without the interface check.
     */
    fun findClassInScope(element: PsiElement, fullClassName: String): PsiClass? {
        return JavaPsiFacade.getInstance(element.project).findClass(fullClassName, SearchScopes.getSearchScope(element))
    }

    /**
     * Extract the list of parameter names for a mybatis java method.
     * 1. the method parameter contains @Param annotation or not (annotation will produce prefix)
     * 2. the method parameter is array or collection or pojo?
     *
     * @param method method
     * @return list of parameter names
     */
    fun getParamNames(method: PsiMethod): List<String> {
        val ans = ArrayList<String>()
        val parameters = method.parameterList.parameters
        for (p in parameters) {
            // The name is scanned from the parameter's source text, so only a string literal
            // written directly in @Param is seen; constants are not followed.
            val name = extractParamName(p.text)
            val collectionTypeInfo = analyzeCollectionType(p.type, method.project)
            if (collectionTypeInfo.isMultiValue) {
                // A sole unannotated multi-value parameter gets MyBatis default names. A List adds
                // only "list" and stops, a Collection adds "collection", and an array adds
                // "array"; foo(Set<Long> ids) gives ["collection"].
                if (parameters.size == 1 && name == null) {
                    if (collectionTypeInfo.isList) {
                        ans.add("list")
                        break
                    }
                    if (collectionTypeInfo.isArray) {
                        ans.add("array")
                    }
                    if (collectionTypeInfo.isCollection) {
                        ans.add("collection")
                    }
                }
                // Annotated multi-value parameters add their @Param name; unannotated ones among
                // several parameters add nothing, and single-value parameters never appear.
                if (name != null) {
                    ans.add(name)
                }
            }
        }
        return ans
    }

    /** The properties a statement's `keyProperty` can name: the fields of its method's single parameter class. */
    fun getPropertyNames(method: PsiMethod): List<String> {
        // Passing the method's own class to getSingleParamClass leaves type parameters
        // unsubstituted; a method outside any class gives an empty list.
        val containingClass = method.containingClass ?: return emptyList()
        val pc = getSingleParamClass(Pair(containingClass, method)) ?: return emptyList()
        return getAllFieldNames(pc)
    }

    /** A name a foreach's item stands for in its body, with the JDBC type of its Java type (null when none maps). */
    class ForeachItem(val name: String, val jdbcType: String?)

    /**
     * The names a `<foreach collection item>` offers in its body: the item, typed by the element of
     * the method parameter it walks (by `@Param` or own name, or `list`/`collection`/`array` for a
     * sole parameter), and `item.field` for each persistent field of an entity element.
     */
    fun resolveForeachItems(method: PsiMethod, collection: String, item: String): List<ForeachItem> {
        val parameters = method.parameterList.parameters
        val parameter = parameters.firstOrNull { (getParamAnnotationValue(it) ?: it.name) == collection }
                ?: parameters.singleOrNull()?.takeIf { collection == "list" || collection == "collection" || collection == "array" }
        /**
         * The element class comes from getGenericArgClass, so List<User> gives User, while a Map,
         * raw type or missing parameter gives null and the item gets a null JDBC type.
         */
        val element = parameter?.let { getGenericArgClass(it.type, method.project) }
        val items = arrayListOf(ForeachItem(item, element?.qualifiedName?.let { JdbcTypeMapper.fromJavaType(it) }))
        /**
         * The item itself is always listed first; an entity element adds "item.field" per
         * persistent field, with the field's type passed to JdbcTypeMapper as written, without
         * boxing.
         */
        if (element != null && isEntityClass(element)) {
            for (field in getPersistentFields(element)) {
                items.add(ForeachItem(item + "." + field.name, JdbcTypeMapper.fromJavaType(field.type.canonicalText)))
            }
        }
        return items
    }

    /**
     * An array is multi-value and array. A subtype of java.util.Collection is multi-value and
     * collection, and also list when it subtypes java.util.List. Maps, other classes and
     * unresolvable types leave every flag false.
     */
    fun analyzeCollectionType(pt: PsiType, project: Project): CollectionTypeInfo {
        val ans = CollectionTypeInfo()
        if (pt is PsiArrayType) {
            ans.isMultiValue = true
            ans.isArray = true
            return ans
        }
        val pc = PsiTypesUtil.getPsiClass(pt) ?: return ans
        // When java.util.Collection cannot be resolved in the project, isSubclassOf returns false
        // and the type is treated as single-valued.
        if (isSubclassOf(pc, JavaPsiFacade.getInstance(project).findClass("java.util.Collection", GlobalSearchScope.allScope(project)))) {
            ans.isMultiValue = true
            ans.isCollection = true
            if (isSubclassOf(pc, JavaPsiFacade.getInstance(project).findClass("java.util.List", GlobalSearchScope.allScope(project)))) {
                ans.isList = true
            }
        }
        return ans
    }

    fun isSubclassOf(pc: PsiClass, potentialParent: PsiClass?): Boolean {
        // The result negates processSupers, so it is true when SuperClassProcessor stops the walk;
        // includeSelf is true, so pc itself is offered to the processor too.
        return if (potentialParent == null) false else !InheritanceUtil.processSupers(pc, true, SuperClassProcessor(potentialParent))
    }

    /**
     * Collect @Param columns from a class (will process the array of pojo).
     *
     * @param method   method
     * @param needFind need find param name
     * @param prefix   name prefix
     * @return List of <fieldName, typeName> (typeName will be converted to proper table field type.
     */
    fun collectParamColumns(method: PsiMethod, needFind: String, prefix: String): List<ParamInfo> {
        // Returns the columns reachable through the one parameter that needFind names, under the
        // given prefix. A basic element type gives a single entry named prefix, and a POJO element
        // gives "prefix.field" per column field; List<User> users with prefix "item" gives
        // "item.id", "item.name".
        val ans = ArrayList<ParamInfo>()
        val parameters = method.parameterList.parameters
        for (p in parameters) {
            // Holds every name this parameter can be referenced by; rebuilt for each parameter.
            val must = Sets.newHashSet<String>()
            val name = extractParamName(p.text)
            if (name != null) {
                must.add(name)
            }
            getBoxedTypeName(p.type.canonicalText)
            val collectionTypeInfo = analyzeCollectionType(p.type, method.project)
            if (collectionTypeInfo.isMultiValue) {
                // A sole unannotated multi-value parameter answers to the default names; a List
                // registers both "collection" and "list".
                if (parameters.size == 1 && name == null) {
                    if (collectionTypeInfo.isCollection) {
                        must.add("collection")
                    }
                    if (collectionTypeInfo.isList) {
                        must.add("list")
                    }
                    if (collectionTypeInfo.isArray) {
                        must.add("array")
                    }
                }
                // Parameters not named by needFind, and single-value parameters, contribute
                // nothing.
                if (must.contains(needFind)) {
                    val ofType = getGenericArgClass(p.type, method.project)
                    if (ofType != null) {
                        // An element type listed in JavaTypeRegistry.BASIC_TYPES maps to one
                        // column type; any other element class is expanded into its column fields.
                        if (JavaTypeRegistry.BASIC_TYPES.contains(ofType!!.qualifiedName) && ofType!!.qualifiedName != null) {
                            ans.add(ParamInfo(prefix, ColumnTypeMapper.toColumnType(ofType!!.qualifiedName!!)))
                        } else {
                            val fieldNameTypePairs = getFieldNameTypePairs(ofType)
                            for (field in fieldNameTypePairs) {
                                ans.add(ParamInfo(prefix + "." + field.name, field.type))
                            }
                        }
                    }
                }
            }
        }
        return ans
    }


    private fun extractParamName(str: String): String? {
        val index = str.indexOf(PARAM_PREFIX)
        if (index == -1) {
            return null
        }
        var i = index + PARAM_PREFIX.length
        var name = ""
        while (i < str.length && str[i] != '\"') {
            name += str[i]
            i++
        }
        return if (name.length > 0) name else null
    }

    /**
     * Find method by name in a PsiClass.
     */
    fun findMethodByName(pc: PsiClass, name: String): PsiMethod? {
        // Searches only methods declared in pc, not inherited ones, and with overloads returns the
        // first in declaration order.
        val methods = pc.methods
        var resultMethod: PsiMethod? = null
        for (method in methods) {
            if (method.name == name) {
                resultMethod = method
                break
            }
        }
        return resultMethod
    }

    /**
     * Get type name from PsiType.
     * Handles nested classes and generic types.
     */
    fun getTypeName(psiType: PsiType?): String? {
        if (psiType == null) {
            return null
        }

        if (psiType is PsiClassReferenceType) {
            // Without type arguments, a nested class gets '$' before its simple name:
            // com.a.Outer.Inner becomes com.a.Outer$Inner. Only the last dot is replaced.
            if (psiType.getParameterCount() == 0) {
                val psiClass = psiType.resolve()
                if (psiClass != null && psiClass.getParent() is PsiClass) {
                    val qualifiedName = psiClass.qualifiedName
                    if (qualifiedName != null) {
                        val lastIndexOf = qualifiedName.lastIndexOf(".")
                        if (lastIndexOf != -1) {
                            val packagePath = qualifiedName.substring(0, lastIndexOf)
                            val className = qualifiedName.substring(lastIndexOf + 1)
                            return packagePath + "$" + className
                        }
                        return qualifiedName
                    }
                }
                // Top-level or unresolved classes fall back to the canonical text.
                return psiType.canonicalText
            }

            // for java.util.List<java.lang.String>, will return java.lang.String,
            // doesn't support generic recursive like t:List<List<Integer>>
            if (psiType.getParameterCount() == 1) {
                val parameter = psiType.getParameters()[0]
                return parameter.canonicalText
            }

            // multi generic? Map<java.lang.String,java.lang.String>
            val psiClass = psiType.resolve()
            if (psiClass != null) {
                return psiClass.qualifiedName
            }
            return null
        }

        // Arrays of any depth reduce to their innermost component: int[][] gives "int".
        if (psiType is PsiArrayType) {
            val componentType = psiType.getDeepComponentType()
            return componentType.canonicalText
        }
        return psiType.canonicalText
    }

    fun getSimpleName(name: String): String {
        // With no dot, lastIndexOf is -1 and the whole string is returned.
        return name.substring(name.lastIndexOf(".") + 1)
    }

    fun stripComment(str0: String): String {
        var str = str0
        // strip comment
        if (str.startsWith("//")) {
            str = str.substring(2)
            return StringUtils.strip(str, " *\n\t")
        }
        if (str.startsWith("/*")) {
            str = str.substring(2)
        }
        if (str.endsWith("*/")) {
            str = str.substring(0, str.length - 2)
        }
        return StringUtils.strip(str, " *\n\t")
    }

    fun getTableName(pc: PsiClass): String {
        // Uses the table name MybatisPsiUtil reads from the class, falling back to the class's
        // simple name converted by ColumnListBuilder.toUnderscore.
        val mybatisTablename = MybatisPsiUtil.getTableName(pc)
        return mybatisTablename ?: ColumnListBuilder.toUnderscore(pc.name)
    }

    /**
     * Find annotation attribute by name.
     *
     * @param psiModifierList psi modifier list
     * @param qualifiedName   qualified annotation name
     * @param ignoreOther     also accept the attribute written without a name
     * @param attributeNames  attribute names
     * @return AnnotationAttrResult
     */
    fun findAnnotationAttr(psiModifierList: PsiModifierList?, qualifiedName: String,
                           ignoreOther: Boolean, vararg attributeNames: String): AnnotationAttrResult {
        // Only the first annotation with the given qualified name is examined; when none matches,
        // the default empty result is returned.
        if (psiModifierList != null && psiModifierList.annotations.size > 0) {
            for (annotation in psiModifierList.annotations) {
                if (annotation.qualifiedName == qualifiedName) {
                    return getAnnotationAttrValue(annotation, ignoreOther, *attributeNames)
                }
            }
        }
        return AnnotationAttrResult()
    }

    fun isJavaLangAvailable(project: Project): Boolean {
        // False whenever java.lang.Integer cannot be resolved in the project's full scope.
        return JavaPsiFacade.getInstance(project).findClass("java.lang.Integer", GlobalSearchScope.allScope(project)) != null
    }

    /**
     * Get annotation attribute value.
     *
     * @param annotation     annotation instance
     * @param ignoreOther    also accept the attribute written without a name
     * @param attributeNames attribute names
     * @return AnnotationAttrResult
     */
    fun getAnnotationAttrValue(annotation: PsiAnnotation,
                               ignoreOther: Boolean, vararg attributeNames: String): AnnotationAttrResult {
        // Walks attributes in written order and returns the first that qualifies. With
        // ignoreOther, an attribute written without a name qualifies; otherwise one whose name is
        // in attributeNames does. Only literal and array-initializer values count. The result
        // holds the elements (or the single value) and the trimmed source text, so
        // @Select({"a","b"}) yields two literals and the text {"a","b"}.
        for (attribute in annotation.parameterList.attributes) {
            val name = attribute.name
            if (ignoreOther && name == null) {
                if (attribute.value == null) {
                    continue
                }
                val valueList = arrayAttributeValues(attribute.value!!)
                if (attribute.value is PsiLiteralExpression) {
                    return AnnotationAttrResult(true, valueList, attribute.value!!.text.trim())
                }
                if (attribute.value is PsiArrayInitializerMemberValue) {
                    return AnnotationAttrResult(true, valueList, attribute.value!!.text.trim())
                }
            }
            for (attrName in attributeNames) {
                if (attrName == name) {
                    if (attribute.value == null) {
                        continue
                    }
                    val valueList = arrayAttributeValues(attribute.value!!)
                    if (attribute.value is PsiLiteralExpression) {
                        return AnnotationAttrResult(true, valueList, attribute.value!!.text.trim())
                    }
                    if (attribute.value is PsiArrayInitializerMemberValue) {
                        return AnnotationAttrResult(true, valueList, attribute.value!!.text.trim())
                    }
                }
            }
        }
        return AnnotationAttrResult()
    }

    fun hasMapParamRef(project: Project, method: PsiMethod): Boolean {
        // The value is cached per method under MAP_PARAM_REF_KEY and computed by
        // MethodCacheProvider; the non-null assertion relies on the provider always producing a
        // value.
        val manager = CachedValuesManager.getManager(project)
        return manager.getCachedValue(method, MAP_PARAM_REF_KEY,
                MethodCacheProvider(project, method), false)!!
    }

    fun getSingleParamClass(methodInfo: Pair<PsiClass, PsiMethod>): PsiClass? {

        // Only methods with exactly one parameter qualify; zero or several give null.
        val parameters = methodInfo.second.parameterList.parameters
        if (parameters.size != 1) {
            return null
        }
        val p = parameters[0]

        // Substitutes type parameters from the declaring class down to methodInfo.first, so
        // BaseMapper<User>.insert(T) seen from UserMapper gives User; the method must belong to a
        // class.
        val containingClass = methodInfo.second.containingClass!!
        var ofType = p.type
        // support generic types.
        val substitutor = TypeConversionUtil.getClassSubstitutor(containingClass, methodInfo.first, PsiSubstitutor.EMPTY)
        if (substitutor != null) {
            ofType = substitutor.substitute(p.type)!!
        }

        // An unannotated primitive parameter has no class and yields null.
        if (getParamAnnotationValue(p) == null && ofType is PsiPrimitiveType) {
            return null
        }

        return PsiTypesUtil.getPsiClass(ofType)
    }


    // mysql:com.mysql.cj.jdbc.Driver
    // mariadb:org.mariadb.jdbc.Driver
    fun findJdbcDriverClasses(project: Project): ArrayList<String?>? {
        // Collects the qualified names of every class deriving from java.sql.Driver in all scope,
        // libraries included; the contains check keeps each name once, in search order.
        val ans = Lists.newArrayList<String?>()
        val driverInterface = JavaPsiFacade.getInstance(project).findClass("java.sql.Driver", GlobalSearchScope.allScope(project))
        if (driverInterface != null) {
            val inheritors = ClassInheritorsSearch.search(driverInterface, GlobalSearchScope.allScope(project), true).findAll()
            for (inheritor in inheritors) {
                if (!ans.contains(inheritor.qualifiedName)) {
                    ans.add(inheritor.qualifiedName)
                }
            }
        }
        return ans
    }

    /**
     * Builds a MyBatis select fragment: the Base_Column_List include, the table, and a <where>
     * holding one <if> per condition. Each condition binds a '%value%' pattern and compares the
     * column with LIKE. For field name and column user_name, it binds namelikevalue and emits "and
     * user_name like #{namelikevalue}", which runs only when name is non-null.
     */
    fun buildJoinQuery(joinContext: JoinContext): String {
        val sb = StringBuilder()
        sb.append("select\n" +
                "        <include refid=\"Base_Column_List\"/>\n" +
                "        from " + joinContext.tableName +
                "\n" +
                "        <where>\n")
        joinContext.conditions.forEach {
            val newBindVar = it.fieldName + "likevalue"
            sb.append("""<if test="${it.fieldName} != null">
                <bind name="$newBindVar"
                      value="'%' + ${it.fieldName} + '%'"/>
                and ${it.columnName} like
                #{$newBindVar}
            </if>""")
        }
        sb.append("\n</where>")
        return sb.toString()
    }

    /**
     * An array initializer is flattened to its elements; any other value becomes a one-element
     * list.
     */
    private fun arrayAttributeValues(value: PsiAnnotationMemberValue): List<PsiAnnotationMemberValue> =
            if (value is PsiArrayInitializerMemberValue) value.initializers.toList() else listOf(value)

    private val PARAM_PREFIX = "@Param(\""
    private val BASE_MAPPER_NAME = "BaseMapper"
    /**
     * Key under which hasMapParamRef stores each method's cached answer.
     */
    private val MAP_PARAM_REF_KEY = Key<CachedValue<Boolean>>("mybatisMethodContainMapParametersRefKey")

    /**
     * Maps primitive names to the wrapper names reported by Class.name, for example
     * "java.lang.Integer"; getBoxedTypeName and isPrimitiveName read it.
     */
    private val PRIMITIVE_WRAPPERS = object : HashMap<String, String>() {
        init {
            put("int", java.lang.Integer::class.java.name)
            put("short", java.lang.Short::class.java.name)
            put("long", java.lang.Long::class.java.name)
            put("double", java.lang.Double::class.java.name)
            put("float", java.lang.Float::class.java.name)
            put("byte", java.lang.Byte::class.java.name)
            put("boolean", java.lang.Boolean::class.java.name)
            put("byte[]", java.lang.String::class.java.name)
        }
    }

    /**
     * Lists both wrapper and primitive names, plus String, Date, BigDecimal and java.time types;
     * it is exposed through getSimpleTypes.
     */
    private val SIMPLE_TYPES = object : HashSet<String>() {
        init {
            add(java.lang.Integer::class.java.name)
            add(java.lang.Short::class.java.name)
            add(java.lang.Long::class.java.name)
            add(java.lang.Double::class.java.name)
            add(java.lang.Float::class.java.name)
            add(java.lang.Byte::class.java.name)
            add(java.lang.Boolean::class.java.name)
            add(java.lang.String::class.java.name)

            add(java.util.Date::class.java.name)
            add(java.math.BigDecimal::class.java.name)

            add("java.time.LocalDate")
            add("java.time.LocalDateTime")
            add("java.time.LocalTime")

            // primitive
            add("int")
            add("short")
            add("long")
            add("double")
            add("float")
            add("byte")
        }
    }
}
