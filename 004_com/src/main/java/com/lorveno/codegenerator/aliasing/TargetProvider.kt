/*
 * Builds, once per instance, a set of target entries, each pairing a class found in the project by
 * a name from a string table with a second string from that table, and returns the same set on
 * later calls. The companion fills the table once, when the class is first used, by cutting packed
 * text into chunks and reversing a per-position XOR on each chunk. getTargets reads the cache
 * without a lock, then rechecks it under the instance lock and builds the set only when the class
 * named by one table entry can be found. If that class is absent, the cache stays empty and the
 * lookup runs again on the next call. The filedType argument is never read.
 */
package com.lorveno.codegenerator.aliasing

import com.lorveno.codegenerator.completion2.ClassMemberUtil
import com.google.common.collect.ImmutableSet
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement

class TargetProvider(project: Project) : AliasSearcherBase(project) {

    /**
     * Empty until the first successful build; a non-empty size is the only sign that the cache is
     * filled, and the filled value is the ImmutableSet built below.
     */
    private var cachedTargets: MutableSet<TargetEntry> = HashSet()

    override fun getTargets(filedType: PsiElement?): MutableSet<TargetEntry> {

        // Fast path without locking: once the set is filled, every call returns that same
        // instance.
        if (cachedTargets.size > 0) {
            return cachedTargets;
        }
        synchronized(this) {
            var needInit = false
            // Only this one class is checked for presence, and that result alone decides whether
            // the whole set is built.
            if (ClassMemberUtil.findClassOptional(project, strings[21]).isPresent) {
                needInit = true
            }
            if (needInit) {
                // another thread may have filled the cache meanwhile
                if (cachedTargets.size > 0) {
                    return cachedTargets;
                }
                // Every other lookup is unwrapped with get(), so building relies on all of those
                // classes being present whenever the gating class is; several classes appear twice
                // with different second strings, and ImmutableSet.of keeps only one of any entries
                // that compare equal.
                val targetEntries = ImmutableSet.of(
                    TargetEntry.create(ClassMemberUtil.findClassOptional(project, strings[21]).get() as PsiClass,
                        strings[38]),
                    TargetEntry.create(ClassMemberUtil.findClassOptional(project, strings[13]).get() as PsiClass, strings[22]),
                    TargetEntry.create(ClassMemberUtil.findClassOptional(project, strings[14]).get() as PsiClass, strings[18]),
                    TargetEntry.create(ClassMemberUtil.findClassOptional(project, strings[42]).get() as PsiClass,
                        strings[1]),
                    TargetEntry.create(ClassMemberUtil.findClassOptional(project, strings[19]).get() as PsiClass,
                        strings[34]),
                    TargetEntry.create(ClassMemberUtil.findClassOptional(project, strings[19]).get() as PsiClass,
                        strings[7]),
                    TargetEntry.create(ClassMemberUtil.findClassOptional(project, strings[28]).get() as PsiClass,
                        strings[44]),
                    TargetEntry.create(ClassMemberUtil.findClassOptional(project, strings[29]).get() as PsiClass,
                        strings[31]),
                    TargetEntry.create(ClassMemberUtil.findClassOptional(project, strings[4]).get() as PsiClass,
                        strings[30]),
                    TargetEntry.create(ClassMemberUtil.findClassOptional(project, strings[13]).get() as PsiClass, strings[24]),
                    TargetEntry.create(ClassMemberUtil.findClassOptional(project, strings[14]).get() as PsiClass, strings[25]),
                    TargetEntry.create(ClassMemberUtil.findClassOptional(project, strings[42]).get() as PsiClass,
                        strings[37]),
                    TargetEntry.create(ClassMemberUtil.findClassOptional(project, strings[19]).get() as PsiClass,
                        strings[33]),
                    TargetEntry.create(ClassMemberUtil.findClassOptional(project, strings[19]).get() as PsiClass,
                        strings[43]),
                    TargetEntry.create(ClassMemberUtil.findClassOptional(project, strings[28]).get() as PsiClass,
                        strings[5]),
                    TargetEntry.create(ClassMemberUtil.findClassOptional(project, strings[29]).get() as PsiClass,
                        strings[41]),
                    TargetEntry.create(ClassMemberUtil.findClassOptional(project, strings[4]).get() as PsiClass, strings[9]),
                    TargetEntry.create(ClassMemberUtil.findClassOptional(project, strings[11]).get() as PsiClass,
                        strings[32]),
                    TargetEntry.create(ClassMemberUtil.findClassOptional(project, strings[15]).get() as PsiClass,
                        strings[35]),
                    TargetEntry.create(ClassMemberUtil.findClassOptional(project, strings[40]).get() as PsiClass,
                        strings[39]),
                    TargetEntry.create(ClassMemberUtil.findClassOptional(project, strings[17]).get() as PsiClass, strings[23]),
                    TargetEntry.create(ClassMemberUtil.findClassOptional(project, strings[8]).get() as PsiClass,
                        strings[36]),
                    TargetEntry.create(ClassMemberUtil.findClassOptional(project, strings[16]).get() as PsiClass, strings[6]),
                    TargetEntry.create(ClassMemberUtil.findClassOptional(project, strings[10]).get() as PsiClass, strings[27]),
                    TargetEntry.create(ClassMemberUtil.findClassOptional(project, strings[12]).get() as PsiClass, strings[26]),
                    TargetEntry.create(ClassMemberUtil.findClassOptional(project, strings[3]).get() as PsiClass, strings[20]))
                // Assigned only after every entry has been created, so the unlocked size check
                // never sees a partly built set.
                cachedTargets = targetEntries;
            }
        }

        return cachedTargets
    }

    companion object {
        /**
         * Decoded once, when the companion is initialised; callers read it by fixed index, from 0
         * to 44.
         */
        private val strings: Array<String> = unpackAll()

        private fun unpackAll(): Array<String> {
            // The two unpack calls together must fill all 45 slots, because the cast below treats
            // every slot as non-null.
            val decoded = arrayOfNulls<String>(45)
            // The first call starts writing at slot 0 and returns the next free index, where the
            // second call continues with its own first length and key.
            val next = unpack(decoded, 0, "", 7, 8)
            unpack(decoded, next, "", 8, 1)
            @Suppress("UNCHECKED_CAST")
            return decoded as Array<String>
        }

        // each encoded chunk is followed by the length of the next one
        private fun unpack(target: Array<String?>, start: Int, packed: String, firstLength: Int, key: Int): Int {
            var index = start
            // Starting at -1 lets the increment at the top of the loop skip the length character.
            // For example, with a first length of 3, chunk one is positions 0 to 2, position 3
            // holds the next length, and chunk two starts at 4.
            var pos = -1
            var length = firstLength
            while (true) {
                pos++
                target[index++] = decode(packed.substring(pos, pos + length), key)
                pos += length
                // Stops once the position reaches the end of the packed text and returns the index
                // just past the last slot written.
                if (pos >= packed.length) {
                    return index
                }
                // The character's code becomes the length of the next chunk.
                length = packed[pos].code
            }
        }

        private fun decode(chunk: String, key: Int): String {
            val chars = chunk.toCharArray()
            for (i in chars.indices) {
                // The mask depends on the position modulo 7, so the masks repeat every seven
                // characters; for example, position 8 gives 8 % 7 = 1 and uses mask 123 combined
                // with the key.
                val mask = when (i % 7) {
                    0 -> 86
                    1 -> 123
                    2 -> 10
                    3 -> 80
                    4 -> 50
                    5 -> 14
                    else -> 102
                }
                // XOR with the same value undoes itself, so this one step turns an encoded
                // character back into the plain one.
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            // Interned, so equal decoded strings share one pooled instance.
            return String(chars).intern()
        }
    }
}
