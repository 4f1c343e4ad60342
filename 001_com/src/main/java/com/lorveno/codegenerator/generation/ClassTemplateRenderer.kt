/*
 * Renders Java class source from column descriptions by filling the
 * javaClassWithGetterAndSetter.ftl template through TemplateEngine. Each column becomes one
 * property entry with its type, name, comment, annotations and accessor names. The class name,
 * package and imports sit beside that list under the fixed keys the template reads.
 */
package com.lorveno.codegenerator.generation

import com.lorveno.codegenerator.freemarker.TemplateEngine
import com.lorveno.codegenerator.freemarker.dto.JavaClassPropertyAndGetterAndSetterMethodNam
import com.lorveno.codegenerator.model.generation.ColumnInfo
import com.intellij.openapi.util.text.StringUtil
import java.util.ArrayList
import java.util.LinkedHashMap

@Deprecated("may use in later")
object ClassTemplateRenderer {
    fun renderClassSource(columns: List<ColumnInfo>, className: String, packageName: String, importList: List<String>): String {
        val properties = ArrayList<JavaClassPropertyAndGetterAndSetterMethodNam>()
        for (column in columns) {
            val fullName = JavaClassPropertyAndGetterAndSetterMethodNam()
            fullName.propertyFullJavaType = column.javaType
            fullName.propertyName = column.javaProperty
            fullName.comment = column.remarks
            fullName.annotations = column.annotations
            // Accessor names come from the sanitized, capitalized property. For property "age"
            // this gives getAge and setAge. Only a javaType of exactly "boolean" switches the
            // getter to isAge, so the wrapper "Boolean" keeps the get prefix.
            var capPropertyName = StringUtil.capitalizeWithJavaBeanConvention(StringUtil.sanitizeJavaIdentifier(column.javaProperty))
            var getMethodName = "get$capPropertyName"
            var setMethodName = "set$capPropertyName"
            if (column.javaType.equals("boolean")) {
                getMethodName = "is$capPropertyName"
            }
            fullName.getMethodName = getMethodName
            fullName.setMethodName = setMethodName
            properties.add(fullName)
        }
        val root = LinkedHashMap<String, Any>()
        root["properties"] = properties
        root["className"] = className
        root["packageName"] = packageName
        root["importlist"] = importList
        val templateName = "javaClassWithGetterAndSetter.ftl"
        return TemplateEngine.render(templateName, root)!!
    }
}
