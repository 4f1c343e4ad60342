/*
 * Describes one Java property: its name, full type, getter and setter names, comment, and a
 * mutable list of annotation strings.
 */
package com.lorveno.codegenerator.freemarker.dto

import com.google.common.collect.Lists

class JavaClassPropertyAndGetterAndSetterMethodNam {
    var getMethodName: String = ""
    var setMethodName: String = ""
    var propertyName: String = ""
    var propertyFullJavaType: String = ""
    var comment: String = ""
    var annotations = Lists.newArrayList<String>()
}
