package com.lorveno.codegenerator.mybatisGenerator.config

/**
 * Names of the MyBatis Generator context properties the plugins read.
 */
object ConfigKeys {

    /** "true" when the generated code uses jakarta.* rather than javax.* annotations (Spring Boot 3). */
    const val USE_JAKARTA = "useJakartaAnnotation"
}
