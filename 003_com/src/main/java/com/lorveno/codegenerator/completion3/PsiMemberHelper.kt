/*
 * Answers structural questions about Java PSI classes for completion: which members count as bean
 * properties, which annotations a declaration carries, and where a class, method or import can be
 * found. Property collection starts from setter-shaped method names, turns them into property
 * names through BeanNames, looks each setter back up, then adds the remaining fields not already
 * covered. Annotation checks go through the owner's modifier list and a qualified name from
 * AnnotationConstants. Several names the code compares against are read from an encoded table in
 * the companion, which is unpacked once at class load and decoded lazily per entry, with a cache.
 */
package com.lorveno.codegenerator.completion3

import com.lorveno.codegenerator.d.AnnotationConstants
import com.lorveno.codegenerator.completion2.BeanNames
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
import org.apache.commons.lang.StringUtils

/**
 * The constructor is private, so callers cannot instantiate this class directly.
 */
class PsiMemberHelper private constructor() {
    fun isTypeDefinition(pc: PsiClass?): Boolean {
        if (pc == null) return false
        // Only an ordinary class qualifies: annotation types, interfaces and enums are rejected,
        // as is PSI that is no longer valid, and null gives false.
        return !pc.isAnnotationType && !pc.isInterface && !pc.isEnum && pc.isValid
    }

    fun findMember(pc: PsiClass, name: String?): Optional<PsiMember> {
        // Fields match by exact name and methods by the property name BeanNames derives from their
        // method name. Because collectMembers lists setters before fields, a setter wins over a
        // same-named field. Absent when nothing matches.
        return com.google.common.base.Optional.fromNullable(
                collectMembers(pc).filter { m -> when (m) {
                    is PsiField -> m.name == name
                    is PsiMethod -> BeanNames.toPropertyName(m.name) == name
                    else -> false
                } }.firstOrNull())
    }

    fun getMethodNames(pc: PsiClass, includeInherited: Boolean): Array<String> {
        val methods = if (includeInherited) pc.allMethods else pc.methods
        // Keeps setter-shaped methods whose declaring class name differs from one table entry,
        // then maps each to its property name. With includeInherited true, allMethods also brings
        // in methods from supertypes.
        return methods.filter { m -> 23160.decrypt(-14088) != m.containingClass!!.qualifiedName && isSetter(m) }
                .map { m -> BeanNames.toPropertyName(m.name) }.toTypedArray()
    }

    fun findContainingField(member: PsiMember, name: String): PsiField? {
        // The second argument true makes the search include the containing class's supertypes.
        return member.containingClass!!.findFieldByName(name, true)
    }

    fun findField(pc: PsiClass, name: String?): Optional<PsiField> {
        return Optional.fromNullable(pc.findFieldByName(name, true))
    }

    /**
     * Setters come first, then fields whose names no setter claimed. The handled set makes a
     * property backed by both appear once, as its setter. Example: with setName(String) and fields
     * name and age, the result is setName then age.
     */
    fun collectMembers(pc: PsiClass): List<PsiMember> {
        val ret = ArrayList<PsiMember>()
        val handled = LinkedHashSet<String>()

        for (p in getMethodNames(pc, true)) {
            // Non-static setters only, searched through bases. A null result leaves the name
            // unhandled, so a same-named field can still be added.
            val setter = findMethodByProperty(pc, p, false, true)
            if (setter != null) {
                handled.add(p)
                ret.add(setter)
            }
        }
        ret.addAll(getInstanceFieldsExcluding(pc, handled))

        return ret
    }

    /**
     * Mirrors collectMembers for readable properties, using IntelliJ's non-static getter lookup
     * across bases.
     */
    fun collectGetterMembers(pc: PsiClass): List<PsiMember> {
        val ret = ArrayList<PsiMember>()
        val handled = LinkedHashSet<String>()
        for (p in PropertyUtilBase.getReadableProperties(pc, true)!!) {
            val getter = PropertyUtilBase.findPropertyGetter(pc, p, false, true)
            if (getter != null) {
                handled.add(p)
                ret.add(getter)
            }
        }

        // Adds unclaimed fields without the two-modifier filter that getInstanceFieldsExcluding
        // applies.
        ret.addAll(getFieldsNamed(pc, handled))

        return ret
    }

    /**
     * Drops excluded names and one field name from the table. It also drops fields carrying both
     * of two modifier names from the table; a field with only one of them stays.
     */
    fun getInstanceFieldsExcluding(pc: PsiClass, excluded: Set<String>): List<PsiField> {
        return getAllFields(pc)
                .filter { !excluded.contains(it.name) }
                .filter { 23148.decrypt(-14075) != it.name }
                .filter { !(it.hasModifierProperty(23111.decrypt(-32338)) && it.hasModifierProperty(23147.decrypt(-2541))) }
    }

    /**
     * Despite the parameter name, it returns fields whose names are not in the set.
     */
    fun getFieldsNamed(pc: PsiClass, names: Set<String>): List<PsiField> {
        return getAllFields(pc)
                .filter { !names.contains(it.name) }
                .filter { 23148.decrypt(-14075) != it.name }
    }

    fun getAllFields(pc: PsiClass): Array<PsiField> {
        // allFields includes fields inherited from supertypes.
        return pc.allFields
    }

    fun hasAnyAnnotation(owner: PsiModifierListOwner, specs: Set<AnnotationConstants>): Boolean {
        // An empty set gives false.
        return specs.any { hasAnnotation(owner, it) }
    }

    fun hasAnyAnnotationNamed(owner: PsiModifierListOwner, names: Set<String>): Boolean {
        return names.any { hasAnnotationNamed(owner, it) }
    }

    private fun findAnnotationByName(pc: PsiClass, name: String): PsiAnnotation? {
        // Passes a table entry and the caller's name as alternative qualified names, so an
        // annotation with either name satisfies the lookup.
        return AnnotationUtil.findAnnotation(pc, 23164.decrypt(23091), name)
    }

    fun hasClassAnnotation(pc: PsiClass): Boolean {
        return findAnnotationByName(pc, 23116.decrypt(11533)) != null
    }

    fun isAnnotatedClass(pc: PsiClass): Boolean {
        return findAnnotationByName(pc, 23138.decrypt(19666)) != null
    }

    fun getAnnotationText(owner: PsiModifierListOwner, spec: AnnotationConstants): Optional<String> {
        val optional = getAnnotationValue(owner, spec)
        return if (optional.isPresent)
            Optional.of(optional.get().text.replace("".toRegex(), ""))
        else
            Optional.absent()
    }

    fun getAnnotationValue(owner: PsiModifierListOwner, spec: AnnotationConstants): Optional<PsiAnnotationMemberValue> {
        // Reads the attribute whose name is a table entry.
        return findAnnotationValue(owner, spec, 23142.decrypt(27))
    }

    fun findAnnotationValue(owner: PsiModifierListOwner, spec: AnnotationConstants, name: String): Optional<PsiAnnotationMemberValue> {
        // This presence check repeats the lookup findAnnotation does next. findAttributeValue also
        // returns a declared default when the attribute is not written.
        if (!hasAnnotation(owner, spec)) {
            return Optional.absent()
        }
        val optional = findAnnotation(owner, spec)
        if (optional.isPresent) {
            return Optional.fromNullable(optional.get().findAttributeValue(name))
        }
        return Optional.absent()
    }

    fun findAnnotation(owner: PsiModifierListOwner, spec: AnnotationConstants): Optional<PsiAnnotation> {
        // Owners without a modifier list give absent instead of failing.
        val modifierList = owner.modifierList ?: return Optional.absent()

        val ann = modifierList.findAnnotation(spec.qualifiedName())
        return Optional.fromNullable(ann)
    }

    fun hasAnnotation(owner: PsiModifierListOwner, spec: AnnotationConstants): Boolean {
        val list = owner.modifierList ?: return false
        return list.findAnnotation(spec.qualifiedName()) != null
    }

    private fun hasAnnotationNamed(owner: PsiModifierListOwner, name: String): Boolean {
        val list = owner.modifierList ?: return false
        return list.findAnnotation(name) != null
    }

    fun hasParametersAnnotated(method: PsiMethod, spec: AnnotationConstants): Boolean {
        // all is true on an empty list, so a method with no parameters counts as annotated.
        return method.parameterList.parameters.all { hasAnnotation(it, spec) }
    }

    fun isSetter(method: PsiMethod?): Boolean {
        if (method == null) return false
        if (method.isConstructor) return false
        if (!PropertyUtilBase.isSetterName(method.name)) return false
        // Checks shape only: a setter-style name plus exactly one parameter. Return type and
        // static-ness are not looked at here.
        return method.parameterList.parametersCount == 1
    }

    fun findMethodByProperty(pc: PsiClass?, name: String, isStatic: Boolean, checkBases: Boolean): PsiMethod? {
        if (pc == null) return null
        // Builds the setter name from the property, e.g. name becomes setName, and searches by it,
        // through bases when checkBases is true.
        val s = PropertyUtilBase.suggestSetterName(name)

        for (method in pc.findMethodsByName(s, checkBases)) {
            // Skips methods whose answer to a table-named modifier check differs from the
            // requested isStatic.
            if (method.hasModifierProperty(23111.decrypt(-32338)) != isStatic) continue
            if (!isSetter(method)) continue

            // The round-trip check keeps only a method whose derived property name equals the one
            // asked for.
            if (BeanNames.toPropertyName(method.name) == name) {
                return method
            }
        }
        return null
    }

    fun isInInterface(element: PsiElement?): Boolean {
        if (element is PsiClass && element.isInterface) {
            return true
        }
        // Otherwise the nearest enclosing class decides. A null element or one outside any class
        // gives false.
        val pc = PsiTreeUtil.getParentOfType(element, PsiClass::class.java)
        return pc?.isInterface ?: false
    }

    fun findClassByName(project: Project, name: String): Optional<PsiClass> {
        // allScope covers libraries as well as project sources.
        return Optional.fromNullable(JavaPsiFacade.getInstance(project).findClass(name, GlobalSearchScope.allScope(project)))
    }

    fun findMethodInModuleClass(module: Module, className: String, methodName: String?): Optional<PsiMethod> {
        // It returns early only when both names are blank; a blank class name alone still reaches
        // findClass.
        if (StringUtils.isBlank(className) && StringUtils.isBlank(methodName)) {
            return Optional.absent()
        }
        val targetClass = Optional.fromNullable(JavaPsiFacade.getInstance(module.project).findClass(className, GlobalSearchScope.allScope(module.project)))
        if (!targetClass.isPresent) {
            return Optional.absent()
        }

        // Takes the first match in findMethodsByName order, so with overloads the pick follows
        // that order.
        val methods = targetClass.get().findMethodsByName(methodName, true)
        if (methods.isEmpty()) {
            return Optional.absent()
        }
        return Optional.of(methods[0])
    }

    fun hasImport(file: PsiJavaFile, name: String): Boolean {
        val importList = file.importList ?: return false
        // Compares each import's full qualified name; a file without an import list gives false.
        return importList.importStatements.any { i -> i != null && i.qualifiedName == name }
    }

    companion object {
        // xor keys applied by character position while unpacking the string table
        private val CHUNK_KEYS = intArrayOf(81, 17, 10, 37, 73, 38, 13)

        // key selected by the first character of an entry when it is decrypted
        private val ENTRY_KEYS = intArrayOf(
                139, 196, 71, 63, 87, 247, 2, 43, 161, 175, 246, 52, 201, 170, 205, 240,
                179, 7, 208, 86, 145, 222, 49, 165, 68, 113, 35, 21, 92, 143, 155, 171,
                101, 223, 242, 33, 99, 202, 212, 231, 148, 84, 199, 79, 4, 228, 200, 243,
                73, 58, 127, 10, 14, 216, 22, 129, 24, 184, 123, 103, 131, 114, 229, 98,
                37, 226, 72, 89, 190, 236, 53, 110, 234, 173, 195, 128, 132, 25, 254, 65,
                209, 66, 189, 193, 9, 109, 26, 117, 185, 215, 77, 78, 6, 82, 42, 41,
                163, 182, 157, 83, 142, 118, 104, 1, 20, 81, 75, 162, 160, 60, 135, 248,
                44, 90, 59, 122, 153, 181, 156, 191, 250, 97, 253, 8, 194, 211, 166, 70,
                18, 154, 159, 15, 219, 47, 105, 95, 76, 169, 133, 177, 152, 40, 167, 204,
                112, 126, 147, 172, 218, 141, 115, 36, 91, 125, 214, 207, 121, 48, 46, 151,
                217, 111, 12, 30, 192, 134, 39, 31, 138, 136, 56, 50, 233, 124, 224, 29,
                57, 61, 19, 149, 249, 13, 16, 146, 197, 237, 69, 116, 28, 140, 227, 168,
                144, 241, 187, 102, 45, 174, 93, 244, 206, 225, 239, 85, 178, 213, 198, 210,
                186, 54, 120, 221, 137, 100, 3, 203, 255, 119, 108, 238, 106, 130, 38, 80,
                183, 55, 23, 230, 94, 64, 34, 220, 51, 232, 164, 96, 150, 74, 62, 176,
                0, 245, 11, 32, 252, 88, 17, 27, 158, 188, 180, 5, 251, 67, 235, 107)

        /**
         * Both arrays share slot numbers. encryptedStrings is filled once in init, and
         * decryptedStrings fills as entries are first requested.
         */
        private val encryptedStrings: Array<String?> = arrayOfNulls(48)
        private val decryptedStrings: Array<String?> = arrayOfNulls(48)

        init {
            // The first call starts at slot 0 and returns the next free slot, which the second
            // call continues from, so both blobs fill one array in order.
            val count = unpack("", 15, 65, 0)
            unpack("", 9, 50, count)
        }

        // splits a packed blob into length-prefixed entries; the first length is given separately
        private fun unpack(packed: String, firstLength: Int, base: Int, start: Int): Int {
            var count = start
            var length = firstLength
            var pos = 0
            while (true) {
                val chars = packed.substring(pos, pos + length).toCharArray()
                for (j in chars.indices) {
                    // Each character is XORed with base combined with the CHUNK_KEYS value at
                    // position j mod 7. Example: j = 9 uses CHUNK_KEYS[2] = 10, and with base 65
                    // the mask is 75.
                    chars[j] = (chars[j].toInt() xor (base xor CHUNK_KEYS[j % 7])).toChar()
                }
                encryptedStrings[count++] = String(chars).intern()
                pos += length
                if (pos >= packed.length) return count
                // After an entry, the next raw character is the length of the following entry. The
                // loop ends once pos reaches the end of the blob.
                length = packed[pos].toInt()
                pos++
            }
        }

        // the receiver selects the table entry, the argument carries the two rolling keys
        private fun Int.decrypt(key: Int): String {
            // The receiver XOR 0x5a63, masked to 16 bits, gives the slot; for example, 23160 gives
            // slot 27.
            val index = (this xor 0x5a63) and 0xffff
            val cached = decryptedStrings[index]
            // A cached result is returned without decoding again.
            if (cached != null) return cached
            val chars = encryptedStrings[index]!!.toCharArray()
            // The low byte of the entry's first character picks a shift from ENTRY_KEYS, which is
            // subtracted from both key bytes.
            val shift = ENTRY_KEYS[chars[0].toInt() and 0xff]
            // Even positions start from the key's low byte and odd positions from the next byte; a
            // negative difference wraps by adding 256. Example: -14088 has low byte 248 and next
            // byte 200 before the shift.
            var evenKey = (key and 0xff) - shift
            if (evenKey < 0) {
                evenKey += 256
            }
            var oddKey = ((key and 0xffff) ushr 8) - shift
            if (oddKey < 0) {
                oddKey += 256
            }
            for (j in chars.indices) {
                if (j % 2 == 0) {
                    chars[j] = (chars[j].toInt() xor evenKey).toChar()
                    // Each key rotates right by three within a byte, then mixes in the character
                    // just decoded, so every character depends on earlier ones of the same parity.
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].toInt()) and 0xff
                } else {
                    chars[j] = (chars[j].toInt() xor oddKey).toChar()
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].toInt()) and 0xff
                }
            }
            val result = String(chars).intern()
            // The cache is keyed by slot only, so a later call for the same receiver gets this
            // result whatever key it passes.
            decryptedStrings[index] = result
            return result
        }
    }

}
