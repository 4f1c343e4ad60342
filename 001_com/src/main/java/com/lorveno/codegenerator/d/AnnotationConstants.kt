package com.lorveno.codegenerator.d

/**
 * An annotation the PSI helpers look up on a class member, by its qualified name.
 */
interface AnnotationConstants {
    /**
     * The fully qualified annotation name, e.g. org.apache.ibatis.annotations.Param.
     */
    fun qualifiedName(): String
}
