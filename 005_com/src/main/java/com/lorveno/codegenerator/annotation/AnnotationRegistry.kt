package com.lorveno.codegenerator.annotation

/**
 * Names of the MyBatis mapper annotations the plugin reads.
 */
object AnnotationRegistry {
    /** The provider annotations, whose `type` and `method` name the method that builds the SQL. */
    @JvmField
    val SupportedAnnotations2: Set<String> = setOf(
            "org.apache.ibatis.annotations.SelectProvider",
            "org.apache.ibatis.annotations.InsertProvider",
            "org.apache.ibatis.annotations.UpdateProvider",
            "org.apache.ibatis.annotations.DeleteProvider")
}
