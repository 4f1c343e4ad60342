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

    /** The statement annotations: a mapper method carrying one needs no statement in a mapper XML file. */
    @JvmField
    val MAPPER_ANNOTATIONS: Set<String> = setOf(
            "org.apache.ibatis.annotations.Select",
            "org.apache.ibatis.annotations.Insert",
            "org.apache.ibatis.annotations.Update",
            "org.apache.ibatis.annotations.Delete") + SupportedAnnotations2
}
