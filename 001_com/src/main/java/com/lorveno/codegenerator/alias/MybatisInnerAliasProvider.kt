/*
 * Supplies the built-in MyBatis type aliases, mapping short names such as "string" or "_int" to
 * JDK classes resolved in the project. getAliases uses the element only to reach its project,
 * where the resulting set is kept through CachedValuesManager. That cached set depends on
 * PsiModificationTracker.MODIFICATION_COUNT, so any PSI change discards it and the class lookups
 * run again on the next call.
 */
package com.lorveno.codegenerator.alias

import com.lorveno.codegenerator.aliasing.TargetEntry
import com.lorveno.codegenerator.completion2.ClassMemberUtil
import com.google.common.collect.ImmutableSet
import com.google.common.collect.Sets
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.util.CachedValue
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.PsiModificationTracker

class MybatisInnerAliasProvider(project: Project) : AliasProvider(project) {
    private var aliases: Set<TargetEntry> = HashSet()
    val cacheKey: Key<CachedValue<Boolean>> = Key<CachedValue<Boolean>>("MybatisInnerAliasCache")

    /**
     * Every non-null element of a project gets the same cached set; the element's own kind and
     * position play no part in the result.
     */
    override fun getAliases(element: PsiElement?): Set<TargetEntry> {
        // A null element yields a new empty mutable set, which is neither cached nor shared
        // between callers.
        if (element == null) {
            return Sets.newHashSet()
        }
        // The cache is stored on the element's project, while the manager and the class lookups
        // inside the provider use this provider's own project property.
        val elementProject = element.project
        // Built-in MyBatis type aliases, cached on the element's project until the PSI changes
        return CachedValuesManager.getManager(this.project).getCachedValue(
            elementProject,
            CachedValueProvider {
                // Resolving java.lang.String acts as the gate: once it is found, every other JDK
                // class below is read with get() and a non-null assertion. This branch therefore
                // expects all of those classes to resolve as well, since Guava's get() throws
                // IllegalStateException on an absent value.
                val optional = ClassMemberUtil.findClassOptional(
                    project, "java.lang.String"
                )
                val result: CachedValueProvider.Result<Set<TargetEntry>>
                if (optional.isPresent) {
                    // Each TargetEntry pairs one resolved class with one alias, so a single class
                    // can carry several names. For example, java.lang.Integer appears under "int",
                    // "integer", "_int" and "_integer". The underscore forms map to the same
                    // wrapper classes as the plain ones, so "_long" and "long" both give
                    // java.lang.Long. The ImmutableSet rejects mutation, so callers sharing the
                    // cached value cannot alter it.
                    result = CachedValueProvider.Result.create<Set<TargetEntry>>(
                        ImmutableSet.of(
                            TargetEntry.create((optional.get() as PsiClass?)!!, "string"),
                            TargetEntry.create(ClassMemberUtil.findClassOptional(project, "java.lang.Byte").get()!!, "byte"),
                            TargetEntry.create(
                                ClassMemberUtil.findClassOptional(project, "java.lang.Long").get()!!, "long"
                            ),
                            TargetEntry.create(
                                ClassMemberUtil.findClassOptional(project, "java.lang.Short").get()!!, "short"
                            ),
                            TargetEntry.create(ClassMemberUtil.findClassOptional(project, "java.lang.Integer").get()!!, "int"),
                            TargetEntry.create(ClassMemberUtil.findClassOptional(project, "java.lang.Integer").get()!!, "int"),
                            TargetEntry.create(
                                ClassMemberUtil.findClassOptional(project, "java.lang.Integer").get()!!, "integer"
                            ),
                            TargetEntry.create(
                                ClassMemberUtil.findClassOptional(project, "java.lang.Double").get()!!, "double"
                            ),
                            TargetEntry.create(ClassMemberUtil.findClassOptional(project, "java.lang.Float").get()!!, "float"),
                            TargetEntry.create(
                                ClassMemberUtil.findClassOptional(project, "java.lang.Boolean").get()!!, "boolean"
                            ),
                            TargetEntry.create(ClassMemberUtil.findClassOptional(project, "java.lang.Byte").get()!!, "_byte"),
                            TargetEntry.create(ClassMemberUtil.findClassOptional(project, "java.lang.Long").get()!!, "_long"),
                            TargetEntry.create(ClassMemberUtil.findClassOptional(project, "java.lang.Short").get()!!, "_short"),
                            TargetEntry.create(ClassMemberUtil.findClassOptional(project, "java.lang.Integer").get()!!, "_int"),
                            TargetEntry.create(
                                ClassMemberUtil.findClassOptional(project, "java.lang.Integer").get()!!, "_integer"
                            ),
                            TargetEntry.create(ClassMemberUtil.findClassOptional(project, "java.lang.Double").get()!!, "_double"),
                            TargetEntry.create(ClassMemberUtil.findClassOptional(project, "java.lang.Float").get()!!, "_float"),
                            TargetEntry.create(
                                ClassMemberUtil.findClassOptional(project, "java.lang.Boolean").get()!!, "_boolean"
                            ),
                            TargetEntry.create(
                                ClassMemberUtil.findClassOptional(project, "java.util.Date").get()!!, "date"
                            ),
                            TargetEntry.create(
                                ClassMemberUtil.findClassOptional(project, "java.math.BigDecimal").get()!!, "decimal"
                            ),
                            TargetEntry.create(
                                ClassMemberUtil.findClassOptional(project, "java.lang.Object").get()!!, "object"
                            ),
                            TargetEntry.create(ClassMemberUtil.findClassOptional(project, "java.util.Map").get()!!, "map"),
                            TargetEntry.create(
                                ClassMemberUtil.findClassOptional(project, "java.util.HashMap").get()!!, "hashmap"
                            ),
                            TargetEntry.create(ClassMemberUtil.findClassOptional(project, "java.util.List").get()!!, "list"),
                            TargetEntry.create(
                                ClassMemberUtil.findClassOptional(project, "java.util.ArrayList").get()!!, "arraylist"
                            ),
                            TargetEntry.create(
                                ClassMemberUtil.findClassOptional(project, "java.util.Collection").get()!!, "collection"
                            ),
                            TargetEntry.create(
                                ClassMemberUtil.findClassOptional(project, "java.util.Iterator").get()!!, "iterator"
                            )
                        ),
                        PsiModificationTracker.MODIFICATION_COUNT
                    )
                } else {
                    // When String cannot be resolved, an empty set is cached under the same
                    // tracker. No aliases are then reported until the next PSI modification
                    // invalidates it and triggers a new lookup.
                    result =
                        CachedValueProvider.Result.create<Set<TargetEntry>>(
                            Sets.newHashSet(),
                            PsiModificationTracker.MODIFICATION_COUNT
                        )
                }

                // The lambda's last expression is the value the cache stores, and getCachedValue
                // returns it with a non-null assertion.
                result
            })!!
    }
}
