package com.lorveno.codegenerator.constants;

/**
 * Qualified names of the MyBatis annotations the editor features look up.
 */
public final class AnnotationConstants {
    /** {@code @Param}: the name a mapper method parameter is bound under. */
    public static final String paramAnnotation = "org.apache.ibatis.annotations.Param";

    /**
     * The class holds only constants.
     */
    private AnnotationConstants() {
    }
}
