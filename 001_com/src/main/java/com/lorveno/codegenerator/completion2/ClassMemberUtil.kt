/*
 * Inspects IntelliJ PSI classes for bean-style members and annotations, building ordered lists of
 * writable and readable members and reading annotation attributes. getWritableMembers takes the
 * property names from getSetterPropertyNames and pairs each with the setter that
 * findSetterByProperty finds, then appends fields whose names no setter covered.
 * getReadableMembers follows the same path using the platform's getter lookup. The annotation
 * helpers build on hasAnnotation and findAnnotationOptional, and getStringValue reads the value
 * attribute as text. Every function sits in the companion object and no state is kept between
 * calls.
 */
package com.lorveno.codegenerator.completion2

import com.google.common.base.Optional
import com.intellij.codeInsight.AnnotationUtil
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiAnnotationMemberValue
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiModifierListOwner
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.PropertyUtilBase
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.ArrayUtil
import com.lorveno.codegenerator.d.AnnotationConstants
import org.apache.commons.lang.ArrayUtils
import org.apache.commons.lang.StringUtils

/**
 * The private constructor plus the throwing init block prevent instances, so everything is reached
 * through the companion object.
 */
class ClassMemberUtil private constructor() {

    init {
        throw UnsupportedOperationException()
    }

    companion object PsiHelper {

        /**
         * Null, annotation types, interfaces and enums give false; any other class, abstract ones
         * included, counts only while its PSI element is still valid.
         */
        fun isConcreteClass(pc: PsiClass?): Boolean {
            return if (pc == null || pc.isAnnotationType || pc.isInterface || pc.isEnum) {
                false
            } else pc.isValid
        }

        /**
         * Fields match on their own name and methods on the name BeanNames derives from the method
         * name. Because getWritableMembers lists setters before fields, a matching setter is
         * returned ahead of a field; when nothing matches, the result is absent.
         */
        fun findMemberByName(pc: PsiClass, name: String?): Optional<PsiMember> {
            val members = getWritableMembers(pc)
            val matches = ArrayList<PsiMember>()
            for (member in members) {
                val equals = when (member) {
                    is PsiField -> member.name == name
                    is PsiMethod -> BeanNames.toPropertyName(member.name) == name
                    else -> false
                }
                if (equals) {
                    matches.add(member)
                }
            }
            return com.google.common.base.Optional.fromNullable(if (matches.isNotEmpty()) matches[0] else null)
        }

        /**
         * With includeInherited, allMethods also walks supertypes, and methods declared in
         * java.lang.Object are skipped. The names go into a plain list with no de-duplication.
         */
        fun getSetterPropertyNames(pc: PsiClass, includeInherited: Boolean): Array<String> {
            val list = ArrayList<String>()
            val methods = if (includeInherited) {
                pc.allMethods
            } else {
                pc.methods
            }
            for (psiMethod in methods) {
                val containingClass = psiMethod.containingClass!!
                if ("java.lang.Object" == containingClass.qualifiedName) {
                    continue
                }
                if (isSetterMethod(psiMethod)) {
                    list.add(BeanNames.toPropertyName(psiMethod.name))
                }
            }
            return ArrayUtil.toStringArray(list)
        }


        /**
         * The true argument makes the search include the containing class's supertypes as well.
         */
        fun findFieldInContainingClass(member: PsiMember, memberName: String): PsiField? {
            val containingClass = member.containingClass!!
            return containingClass.findFieldByName(memberName, true)
        }

        fun findFieldOptional(pc: PsiClass, name: String?): Optional<PsiField> {
            return Optional.fromNullable(pc.findFieldByName(name, true))
        }


        /**
         * Setters come first, in the order getSetterPropertyNames yields names, and only when a
         * non-static setter is found with supertypes searched. Each covered name goes into the
         * set, so getFieldsExcludingConstants then drops fields with the same name, as well as
         * constants.
         */
        fun getWritableMembers(pc: PsiClass): List<PsiMember> {
            val list = ArrayList<PsiMember>()
            val propertyNames = getSetterPropertyNames(pc, true)
            val set = LinkedHashSet<String>()
            for (propertyName in propertyNames) {
                val method = findSetterByProperty(pc, propertyName, false, true)
                if (method != null) {
                    set.add(propertyName)
                    list.add(method)
                }
            }
            // fields not covered by a setter
            val fields = getFieldsExcludingConstants(pc, set)
            for (field in fields) {
                list.add(field)
            }
            return list
        }


        /**
         * getReadableProperties and findPropertyGetter both look into supertypes and ask for
         * non-static getters. Unlike getWritableMembers, the trailing fields keep static final
         * constants, because only serialVersionUID is filtered out.
         */
        fun getReadableMembers(pc: PsiClass): List<PsiMember> {
            val list = ArrayList<PsiMember>()
            val propertyNames = PropertyUtilBase.getReadableProperties(pc, true)
            val set = LinkedHashSet<String>()
            for (psiMethod in propertyNames) {
                val findPropertyGetter = PropertyUtilBase.findPropertyGetter(pc, psiMethod, false, true)
                if (findPropertyGetter != null) {
                    set.add(psiMethod)
                    list.add(findPropertyGetter)
                }
            }
            // fields not covered by a getter
            val fields = getFieldsExcludingSerial(pc, set)
            for (field in fields) {
                list.add(field)
            }
            return list
        }

        /**
         * allFields includes inherited fields. A field is dropped only when it is both static and
         * final, so a static non-final field stays in the result.
         */
        fun getFieldsExcludingConstants(pc: PsiClass, set: Set<String>): List<PsiField> {
            return pc.allFields
                    .filter { !set.contains(it.name) }
                    .filter { it.name != "serialVersionUID" }
                    .filter { !(it.hasModifierProperty("static") && it.hasModifierProperty("final")) }
        }

        /**
         * Same as getFieldsExcludingConstants except that static final fields are kept.
         */
        fun getFieldsExcludingSerial(pc: PsiClass, set: Set<String>): List<PsiField> {
            return pc.allFields
                    .filter { !set.contains(it.name) }
                    .filter { it.name != "serialVersionUID" }
        }

        /**
         * AnnotationUtil.findAnnotation returns an annotation matching any of the given names, so
         * lombok.Data satisfies both the getter and the setter check.
         */
        private fun findLombokAnnotation(pc: PsiClass, annotationName: String): PsiAnnotation? {
            return AnnotationUtil.findAnnotation(pc, "lombok.Data", annotationName)
        }

        fun hasLombokGetter(pc: PsiClass): Boolean {
            return null != findLombokAnnotation(pc, "lombok.Getter")
        }

        fun hasLombokSetter(pc: PsiClass): Boolean {
            return null != findLombokAnnotation(pc, "lombok.Setter")
        }

        fun getAllFields(pc: PsiClass): Array<PsiField> {
            return pc.allFields
        }

        /**
         * Only the setter name pattern and a single parameter are checked; the return type and the
         * static modifier are not, so a static setX(v) also passes.
         */
        fun isSetterMethod(method: PsiMethod?): Boolean {
            if (method == null) {
                return false
            }
            if (method.isConstructor) {
                return false
            }
            val name = method.name
            if (!PropertyUtilBase.isSetterName(name)) {
                return false
            }
            return method.parameterList.parametersCount == 1
        }

        /**
         * Candidates come from the platform-suggested setter name. The first one whose static flag
         * equals isStatic, that passes isSetterMethod, and whose derived property name equals
         * propertyName exactly is returned. A null class or no match gives null.
         */
        fun findSetterByProperty(pc: PsiClass?, propertyName: String, isStatic: Boolean, checkBases: Boolean): PsiMethod? {
            if (pc == null) {
                return null
            }
            val methods = pc.findMethodsByName(PropertyUtilBase.suggestSetterName(propertyName), checkBases)
            for (psiMethod in methods) {
                if (psiMethod.hasModifierProperty("static") != isStatic) {
                    continue
                }
                if (!isSetterMethod(psiMethod)) {
                    continue
                }

                val candidate = BeanNames.toPropertyName(psiMethod.name)
                if (candidate == propertyName) {
                    return psiMethod
                }
            }
            return null
        }

        /**
         * A class passed in that is an interface counts directly. Otherwise getParentOfType, which
         * is strict, lets the nearest enclosing class decide, so a class nested in an interface
         * gives true and a null element gives false.
         */
        fun isInInterface(element: PsiElement?): Boolean {
            if (element is PsiClass) {
                if (element.isInterface) {
                    return true
                }
            }
            val parentOfType = PsiTreeUtil.getParentOfType(element, PsiClass::class.java)
            if (parentOfType != null) {
                return parentOfType.isInterface
            }
            return false
        }

        /**
         * allScope searches project and library classes by fully qualified name.
         */
        fun findClassOptional(project: Project, specificClass: String): Optional<PsiClass> {
            return Optional.fromNullable(JavaPsiFacade.getInstance(project).findClass(specificClass, GlobalSearchScope.allScope(project)))
        }

        /**
         * The early absent applies only when both names are blank; with just one blank, the lookup
         * still runs. The first method returned by name is used, inherited ones included, so among
         * overloads the platform's ordering decides.
         */
        fun findMethodInClass(method: Module, className: String, specifyMethodName: String?): Optional<PsiMethod> {
            if (StringUtils.isBlank(className) && StringUtils.isBlank(specifyMethodName)) {
                return Optional.absent<PsiMethod>()
            }
            val optional = Optional.fromNullable(JavaPsiFacade.getInstance(method.project).findClass(className, GlobalSearchScope.allScope(method.project)))
            if (optional.isPresent) {
                val methods = optional.get().findMethodsByName(specifyMethodName, true)
                return if (ArrayUtils.isEmpty(methods)) Optional.absent<PsiMethod>() else Optional.of(methods[0])
            } else {
                return Optional.absent<PsiMethod>()
            }
        }

        /**
         * Only the owner's own modifier list is searched, by the qualified name from
         * AnnotationConstants; an owner with no modifier list gives false.
         */
        fun hasAnnotation(owner: PsiModifierListOwner, annotation: AnnotationConstants): Boolean {
            val modifierList = owner.modifierList
            return modifierList != null && modifierList.findAnnotation(annotation.qualifiedName()) != null
        }

        fun findAnnotationOptional(owner: PsiModifierListOwner, annotation: AnnotationConstants): Optional<PsiAnnotation> {
            val modifierList = owner.modifierList
            return if (modifierList == null) {
                Optional.absent()
            } else {
                Optional.fromNullable(modifierList.findAnnotation(annotation.qualifiedName()))
            }
        }

        /**
         * findAttributeValue also falls back to the default declared on the annotation type, so a
         * present annotation without the attribute written can still yield a value.
         */
        fun getAnnotationValue(
                owner: PsiModifierListOwner, annotation: AnnotationConstants, attributeName: String): Optional<PsiAnnotationMemberValue> {
            if (!hasAnnotation(owner, annotation)) {
                return Optional.absent()
            }
            val optional = findAnnotationOptional(owner, annotation)
            return if (optional.isPresent) {
                Optional.fromNullable(optional.get().findAttributeValue(attributeName))
            } else {
                Optional.absent()
            }
        }

        fun getValueAttribute(owner: PsiModifierListOwner, annotation: AnnotationConstants): Optional<PsiAnnotationMemberValue> {
            return getAnnotationValue(owner, annotation, "value")
        }

        /**
         * Takes the raw source text of the value attribute and removes every double-quote
         * character, not just the outer pair: for example, "users" becomes users, while a constant
         * reference comes back exactly as written.
         */
        fun getStringValue(owner: PsiModifierListOwner, annotation: AnnotationConstants): Optional<String> {
            val optional = getValueAttribute(owner, annotation)
            return if (optional.isPresent) {
                val text = optional.get().text
                // drop the quotes around the literal text
                val unquoted = kotlin.text.Regex("\"").replace(text, "")
                Optional.of(unquoted)
            } else {
                Optional.absent<String>()
            }
        }

        /**
         * Stops at the first annotation found; an empty set gives false.
         */
        fun hasAnyAnnotation(owner: PsiModifierListOwner, annotations: Set<AnnotationConstants>): Boolean {
            for (annotation in annotations) {
                if (hasAnnotation(owner, annotation)) {
                    return true
                }
            }
            return false
        }

        /**
         * Each name is passed straight to findAnnotation, so the names are compared as written
         * against the annotations' qualified names.
         */
        fun hasAnyAnnotationName(owner: PsiModifierListOwner, names: Set<String>): Boolean {
            for (name in names) {
                if (hasAnnotationNamed(owner, name)) {
                    return true
                }
            }
            return false
        }

        private fun hasAnnotationNamed(owner: PsiModifierListOwner, name: String): Boolean {
            val modifierList = owner.modifierList
            return modifierList != null && null != modifierList.findAnnotation(name)
        }

        /**
         * A method with no parameters gives true, since no parameter fails the check.
         */
        fun hasAllParameterAnnotations(method: PsiMethod, annotation: AnnotationConstants): Boolean {
            val parameters = method.parameterList.parameters
            for (parameter in parameters) {
                if (!hasAnnotation(parameter, annotation)) {
                    return false
                }
            }
            return true
        }

        /**
         * Each import's qualified name is compared exactly; an on-demand import reports its
         * package name, and static imports are not in importStatements, so neither can match a
         * class name.
         */
        fun hasImport(file: PsiJavaFile, fullName: String): Boolean {
            val importList = file.importList ?: return false
            val importStatements = importList.importStatements
            for (importStatement in importStatements) {
                if (importStatement != null && importStatement.qualifiedName == fullName) {
                    return true
                }
            }
            return false
        }
    }
}
