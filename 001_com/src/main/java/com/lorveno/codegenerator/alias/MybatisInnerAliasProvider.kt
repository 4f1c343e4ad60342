package com.lorveno.codegenerator.alias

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
    private var aliases: Set<AliasInfo> = HashSet()
    val cacheKey: Key<CachedValue<Boolean>> = Key<CachedValue<Boolean>>("MybatisInnerAliasCache")

    /**
     * A null element yields a new empty mutable set, which is never cached.
     */
    override fun getAliases(element: PsiElement?): Set<AliasInfo> {
        if (element == null) {
            return Sets.newHashSet()
        }
        // The value is held on the element's project, but the manager and class lookups use this
        // provider's project.
        val elementProject = element.project
        // Built-in MyBatis type aliases, cached on the element's project until the PSI changes
        return CachedValuesManager.getManager(this.project).getCachedValue(
            elementProject,
            CachedValueProvider {
                // java.lang.String is the only lookup checked. The rest call get() and assert
                // non-null, so any other class that does not resolve throws instead of being
                // skipped.
                val optional = ClassMemberUtil.findClass(
                    project, "java.lang.String"
                )
                // Underscore-prefixed aliases map to the same wrapper classes as the plain names,
                // for example both "_int" and "int" map to java.lang.Integer.
                val result: CachedValueProvider.Result<Set<AliasInfo>>
                if (optional.isPresent) {
                    result = CachedValueProvider.Result.create<Set<AliasInfo>>(
                        ImmutableSet.of(
                            AliasInfo.create((optional.get() as PsiClass?)!!, "string"),
                            AliasInfo.create(ClassMemberUtil.findClass(project, "java.lang.Byte").get()!!, "byte"),
                            AliasInfo.create(
                                ClassMemberUtil.findClass(project, "java.lang.Long").get()!!, "long"
                            ),
                            AliasInfo.create(
                                ClassMemberUtil.findClass(project, "java.lang.Short").get()!!, "short"
                            ),
                            AliasInfo.create(ClassMemberUtil.findClass(project, "java.lang.Integer").get()!!, "int"),
                            AliasInfo.create(ClassMemberUtil.findClass(project, "java.lang.Integer").get()!!, "int"),
                            AliasInfo.create(
                                ClassMemberUtil.findClass(project, "java.lang.Integer").get()!!, "integer"
                            ),
                            AliasInfo.create(
                                ClassMemberUtil.findClass(project, "java.lang.Double").get()!!, "double"
                            ),
                            AliasInfo.create(ClassMemberUtil.findClass(project, "java.lang.Float").get()!!, "float"),
                            AliasInfo.create(
                                ClassMemberUtil.findClass(project, "java.lang.Boolean").get()!!, "boolean"
                            ),
                            AliasInfo.create(ClassMemberUtil.findClass(project, "java.lang.Byte").get()!!, "_byte"),
                            AliasInfo.create(ClassMemberUtil.findClass(project, "java.lang.Long").get()!!, "_long"),
                            AliasInfo.create(ClassMemberUtil.findClass(project, "java.lang.Short").get()!!, "_short"),
                            AliasInfo.create(ClassMemberUtil.findClass(project, "java.lang.Integer").get()!!, "_int"),
                            AliasInfo.create(
                                ClassMemberUtil.findClass(project, "java.lang.Integer").get()!!, "_integer"
                            ),
                            AliasInfo.create(ClassMemberUtil.findClass(project, "java.lang.Double").get()!!, "_double"),
                            AliasInfo.create(ClassMemberUtil.findClass(project, "java.lang.Float").get()!!, "_float"),
                            AliasInfo.create(
                                ClassMemberUtil.findClass(project, "java.lang.Boolean").get()!!, "_boolean"
                            ),
                            AliasInfo.create(
                                ClassMemberUtil.findClass(project, "java.util.Date").get()!!, "date"
                            ),
                            AliasInfo.create(
                                ClassMemberUtil.findClass(project, "java.math.BigDecimal").get()!!, "decimal"
                            ),
                            AliasInfo.create(
                                ClassMemberUtil.findClass(project, "java.lang.Object").get()!!, "object"
                            ),
                            AliasInfo.create(ClassMemberUtil.findClass(project, "java.util.Map").get()!!, "map"),
                            AliasInfo.create(
                                ClassMemberUtil.findClass(project, "java.util.HashMap").get()!!, "hashmap"
                            ),
                            AliasInfo.create(ClassMemberUtil.findClass(project, "java.util.List").get()!!, "list"),
                            AliasInfo.create(
                                ClassMemberUtil.findClass(project, "java.util.ArrayList").get()!!, "arraylist"
                            ),
                            AliasInfo.create(
                                ClassMemberUtil.findClass(project, "java.util.Collection").get()!!, "collection"
                            ),
                            AliasInfo.create(
                                ClassMemberUtil.findClass(project, "java.util.Iterator").get()!!, "iterator"
                            )
                        ),
                        PsiModificationTracker.MODIFICATION_COUNT
                    )
                } else {
                    // An empty result is cached with the same dependency, so the String lookup is
                    // retried only after the next PSI change.
                    result =
                        CachedValueProvider.Result.create<Set<AliasInfo>>(
                            Sets.newHashSet(),
                            PsiModificationTracker.MODIFICATION_COUNT
                        )
                }

                // The provider always returns a Result with a non-null set, which the trailing
                // non-null assertion on getCachedValue relies on.
                result
            })!!
    }
}
