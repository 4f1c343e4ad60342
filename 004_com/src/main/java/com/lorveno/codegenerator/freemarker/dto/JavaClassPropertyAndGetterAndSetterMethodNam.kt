/*
 * Describes one class property for template data: its name, full type, comment, annotations and
 * accessor method names.
 */
package com.lorveno.codegenerator.freemarker.dto

import com.google.common.collect.Lists

class JavaClassPropertyAndGetterAndSetterMethodNam {
    var getMethodName: String = ""
    var setMethodName: String = ""
    var propertyName: String = ""
    
    var propertyFullJavaType: String = ""
    var comment: String = ""
    /**
     * Starts as an empty mutable list that callers append to.
     */
    var annotations = Lists.newArrayList<String>()
}
