/*
 * Writes the Java source of a plain class from the fields chosen in the extract dialog.
 * convertFromColumns turns each dialog row into a field, and the generator then builds the
 * imports, the private fields and the getter and setter pairs. It puts them together after an
 * optional package line.
 */
package com.lorveno.codegenerator.generator

import com.lorveno.codegenerator.dialog.generateJavaClassAndResultMapDialog.ExtractSqlToJavaClassDialog.ColumnAndPropertyAndPropertyType
import com.lorveno.codegenerator.freemarker.dto.NewClassFieldInfo

/**
 * The source of a plain Java class: private fields with a getter and a setter each, the types imported
 * unless they are in java.lang.
 */
object SimpleJavaClassGenerator {

    /** One field a column: the property name and the java type chosen for it. */
    fun convertFromColumns(columns: List<ColumnAndPropertyAndPropertyType>): List<NewClassFieldInfo> =
        columns.map { column ->
            NewClassFieldInfo().apply {
                fieldName = column.propertyName
                fieldShortType = column.propertyType
            }
        }

    fun generateSimpleJavaClassWithGetterAndSetter(fields: List<NewClassFieldInfo>, className: String, packageName: String?): String {
        // A sorted set writes the imports in alphabetical order and once each, even when several
        // fields share a type.
        val imports = sortedSetOf<String>()
        val members = StringBuilder()
        val accessors = StringBuilder()
        for (field in fields) {
            val type = field.fieldShortType
            val shortType = type.substringAfterLast('.')
            // For example, java.math.BigDecimal is imported and written as BigDecimal.
            // java.lang.String is written as String without an import, and Integer has no dot, so
            // it is not imported.
            if (type.contains('.') && type.substringBeforeLast('.') != "java.lang") {
                imports.add(type)
            }
            val name = field.fieldName
            // userName gives getUserName and setUserName.
            val upper = name.replaceFirstChar { it.uppercaseChar() }
            members.append("    private $shortType $name;\n\n")
            accessors.append("    public $shortType get$upper() {\n        return $name;\n    }\n\n")
            accessors.append("    public void set$upper($shortType $name) {\n        this.$name = $name;\n    }\n\n")
        }
        val source = StringBuilder()
        if (!packageName.isNullOrBlank()) {
            source.append("package $packageName;\n\n")
        }
        imports.forEach { source.append("import $it;\n") }
        if (imports.isNotEmpty()) {
            source.append('\n')
        }
        // trimEnd drops the blank lines after the last accessor, so the closing brace follows
        // directly.
        source.append("public class $className {\n\n").append(members).append(accessors.trimEnd()).append("\n}\n")
        return source.toString()
    }
}
