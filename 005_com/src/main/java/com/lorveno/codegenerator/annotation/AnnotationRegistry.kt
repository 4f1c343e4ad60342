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

    /** The statement annotations, whose value is SQL (injected by the annotation SQL injectors). */
    @JvmField
    val SupportedAnnotations: Set<String> = setOf(
            "org.apache.ibatis.annotations.Select",
            "org.apache.ibatis.annotations.Insert",
            "org.apache.ibatis.annotations.Update",
            "org.apache.ibatis.annotations.Delete")

    /** The statement annotations: a mapper method carrying one needs no statement in a mapper XML file. */
    @JvmField
    val MAPPER_ANNOTATIONS: Set<String> = SupportedAnnotations + SupportedAnnotations2

    /** The lower-case prefixes of mapper method names that select, update or delete, e.g. findByName. */
    @JvmField
    val selectKeywords: List<String> = listOf("find", "select", "query", "get")

    /**
     * A method name starting with this prefix asks for an update, as selectKeywords do for a
     * select.
     */
    @JvmField
    val updateKeywords: List<String> = listOf("update")

    /**
     * Both prefixes ask for a delete, e.g. deleteById and removeById.
     */
    @JvmField
    val deleteKeywords: List<String> = listOf("delete", "remove")

    /**
     * A prefix that asks for a count, e.g. countByStatus. No list is given for inserts.
     */
    @JvmField
    val countKeywords: List<String> = listOf("count")
}
