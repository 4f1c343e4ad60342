package com.lorveno.codegenerator.mapper

import com.lorveno.codegenerator.model.mapping.column.ColumnMapping
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.PsiSubstitutor
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.PsiTypesUtil
import com.intellij.psi.util.TypeConversionUtil

/** The mybatis-plus and tk.mybatis base mappers, and the entity class and table they name. */
object MybatisPsiUtil {
    private const val MYBATIS_PLUS_BASE_MAPPER = "com.baomidou.mybatisplus.core.mapper.BaseMapper"
    private const val TK_BASE_MAPPER = "tk.mybatis.mapper.common.BaseMapper"

    /**
     * True only for the mybatis-plus BaseMapper interface itself, not for its subinterfaces.
     */
    fun isMybatisPlusBaseMapper(pc: PsiClass): Boolean = pc.qualifiedName == MYBATIS_PLUS_BASE_MAPPER

    /** tk.mybatis declares its insert methods in its own mapper interfaces. */
    fun isInsertMapper(pc: PsiClass): Boolean = pc.qualifiedName?.startsWith("tk.mybatis.mapper.") == true

    fun hasMybatisPlusBaseMapper(project: Project): Boolean =
            JavaPsiFacade.getInstance(project).findClass(MYBATIS_PLUS_BASE_MAPPER, GlobalSearchScope.allScope(project)) != null

    /** The mybatis-plus BaseMapper class when the project's libraries hold it. */
    fun findMybatisPlusBaseMapper(project: Project): PsiClass? =
            JavaPsiFacade.getInstance(project).findClass(MYBATIS_PLUS_BASE_MAPPER, GlobalSearchScope.allScope(project))

    /** The MyBatis-Flex BaseMapper class when the project's libraries hold it. */
    fun findMybatisFlexBaseMapper(project: Project): PsiClass? =
            JavaPsiFacade.getInstance(project).findClass("com.mybatisflex.core.BaseMapper", GlobalSearchScope.allScope(project))

    /** T of `BaseMapper<T>` (mybatis-plus) that [pc] extends, or null. */
    fun findMapperEntityClass(pc: PsiClass): PsiClass? = findTypeArgument(pc, MYBATIS_PLUS_BASE_MAPPER)

    /** T of tk.mybatis `BaseMapper<T>` that [pc] extends, or null. */
    fun findTkMapperEntityClass(pc: PsiClass): PsiClass? = findTypeArgument(pc, TK_BASE_MAPPER)

    private fun findTypeArgument(pc: PsiClass, baseName: String): PsiClass? {
        val base = JavaPsiFacade.getInstance(pc.project).findClass(baseName, GlobalSearchScope.allScope(pc.project))
                ?: return null
        // Deep inheritance, so a mapper that extends BaseMapper through another interface still
        // counts; a base without type parameters gives null.
        if (!pc.isInheritor(base, true) || base.typeParameters.isEmpty()) return null
        // Gives T as the subclass sees it: for `UserMapper extends BaseMapper<User>`, substituting
        // T gives User. A type argument that does not resolve to a class gives null.
        val substitutor = TypeConversionUtil.getSuperClassSubstitutor(base, pc, PsiSubstitutor.EMPTY)
        return PsiTypesUtil.getPsiClass(substitutor.substitute(base.typeParameters[0]))
    }

    /** The table that `@TableName("t")` (mybatis-plus) or `@Table(name = "t")` names on the entity, or null. */
    fun getTableName(pc: PsiClass): String? {
        val modifierList = pc.modifierList ?: return null
        for (annotation in modifierList.annotations) {
            val attribute = when (annotation.qualifiedName) {
                "com.baomidou.mybatisplus.annotation.TableName" -> "value"
                "javax.persistence.Table", "jakarta.persistence.Table" -> "name"
                else -> continue
            }
            // Only a string literal counts. A constant reference or a blank value moves on to the
            // next annotation, and the first usable one wins.
            val value = (annotation.findDeclaredAttributeValue(attribute) as? PsiLiteralExpression)?.value as? String
            if (!value.isNullOrBlank()) return value
        }
        return null
    }

    /** `userName` as `user_name`. */
    @JvmStatic
    fun camelToUnderscore(name: String): String = name.replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").lowercase()

    /**
     * The column of an entity field: the one `@TableId`/`@TableField` (mybatis-plus) or `@Column` names,
     * else the field name in snake case; an id when `@TableId` or `@Id` marks the field.
     */
    fun toColumnMapping(field: PsiField): ColumnMapping {
        var column: String? = null
        var id = false
        for (annotation in field.modifierList?.annotations ?: emptyArray()) {
            val attribute = when (annotation.qualifiedName) {
                "com.baomidou.mybatisplus.annotation.TableId" -> { id = true; "value" }
                "com.baomidou.mybatisplus.annotation.TableField" -> "value"
                "javax.persistence.Column", "jakarta.persistence.Column" -> "name"
                "javax.persistence.Id", "jakarta.persistence.Id" -> { id = true; continue }
                else -> continue
            }
            val value = (annotation.findDeclaredAttributeValue(attribute) as? PsiLiteralExpression)?.value as? String
            // With several naming annotations, the last non-blank one wins.
            if (!value.isNullOrBlank()) column = value
        }
        return ColumnMapping(column ?: camelToUnderscore(field.name), field.name, id)
    }
}
