/*
 * A fixed set of qualified names that a mapper method's annotations are tested against. Only
 * membership matters.
 */
package com.lorveno.codegenerator.mybatis

/**
 * MyBatis annotations that carry a statement's SQL on a mapper method.
 */
object MybatisAnnotations {
    /**
     * The four Provider forms are included, so a method whose SQL comes from a provider class
     * counts as well as one with inline SQL.
     */
    @JvmField
    val SQL_ANNOTATIONS: Set<String> = setOf(
        "org.apache.ibatis.annotations.Select",
        "org.apache.ibatis.annotations.Insert",
        "org.apache.ibatis.annotations.Update",
        "org.apache.ibatis.annotations.Delete",
        "org.apache.ibatis.annotations.SelectProvider",
        "org.apache.ibatis.annotations.InsertProvider",
        "org.apache.ibatis.annotations.UpdateProvider",
        "org.apache.ibatis.annotations.DeleteProvider"
    )
}
